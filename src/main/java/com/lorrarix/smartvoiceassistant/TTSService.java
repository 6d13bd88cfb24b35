/*
 * Started service that holds one static text-to-speech engine, an audio manager and a context,
 * which its static helpers use to speak plain text, SMS announcements and caller announcements.
 * onStartCommand rebuilds the engine and registers a call-state listener. onDestroy shuts the
 * engine down and nulls the statics, after which the helpers do nothing. Each speaking helper
 * reads the "speed" preference for the rate and picks the ring or voice-call stream depending on
 * Bluetooth SCO and a wired headset. A saved volume value is also kept here for other components
 * to restore.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.tts.TextToSpeech;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Locale;

/**
 * Handles TTS announcements
 * 
 */
public class TTSService extends Service {

	/**
	 * Static so the static speak and announce helpers can reach the engine without a service
	 * instance; it is null until onStartCommand runs and again after onDestroy.
	 */
	private static TtsManager tts;

	/**
	 * Set in onStartCommand and cleared in onDestroy. setVolume does nothing and getVolume returns
	 * 0 while it is null.
	 */
	private static AudioManager audioManager;

	/**
	 * Plain static value with no link to the audio manager. It holds whatever was last set and
	 * starts at 0.
	 */
	private static int savedVolume;

	/**
	 * The service itself, used by the static helpers to read preferences and query contacts.
	 * onDestroy does not clear it, so the helpers stop speaking because of the tts check.
	 */
	private static Context appContext;

	/**
	 * Fetched in onStartCommand. onDestroy uses it to unregister the listener, so it expects a
	 * start to have happened first.
	 */
	private TelephonyManager telephonyManager;

