/*
 * Positive-button handler for the backup confirmation dialog: it copies the actions database, the
 * contacts database and the preferences file to external storage through the fragment's helpers,
 * in that order.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.util.Log;

 class BackupClickListener implements DialogInterface.OnClickListener {
	 
	 final SettingsFragment settings;
	 
	 BackupClickListener(SettingsFragment setting){
		 settings = setting;
	 }
		public void onClick(DialogInterface dialog, int which) {
				settings.backupDatabase();
				settings.backupContactsDatabase();
				settings.backupPreferences();
				
			Log.i("preference",""+which);
		}
   }
