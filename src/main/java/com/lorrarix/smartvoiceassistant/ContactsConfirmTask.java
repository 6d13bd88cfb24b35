/*
 * Persists one contact command change. On the main thread it locks orientation and shows the
 * dialog supplied by the caller. saveCommandToDatabase then runs on a worker thread with key,
 * value and the ContactItem. Back on the main thread, the adapter is updated, the dialog is
 * dismissed and orientation is unlocked, in that order.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.util.Log;

class ContactsConfirmTask extends AsyncTask<Void, Void, Void> {
	final FragmentActionsContacts contacts;
	final ProgressDialog dialog;
	final String key;
	final String value;
	final ContactItem changes;

	ContactsConfirmTask(FragmentActionsContacts contacts, ProgressDialog dialog, String key, String value, ContactItem changes) {
		this.contacts = contacts;
		this.dialog = dialog;
		this.key = key;
		this.value = value;
		this.changes = changes;
	}

	@Override
	protected void onPreExecute() {
		contacts.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
		// Unlike the app tasks, the dialog is shown here without an isFinishing check.
		dialog.show();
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
		contacts.saveCommandToDatabase(key, value, changes);
		return null;
	}

	protected void onWorkFinished(Void result) {
		try {
			contacts.updateAdapter();
			dialog.dismiss();
			contacts.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch (Exception e) {
			Log.e("FragmentActionContacts", "confirmChanges unsuccessfull", e);
		}
	}
}
