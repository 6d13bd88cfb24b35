/*
 * Loads contacts for FragmentActionsContacts on a worker thread and falls back to a full sync when
 * loading yields none, with the supplied dialog shown meanwhile; unlike the refresh and confirm
 * tasks, it does not lock orientation.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.util.Log;

class ContactsLoadTask extends AsyncTask<Void, Void, Void> {
	final FragmentActionsContacts contacts;
	final ProgressDialog dialog;

	ContactsLoadTask(FragmentActionsContacts contacts, ProgressDialog dialog) {
		this.contacts = contacts;
		this.dialog = dialog;
	}

	@Override
	protected void onPreExecute() {
		dialog.show();
		Log.d("FragmentActionContacts", "dialog show");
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
		contacts.loadContactsFromDatabase();

		// syncContacts runs only when loading leaves contacts.contacts empty, so a non-empty
		// database result skips the sync.
		if (contacts.contacts.isEmpty()) {
			contacts.syncContacts();
		}

		return null;
	}

	protected void onWorkFinished(Void result) {
		try {
			dialog.dismiss();
			Log.d("FragmentActionContacts", "refreshList dismissed dialog");
		} catch (Exception e) {
			Log.e("FragmentActionContacts", "refreshList failed dismiss dialog", e);
		}

		// updateAdapter is outside the try, so it runs even when dismiss throws.
		contacts.updateAdapter();
	}
}
