/*
 * Negative-button handler of the read-speed dialog; it stores nothing, so the saved speed
 * preference stays unchanged.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

 class SpeedCancelListener implements DialogInterface.OnClickListener {
	 
	 

	 final SettingsFragment settings;
	 SpeedCancelListener(SettingsFragment setting){
		 settings = setting;
	 }

		public void onClick(DialogInterface dialog, int which) {
		}
  }
