/*
 * Dialog button that backs up the actions database, the contacts database and the preferences
 * through ActivitySettings, in that order, then logs the button's id.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.util.Log;

class SettingsConfirmListener implements DialogInterface.OnClickListener {

	final ActivitySettings settings;

	SettingsConfirmListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		settings.backupActionsDatabase();
		settings.backupContactsDatabase();
		settings.backupPreferences();
		Log.i("preference", "" + which);
	}

}
