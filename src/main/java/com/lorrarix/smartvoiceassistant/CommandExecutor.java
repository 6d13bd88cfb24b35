/*
 * Turns a recognized voice action into its effect on the device. handleRecognized wakes the screen
 * and announces the recognition by speech or toast. It then either runs the action through
 * executeCommand or holds it behind the cancel or confirm dialog, whose countdown timers call back
 * into executeCommand. executeCommand picks a branch by the command string: it starts activities,
 * sends broadcasts to the receiver chosen by VoiceService.recognitionMode, toggles connections or
 * speaks results, and may stop the service afterwards in single-recognition mode. The static
 * pendingCommand, the flags and cancelTimer are shared with the two timer classes and the dialog.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.SearchManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.lorrarix.smartvoiceassistant.pro.R;
import com.phone.call.control.TelephonyInterface;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;

public class CommandExecutor {

	Context context;
	/**
	 * Holds the command waiting in confirm mode; startConfirmCountdown sets it, and
	 * ConfirmCountdownTimer and the confirmCommand branch run it. Those paths set it back to null
	 * after running it.
	 */
	static ActionRecord pendingCommand;
	/**
	 * True from when a command is held for confirmation until it runs, the confirm timer
	 * finishes, or a command that runs at once drops it.
	 */
	public static boolean confirmPending;
	/**
	 * Polled by ConfirmCountdownTimer on every tick and at finish; while it is true the pending
	 * command runs. It is cleared whenever a confirm timer is cancelled or the command has run.
	 */
	public static boolean awaitingConfirm = false;
	/**
	 * Holds the single running countdown of either kind, so a new dialog can cancel the previous
	 * one before starting its own.
	 */
	public static CountDownTimer cancelTimer;



	public CommandExecutor(Context context) {
		this.context = context;
	}

	/**
	 * A command of "#" marks dictated text rather than an action. It is delivered only when the
	 * phrase is "#text_note#", and any other "#" record is ignored without waking the screen.
	 */
	public void handleRecognized(final ActionRecord actionRecord) {

		if (!actionRecord.getCommand().equals("#")) {
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			// With ACQUIRE_CAUSES_WAKEUP the acquire turns the screen on, and ON_AFTER_RELEASE
			// keeps it lit for a while after the immediate release, so no lock stays held.
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TAG");
			wakeLock.acquire();
			wakeLock.release();

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			boolean readCommand = prefs.getBoolean("pref_key_read_command", false);

			if (readCommand) {
				// A parameter starting with "#" is left out of the read-back; otherwise phrase and
				// parameter are joined with a space, e.g. "open" and "notes" are spoken as "open
				// notes".
				if (actionRecord.getParameter().startsWith("#")) {
					TTSService.speak(actionRecord.getPhrase());
				} else {
					TTSService.speak(actionRecord.getPhrase() + " " + actionRecord.getParameter());
				}

			} else {
				String recognizedString = context.getResources().getString(R.string.recognition_message);
				Toast.makeText(context, recognizedString, Toast.LENGTH_SHORT)
						.show();
			}

			// Without the dialog preference the action runs at once. With it,
			// pref_key_cancel_or_confirm true means the action waits for a confirmation, and false
			// means it runs after the wait period unless it is cancelled.
			boolean confirm = prefs.getBoolean("pref_key_cancel_dialog", false);
			if (confirm) {
				boolean confirmSet = prefs.getBoolean("pref_key_cancel_or_confirm", false);
				if (confirmSet) {
					startConfirmCountdown(actionRecord);
				} else	{
					startCancelCountdown(actionRecord);
				}
			} else {
				executeCommand (actionRecord);
			}
			Log.d("voice service","rozpoznano " + actionRecord.getCommand() + " " + actionRecord.getParameter());
		} else if (actionRecord.getPhrase().equals("#text_note#")){
			PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
			PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
					| PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TAG");
			wakeLock.acquire();
			wakeLock.release();
			// The broadcast action depends on the current recognition mode, so the dictated text
			// reaches the SMS, notepad or social screen that is active in that mode.
			Intent noteIntent = new Intent(getNotepadAction());
			noteIntent.putExtra("addText", actionRecord.getParameter());
			context.sendBroadcast(noteIntent);
		}
	}

	/**
	 * Maps the recognition mode to a broadcast action: modes 1 and 2 give "SMS", 4 gives
	 * "notepad", 7 gives "social", and every other mode gives null.
	 */
	private String getNotepadAction() {

		String notepadAction = null;
		switch (VoiceService.recognitionMode) {

			case 1:
				notepadAction = "SMS";
				break;
			case 2:
				notepadAction = "SMS";
				break;
			case 4:
				notepadAction = "notepad";
				break;
			case 7:
				notepadAction = "social";
				break;
			default: notepadAction = null;
				break;
		}
		return notepadAction;
	}

	/**
	 * Plays the feedback sound first, then takes at most one branch that matches the command
	 * string. An unknown command only plays the sound and reaches the single-recognition check at
	 * the end. It is called from handleRecognized, from both countdown paths and from both timer
	 * classes.
	 */
	final void executeCommand(ActionRecord actionRecord) {

		Log.d("executeCommand","executeCommand");
		SoundPlayer sound = new SoundPlayer(context);
		sound.playSound();

		final SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(context);

		if (actionRecord.getCommand().equals("writeSMS")) {

			String name=null;
			Cursor contactLookup = null;
			try {
				// The what field holds a phone number here; PhoneLookup finds the contacts that
				// match it, sorted by display name.
				Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
						Uri.encode(actionRecord.getWhat()));
				contactLookup = context.getContentResolver().query(uri,
						new String[] {ContactsContract.Data.DISPLAY_NAME}, null, null,
						ContactsContract.Data.DISPLAY_NAME);
				// moveToLast takes the last match in name order. An empty result makes getString
				// throw, which leads to the fallback below.
				contactLookup.moveToLast();
				name = contactLookup.getString(0);
				contactLookup.close();
			}
			catch(Exception e) {
				if (contactLookup != null) contactLookup.close();
				// On any lookup failure, including a null cursor or no match, the parameter is
				// shown as the contact name instead.
				name = actionRecord.getParameter();
			}
			ActivitySms.closeActivity();
			Intent smsIntent = new Intent(context, ActivitySms.class);
			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			smsIntent.putExtra("Contact", name);
			smsIntent.putExtra("Number", actionRecord.getWhat());
			context.startActivity(smsIntent);
			Log.d("executeCommand","writeSMS");

		} else if (actionRecord.getCommand().equals("phone")) {

			String number = actionRecord.getWhat();
			// The flag is set before dialing, as answerCall also does for incoming calls.
			CallStateListener.speakerRequested = true;

			Intent phoneIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
			phoneIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// wait until speech output has finished
			while (TTSService.isSpeaking()) {
			}
			context.startActivity(phoneIntent);
			Log.d("executeCommand","phone");

		} else if (actionRecord.getCommand().equals("replySMS")) {

			ActivitySms.closeActivity();
			Intent smsIntent = new Intent(context, ActivitySms.class);
			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Replies go to the last contact and number kept in preferences; both extras are empty
			// strings if none were stored.
			smsIntent.putExtra("Contact", prefs.getString("lastContact", ""));
			smsIntent.putExtra("Number", prefs.getString("lastNumber", ""));
			context.startActivity(smsIntent);
			Log.d("executeCommand","replySMS");

		} else if (actionRecord.getCommand().equals("navigation")) {

			// An empty destination launches nothing; only the log line runs.
			if (!actionRecord.getParameter().equals("")) {
				Uri uri = Uri.parse("google.navigation:q= " + actionRecord.getParameter());
				Intent mapIntent = new Intent(Intent.ACTION_VIEW, uri);
				mapIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// If no installed app handles the navigation URI, a toast is shown instead of
				// crashing.
				try {
					context.startActivity(mapIntent);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(context, "Google maps not installed?",
							Toast.LENGTH_SHORT).show();
				}
			}
			Log.d("executeCommand","navigation");

		} else if (actionRecord.getCommand().equals("search")) {

			if (!actionRecord.getParameter().equals("")) {
				Intent intent = new Intent(Intent.ACTION_WEB_SEARCH);
				intent.putExtra(SearchManager.QUERY, actionRecord.getParameter());
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(intent);
			}
			Log.d("executeCommand","search");

		} else if (actionRecord.getCommand().equals("app")) {

			try{
				// getLaunchIntentForPackage gives null for a package that is not installed, so
				// addCategory throws. The catch then deletes the stored command and package pair
				// from the action database.
				Intent appIntent = context.getPackageManager().getLaunchIntentForPackage(actionRecord.getWhat());
				appIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(appIntent);
			} catch(Exception e) {
				Log.d("executeCommand","no app");
				ActionDatabase db = new ActionDatabase(context);
				db.deleteActionByCommandAndWhat(actionRecord.getCommand(), actionRecord.getWhat());
				db.close();
			}
			Log.d("executeCommand","app");
		} else if (actionRecord.getCommand().equals("readNote")) {

			// Modes 1, 4 and 7 ask the active screen to read its text. Mode 2 and all other modes
			// speak the last stored SMS message and sender instead.
			if (VoiceService.recognitionMode == 1 || VoiceService.recognitionMode == 4 || VoiceService.recognitionMode == 7) {
				Intent readIntent = new Intent(getNotepadAction());
				readIntent.putExtra("read", true);
				context.sendBroadcast(readIntent);
			} else {
				String contact = prefs.getString("lastContact", "");
				String message = prefs.getString("lastMessage", "");
				TTSService.announceSmsSender(message, contact);
			}
			Log.d("executeCommand","read");

		} else if (actionRecord.getCommand().equals("home")) {

			// The main screen is finished before the home screen is brought up.
			ActivityMain.finishMain();
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(homeIntent);
			Log.d("executeCommand","home");

		} else if (actionRecord.getCommand().equals("wakeUp")) {

			// wakeUp has no action beyond the sound; it is also exempt from the single-recognition
			// stop below, so listening continues.
			Log.d("executeCommand","wakeUp");

		} else if (actionRecord.getCommand().equals("off")) {

			// In mode 0 the home screen is not launched; in every other mode it is shown before
			// the service stops.
			if (VoiceService.recognitionMode != 0) {
				Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(homeIntent);
			}
			// The loop waits for speech to finish before the main screen is closed and the stop
			// broadcast is sent.
			while(TTSService.isSpeaking()) {
			}
			ActivityMain.finishMain();
			Intent offIntent = new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice");
			context.sendBroadcast(offIntent);
			Log.d("executeCommand","off");

		} else if (actionRecord.getCommand().equals("sendSMS")) {

			// sendSMS always targets the "SMS" receiver, whatever the recognition mode.
			Intent smsIntent = new Intent("SMS");
			smsIntent.putExtra("sendSMS", true);
			context.sendBroadcast(smsIntent);
			Log.d("executeCommand","sendSMS");

		} else if (actionRecord.getCommand().equals("openNote")) {

			if (!actionRecord.getParameter().equals("")) {
				// loadNote returns "#" when the file cannot be read, and that case opens nothing.
				String noteS = loadNote(actionRecord.getParameter());
				if(!noteS.equals("#")) {
					ActivityNotepad.finishNotepad();
					Intent noteIntent = new Intent(context, ActivityNotepad.class);
					noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					noteIntent.putExtra("Title", actionRecord.getParameter());
					noteIntent.putExtra("Note", noteS);
					noteIntent.putExtra("write", false);
					context.startActivity(noteIntent);
				} else {
					Log.d("load", "there is no data");
				}
			}
			Log.d("executeCommand","openNote");

		} else if (actionRecord.getCommand().equals("newNote")) {

			// The new note opens in write mode under the spoken title; an empty title opens
			// nothing.
			if (!actionRecord.getParameter().equals("")) {
				ActivityNotepad.finishNotepad();
				Intent noteIntent = new Intent(context, ActivityNotepad.class);
				noteIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				noteIntent.putExtra("Title", actionRecord.getParameter());
				noteIntent.putExtra("write", true);
				context.startActivity(noteIntent);
				Log.d("newNote", "startActivity");
			}
			Log.d("newNote","empty");

		} else if (actionRecord.getCommand().equals("deleteAllNote")) {

			// The delete, copy and paste note commands go to the receiver for the current mode, so
			// the same phrase acts on SMS, notepad or social text.
			Intent deleteNoteIntent = new Intent(getNotepadAction());
			deleteNoteIntent.putExtra("deleteAll", true);
			context.sendBroadcast(deleteNoteIntent);
			Log.d("executeCommand","Note deleteAll");

		} else if (actionRecord.getCommand().equals("deleteNote")) {

			Intent deleteNoteIntent = new Intent(getNotepadAction());
			deleteNoteIntent.putExtra("delete", true);
			context.sendBroadcast(deleteNoteIntent);
			Log.d("executeCommand","Note delete");

		} else if (actionRecord.getCommand().equals("deleteSinceNote")) {

			Intent deleteNoteIntent = new Intent(getNotepadAction());
			deleteNoteIntent.putExtra("deleteSince", true);
			// The spoken parameter is passed as the word that the deletion starts from.
			deleteNoteIntent.putExtra("word",actionRecord.getParameter());
			context.sendBroadcast(deleteNoteIntent);
			Log.d("executeCommand","Note deleteSince");

		} else if (actionRecord.getCommand().equals("saveNote")) {

			// The save request is broadcast before the notepad is finished, so the screen gets it
			// while it still exists.
			Intent addNoteIntent = new Intent("notepad");
			addNoteIntent.putExtra("saveNote", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","saveNote");
			ActivityNotepad.finishNotepad();

		} else if (actionRecord.getCommand().equals("fileDeleteNote")) {

			Intent addNoteIntent = new Intent("notepad");
			addNoteIntent.putExtra("fileDeleteNote", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","Note fileDeleteNote");

		} else if (actionRecord.getCommand().equals("copyClipboardNote")) {

			Intent addNoteIntent = new Intent(getNotepadAction());
			addNoteIntent.putExtra("copyClipboard", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","Note copyClipboard");

		} else if (actionRecord.getCommand().equals("pasteClipboardNote")) {

			Intent addNoteIntent = new Intent(getNotepadAction());
			addNoteIntent.putExtra("pasteClipboard", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","Note pasteClipboard");

		} else if (actionRecord.getCommand().equals("writeAccess")) {

			Intent addNoteIntent = new Intent("notepad");
			addNoteIntent.putExtra("writeAccess", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","writeAccess");

		} else if (actionRecord.getCommand().equals("readAccess")) {

			Intent addNoteIntent = new Intent("notepad");
			addNoteIntent.putExtra("readAccess", true);
			context.sendBroadcast(addNoteIntent);
			Log.d("executeCommand","readAccess");

		} else if (actionRecord.getCommand().equals("showNotes")) {

			ActivityShow.closeInstance();
			Intent showIntent = new Intent(context, ActivityShow.class);
			showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// Both show commands open the same screen; Mode true lists notes and false lists
			// commands.
			showIntent.putExtra("Mode",true);
			context.startActivity(showIntent);
			Log.d("executeCommand","showNotes");

		} else if (actionRecord.getCommand().equals("showCommands")) {

			ActivityShow.closeInstance();
			Intent showIntent = new Intent(context, ActivityShow.class);
			showIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			showIntent.putExtra("Mode",false);
			context.startActivity(showIntent);
			Log.d("executeCommand","showCommands");

		} else if (actionRecord.getCommand().equals("answerCall")) {
			answerCall();
			Log.d("voice service","answer call");

		} else if (actionRecord.getCommand().equals("rejectCall")) {
			rejectCall();
			Log.d("voice service","reject call");
		}
		else if (actionRecord.getCommand().equals("wifiOn")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.enableWifi();
			Log.d("executeCommand","wifiOn");

		} else if (actionRecord.getCommand().equals("wifiOff")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.disableWifi();
			Log.d("executeCommand","wifiOff");

		} else if (actionRecord.getCommand().equals("mobileOn")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.enableMobileData();
			Log.d("executeCommand","mobileOn");

		} else if (actionRecord.getCommand().equals("mobileOff")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.disableMobileData();
			Log.d("executeCommand","mobileOff");

		} else if (actionRecord.getCommand().equals("bluetoothOn")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.enableBluetooth();
			Log.d("executeCommand","bluetoothOn");

		} else if (actionRecord.getCommand().equals("bluetoothOff")) {
			ConnectionToggler connector = new ConnectionToggler(context);
			connector.disableBluetooth();
			Log.d("executeCommand","bluetoothOff");

		} else if (actionRecord.getCommand().equals("readBattery")) {
			// Registering a null receiver for the sticky battery intent returns the last battery
			// broadcast without subscribing.
			Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
			int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
			int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
			// If either extra is missing the level falls back to 50. Otherwise, for example, level
			// 45 and scale 100 give 45.0.
			float batteryPct = 50;
			if (level != -1 && scale != -1) {
				batteryPct = level / (float) scale * 100;
			}
			// The int cast truncates, so 45.9 is spoken as "45%".
			TTSService.speak((int) batteryPct + "%");
			Log.d("executeCommand","readBattery " + batteryPct);

		} else if (actionRecord.getCommand().equals("social_note")) {

			ActivitySocial.closeActivity();
			Intent smsIntent = new Intent(context, ActivitySocial.class);
			smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(smsIntent);
			Log.d("executeCommand","social_note");

		} else if (actionRecord.getCommand().equals("social_facebook_post")) {

			Intent noteIntent = new Intent("social");
			noteIntent.putExtra("postFacebook", true);
			context.sendBroadcast(noteIntent);
			Log.d("executeCommand","social_facebook_post");

		} else if (actionRecord.getCommand().equals("social_twitter_post")) {

			Intent noteIntent = new Intent("social");
			noteIntent.putExtra("postTwitter", true);
			context.sendBroadcast(noteIntent);
			Log.d("executeCommand","social_twitter_post");
		}

		// In single-recognition mode the service stops after one command. Commands that start
		// follow-up work are exempt: writing, opening or new notes, write access, wakeUp, and any
		// command starting with read, delete, copyClipboard or pasteClipboard. So "search" stops
		// the service, but "readBattery" does not.
		if (prefs.getBoolean("pref_key_single_recognition", false) && !actionRecord.getCommand().equals("writeSMS")
				&& !actionRecord.getCommand().equals("newNote") && !actionRecord.getCommand().equals("openNote")
				&& !actionRecord.getCommand().equals("writeAccess") && !actionRecord.getCommand().startsWith("read")
				&& !actionRecord.getCommand().startsWith("delete") && !actionRecord.getCommand().startsWith("copyClipboard")
				&& !actionRecord.getCommand().startsWith("pasteClipboard") && !actionRecord.getCommand().equals("wakeUp")) {
			// The stop broadcast waits until speech has finished.
			while (TTSService.isSpeaking()) {
			}
			Intent offIntent = new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice");
			context.sendBroadcast(offIntent);
		}
	}

	/**
	 * Reads notes/<title>.txt under SmartVoiceAssistant on external storage, e.g. title "list"
	 * reads list.txt.
	 */
	private String loadNote(String title) {
		String path = Environment.getExternalStorageDirectory()
				+ "/SmartVoiceAssistant/notes";
		File file = new File(path, title + ".txt");

		StringBuilder text = new StringBuilder();

		try {
			BufferedReader br = new BufferedReader(new FileReader(file));
			String line;
			// readLine strips line breaks and the lines are appended with no separator, so a file
			// with lines "a" and "b" loads as "ab".
			while ((line = br.readLine()) != null) {
				text.append(line);
			}
			br.close();
			return text.toString();
		} catch (Exception e) {
			// Any failure, including a missing file, returns "#", which openNote treats as having
			// no data.
			return "#";
		}
	}

	/**
	 * Answers an incoming call
	 */
	private void answerCall() {
		// The flag is set before answering, matching the outgoing call path.
		CallStateListener.speakerRequested = true;
		// A headset-hook button release is broadcast as if a wired headset button were pressed.
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent k = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK);
		i.putExtra(Intent.EXTRA_KEY_EVENT, k);
		context.sendOrderedBroadcast(i, "android.permission.CALL_PRIVILEGED");

		// A headset-unplugged event follows, delivered only to registered receivers; a failure is
		// only printed.
		Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
		headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
		headSetUnPluggedintent.putExtra("state", 0);
		headSetUnPluggedintent.putExtra("name", "Headset");
		try {
			context.sendOrderedBroadcast(headSetUnPluggedintent, "android.permission.CALL_PRIVILEGED");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}



	/**
	 * Rejects an incoming call
	 */
	private void rejectCall() {
		// Before Jelly Bean the call is ended with the same headset-hook and unplug broadcasts,
		// but with a key-down event.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
			KeyEvent k = new KeyEvent(KeyEvent.ACTION_DOWN,KeyEvent.KEYCODE_HEADSETHOOK);
			i.putExtra(Intent.EXTRA_KEY_EVENT, k);
			context.sendOrderedBroadcast(i,"android.permission.CALL_PRIVILEGED");

			Intent headSetUnPluggedintent = new Intent(Intent.ACTION_HEADSET_PLUG);
			headSetUnPluggedintent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
			headSetUnPluggedintent.putExtra("state", 0);
			headSetUnPluggedintent.putExtra("name", "Headset");
			try
			{
				context.sendOrderedBroadcast(headSetUnPluggedintent, null);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		} else {
			Log.v("rejectPhone", "Now disconnecting using ITelephony....");
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

			try {
				Log.v("rejectPhone", "Get getTeleService...");
				// From Jelly Bean on, the TelephonyManager's declared getITelephony method is made
				// accessible and called by reflection. Its result is cast to TelephonyInterface to
				// end the call, and any failure is only logged.
				Class<?> c = Class.forName(tm.getClass().getName());
				Method m = c.getDeclaredMethod("getITelephony");
				m.setAccessible(true);
				TelephonyInterface telephonyService = (TelephonyInterface) m.invoke(tm);
				Log.v("rejectPhone", "Disconnecting Call now...");
				Log.v("rejectPhone", "Call disconnected...");
				telephonyService.endCall();
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("rejectPhone", "FATAL ERROR: could not connect to telephony subsystem");
				Log.e("rejectPhone", "Exception object: " + e);
			}
		}
	}

	/**
	 * In cancel mode the action runs when the countdown ends unless the timer is cancelled first.
	 */
	public void startCancelCountdown(ActionRecord actionRecord) {
		DialogCancelAndConfirm.isShowing = true;
		// Any previous countdown and dialog are dropped first. On the first call cancelTimer is
		// still null, and the exception is swallowed.
		try {
			cancelTimer.cancel();
			DialogCancelAndConfirm.finishDialog();
		} catch(Exception i) {}

		// These commands skip the dialog and run at once: home, writeAccess, wakeUp, and any
		// command starting with read, delete, copyClipboard or pasteClipboard.
		if (actionRecord.getCommand().equals("home")
				|| actionRecord.getCommand().equals("writeAccess") || actionRecord.getCommand().startsWith("read") || actionRecord.getCommand().startsWith("delete") || actionRecord.getCommand().startsWith("copyClipboard")
				|| actionRecord.getCommand().startsWith("pasteClipboard") || actionRecord.getCommand().equals("wakeUp")) {
			executeCommand(actionRecord);
		} else {
			Intent intent = new Intent(context, DialogCancelAndConfirm.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			// The wait period is stored in seconds; the default 8 gives 8000 ms, with ticks every
			// 500 ms.
			long timer = prefs.getInt("waitPeriod", 8) * 1000;
			cancelTimer = new CancelCountdownTimer(this, timer, 500, actionRecord).start();
		}
	}

	/**
	 * In confirm mode a held action runs only when a confirmCommand arrives or
	 * ConfirmCountdownTimer sees awaitingConfirm. Otherwise the dialog closes when the timer ends
	 * and the action is dropped.
	 */
	public void startConfirmCountdown(ActionRecord actionRecord) {
		DialogCancelAndConfirm.isShowing = true;
		try {
			Log.d("confirmDialog",actionRecord.getCommand() +" "+ pendingCommand.getCommand() + " " + awaitingConfirm + " " + confirmPending);
			// A new non-confirm command replaces any held one by cancelling its timer and dialog.
			// confirmCommand keeps the running timer so the branch below can cancel it.
			if (!actionRecord.getCommand().equals("confirmCommand")) {
				cancelTimer.cancel();
				awaitingConfirm = false;
				DialogCancelAndConfirm.finishDialog();
			}
		} catch(Exception i) {}

		// The same commands that skip the cancel dialog run at once here, and any held command is
		// discarded.
		if (actionRecord.getCommand().equals("home")
				|| actionRecord.getCommand().equals("writeAccess") || actionRecord.getCommand().startsWith("read") || actionRecord.getCommand().startsWith("delete") || actionRecord.getCommand().startsWith("copyClipboard")
				|| actionRecord.getCommand().startsWith("pasteClipboard") || actionRecord.getCommand().equals("wakeUp")) {
			executeCommand(actionRecord);
			pendingCommand = null;
			confirmPending = false;
		} else if (actionRecord.getCommand().equals("confirmCommand") && confirmPending) {
			Log.d("else if ",pendingCommand.getCommand());
			executeCommand(pendingCommand);
			pendingCommand = null;
			confirmPending = false;
			cancelTimer.cancel();
			awaitingConfirm = false;
			DialogCancelAndConfirm.finishDialog();
		} else if (!actionRecord.getCommand().equals("confirmCommand"))

		{
			// Any other command becomes the held command and opens the dialog.
			pendingCommand = actionRecord;
			Intent intent = new Intent(context, DialogCancelAndConfirm.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			final SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(context);
			long timer = prefs.getInt("waitPeriod", 8) * 1000;

			confirmPending = true;
			Log.d("new previous action new dialog",""+confirmPending);
			// Unlike the cancel timer, this one carries no command; it reads pendingCommand when
			// it fires.
			cancelTimer = new ConfirmCountdownTimer(this, timer, 500).start();
		}
	}
}
