/*
 * Settings screen for the assistant. onCreate inflates the preference XML chosen by API level and
 * makes the fragment the click handler of every entry. onPreferenceClick then opens confirmation
 * dialogs for backup and restore, or seek-bar dialogs for read speed and wait period whose helper
 * listeners share the speed and waitPeriod fields. The backup helpers copy Actions.db, Contacts.db
 * and the preferences XML into a SmartVoiceAssistant folder on external storage, and the restore
 * helpers copy them back over the live files. While resumed, the fragment also listens for
 * preference changes to refresh the service notification.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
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
import java.nio.channels.FileChannel;

public class SettingsFragment extends PreferenceFragment implements android.content.SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceClickListener {

	/**
	 * Working values for the two seek-bar dialogs: they are seeded from preferences when a dialog
	 * opens, changed by the seek listeners and persisted only by the save listeners.
	 */
	int speed,waitPeriod;
	/**
	 * Host activity, used as the Context for dialogs, toasts, file paths and preferences; it is
	 * set in onAttach and again in onCreate.
	 */
	Activity activity;

	@Override
	public void onAttach(Activity ac){
		super.onAttach(ac);
		activity = ac;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Jelly Bean and later use R.xml.preferences; older devices use R.xml.preferences_old.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			addPreferencesFromResource(R.xml.preferences);
		} else {
			addPreferencesFromResource(R.xml.preferences_old);
		}
		activity = getActivity();

		int i,j;
		// Every top-level entry is cast to PreferenceCategory, so the XML must keep all
		// preferences one level down, inside categories.
		for(i=0;i<getPreferenceScreen().getPreferenceCount();i++)
		{
			PreferenceCategory inlinePrefCat = (PreferenceCategory) getPreferenceScreen().getPreference(i);
			for(j=0;j<inlinePrefCat.getPreferenceCount();j++){
				inlinePrefCat.getPreference(j).setOnPreferenceClickListener(this);
				// The info entry gets the installed version name appended to its summary.
				if(inlinePrefCat.getPreference(j).getKey().equals("pref_key_info")){

					try {
						inlinePrefCat.getPreference(j).setSummary(getResources().getString(R.string.layout_pref_version_summary) + " " +activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionName);
					} catch (PackageManager.NameNotFoundException e) {
						// If the package lookup fails, the summary stays as the XML defines it.
						Log.d("tried set version", "failed");
					}
				} else if("pro".equals("pro")){
					// the pro version hides its own upgrade entry
					if(inlinePrefCat.getPreference(j).getKey().equals("pref_key_pro")){
						inlinePrefCat.removePreference(inlinePrefCat.getPreference(j));
					}
				}
			}
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// A change to any of the three notification preferences rebuilds the notification at once,
		// with the on or off message depending on whether VoiceService.serviceState is 1.
		if(key.equals("pref_key_notification") || key.equals("pref_key_notification_click") || key.equals("pref_key_notification_on_going")){
			if(VoiceService.serviceState==1){
				NotificationHelper notificationHelper = new NotificationHelper(activity);
				notificationHelper.buildNotification(getResources().getString(R.string.n_message_service_on));
				notificationHelper.showNotification();
			} else {
				NotificationHelper notificationHelper = new NotificationHelper(activity);
				notificationHelper.buildNotification(getResources().getString(R.string.n_message_service_off));
				notificationHelper.showNotification();
			}
		}
	}

	@Override
	public void onResume(){
		super.onResume();
		// Registering here and unregistering in onPause means notification refreshes happen only
		// while this screen is in front.
		getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
		ApplicationSVA.trackActivity(activity);
	}

	@Override
	public void onPause(){
		super.onPause();
		getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onPreferenceClick(Preference preference) {
		// Each branch matches one preference key; any other key only reaches the log at the end.
		if(preference.getKey().equals("pref_key_make_backup")){
			AlertDialog.Builder builder = ApplicationSVA.createAlertDialogBuilder(activity);
			builder.setTitle(R.string.layout_pref_make_backup_title)
			.setMessage(R.string.layout_pref_make_backup_confirm)
			.setPositiveButton(android.R.string.yes, new BackupClickListener(this))
			.setNegativeButton(android.R.string.no, null)
			.show();
		} else if(preference.getKey().equals("pref_key_restore_backup")){
			AlertDialog.Builder builder = ApplicationSVA.createAlertDialogBuilder(activity);
			builder.setTitle(R.string.layout_pref_restore_backup_title)
			.setMessage(R.string.layout_pref_restore_backup_confirm)
			.setPositiveButton(android.R.string.yes, new RestoreClickListener(this))
			.setNegativeButton(android.R.string.no, null)
			.show();
		} else if(preference.getKey().equals("pref_key_read_speed")){
			AlertDialog.Builder builder = ApplicationSVA.createAlertDialogBuilder(activity);
			builder.setTitle(R.string.layout_pref_read_speed_title);
			builder.setMessage(R.string.layout_pref_read_speed_summary);
			LinearLayout llayout = new LinearLayout(activity);
			llayout.setOrientation(LinearLayout.VERTICAL);
			SeekBar seekBar = new SeekBar(activity);
			// Read speed runs from 0 to 56 and defaults to 28 when nothing is stored.
			seekBar.setMax(56);
			seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(activity).getInt("speed", 28));
			// Seeding speed here means pressing Yes without moving the bar stores the current
			// value again rather than a value left from an earlier dialog.
			speed= PreferenceManager.getDefaultSharedPreferences(activity).getInt("speed", 28);
			seekBar.setOnSeekBarChangeListener(new SpeedSeekListener(this));
			llayout.setPadding(10, 0, 10, 10);
			llayout.addView(seekBar);
			builder.setView(llayout);
			builder.setPositiveButton(android.R.string.yes, new SpeedSaveListener(this));
			// Cancel writes nothing; speed may keep the dragged value until the next opening
			// reseeds it.
			builder.setNegativeButton(android.R.string.no, new SpeedCancelListener(this));
			builder.show();
		} else if(preference.getKey().equals("pref_key_rate")){
			try {
				// If no app handles market links, the exception is caught and only logged.
				activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				Log.i("preference", "no app store");
			}
		} else if(preference.getKey().equals("pref_key_pro")){
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorrarix.smartvoiceassistant.pro")));
		} else if(preference.getKey().equals("pref_key_wait_period")){
			AlertDialog.Builder builder = ApplicationSVA.createAlertDialogBuilder(activity);
			builder.setTitle(R.string.layout_pref_wait_period_title);
			builder.setMessage(R.string.layout_pref_wait_period_summary);
			LinearLayout llayout = new LinearLayout(activity);
			llayout.setOrientation(LinearLayout.VERTICAL);
			SeekBar seekBar = new SeekBar(activity);
			// Wait period runs from 0 to 15 and defaults to 8, so the label first reads "8s/15s".
			seekBar.setMax(15);
			TextView text = new TextView(activity);
			text.setGravity(Gravity.RIGHT);
			text.setText(PreferenceManager.getDefaultSharedPreferences(activity).getInt("waitPeriod", 8)+"s/15s");
			seekBar.setProgress(PreferenceManager.getDefaultSharedPreferences(activity).getInt("waitPeriod", 8));
			waitPeriod= PreferenceManager.getDefaultSharedPreferences(activity).getInt("waitPeriod", 8);
			seekBar.setOnSeekBarChangeListener(new WaitPeriodSeekListener(this,text));
			llayout.setPadding(10, 0, 10, 10);
			llayout.addView(seekBar);
			llayout.addView(text);
			builder.setView(llayout);
			builder.setPositiveButton(android.R.string.yes, new WaitPeriodSaveListener(this));
			builder.setNegativeButton(android.R.string.no, new WaitPeriodCancelListener(this));
			builder.show();
		}

		Log.i("preference",preference.getKey());
		// Returning false leaves the click unconsumed, so the framework's default handling for the
		// preference still runs.
		return false;
	}

	/**
	 * Copies the actions database into database_backup.db in 1024-byte chunks; any exception, such
	 * as a missing source or unwritable storage, ends in the failure toast.
	 */
	final void backupDatabase()
	{
		File from = activity.getDatabasePath("Actions.db");
		FileInputStream instream;
		try {
			instream = new FileInputStream(from);

			String destination = Environment
					.getExternalStorageDirectory() + "/SmartVoiceAssistant/";
			File someFile = new File(destination);
			// The mkdirs result is ignored: an existing folder is fine, and a folder that could
			// not be made shows up as an exception when the output stream opens.
			someFile.mkdirs();
			File to = new File(someFile,"database_backup.db");
			FileOutputStream outstream = new FileOutputStream(to);

			byte[] buff = new byte[1024];
			int read;
			// read returns -1 at end of stream, which ends the loop.
			while ((read = instream.read(buff)) > 0) {
				outstream.write(buff, 0, read);
			}
			outstream.flush();

			outstream.close();
			instream.close();
			Log.i("preference database","data saved");
			Toast.makeText(activity, R.string.toast_message_database_save, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Log.i("preference database","unsuccessful save");
			Toast.makeText(activity, R.string.toast_message_database_save_failed, Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Same copy as backupDatabase, for Contacts.db into database_backup2.db, but it reports only
	 * to the log.
	 */
	final void backupContactsDatabase()
	{
		File from = activity.getDatabasePath("Contacts.db");
		FileInputStream instream;
		try {
			instream = new FileInputStream(from);

			String destination = Environment
					.getExternalStorageDirectory() + "/SmartVoiceAssistant/";
			File someFile = new File(destination);
			someFile.mkdirs();
			File to = new File(someFile,"database_backup2.db");
			FileOutputStream outstream = new FileOutputStream(to);

			byte[] buff = new byte[1024];
			int read;
			while ((read = instream.read(buff)) > 0) {
				outstream.write(buff, 0, read);
			}
			outstream.flush();

			outstream.close();
			instream.close();
			Log.i("preference database contacts","data saved");
		} catch (Exception e) {
			Log.i("preference database contacts","unsuccessful save");
		}
	}

	/**
	 * Overwrites the live actions database with database_backup.db, but only when the external
	 * storage root is writable; a missing backup file throws and is logged.
	 */
	final void restoreDatabase()
	{
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "/SmartVoiceAssistant/database_backup.db";
				File currentDB = activity.getDatabasePath("Actions.db");
				File backupDB = new File(sd, backupDBPath);
				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				// Opening the FileOutputStream already truncated the destination, and src.size()
				// bytes are then copied in starting at position 0.
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
				Toast.makeText(activity, R.string.toast_message_database_restore, Toast.LENGTH_SHORT).show();
			}
			Log.i("preference database","data restored");
		} catch (Exception e) {
			Log.i("preference database","unsuccessful restore");
		}
	}

	/**
	 * Same as restoreDatabase, for Contacts.db from database_backup2.db, with no toast.
	 */
	final void restoreContactsDatabase()
	{
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "/SmartVoiceAssistant/database_backup2.db";
				File currentDB = activity.getDatabasePath("Contacts.db");
				File backupDB = new File(sd, backupDBPath);
				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();
			}
			Log.i("preference database contacts","data restored");
		} catch (Exception e) {
			Log.i("preference database contacts","unsuccessful restore");
		}
	}

	/**
	 * Copies the shared-preferences XML file from the app's data directory to the backup folder,
	 * under the file name that restorePreferences reads back.
	 */
	final void backupPreferences()
	{

		File from = new File(activity.getApplicationInfo().dataDir, "shared_prefs/com.lorrarix.smartvoiceassistant.pro_preferences.xml");
		FileInputStream instream;
		try {
			instream = new FileInputStream(from);

			String destination = Environment
					.getExternalStorageDirectory() + "/SmartVoiceAssistant/";
			File someFile = new File(destination);
			someFile.mkdirs();
			File to = new File(someFile,"com.lorrarix.smartvoiceassistant_preferences.xml");
			FileOutputStream outstream = new FileOutputStream(to);

			byte[] buff = new byte[1024];
			int read;
			while ((read = instream.read(buff)) > 0) {
				outstream.write(buff, 0, read);
			}
			outstream.flush();

			outstream.close();
			instream.close();
			Log.i("shared preference","data saved");
		} catch (Exception e) {
			Log.i("shared preference","unsuccessful save");
		}

	}

	final void restorePreferences()
	{
		try {
			File sd = Environment.getExternalStorageDirectory();

			if (sd.canWrite()) {
				String backupDBPath = "/SmartVoiceAssistant/com.lorrarix.smartvoiceassistant_preferences.xml";

				// Only the file on disk is replaced; RestoreClickListener restarts the process
				// afterwards so that the file is loaded again.
				File currentDB = new File(activity.getApplicationInfo().dataDir, "shared_prefs/com.lorrarix.smartvoiceassistant.pro_preferences.xml");
				File backupDB = new File(sd, backupDBPath);

				FileChannel src = new FileInputStream(backupDB).getChannel();
				FileChannel dst = new FileOutputStream(currentDB).getChannel();
				dst.transferFrom(src, 0, src.size());
				src.close();
				dst.close();

			}
			Log.i("shared preference","data restored");
		} catch (Exception e) {
			Log.i("shared preference","unsuccessful restore");
		}
	}

	/**
	 * For each old SMS rule that exists while its notepad counterpart does not, creates the
	 * counterpart with the same phrase and "#notepad#" in both remaining fields; a command of
	 * "###" is how an absent action is recognised.
	 */
	public void migrateOldRules(){
		ActionDatabase db = new ActionDatabase(activity);
		//if deleteAllSMS exists, but deleteAllNote does not
		if(!db.findAction("deleteAllSMS").getCommand().equals("###") && db.findAction("deleteAllNote").getCommand().equals("###")){
			Log.d("deleteAllSMS", "wszedlem");
			ActionRecord record = new ActionRecord("deleteAllNote",db.findAction("deleteAllSMS").getPhrase(), "#notepad#","#notepad#");
			// Any leftover row under the new key is removed before the new record is inserted.
			db.deleteAction("deleteAllNote");
			db.insertAction(record);
		}
		//if deleteSMS exists, but deleteNote does not
		if(!db.findAction("deleteSMS").getCommand().equals("###") && db.findAction("deleteNote").getCommand().equals("###")){
			Log.d("deleteSMS", "wszedlem");
			ActionRecord record = new ActionRecord("deleteNote",db.findAction("deleteSMS").getPhrase(), "#notepad#","#notepad#");
			db.deleteAction("deleteNote");
			db.insertAction(record);
		}
		//if readGetSMS exists, but readNote does not
		if(!db.findAction("readGetSMS").getCommand().equals("###") && db.findAction("readNote").getCommand().equals("###")){
			Log.d("readGetSMS", "wszedlem");
			ActionRecord record = new ActionRecord("readNote",db.findAction("readGetSMS").getPhrase(), "#notepad#","#notepad#");
			db.deleteAction("readNote");
			db.insertAction(record);
		}
		// Closes the database opened at the top once all three checks are done.
		db.close();
	}
}
