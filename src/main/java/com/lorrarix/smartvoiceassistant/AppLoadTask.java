/*
 * Reloads the app list off the main thread for a FragmentActionsApp. On the main thread it first
 * locks orientation and shows the fragment's progress dialog. reloadApps then runs on a worker
 * thread. Back on the main thread, the dialog is dismissed, orientation is released and
 * refreshList is called.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.pm.ActivityInfo;
import android.os.AsyncTask;

class AppLoadTask extends AsyncTask<Void, Void, Void> {
	final FragmentActionsApp app;

	AppLoadTask(FragmentActionsApp app) {
		this.app = app;
	}

	@Override
	protected void onPreExecute() {
		// Locks the current screen orientation, so a rotation cannot recreate the activity
		// while the dialog is up.
		app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);

		// Showing a dialog for an activity that is finishing can fail, so the dialog is skipped
		// then; the later dismiss still runs inside a try.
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
		app.reloadApps();
		return null;
	}

	protected void onWorkFinished(Void result) {
		try {
			app.progressDialog.dismiss();
			app.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
		} catch (Exception e) {}

		// refreshList sits outside the try, so the list is refreshed even when dismissing or
		// unlocking throws.
		app.refreshList();
	}
}
