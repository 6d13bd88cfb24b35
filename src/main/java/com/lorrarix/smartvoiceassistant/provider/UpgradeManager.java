/*
 * Imports the free edition's backup databases into this app's databases once the user agrees.
 * showImportDialog shows a Yes/No dialog with this object as its listener. Yes copies
 * database_backup.db over Actions.db and database_backup2.db over Contacts.db, each on its own,
 * and shows one toast when at least one copy succeeded.
 */
package com.lorrarix.smartvoiceassistant.provider;

import android.app.Activity;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.lorrarix.smartvoiceassistant.ApplicationSVA;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * First run of the pro edition: offers to import the commands and contacts the free edition's
 * backup wrote (SmartVoiceAssistant/database_backup.db and database_backup2.db on external storage).
 */
public class UpgradeManager implements DialogInterface.OnClickListener {
	private final Activity activity;

	public UpgradeManager(Activity activity) {
		this.activity = activity;
	}

	public void showImportDialog() {
		ApplicationSVA.createAlertDialogBuilder(activity)
				.setTitle(R.string.import_dialog_title)
				.setMessage(R.string.import_dialog_msg)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(android.R.string.yes, this)
				.setNegativeButton(android.R.string.no, this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			File dir = new File(Environment.getExternalStorageDirectory(), "SmartVoiceAssistant");
			// Both copies run before the check below, so a missing actions backup does not stop
			// the contacts import.
			boolean actions = copy(new File(dir, "database_backup.db"), activity.getDatabasePath("Actions.db"));
			boolean contacts = copy(new File(dir, "database_backup2.db"), activity.getDatabasePath("Contacts.db"));
			if (actions || contacts) {
				Toast.makeText(activity, R.string.toast_message_database_restore, Toast.LENGTH_SHORT).show();
			}
		}
		dialog.dismiss();
	}

	/**
	 * Replaces the database (and its journal files) with the backup; without a backup nothing changes.
	 */
	private static boolean copy(File from, File to) {
		if (!from.isFile()) {
			return false;
		}
		try {
			// Deletes the database together with its journal files, so no old journal is applied
			// to the copied file.
			SQLiteDatabase.deleteDatabase(to);
			// The databases folder may not exist yet on a first run.
			to.getParentFile().mkdirs();
			FileInputStream in = new FileInputStream(from);
			FileOutputStream out = new FileOutputStream(to);
			byte[] buff = new byte[1024];
			int read;
			// read returns -1 at end of stream and never 0 for a non-empty buffer, so the loop
			// stops only at the end.
			while ((read = in.read(buff)) > 0) {
				out.write(buff, 0, read);
			}
			out.close();
			in.close();
			return true;
		} catch (IOException e) {
			Log.i("UpgradeManager", "unsuccessful import of " + from);
			return false;
		}
	}
}
