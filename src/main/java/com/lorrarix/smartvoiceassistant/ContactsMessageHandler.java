/*
 * Dispatches main-thread work for the contacts fragment by the bundle's int type: 0 and 2 start
 * voice recognition with the bundled requestCode, 1 reloads contacts behind a dialog, and any
 * other value, including a missing type read as -1, is ignored.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Handler;
import android.os.Message;

class ContactsMessageHandler extends Handler {

	final FragmentActionsContacts contacts;

	ContactsMessageHandler(FragmentActionsContacts contacts) {
		this.contacts = contacts;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.getData().getInt("type", -1)) {
			case 0:
				contacts.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
			case 1:
				contacts.reloadContactsWithDialog();
				break;
			case 2:
				contacts.startVoiceRecognition(msg.getData().getInt("requestCode", -1));
				break;
		}
	}
}
