package com.lorrarix.smartvoiceassistant;

import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.util.Log;

import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * 
 * Voice recognition service
 * 
 * 
 */

public class VoiceService extends Service {

	/**
	 * 1 while running, 0 after onDestroy; WidgetProvider reads it to choose the on/off look.
	 */
	public static int serviceState = 0;

	/**
	 * canRecognize is false in modes 1, 3, 5, 6 and 7, and in mode 4 while
	 * ActivityNotepad.writeMode is set.
	 */
	public static int recognitionMode = 0;

	Context context;

	SpeechRecognizer speechRecognizer;

	private KeyguardManager keyguardManager;

	private KeyguardManager.KeyguardLock keyguardLock;

	private BluetoothVoiceController bluetoothController;

	CommandExecutor commandExecutor;

	CommandRecognizer commandRecognizer;

	private BroadcastReceiver smsSentReceiver = null;

	boolean listening;

	volatile boolean paused;

	// intent for speech recognizer
	final Intent recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

	private CountDownTimer resetTimer;

	private final Messenger messenger = new Messenger(new VoiceHandler(this));

	final VoiceRecognitionListener recognitionCallback = new VoiceRecognitionListener(this);

	final ComponentName googleRecognizerName = new ComponentName("com.google.android.googlequicksearchbox",
			"com.google.android.voicesearch.serviceapi.GoogleRecognitionService");

	/**
	 * Check whether voice recognition is currently available
	 * 
	 * @return true if available, false otherwise
	 */

	public static boolean canRecognize() {
		// Every dictation mode listed in isDictationMode makes this false.
		return (recognitionMode != 1 && recognitionMode != 3 && recognitionMode != 5 && recognitionMode != 6
				&& (recognitionMode != 4 || !ActivityNotepad.writeMode) && recognitionMode != 7);
	}

	/**
	 * Check whether service is in dictation mode
	 * 
	 * @return true if dictation mode is active, false otherwise
	 */

	public static boolean isDictationMode() {
		return (recognitionMode == 1 || recognitionMode == 4 && ActivityNotepad.writeMode || recognitionMode == 7);
	}

	/**
	 * Check whether service is in active mode
	 * 
	 * @return true if active mode is active, false otherwise
	 */

	public static boolean isActiveMode() {
		// Modes 1, 2, 4 and 7 are also passive, since isPassiveMode excludes only 3, 5 and 6.
		return (recognitionMode == 1 || recognitionMode == 2 || recognitionMode == 4 || recognitionMode == 7);
	}

	/**
	 * Check whether service is in passive mode
	 * 
	 * @return true if passive mode is active, false otherwise
	 */

	public static boolean isPassiveMode() {
		return (recognitionMode != 3 && recognitionMode != 5 && recognitionMode != 6);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		Log.d("VoiceService", "onStartCommand");
		context = this;
		// putExtra overwrites the same keys, so repeated starts do not pile up extras on this
		// shared intent.
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		recognizerIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getPackageName());

		serviceState = 1;

		FragmentActions.updateEnableButton(context, true);

		NotificationHelper notifHelper = new NotificationHelper(context);
		notifHelper.buildNotification(context.getResources().getString(R.string.n_message_service_on));
		notifHelper.showNotification();

		commandRecognizer = new CommandRecognizer(context);
		commandExecutor = new CommandExecutor(context);

