/*
 * Reads VoiceService.serviceState once. Zero sends the start broadcast, and any other value sends
 * the stop broadcast. The activity then finishes at once without ever setting a layout.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The home-screen widget's tap target: toggles the voice service and finishes, without UI.
 */
public class BluetoothActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (VoiceService.serviceState == 0) {
			sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
		} else {
			sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
		}
		finish();
	}
}
