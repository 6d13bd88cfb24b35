/*
 * On a dialog click, writes the settings activity's current waitPeriod to default shared
 * preferences under "waitPeriod". commit writes synchronously, so the value is stored before
 * onClick returns.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

class SaveWaitPeriodListener implements DialogInterface.OnClickListener {

	final ActivitySettings settings;

	SaveWaitPeriodListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		SharedPreferences.Editor editorShare = PreferenceManager.getDefaultSharedPreferences(settings.context).edit();
		editorShare.putInt("waitPeriod", settings.waitPeriod);
		editorShare.commit();
	}

}
