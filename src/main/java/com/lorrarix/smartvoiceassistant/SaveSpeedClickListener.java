/*
 * Dialog button that saves settings.readSpeed, the value SpeedSeekBarListener keeps up to date, in
 * the default shared preferences under "speed".
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SaveSpeedClickListener implements DialogInterface.OnClickListener {

	final ActivitySettings settings;

	SaveSpeedClickListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(settings.context).edit();
		editor.putInt("speed", settings.readSpeed);
		// commit writes synchronously, so the value is stored before onClick returns.
		editor.commit();
	}

}
