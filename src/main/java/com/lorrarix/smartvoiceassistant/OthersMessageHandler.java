/*
 * Passes type-0 messages to the others fragment's startVoiceRecognition with the bundled
 * requestCode (-1 if absent), ignoring other types.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class OthersMessageHandler extends Handler {

	final FragmentActionsOthers others;

	OthersMessageHandler(FragmentActionsOthers others) {
		this.others = others;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				others.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
