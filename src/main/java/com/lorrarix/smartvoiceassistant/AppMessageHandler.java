/*
 * Carries requests from other threads to the app fragment on the handler's looper thread, keyed by
 * the int "type" in the message bundle; type 0 and type 3 both start voice recognition with the
 * bundled requestCode (-1 if absent), and every other type, including a missing one read as -1, is
 * ignored.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class AppMessageHandler extends Handler {

	final FragmentActionsApp app;

	AppMessageHandler(FragmentActionsApp app) {
		this.app = app;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				app.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
                        case 3:
                                app.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
                                break;
		}
	}
}
