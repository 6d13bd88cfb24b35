/*
 * start registers a receiver for SCO state updates and then asks AudioManager to start Bluetooth
 * SCO. Each update sets the shared static scoConnected flag. stop unregisters the receiver, stops
 * SCO and clears the flag. Because the receiver is static, start does nothing while one is
 * registered, so a new controller cannot register twice. A stop is needed before a later start can
 * take effect again.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;

/**
 * Routes the voice through a Bluetooth headset while VoiceService runs. scoConnected is true only
 * while SCO audio is connected; TTSService and SoundPlayer then use the voice-call stream.
 */
public class BluetoothVoiceController {

	public static boolean scoConnected = false;

	private final VoiceService service;

	private final AudioManager audioManager;

	// Static, as scoConnected is: the service builds a controller on every start, and one receiver
	// stays registered whichever controller registered it, so that stop() unregisters it.
	private static BroadcastReceiver scoReceiver;

	public BluetoothVoiceController(VoiceService service) {
		this.service = service;
		this.audioManager = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Asks for Bluetooth SCO audio where it is available and follows its state.
	 */
	public void start() {
		// On devices where SCO is not available off a call, nothing is registered, so scoConnected
		// stays false.
		if (scoReceiver != null || !audioManager.isBluetoothScoAvailableOffCall()) {
			return;
		}
		scoReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Any state other than CONNECTED, including a missing extra, sets the flag to
				// false.
				scoConnected = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE,
						AudioManager.SCO_AUDIO_STATE_DISCONNECTED) == AudioManager.SCO_AUDIO_STATE_CONNECTED;
			}
		};
		service.registerReceiver(scoReceiver, new IntentFilter(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED));
		audioManager.startBluetoothSco();
	}

	/**
	 * Stops SCO audio, stops following its state and clears the flag.
	 */
	public void stop() {
		if (scoReceiver != null) {
			service.unregisterReceiver(scoReceiver);
			scoReceiver = null;
			audioManager.stopBluetoothSco();
		}
		scoConnected = false;
	}
}
