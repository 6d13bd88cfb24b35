/*
 * Negative-button handler of the wait-period dialog; it stores nothing, so the saved waitPeriod
 * preference stays unchanged.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

 class WaitPeriodCancelListener implements DialogInterface.OnClickListener {
	 
	 

	 final SettingsFragment settings;
	 WaitPeriodCancelListener(SettingsFragment setting){
		 settings = setting;
	 }

		public void onClick(DialogInterface dialog, int which) {
		}
  }
