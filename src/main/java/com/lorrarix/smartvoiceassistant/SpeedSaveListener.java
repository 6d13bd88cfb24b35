/*
 * Positive-button handler of the read-speed dialog: it writes the fragment's current speed value
 * under "speed" in the default preferences.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

 class SpeedSaveListener implements DialogInterface.OnClickListener {
	 
	 final SettingsFragment settings;
	 SpeedSaveListener(SettingsFragment setting){
		 settings = setting;
	 }

		public void onClick(DialogInterface dialog, int which) {
			SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(settings.activity).edit();
			editor.putInt("speed", settings.speed);
			// commit writes synchronously and returns once the store has been updated.
			editor.commit();
		}
   }
