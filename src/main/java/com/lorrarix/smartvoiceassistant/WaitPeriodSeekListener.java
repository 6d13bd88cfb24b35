/*
 * Keeps the fragment's waitPeriod and the dialog's label in step with the wait-period seek bar;
 * moving it to 5 sets waitPeriod to 5 and shows "5s/15s".
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.SeekBar;
import android.widget.TextView;

 class WaitPeriodSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SettingsFragment settings;
	private final TextView text;
	 
	 WaitPeriodSeekListener(SettingsFragment setting, TextView t){
		 settings = setting;
		 text=t;
	 }
	 
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		settings.waitPeriod=progress;
		text.setText(progress+"s/15s");

	}

	
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
