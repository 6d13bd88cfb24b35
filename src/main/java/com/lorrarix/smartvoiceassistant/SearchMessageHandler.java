/*
 * Routes type-0 messages to the search fragment's startSpeechRecognition with the bundled
 * requestCode (-1 if absent) and ignores other types.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class SearchMessageHandler extends Handler {

	final FragmentActionsSearch search;

	SearchMessageHandler(FragmentActionsSearch search) {
		this.search = search;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				search.startSpeechRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
