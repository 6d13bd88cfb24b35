/*
 * Copies the read-speed seek bar's progress into the fragment's speed field on every change,
 * whether or not the user made it; the touch callbacks do nothing.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.SeekBar;

 class SpeedSeekListener implements SeekBar.OnSeekBarChangeListener {

	final SettingsFragment settings;
	 
	 SpeedSeekListener(SettingsFragment setting){
		 settings = setting;
	 }
	 
	
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		settings.speed=progress;

	}

	
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

}
