/*
 * Exercises both settings screens: ActivitySettingsWithActionBar, started by
 * NotificationButtonReceiver and holding a PreferenceFragment, and ActivitySettings, which holds
 * its preferences directly. open pauses and stops the previous screen before building the next,
 * and find hides where each screen keeps its preferences. click and press drive a preference's
 * dialog as a user would. Every test loops over both screens, so values carried between passes
 * must hold on either one. The tests then check that saved values reach TTSService,
 * CommandExecutor's countdown, the backup files and the notification.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	private Context context;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Controller of the screen open now, or null before the first open; the next open pauses and
	 * stops it.
	 */
	private ActivityController<? extends Activity> open;

	/**
	 * Screen 0 is the one NotificationButtonReceiver's settings button starts, screen 1 the pre-3.0
	 * one; the screen opened before is paused, as the system would.
	 */
	private Activity open(int screen) {
		if (open != null) {
			open.pause().stop();
		}
		if (screen == 0) {
			// Sends the buttonThree action straight to the receiver, which must start
			// ActivitySettingsWithActionBar with the intent reused below.
			new NotificationButtonReceiver().onReceive(context,
					new Intent("com.lorrarix.smartvoiceassistant.pro.buttonThree"));
			Intent started = shadowOf((Application) context).getNextStartedActivity();
			assertEquals(ActivitySettingsWithActionBar.class.getName(), started.getComponent().getClassName());
			open = Robolectric.buildActivity(ActivitySettingsWithActionBar.class, started).setup();
		} else {
			open = Robolectric.buildActivity(ActivitySettings.class).setup();
		}
		// Idle so the fragment commit and any posted work finish before preferences are looked up.
		shadowOf(Looper.getMainLooper()).idle();
		return open.get();
	}

	private Preference find(Activity screen, String key) {
		if (screen instanceof ActivitySettings) {
			return ((ActivitySettings) screen).findPreference(key);
		}
		// On the action-bar screen the preferences live in the PreferenceFragment placed in
		// android.R.id.content.
		return ((PreferenceFragment) screen.getFragmentManager().findFragmentById(android.R.id.content)).findPreference(key);
	}

	/** Clicks the preference as the screen's list does and returns the dialog it opens. */
	private AlertDialog click(Activity screen, String key) {
		Preference preference = find(screen, key);
		// Calls the click listener directly. getLatestAlertDialog then returns the dialog that
		// listener showed.
		preference.getOnPreferenceClickListener().onPreferenceClick(preference);
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void press(AlertDialog dialog, int button) {
		dialog.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private LinearLayout barLayout(AlertDialog dialog) {
		// The dialog's custom view is a LinearLayout. Child 0 is the SeekBar, and for the wait
		// period child 1 is the value label.
		return (LinearLayout) shadowOf(dialog).getView();
	}

	@Test
	public void bothScreensOpenOnThePreferences() {
		for (int i = 0; i < 2; i++) {
			Activity screen = open(i);
			assertNotNull(find(screen, "pref_key_wait_period"));
			assertNotNull(find(screen, "pref_key_rate").getOnPreferenceClickListener());
			assertNull("the pro edition hides its upgrade entry", find(screen, "pref_key_pro"));
			assertTrue(find(screen, "pref_key_info").getSummary().toString()
					.startsWith(context.getString(R.string.layout_pref_version_summary) + " "));
		}
	}

	@Test
	public void speedAndWaitPeriodDialogsSaveWhatTheBarShows() {
		int value = 30;
		for (int i = 0; i < 2; i++) {
			Activity screen = open(i);
			value += 4;
			AlertDialog dialog = click(screen, "pref_key_read_speed");
			SeekBar bar = (SeekBar) barLayout(dialog).getChildAt(0);
			// The bar opens at the saved speed, or 28 when none is saved yet.
			assertEquals(prefs.getInt("speed", 28), bar.getProgress());
			bar.setProgress(value);
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(value, prefs.getInt("speed", 0));

			dialog = click(screen, "pref_key_read_speed");
			((SeekBar) barLayout(dialog).getChildAt(0)).setProgress(3);
			press(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertEquals("cancel keeps the saved speed", value, prefs.getInt("speed", 0));

			dialog = click(screen, "pref_key_wait_period");
			bar = (SeekBar) barLayout(dialog).getChildAt(0);
			TextView label = (TextView) barLayout(dialog).getChildAt(1);
			// The label reads "<seconds>s/15s" and follows the bar as it moves, before any button
			// is pressed.
			assertEquals(prefs.getInt("waitPeriod", 8) + "s/15s", label.getText().toString());
			bar.setProgress(value / 4);
			assertEquals(value / 4 + "s/15s", label.getText().toString());
			press(dialog, DialogInterface.BUTTON_POSITIVE);
			assertEquals(value / 4, prefs.getInt("waitPeriod", 0));

			dialog = click(screen, "pref_key_wait_period");
			((SeekBar) barLayout(dialog).getChildAt(0)).setProgress(2);
			press(dialog, DialogInterface.BUTTON_NEGATIVE);
			assertEquals(value / 4, prefs.getInt("waitPeriod", 0));
		}

		// TTSService speaks at the saved speed, CommandExecutor waits the saved period.
		Robolectric.buildService(TTSService.class).create().startCommand(0, 1);
		TTSService.speak("hello");
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		assertEquals("hello", shadowOf(tts).getLastSpokenText());
		// The speech rate is read from TextToSpeech's private mParams bundle by reflection.
		Bundle params = ReflectionHelpers.getField(tts, "mParams");
		// Speed 38 maps to a rate of 0.1 + 38/40, scaled by 100 and truncated to int by the same
		// float expression.
		assertEquals((int) ((0.1f + value / 40f) * 100), params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));

		new CommandExecutor(context).startCancelCountdown(new ActionRecord("phone", "call", "123", "Anna"));
		// A wait period of 9 gives a 9000 ms countdown. The timer is static, so it is cancelled
		// here to keep it from firing into later tests.
		assertEquals(value / 4 * 1000L, shadowOf(CommandExecutor.cancelTimer).getMillisInFuture());
		CommandExecutor.cancelTimer.cancel();
	}

	@Test
	public void backupWritesThreeFilesAndRestoreBringsTheDatabaseBack() {
		ActionDatabase db = new ActionDatabase(context);
		db.deleteAction("navigation");
		db.insertAction(new ActionRecord("navigation", "drive to", "#navigation#", "#navigation#"));
		db.insertAction(new ActionRecord("readGetSMS", "read messages", "#sms#", "#sms#"));
		db.close();
		// Opens and closes the contact database so its file exists to be backed up.
		new ContactDatabase(context).getWritableDatabase().close();
		prefs.edit().putInt("speed", 30).commit();
		File dir = new File(Environment.getExternalStorageDirectory(), "SmartVoiceAssistant");
		String[] names = { "database_backup.db", "database_backup2.db", "com.lorrarix.smartvoiceassistant_preferences.xml" };

		for (int i = 0; i < 2; i++) {
			Activity screen = open(i);
			for (String name : names) {
				// Delete last pass's files so the length check proves this pass wrote all three.
				new File(dir, name).delete();
			}
			db = new ActionDatabase(context);
			// readNote is removed before the backup, so after restore its phrase can only come
			// from readGetSMS.
			db.deleteAction("readNote");
			db.close();
			press(click(screen, "pref_key_make_backup"), DialogInterface.BUTTON_POSITIVE);
			for (String name : names) {
				assertTrue(name, new File(dir, name).length() > 0);
			}

			db = new ActionDatabase(context);
			db.deleteAction("navigation");
			db.insertAction(new ActionRecord("navigation", "take me to", "#navigation#", "#navigation#"));
			db.close();
			// Clear earlier kill records so wasKilled reflects only this pass's restore.
			ShadowProcess.clearKilledProcesses();

			press(click(screen, "pref_key_restore_backup"), DialogInterface.BUTTON_POSITIVE);
			db = new ActionDatabase(context);
			assertEquals("drive to", db.findAction("navigation").getPhrase());
			assertEquals("the SMS read phrase moves to the notepad", "read messages", db.findAction("readNote").getPhrase());
			db.close();
			assertTrue("the app restarts", ShadowProcess.wasKilled(android.os.Process.myPid()));
			Intent relaunch = shadowOf(screen).getNextStartedActivity();
			assertEquals(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()).getComponent(),
					relaunch.getComponent());
		}
	}

	@Test
	public void notificationPreferencesRebuildTheNotification() {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		VoiceService.serviceState = 0;
		for (int i = 0; i < 2; i++) {
			Activity screen = open(i);
			prefs.edit().putBoolean("pref_key_notification", true).putBoolean("pref_key_notification_click", false)
					.putBoolean("pref_key_notification_on_going", false).commit();
			// Clear first so getNotification(0) only reflects the rebuild triggered by the next
			// commit.
			manager.cancelAll();

			prefs.edit().putBoolean("pref_key_notification_click", true).commit();
			Notification notification = shadowOf(manager).getNotification(0);
			assertEquals(context.getString(R.string.n_message_service_off), shadowOf(notification).getContentText());
			assertEquals("com.lorrarix.smartvoiceassistant.pro.startservice",
					shadowOf(notification.contentIntent).getSavedIntent().getAction());
			assertFalse((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);

			prefs.edit().putBoolean("pref_key_notification_on_going", true).commit();
			assertTrue((shadowOf(manager).getNotification(0).flags & Notification.FLAG_ONGOING_EVENT) != 0);

			prefs.edit().putBoolean("pref_key_notification", false).commit();
			assertNull(shadowOf(manager).getNotification(0));
		}
	}
}
