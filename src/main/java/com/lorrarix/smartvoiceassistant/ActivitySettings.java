/*
 * Shows the app's settings screen using the old preference framework and responds to its entries.
 * onPostCreate loads the preference XML suited to the platform level, routes every entry's clicks
 * to onPreferenceClick and records the dark-theme flag. onPause compares that flag with the stored
 * one and restarts the whole app when it has changed. Clicks open confirmation or slider dialogs
 * whose button listeners receive this activity. The backup and restore helpers copy the actions
 * database, the contacts database and the default preferences file between app storage and a
 * SmartVoiceAssistant folder on external storage.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lorrarix.smartvoiceassistant.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;

public class ActivitySettings extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Theme flag read in onPostCreate; onPause restarts the app when the stored value no longer
	 * matches it.
	 */
	private boolean darkTheme;
	/**
	 * Set in onPostCreate, so click handling that uses it depends on onPostCreate having run
	 * first.
	 */
	Context context;
	/**
	 * Stored speed captured when the speed dialog opens (default 28), reachable by the seek bar
	 * and button listeners that are handed this activity.
	 */
	int readSpeed;
	/**
	 * Stored wait period captured when the wait dialog opens (default 8), reachable by the
	 * listeners that are handed this activity.
	 */
	int waitPeriod;

	/**
	 * Copies the phrase of each old SMS-based action onto its note-based counterpart. findAction
	 * marks a missing action with a command of "###", so a pair is migrated only when the old
	 * action exists and the new one does not. The new record reuses the old phrase and puts
	 * "#notepad#" in both remaining fields. Old records stay in place, and a second run changes
	 * nothing because the new action then exists.
	 */
	public void migrateSmsNoteActions() {
		ActionDatabase actionDatabase = new ActionDatabase(this);

		// migrate deleteAllSms to deleteAllNote
		if (!actionDatabase.findAction("deleteAllSMS").getCommand().equals("###")) {
			if (actionDatabase.findAction("deleteAllNote").getCommand()
					.equals("###")) {
				Log.d("deleteAllSMS", "wszedlem");
				ActionRecord record = new ActionRecord(
						"deleteAllNote", actionDatabase.findAction(
								"deleteAllSMS").getPhrase(), "#notepad#",
						"#notepad#");
				// Clears any row under this name before inserting, so the insert does not add a
				// second one.
				actionDatabase.deleteAction("deleteAllNote");
				actionDatabase.insertAction(record);			
			}
		}

		// migrate deleteSms to deleteNote
		if (!actionDatabase.findAction("deleteSMS").getCommand().equals("###")) {
			if (actionDatabase.findAction("deleteNote").getCommand()
					.equals("###")) {
				Log.d("deleteSMS", "wszedlem");
				ActionRecord record = new ActionRecord(
						"deleteNote", actionDatabase.findAction("deleteSMS")
								.getPhrase(), "#notepad#", "#notepad#");
				actionDatabase.deleteAction("deleteNote");
				actionDatabase.insertAction(record);			
			}
		}

		// migrate readGetSms to readNote
		if (!actionDatabase.findAction("readGetSMS").getCommand().equals("###")) {
			if (actionDatabase.findAction("readNote").getCommand()
					.equals("###")) {
				Log.d("readGetSMS", "wszedlem");
				ActionRecord record = new ActionRecord("readNote",
						actionDatabase.findAction("readGetSMS").getPhrase(),
						"#notepad#", "#notepad#");
				actionDatabase.deleteAction("readNote");
				actionDatabase.insertAction(record);		
			}
		}
		// Closed only after all three checks, because each of them queries the same open database.
		actionDatabase.close();
	}

	/**
	 * The preference screen is built here, after onCreate. Every top-level entry must be a
	 * PreferenceCategory and every child must have a key; otherwise the cast or the equals calls
	 * throw.
	 */
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		// Jelly Bean and later load preferences.xml; older platforms load preferences_old.xml.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
			addPreferencesFromResource(R.xml.preferences);
		} else {
			addPreferencesFromResource(R.xml.preferences_old);
		}

		context = ActivitySettings.this;

		for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++) {
			PreferenceCategory category = (PreferenceCategory) getPreferenceScreen()
					.getPreference(i);
			for (int j = 0; j < category.getPreferenceCount(); j++) {
				category.getPreference(j).setOnPreferenceClickListener(
						this);

				// The info entry's summary becomes the version label, a space, and the installed
				// versionName.
				if (category.getPreference(j).getKey()
						.equals("pref_key_info")) {
					try {
						category.getPreference(j).setSummary(
								getResources().getString(
										R.string.layout_pref_version_summary)
										+ " "
										+ getPackageManager()
												.getPackageInfo(
														getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						// If the package lookup fails, the summary keeps the text from the XML.
						Log.d("tried set version", "failed");
					}
				} else {

					// Both string tests compare constants and always evaluate to true, so the pro
					// entry is always removed here.
					if (!"false".equals("pro")
							&& "pro".endsWith("pro")) {
						if (category.getPreference(j).getKey()
								.equals("pref_key_pro")) {
							category.removePreference(category
									.getPreference(j));
						}
					}

				}

			}
		}

		// Captured last so that onPause can tell whether the theme was switched while this screen
		// was open.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ActivitySettings.this);
		darkTheme = prefs.getBoolean("pref_key_theme_dark", false);
	}

	/**
	 * Rebuilds and reposts the status notification whenever one of the three notification
	 * preferences changes. A serviceState of 1 selects the service-on text; any other value
	 * selects the service-off text. All other keys are ignored.
	 */
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {

		if (key.equals("pref_key_notification")
				|| key.equals("pref_key_notification_click")
				|| key.equals("pref_key_notification_on_going")) {
			if (VoiceService.serviceState == 1) {
				NotificationHelper nh = new NotificationHelper(this);
				nh.buildNotification(getResources().getString(
						R.string.n_message_service_on));
				nh.showNotification();
			} else {
				NotificationHelper nh = new NotificationHelper(this);
				nh.buildNotification(getResources().getString(
						R.string.n_message_service_off));
				nh.showNotification();
			}
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Paired with the unregister in onPause, so changes are heard only while the screen is in
		// front.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		ApplicationSVA.trackActivity(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ActivitySettings.this);
		boolean currentTheme = prefs.getBoolean("pref_key_theme_dark", false);

		// The launch intent with CLEAR_TOP starts the main activity, and then the process is
		// killed so every screen is recreated under the new theme.
		if (darkTheme != currentTheme) {

			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * Dispatches on the clicked entry's key; keys with no branch only reach the log. Returns false
	 * so the framework still performs its own handling of the click.
	 */
	@Override
	public boolean onPreferenceClick(Preference preference) {

		if (preference.getKey().equals("pref_key_make_backup")) {

			// Asks for confirmation first and leaves the actual work to SettingsConfirmListener,
			// which receives this activity.
			AlertDialog.Builder alertDialog = ApplicationSVA
					.createAlertDialogBuilder(ActivitySettings.this);
			alertDialog
					.setTitle(R.string.layout_pref_make_backup_title)
					.setMessage(
							R.string.layout_pref_make_backup_confirm)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes,
							new SettingsConfirmListener(this))
					.setNegativeButton(android.R.string.no, null).show();

		} else if (preference.getKey().equals("pref_key_restore_backup")) {
			// Restoring is also confirmed first; RestartAppClickListener receives this activity to
			// act on a yes.
			AlertDialog.Builder alertDialog = ApplicationSVA
					.createAlertDialogBuilder(ActivitySettings.this);
			alertDialog
					.setTitle(R.string.layout_pref_restore_backup_title)
					.setMessage(
							R.string.layout_pref_restore_backup_confirm)
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setPositiveButton(android.R.string.yes,
							new RestartAppClickListener(this))
					.setNegativeButton(android.R.string.no, null).show();
		} else if (preference.getKey().equals("pref_key_read_speed")) {

			AlertDialog.Builder alertDialog = ApplicationSVA
					.createAlertDialogBuilder(ActivitySettings.this);

			alertDialog.setTitle(R.string.layout_pref_read_speed_title);
			alertDialog
					.setMessage(R.string.layout_pref_read_speed_summary);

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			// Range is 0 to 56, with the midpoint 28 as the default when no speed is stored.
			SeekBar seekBar = new SeekBar(this);
			seekBar.setMax(56);

			seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(
					context).getInt("speed", 28));

			// Keeps the value from before the dialog opened in the field, where the listeners
			// handed this activity can reach it.
			readSpeed = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("speed", 28);

			seekBar.setOnSeekBarChangeListener(new SpeedSeekBarListener(this));

			linearLayout.setPadding(10, 0, 10, 10);
			linearLayout.addView(seekBar);

			alertDialog.setView(linearLayout);
			alertDialog.setPositiveButton(android.R.string.yes,
					new SaveSpeedClickListener(this));

			alertDialog.setNegativeButton(android.R.string.no,
					new DismissClickListener(this));

			alertDialog.show();
		} else if (preference.getKey().equals("pref_key_rate")) {
			Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + getPackageName()));
			// Without an app that handles market links, the click is only logged.
			try {
				context.startActivity(browseIntent);
			} catch (ActivityNotFoundException e) {
				Log.i("preference", "no app store");
			}
		} else if (preference.getKey().equals("pref_key_pro")) {
			Intent marketIntent = new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.lorrarix.smartvoiceassistant.pro"));
			context.startActivity(marketIntent);

		} else if (preference.getKey().equals("pref_key_wait_period")) {

			AlertDialog.Builder alertDialog = ApplicationSVA
					.createAlertDialogBuilder(ActivitySettings.this);

			alertDialog.setTitle(R.string.layout_pref_wait_period_title);
			alertDialog
					.setMessage(R.string.layout_pref_wait_period_summary);

			LinearLayout linearLayout = new LinearLayout(this);
			linearLayout.setOrientation(LinearLayout.VERTICAL);

			SeekBar seekBar = new SeekBar(this);
			// The wait period runs from 0 to 15 seconds with a default of 8, and the label shows
			// it as, for example, 8s/15s.
			seekBar.setMax(15);

			TextView textView = new TextView(this);
			textView.setGravity(Gravity.RIGHT);
			textView.setText(PreferenceManager.getDefaultSharedPreferences(
					context).getInt("waitPeriod", 8)
					+ "s/15s");

			seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(
					context).getInt("waitPeriod", 8));

			waitPeriod = PreferenceManager.getDefaultSharedPreferences(context)
					.getInt("waitPeriod", 8);

			// The label listener is given the TextView so it can update the label as the slider
			// moves.
			seekBar.setOnSeekBarChangeListener(new LabelSeekBarListener(this,
					textView));

			linearLayout.setPadding(10, 0, 10, 10);
			linearLayout.addView(seekBar);
			linearLayout.addView(textView);

			alertDialog.setView(linearLayout);
			alertDialog.setPositiveButton(android.R.string.yes,
					new SaveWaitPeriodListener(this));

			alertDialog.setNegativeButton(android.R.string.no,
					new DismissClickListener(this));

			alertDialog.show();

		}

		Log.i("preference", preference.getKey());

		// Return false, the click is not consumed
		return false;
	}

	/**
	 * Copies the actions database file to database_backup.db in the external SmartVoiceAssistant
	 * folder in 1 KB chunks, creating the folder if needed and overwriting any earlier backup. Any
	 * exception, such as a missing database or unwritable storage, is caught and shown with the
	 * failure toast instead of the success one.
	 */
	final void backupActionsDatabase() {
		InputStream src = null;
		OutputStream out = null;
		File sdCard = null;
		File actionsDatabase = getDatabasePath("Actions.db");
		try {
			src = new FileInputStream(actionsDatabase);
			sdCard = new File(Environment.getExternalStorageDirectory() + "/SmartVoiceAssistant/");
			sdCard.mkdirs();
			File outfile = new File(sdCard, "database_backup.db");
			out = new FileOutputStream(outfile);
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of file, which ends the loop.
			while ((len = src.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			src.close();
			Log.i("preference database", "data saved");
			Toast.makeText(getApplicationContext(), R.string.toast_message_database_save,
					Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.i("preference database", "unsuccessful save");
			Toast.makeText(getApplicationContext(), R.string.toast_message_database_save_failed,
					Toast.LENGTH_SHORT).show();

		}
	}

	/**
	 * Performs the same copy as backupActionsDatabase for the contacts database into
	 * database_backup2.db, but reports success or failure only to the log.
	 */
	final void backupContactsDatabase() {
		InputStream src = null;
		OutputStream out = null;
		File sdCard = null;
		File actionsDatabase = getDatabasePath("Contacts.db");
		try {
			src = new FileInputStream(actionsDatabase);
			sdCard = new File(Environment.getExternalStorageDirectory() + "/SmartVoiceAssistant/");
			sdCard.mkdirs();
			File outfile = new File(sdCard, "database_backup2.db");
			out = new FileOutputStream(outfile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = src.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			src.close();
			Log.i("preference database contacts", "data saved");
		} catch (Exception e) {
			Log.i("preference database contacts", "unsuccessful save");
		}
	}

	/**
	 * Overwrites the live actions database with database_backup.db, and only when the external
	 * storage root is writable. Opening the output stream truncates the current file, and
	 * transferFrom then writes src.size() bytes from position 0, so the result is an exact copy. A
	 * missing backup throws before the current file is opened, so the live database is left
	 * untouched.
	 */
	final void restoreActionsDatabase() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File currentDB = getDatabasePath("Actions.db");
				File backupDB = new File(sd, "/SmartVoiceAssistant/database_backup.db");
				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				Toast.makeText(getApplicationContext(), R.string.toast_message_database_restore,
						Toast.LENGTH_SHORT).show();
			}
			Log.i("preference database", "data restored");
		} catch (Exception e) {
			Log.i("preference database", "unsuccessful restore");
		}
	}

	/**
	 * Works like restoreActionsDatabase for the contacts database from database_backup2.db,
	 * without a toast.
	 */
	final void restoreContactsDatabase() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File currentDB = getDatabasePath("Contacts.db");
				File backupDB = new File(sd, "/SmartVoiceAssistant/database_backup2.db");
				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			}
			Log.i("preference database contacts", "data restored");
		} catch (Exception e) {
			Log.i("preference database contacts", "unsuccessful restore");
		}
	}

	/**
	 * Copies the default shared-preferences XML from the app's data directory to external storage,
	 * under the name that restorePreferences reads back.
	 */
	final void backupPreferences() {
		InputStream src = null;
		OutputStream out = null;
		File sdCard = null;
		File actionsDatabase = new File(getApplicationInfo().dataDir,
				"shared_prefs/com.lorrarix.smartvoiceassistant.pro_preferences.xml");
		try {
			src = new FileInputStream(actionsDatabase);
			sdCard = new File(Environment.getExternalStorageDirectory() + "/SmartVoiceAssistant/");
			sdCard.mkdirs();
			File outfile = new File(sdCard,
					"com.lorrarix.smartvoiceassistant_preferences.xml");
			out = new FileOutputStream(outfile);
			byte[] buf = new byte[1024];
			int len;
			while ((len = src.read(buf)) > 0) {
				out.write(buf, 0, len);
			}
			out.flush();
			out.close();
			src.close();
			Log.i("shared preference", "data saved");
		} catch (Exception e) {
			Log.i("shared preference", "unsuccessful save");
		}
	}

	/**
	 * Works like restoreActionsDatabase for the preferences file, reading the file that
	 * backupPreferences writes and writing over the live XML.
	 */
	final void restorePreferences() {
		try {
			File sd = Environment.getExternalStorageDirectory();
			if (sd.canWrite()) {
				File currentDB = new File(getApplicationInfo().dataDir,
						"shared_prefs/com.lorrarix.smartvoiceassistant.pro_preferences.xml");
				File backupDB = new File(sd,
						"/SmartVoiceAssistant/com.lorrarix.smartvoiceassistant_preferences.xml");
				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			}
			Log.i("shared preference", "data restored");
		} catch (Exception e) {
			Log.i("shared preference", "unsuccessful restore");
		}
	}

}
