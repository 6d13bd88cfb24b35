/*
 * Mirrors the wait-period seek bar into ActivitySettings.waitPeriod on every change, whether made
 * by the user or by code, and labels it as seconds out of 15, so progress 7 reads "7s/15s".
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.SeekBar;
import android.widget.TextView;

class LabelSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ActivitySettings settings;
	private final TextView text;

	LabelSeekBarListener(ActivitySettings settings, TextView text) {
		this.settings = settings;
		this.text = text;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		settings.waitPeriod = progress;
		text.setText(progress + "s/15s");
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
