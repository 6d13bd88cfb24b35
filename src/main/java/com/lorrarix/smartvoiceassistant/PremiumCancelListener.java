/*
 * Negative-button handler for the premium dialog that only dismisses the dialog and has no other
 * effect.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

class PremiumCancelListener implements DialogInterface.OnClickListener {
	final SocialMessageHandler handler;

	PremiumCancelListener(SocialMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
