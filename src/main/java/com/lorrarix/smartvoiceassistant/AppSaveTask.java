/*
 * Saves one entry through FragmentActionsApp.saveToDatabase on a worker thread. The save is
 * bracketed by a locked orientation and the fragment's progress dialog, and the list is refreshed
 * before the dialog is dismissed.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

class AppSaveTask extends AsyncTask<Void, Void, Void> {
	final FragmentActionsApp app;
	final String name;
	final String value;
	final AppInfo info;

	AppSaveTask(FragmentActionsApp app, String name, String value, AppInfo info) {
		this.app = app;
		this.name = name;
		this.value = value;
		this.info = info;
	}

	@Override
	protected void onPreExecute() {
		// Orientation stays locked from here until onWorkFinished unlocks it.
		app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		if (!app.activity.isFinishing()) {
			app.progressDialog.show();
		}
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
                // name, value and info go through unchanged; this task never inspects them.
                app.saveToDatabase(name, value, info);
		return null;
	}

	protected void onWorkFinished(Void result) {
		try {
			// refreshList is inside the try here, so an exception from it also skips the dismiss
			// and the orientation unlock, and is swallowed without logging.
			app.refreshList();
			app.progressDialog.dismiss();
			app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch (Exception e) {}
	}
}
