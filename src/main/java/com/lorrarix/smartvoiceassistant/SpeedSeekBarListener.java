/*
 * Copies each seek bar change into settings.readSpeed without saving it; SaveSpeedClickListener
 * writes that value to preferences when its dialog button is pressed.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.SeekBar;

class SpeedSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	final ActivitySettings settings;

	SpeedSeekBarListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		settings.readSpeed = progress;
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

}
