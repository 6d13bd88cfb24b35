/*
 * Finishes the main activity whenever the dialog it is set on is cancelled, for example with the
 * back key.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

class MainCancelListener implements DialogInterface.OnCancelListener
{
	final ActivityMain activity;
	MainCancelListener(ActivityMain activity)
	{
		this.activity = activity;

	}
	public void onCancel(DialogInterface dialog) {

		activity.finish();
	}
};
