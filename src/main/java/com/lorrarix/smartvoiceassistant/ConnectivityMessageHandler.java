/*
 * Hands type-0 messages to the connectivity fragment's startVoiceRecognition with the bundled
 * requestCode (-1 if absent) and ignores all other types.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class ConnectivityMessageHandler extends Handler {

	final FragmentActionsConnectivity connectivity;

	ConnectivityMessageHandler(FragmentActionsConnectivity connectivity) {
		this.connectivity = connectivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				connectivity.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
