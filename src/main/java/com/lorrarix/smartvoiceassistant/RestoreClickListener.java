/*
 * Positive-button handler for the restore dialog: it overwrites the live databases and preferences
 * from the external backups, upgrades old rules, then relaunches the app and kills the current
 * process.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

 class RestoreClickListener implements DialogInterface.OnClickListener {
	 
	 final SettingsFragment settings;
	 
	 RestoreClickListener(SettingsFragment setting){
		 settings = setting;
	 }
		public void onClick(DialogInterface dialog, int which) {
					settings.restoreDatabase();
					settings.restoreContactsDatabase();
					settings.restorePreferences();
					// This runs after restoreDatabase, so the migration works on the restored
					// actions database.
					settings.migrateOldRules();
					// restart the app so the restored data is loaded
					Intent i = 
							  settings.activity.getBaseContext().getPackageManager()
							     .getLaunchIntentForPackage( settings.activity.getBaseContext().getPackageName() );
							i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							settings.startActivity(i);
					// Killing the process drops everything loaded from the old files; the launch
					// intent started just above brings the app back up.
					android.os.Process.killProcess(android.os.Process.myPid());
			
			Log.i("preference",""+which);
		}
   }
