/*
 * Forwards type-0 messages to the text fragment's startSpeechRecognition with the bundled
 * requestCode (-1 if absent) and ignores other types.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class TextMessageHandler extends Handler {

	final FragmentActionsText text;

	TextMessageHandler(FragmentActionsText text) {
		this.text = text;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				text.startSpeechRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
