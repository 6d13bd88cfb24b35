/*
 * Handles the buy button of the premium dialog built in SocialMessageHandler. It opens the pro
 * package's store page through a market URI and shows a short toast instead when no activity can
 * handle that URI. The dialog is dismissed in both cases.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class PremiumBuyListener implements DialogInterface.OnClickListener {
	final SocialMessageHandler handler;

	PremiumBuyListener(SocialMessageHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		try {
			handler.social.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ "com.lorrarix.smartvoiceassistant.pro")));
		} catch (ActivityNotFoundException anfe) {
			Toast.makeText(handler.social.activity, "Google play not installed?", Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