	private CallStateListener callListener;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);
		audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
		appContext = this;
		// A repeated start replaces the engine and the call listener, so the old ones are let go.
		if (tts != null) {
			tts.shutdownTts();
		}
		tts = new TtsManager(appContext);
		// On a repeated start, the previous listener is unregistered through the telephony manager
		// fetched on the earlier start.
		if (callListener != null) {
			telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		}
		callListener = new CallStateListener(appContext);
		telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// START_STICKY asks the system to recreate the service after it is killed, which runs this
		// method again and rebuilds the engine.
		return START_STICKY;
	}

	/**
	 * Saves stream volume
	 * 
	 * @param savedVolume
	 */

	public static void setSavedVolume(int savedVolume) {
		TTSService.savedVolume = savedVolume;
	}

	/**
	 * Gets saved stream volume
	 * 
	 * @return saved volume value
	 */

	public static int getSavedVolume() {
		return savedVolume;
	}

	/**
	 * Sets stream volume
	 * 
	 * @param streamType
	 *            type of stream
	 * @param volume
	 *            volume to set
	 * @param flags
	 *            flags
	 */

	public static void setVolume(int streamType, int volume, int flags) {
		if (audioManager != null) {
			audioManager.setStreamVolume(streamType, volume, flags);
		}
	}

	/**
	 * Gets stream volume
	 * 
	 * @param streamType
	 *            type of stream
	 * @return stream volume
	 */

	public static int getVolume(int streamType) {
		return audioManager != null ? audioManager.getStreamVolume(streamType) : 0;
	}

	/**
	 * Checks if music is playing
	 * 
	 * @param context
	 *            context
	 * @return true if music is playing
	 */

	public static boolean isMusicPlaying(Context context) {
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		// Ternary precedence makes this true only when the service is running,
		// "pref_key_pause_music_active" is on (default true) and music is active. With the
		// preference off, it reports false even while music plays.
		return audioManager != null && settings.getBoolean("pref_key_pause_music_active", true) ? audioManager.isMusicActive() : false;
	}

	@Override
	public void onDestroy() {
		if (tts != null) {
			tts.shutdownTts();
		}
		// The static helpers check tts, so after this they do nothing.
		tts = null;
		audioManager = null;
		telephonyManager.listen(callListener, PhoneStateListener.LISTEN_NONE);
	}

	/**
	 * Check if TTS is currently speaking
	 * 
	 * @return true if speaking
	 */

	public static boolean isSpeaking() {
		return (tts != null && tts.getTts() != null) ? tts.getTts().isSpeaking() : false;
	}

	/**
	 * Speaks a text
	 * 
	 * @param text
	 *            text to speak
	 */

	public static void speak(final String text) {
		// Requires a started service. QUEUE_FLUSH cuts off anything still being spoken.
		if (tts != null && tts.getTts() != null && appContext != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
			int speed = settings.getInt("speed", 28);
			// The rate is 0.1 + speed/40. The default speed 28 gives 0.1 + 0.7 = 0.8, and a speed
			// of 36 gives 1.0.
			tts.getTts().setSpeechRate(0.1f + ((float) speed / 40));
			HashMap<String, String> params = new HashMap<String, String>();
			// With neither a Bluetooth SCO link nor a wired headset, speech goes to the ring
			// stream; otherwise it goes to the voice-call stream.
			if (!BluetoothVoiceController.scoConnected && !audioManager.isWiredHeadsetOn()) {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
				tts.getTts().speak(text, TextToSpeech.QUEUE_FLUSH, params);
			} else {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
				tts.getTts().speak(text, TextToSpeech.QUEUE_FLUSH, params);
			}
		}
	}

	public static void announceSmsSender(String message, String number) {
		// Requires a started service and a non-empty message and number.
		if (tts != null && tts.getTts() != null && appContext != null && !message.equals("") && !number.equals("")) {
			Cursor cursor = null;
			try {
				// Looks the number up in contacts and takes the name from the last row of the
				// name-sorted result. Any failure is caught, such as getString on an empty cursor
				// when there is no match, and then the raw number is announced instead.
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				cursor = appContext.getContentResolver().query(uri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null,
						null, ContactsContract.Contacts.DISPLAY_NAME);
				cursor.moveToLast();
				String name = cursor.getString(0);
				cursor.close();
				number = name;
			} catch (Exception e) {
				if (cursor != null) cursor.close();
			}
			String toSpeak = "";
			// "pl" must match exactly, while "en" and "de" match by prefix. For example, English
			// with contact Anna and message "Hi" gives "Anna wrote Hi". Any other language speaks
			// only the message, without the sender.
			if ((Locale.getDefault().getLanguage()).equals(new Locale("pl").getLanguage()))
				toSpeak = number + " napisał ";
			else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("en").getLanguage()))
				toSpeak = number + " wrote ";
			else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("de").getLanguage()))
				toSpeak = number + " schrieb ";

			Log.d("locale", Locale.getDefault().getDisplayLanguage());
			toSpeak += message;

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
			int speed = settings.getInt("speed", 28);
			tts.getTts().setSpeechRate(0.1f + ((float) speed / 40));

			HashMap<String, String> params = new HashMap<String, String>();
			if (!BluetoothVoiceController.scoConnected && !audioManager.isWiredHeadsetOn()) {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
				tts.getTts().speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
			} else {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
				tts.getTts().speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
			}
		}
	}

	public static void announceCall(String number) {
		// Unlike announceSmsSender, this does not reject an empty number.
		if (tts != null && tts.getTts() != null && appContext != null) {
			Cursor cursor = null;
			try {
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
				cursor = appContext.getContentResolver().query(uri, new String[] { ContactsContract.Contacts.DISPLAY_NAME }, null,
						null, ContactsContract.Contacts.DISPLAY_NAME);
				cursor.moveToLast();
				String name = cursor.getString(0);
				cursor.close();
				number = name;
			} catch (Exception e) {
				if (cursor != null) cursor.close();
				// Unlike the SMS path, a failed lookup replaces the number with a localized word
				// for unknown. For languages other than these three, the raw number is kept.
				if ((Locale.getDefault().getLanguage()).equals(new Locale("pl").getLanguage()))
					number = "nieznany";
				else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("en").getLanguage()))
					number = "unknown";
				else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("de").getLanguage()))
					number = "unbekannt";
			}
			String toSpeak = "";
			// Polish puts the verb first, as in "dzwoni Anna". For any other language toSpeak
			// stays empty, and speak is called with an empty string.
			if ((Locale.getDefault().getLanguage()).equals(new Locale("pl").getLanguage()))
				toSpeak = "dzwoni " + number;
			else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("en").getLanguage()))
				toSpeak = number + " is calling";
			else if ((Locale.getDefault().getLanguage()).startsWith(new Locale("de").getLanguage()))
				toSpeak = number + " anruft";

			Log.d("locale", Locale.getDefault().getDisplayLanguage());

			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(appContext);
			int speed = settings.getInt("speed", 28);
			tts.getTts().setSpeechRate(0.1f + ((float) speed / 40));

			HashMap<String, String> params = new HashMap<String, String>();
			if (!BluetoothVoiceController.scoConnected && !audioManager.isWiredHeadsetOn()) {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_RING));
				tts.getTts().speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
			} else {
				params.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
				tts.getTts().speak(toSpeak, TextToSpeech.QUEUE_FLUSH, params);
			}
		}
	}
}