		// Below API 11, bluetoothController stays null, and onDestroy checks for that.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			bluetoothController = new BluetoothVoiceController(this);
			bluetoothController.start();
		}

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);

		Log.d("VoiceServiceSpeech", "available = " + SpeechRecognizer.isRecognitionAvailable(this));

		resetRecognizer();

		// A receiver from an earlier start is unregistered before a new one is registered.
		if (smsSentReceiver != null) {
			unregisterReceiver(smsSentReceiver);
		}
		smsSentReceiver = new SmsSentReceiver(this);
		registerReceiver(smsSentReceiver, new IntentFilter("CTS_SMS_SEND_ACTION"));

		if (settings.getBoolean("pref_key_lockscreen", true)) {
			try {

				// A lock from an earlier start is re-enabled before a new one is taken.
				if (keyguardLock != null) {
					keyguardLock.reenableKeyguard();
				}

				keyguardManager = (KeyguardManager) context.getSystemService(KEYGUARD_SERVICE);
				keyguardLock = keyguardManager.newKeyguardLock("keyguard");
				// This runs only while "pref_key_lockscreen" is on (default true). A failure is
				// logged, and the service keeps starting.
				keyguardLock.disableKeyguard();

				Log.d("VoiceService", "keyguard disable successful");
			} catch (Exception e) {
				Log.d("VoiceService", "keyguard disable unsuccessful");
			}

		}

		Log.d("VoiceService", "created");
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d("VoiceService", "onDestroy");
		serviceState = 0;
		FragmentActions.updateEnableButton(context, false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			if (bluetoothController != null) {
				bluetoothController.stop();
			}
		}
		if (smsSentReceiver != null) {
			unregisterReceiver(smsSentReceiver);
			smsSentReceiver = null;
		}
		// The reset timer is cancelled only on API 16 and above.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && resetTimer != null) {
			resetTimer.cancel();
		}
		// Any failure while tearing down the recognizer is logged, and the rest of onDestroy still
		// runs.
		if (speechRecognizer != null)
			try {
				speechRecognizer.stopListening();
				speechRecognizer.cancel();
				speechRecognizer.destroy();
				speechRecognizer = null;
				Log.d("VoiceService", "speech recognizer destroy done");
			} catch (Exception e) {
				Log.d("VoiceService", "speech recognizer destroy failed");
			}
		if (context != null) {
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
			// A lock taken at start is re-enabled, even if the preference was turned off since.
			if (keyguardLock != null) {
				try {
					keyguardLock.reenableKeyguard();
					Log.d("VoiceService", "keyguard reenable successful");
				} catch (Exception e) {
					Log.e("VoiceService", "keyguard reenable unsuccessful", e);
				}
			}

			NotificationHelper notifHelper = new NotificationHelper(context);
			notifHelper.buildNotification(context.getResources().getString(R.string.n_message_service_off));
			notifHelper.showNotification();

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				try {
					// Music volume is restored from the saved value when "pref_key_block_media" is
					// on (default true) or a nonzero volume was saved. The saved value is then
					// cleared, so a later run that never muted media leaves the volume alone.
					if (settings.getBoolean("pref_key_block_media", true) || TTSService.getSavedVolume() != 0)
						TTSService.setVolume(AudioManager.STREAM_MUSIC, TTSService.getSavedVolume(), 0);
					TTSService.setSavedVolume(0);
				} catch (Exception e) {
					Log.d("VoiceService", "cannot set stream volume on destroy");
				}
			}
		}
		Log.d("VoiceService", "destroyed");
		super.onDestroy();
	}

	/**
	 * Cancels current voice recognition and restarts listening.
	 */

	public void resetRecognizer() {
		Log.d("VoiceService", "resetListener");
		try {
			// Both messages go to the same local handler, so message 2 is processed before message
			// 1.
			Message msg = Message.obtain(null, 2);
			messenger.send(msg);
			msg = Message.obtain(null, 1);
			messenger.send(msg);
		} catch (RemoteException e) {
			Log.e("VoiceService", "resetListener error", e);
		}
	}

	final void startResetTimer(long millisInFuture, long countDownInterval) {
		// Any running timer is cancelled before it is replaced, so at most one timer started here
		// is active.
		if (resetTimer != null) {
			resetTimer.cancel();
		}
		resetTimer = new VoiceTimeoutTimer(this, millisInFuture, countDownInterval);
		resetTimer.start();
	}

}
