/*
 * Runs the licence check for ActivityMain, with one object serving as the LicenseServer's answer
 * callback and as the button handler of the dialog it shows. checkLicense starts a query whose
 * answer arrives later through onAnswer, and release closes the server. A not-licensed answer
 * shows the dialog. Either button then finishes the activity, and the positive one opens this
 * package's store page first.
 */
package com.lorrarix.smartvoiceassistant.license;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.android.vending.licensing.LicenseServer;
import com.lorrarix.smartvoiceassistant.ActivityMain;
import com.lorrarix.smartvoiceassistant.ApplicationSVA;
import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * Asks the licence server whether this install is licensed. When it is not, a dialog that cannot
 * be cancelled offers the store page or closes ActivityMain; either button closes it.
 */
public class LicenseChecker implements LicenseServer.Callback, DialogInterface.OnClickListener {
	private final ActivityMain activity;
	private final LicenseServer server;

	public LicenseChecker(ActivityMain activity) {
		this.activity = activity;
		this.server = new LicenseServer(activity);
	}

	public void checkLicense() {
		server.check(this);
	}

	public void release() {
		server.close();
	}

	@Override
	public void onAnswer(boolean licensed) {
		// A licensed install, or an activity already finishing when a late answer comes, gets no
		// dialog.
		if (licensed || activity.isFinishing()) {
			return;
		}
		ApplicationSVA.createAlertDialogBuilder(activity)
				.setTitle(R.string.license_dialog_title)
				.setMessage(R.string.license_dialog_msg)
				.setIcon(R.drawable.ic_launcher)
				.setCancelable(false)
				.setPositiveButton(R.string.license_dialog_buy, this)
				.setNegativeButton(R.string.license_dialog_exit, this)
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (which == DialogInterface.BUTTON_POSITIVE) {
			try {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				Toast.makeText(activity, "Google play not installed?", Toast.LENGTH_SHORT).show();
			}
		}
		// Reached for both buttons, so Buy also closes the activity.
		activity.finish();
	}
}
