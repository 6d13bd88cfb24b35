/*
 * Plays a user-chosen sound once per call, from a URI stored in default shared preferences.
 * playSound reads pref_key_notif and playNotificationSound reads pref_key_nsms; otherwise the two
 * run the same steps. Each call makes its own MediaPlayer. That player is released at once when
 * the notification volume is zero or any step throws, and otherwise by the shared completion
 * listener after playback.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * Plays the notification sound based on user preference
 */

public class SoundPlayer {

	private Context context;

	/** Frees each player once its sound has played, or once playback has failed. */
	private static final MediaPlayer.OnCompletionListener RELEASE_PLAYER = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mp) {
			mp.release();
		}
	};

	public SoundPlayer(Context context) {
		this.context = context;
	}

	public void playSound() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// An unset preference yields the default, which the check below treats as turned off.
		String listNotifSound = prefs.getString("pref_key_notif", "");

		Log.d("playSound", listNotifSound);

		// Play sound only if it's not turned off
		if (!listNotifSound.equals("")) {
			Uri listNotif = Uri.parse(listNotifSound);
			MediaPlayer mp = new MediaPlayer();

			try {
				mp.setDataSource(context, listNotif);
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

				// Volume is read from the notification stream even when playback is routed to the
				// voice call stream below, so a muted notification stream silences both routes.
				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					// A wired headset, or an SCO link flagged by the static
					// BluetoothVoiceController.scoConnected, sends the sound to the voice call
					// stream; otherwise it plays on the notification stream.
					if (audioManager.isWiredHeadsetOn() || BluetoothVoiceController.scoConnected) {
						mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					} else {
						mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					}
					// The stream type and listener are set before prepare, since MediaPlayer takes
					// its stream type only before it is prepared.
					mp.setOnCompletionListener(RELEASE_PLAYER);
					// prepare is synchronous, so it blocks the calling thread until the source is
					// ready.
					mp.prepare();
					mp.start();
					Log.d("play sound", "successful");
				} else {
					mp.release();
				}
			} catch (Exception e) {
				mp.release();
				// Any failure, from setDataSource through start, frees the player and is logged,
				// and nothing plays.
				Log.d("play sound", "unsuccessful");
			}
		}
	}

        public void playNotificationSound() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// Same steps as playSound, read from a different preference key.
		String listNotifSound = prefs.getString("pref_key_nsms", "");

		Log.d("playNotification", listNotifSound);

		// Play sound only if it's not turned off
		if (!listNotifSound.equals("")) {
			Uri listNotif = Uri.parse(listNotifSound);
			MediaPlayer mp = new MediaPlayer();

			try {
				mp.setDataSource(context, listNotif);
				AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

				if (audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION) != 0) {
					if (audioManager.isWiredHeadsetOn() || BluetoothVoiceController.scoConnected) {
						mp.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
					} else {
						mp.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
					}
					mp.setOnCompletionListener(RELEASE_PLAYER);
					mp.prepare();
					mp.start();
					Log.d("play sound", "successful");
				} else {
					mp.release();
				}
			} catch (Exception e) {
				// As in playSound, any failure frees the player and only a debug line is logged.
				mp.release();
				Log.d("play sound", "unsuccessful");
			}
		}
    }
}
