/*
 * Dialog button that restores the backed-up actions and contacts databases and the preferences,
 * migrates the SMS and note actions, then relaunches the app and ends the current process.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

class RestartAppClickListener implements DialogInterface.OnClickListener {

	final ActivitySettings settings;

	RestartAppClickListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settings.restoreActionsDatabase();
		settings.restoreContactsDatabase();
		settings.restorePreferences();
		// Runs after the restores, so it works on the restored actions.
		settings.migrateSmsNoteActions();
		// restart the app so the restored data is loaded
		Intent i = settings.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(settings.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		settings.startActivity(i);
		// Ending the process drops the old in-memory state, so the relaunched app reads the
		// restored files.
		android.os.Process.killProcess(android.os.Process.myPid());
		Log.i("preference", "" + which);
	}

}
