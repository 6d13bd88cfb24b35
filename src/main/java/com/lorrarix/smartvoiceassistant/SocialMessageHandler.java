package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * Handles messages for the social fragment on the handler's thread. A true showPremiumDialog
 * boolean builds a dialog offering the pro edition, wired to PremiumBuyListener and
 * PremiumCancelListener, and takes priority over type. Otherwise, type 0 starts speech recognition
 * with the bundled requestCode, and other types are ignored.
 */
class SocialMessageHandler extends Handler {

	final FragmentActionsSocial social;

	SocialMessageHandler(FragmentActionsSocial social) {
		this.social = social;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.getData().getBoolean("showPremiumDialog", false)) {
			ApplicationSVA.createAlertDialogBuilder(social.activity)
					.setTitle(R.string.dialog_pro_command_title)
					.setMessage(R.string.dialog_pro_command_msg)
					.setIcon(R.drawable.ic_launcher)
					.setPositiveButton(R.string.dialog_pro_command_btn, new PremiumBuyListener(this))
					.setNegativeButton(R.string.cancel, new PremiumCancelListener(this))
					.show();
		} else
			switch (msg.getData().getInt("type", -1)) {
				case 0:
					social.startSpeechRecognition(msg.getData().getInt("requestCode", -1));
					break;
			}
	}
}
