/*
 * Sends type-0 messages to the navigation fragment's startVoiceRecognition with the bundled
 * requestCode (-1 if absent) and ignores every other type.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class NavigationMessageHandler extends Handler {

	final FragmentActionsNavigation navigation;

	NavigationMessageHandler(FragmentActionsNavigation navigation) {
		this.navigation = navigation;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				navigation.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
