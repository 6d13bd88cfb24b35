/*
 * Dialog click handler with an empty body, so a click adds no action beyond the dialog's own
 * behaviour.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

	final ActivitySettings settings;

	DismissClickListener(ActivitySettings settings) {
		this.settings = settings;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}

}
