/*
 * Ends the held activity whenever a dialog this listener is set on is dismissed, whatever caused
 * the dismissal; the DialogBuyPro reference is stored but not read here.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.DialogInterface;

class ActivityFinishListener implements DialogInterface.OnDismissListener {
	final DialogBuyPro buyProDialog;
	final Activity activity;

	ActivityFinishListener(DialogBuyPro buyProDialog, Activity activity) {
		this.buyProDialog = buyProDialog;
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		activity.finish();
	}
}
