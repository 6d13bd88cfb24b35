/*
 * Re-syncs contacts and rebuilds the list. Orientation is locked and the dialog shown on the main
 * thread first. syncContacts then runs on a worker thread, which also clears the fragment's
 * adapter field. updateAdapter runs next, before the dialog is dismissed and orientation is
 * unlocked.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.util.Log;

class ContactsRefreshTask extends AsyncTask<Void, Void, Void> {
	final FragmentActionsContacts contacts;
	final ProgressDialog dialog;

	ContactsRefreshTask(FragmentActionsContacts contacts, ProgressDialog dialog) {
		this.contacts = contacts;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		contacts.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		dialog.show();
		Log.d("FragmentActionContacts", "refreshContacts dialog start");
	}

	@Override
	protected void onPostExecute(Void result) {
		onWorkFinished(result);
	}

	@Override
	protected Void doInBackground(Void... params) {
		return runInBackground(params);
	}

	protected Void runInBackground(Void... params) {
		contacts.syncContacts();
		// The adapter field is set to null here, before updateAdapter runs on the main thread in
		// onWorkFinished.
		contacts.adapter = null;
		return null;
	}

	protected void onWorkFinished(Void result) {
		contacts.updateAdapter();

		try {
			dialog.dismiss();
			contacts.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
			Log.d("FragmentActionContacts", "refreshContacts dialog dismiss");
		} catch (Exception e) {
			// A failed dismiss or unlock is only logged at debug level, without the exception.
			Log.d("FragmentActionContacts", "refreshContacts dialog load, on post");
		}

	}
}
