/*
 * Exercises the voice loop under Robolectric. The start broadcast queues VoiceService and
 * TTSService, runStartedServices builds and starts them as Android would, and speak feeds
 * hypotheses to the latest ShadowSpeechRecognizer so the recognizer and executor act on them. Much
 * of the code under test keeps its state in static fields (recognition mode, service state, call
 * flags, pending command), so setUp sets each one back and seeds the same action rows before every
 * test. Started services, stopped services and started activities come from ShadowApplication
 * queues that each read drains, so tests often drain once to discard earlier entries before the
 * step they check.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.telephony.TelephonyManager;

import org.robolectric.RuntimeEnvironment;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VoiceLoopTest {

	/**
	 * Actions of the start and stop broadcasts. The tests send them as plain broadcasts and expect
	 * the services to be started or stopped in response.
	 */
	private static final String START = "com.lorrarix.smartvoiceassistant.pro.startservice";
	private static final String STOP = "com.lorrarix.smartvoiceassistant.pro.stopservice";

	private Application app;
	private ShadowApplication shadowApp;
	private ActionDatabase db;
	private ServiceController<VoiceService> voice;
	private ServiceController<TTSService> tts;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		shadowApp = shadowOf(app);
		db = new ActionDatabase(app);
		// These fields are static, so they are set explicitly here instead of relying on a fresh
		// object.
		VoiceService.recognitionMode = 0;
		VoiceService.serviceState = 0;
		ActivityNotepad.writeMode = false;
		BluetoothVoiceController.scoConnected = false;
		CallStateListener.callOffHook = false;
		CallStateListener.resetAfterCall = false;
		CallStateListener.incomeTimerRunning = false;
		CallStateListener.onlyRingService = false;
		CallStateListener.speakerRequested = false;
		CommandExecutor.pendingCommand = null;
		CommandExecutor.confirmPending = false;
		CommandExecutor.awaitingConfirm = false;
		// The marker values such as "#NAVI#", "#phone#" and "#notepad#" select the matching rules
		// that recognizerRules exercises. The call and open rows hold a real number, package and
		// name instead.
		db.insertAction(new ActionRecord("navigation", "navigate to", "#NAVI#", "#NAVI#"));
		db.insertAction(new ActionRecord("phone", "call", "123", "john"));
		db.insertAction(new ActionRecord("app", "open", "com.example.maps", "maps"));
		db.insertAction(new ActionRecord("answerCall", "answer", "#phone#", "#phone#"));
		db.insertAction(new ActionRecord("rejectCall", "reject", "#phone#", "#phone#"));
		db.insertAction(new ActionRecord("deleteSMS", "delete", "#SMS#", "#SMS#"));
		// "delete" is seeded twice (deleteSMS and deleteNote), so the match depends on the
		// recognition mode.
		db.insertAction(new ActionRecord("deleteNote", "delete", "#notepad#", "#notepad#"));
		db.insertAction(new ActionRecord("replySMS", "reply", "#SMS#", "#SMS#"));
		db.insertAction(new ActionRecord("replaceComa", "comma", "#notepad#", "#notepad#"));
		db.insertAction(new ActionRecord("confirmCommand", "yes", "#confirmCommand#", "#confirmCommand#"));
	}

	@After
	public void tearDown() {
		// Destroying the services and then idling lets their teardown run before the next test
		// starts.
		if (voice != null) voice.destroy();
		if (tts != null) tts.destroy();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the services the start broadcast asked for, as Android would. */
	private void runStartedServices() {
		Intent intent;
		// A second VoiceService intent reuses the controller and only calls startCommand again.
		// Any other intent builds TTSService once, and later ones are skipped.
		while ((intent = shadowApp.getNextStartedService()) != null) {
			if (intent.getComponent().getClassName().equals(VoiceService.class.getName())) {
				if (voice == null) voice = Robolectric.buildService(VoiceService.class, intent).create();
				voice.startCommand(0, 1);
			} else if (tts == null) {
				tts = Robolectric.buildService(TTSService.class, intent).create().startCommand(0, 1);
			}
		}
		idle();
		while (nextActivity() != null);
	}

	private void speak(String... hypotheses) {
		Bundle results = new Bundle();
		results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(hypotheses)));
		// Results go to the most recently created recognizer, so they still arrive if VoiceService
		// has made a new one.
		shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
		idle();
	}

	private List<String> services(boolean started) {
		List<String> names = new ArrayList<>();
		Intent intent;
		// started picks the started or the stopped queue. Either is drained completely, and each
		// entry is reduced to its simple class name, for example "VoiceService".
		while ((intent = started ? shadowApp.getNextStartedService() : shadowApp.getNextStoppedService()) != null) {
			String name = intent.getComponent().getClassName();
			names.add(name.substring(name.lastIndexOf('.') + 1));
		}
		return names;
	}

	private Intent nextActivity() {
		return shadowApp.getNextStartedActivity();
	}

	private List<String> match(String... hypotheses) {
		// The answer depends on the static recognition mode and writeMode set beforehand. The
		// record is flattened to command, phrase, what and parameter for list comparison.
		ActionRecord r = new CommandRecognizer(app).matchAction(new ArrayList<>(Arrays.asList(hypotheses)));
		return Arrays.asList(r.getCommand(), r.getPhrase(), r.getWhat(), r.getParameter());
	}

	@Test
	public void spokenPhraseRunsItsCommandAndStopBroadcastStopsBothServices() {
		Uri sound = Uri.parse("content://media/internal/audio/media/1");
		// Speech auto-start is off and read-back is on. The notification sound points at a fake
		// URI that ShadowMediaPlayer registers as 100 ms long with no preparation delay, so the
		// player can reach its end.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_auto_start_tts", false)
				.putBoolean("pref_key_read_command", true).putString("pref_key_notif", sound.toString()).commit();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// Collects each created player's shadow so the test can check that it was released.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		app.sendBroadcast(new Intent(START));
		idle();
		runStartedServices();
		assertEquals(1, VoiceService.serviceState);
		assertTrue(voice.get().listening);

		speak("navigate to Warsaw");
		// the read-back puts one space between the phrase and the parameter
		assertEquals("navigate to Warsaw", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		Intent map = nextActivity();
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("google.navigation:q=") && map.getDataString().endsWith("Warsaw"));
		// the command's sound plays, and its player is freed once it is done
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		// the loop listens again after a result
		assertTrue(voice.get().listening);
		// The same recognizer is reused for the next listen, not destroyed.
		assertFalse(shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).isDestroyed());

		app.sendBroadcast(new Intent(STOP));
		idle();
		List<String> stopped = services(false);
		// Both services must stop, in either order.
		assertTrue(stopped.toString(), stopped.contains("VoiceService") && stopped.contains("TTSService"));
	}

	@Test
	public void recognizerRules() {
		// a contact: phrase plus given name, case and outer spaces ignored, later hypotheses tried
		assertEquals(Arrays.asList("phone", "call", "123", "john"), match("call mary", " Call John "));
		assertEquals(Arrays.asList("app", "open", "com.example.maps", "maps"), match("open maps"));
		// A bare phrase with no name matches nothing: all four fields come back as "#".
		assertEquals(Arrays.asList("#", "#", "#", "#"), match("call"));
		// a parameter: the rest of the hypothesis
		assertEquals(Arrays.asList("navigation", "navigate to", "#NAVI#", "Main Street"), match("Navigate to Main Street"));
		assertEquals("#", match("navigate to").get(0));
		// list-only twins and punctuation words are never returned; screen commands need an open screen
		assertEquals("#", match("comma").get(0));
		assertEquals("#", match("delete").get(0));
		VoiceService.recognitionMode = 2;
		// In mode 2, "delete" resolves to the notepad row rather than deleteSMS.
		assertEquals("deleteNote", match("delete").get(0));
		// ringing: only the call phrases (and passive ones) get through
		assertEquals("#", match("answer").get(0));
		VoiceService.recognitionMode = 5;
		assertEquals("answerCall", match("answer").get(0));
		assertEquals("rejectCall", match("reject").get(0));
		// In mode 5 a contact call is blocked, and so is the confirmation phrase.
		assertEquals("#", match("call john").get(0));
		assertEquals("#", match("yes").get(0));
		// started for an SMS in the background
		VoiceService.recognitionMode = 6;
		assertEquals("replySMS", match("reply").get(0));
		// In mode 6 reply goes through, but navigation does not.
		assertEquals("#", match("navigate to home").get(0));
		// dictation: what was not understood goes to the screen as text
		VoiceService.recognitionMode = 4;
		ActivityNotepad.writeMode = true;
		// With writeMode on, unmatched speech comes back as dictation carrying the first
		// hypothesis only, so "by milk" is never used.
		assertEquals(Arrays.asList("#", "#text_note#", "#", "buy milk"), match("buy milk", "by milk"));
		assertEquals("confirmCommand", match("yes").get(0));
		assertEquals("#", match("call john").get(0));
	}

	@Test
	public void bluetoothFlagFollowsScoState() {
		shadowOf((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setIsBluetoothScoAvailableOffCall(true);
		BluetoothVoiceController controller = new BluetoothVoiceController(Robolectric.buildService(VoiceService.class).get());
		controller.start();
		// The static flag follows SCO broadcasts only between start() and stop(). stop() clears
		// it, and a later CONNECTED broadcast leaves it false.
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertTrue(BluetoothVoiceController.scoConnected);
		sco(AudioManager.SCO_AUDIO_STATE_DISCONNECTED);
		assertFalse(BluetoothVoiceController.scoConnected);
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		controller.stop();
		assertFalse(BluetoothVoiceController.scoConnected);
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertFalse(BluetoothVoiceController.scoConnected);
		// The service builds a controller on every start; after start, start, stop none follows SCO.
		voice = Robolectric.buildService(VoiceService.class).create().startCommand(0, 1).startCommand(0, 2);
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertTrue(BluetoothVoiceController.scoConnected);
		voice.destroy();
		voice = null;
		sco(AudioManager.SCO_AUDIO_STATE_CONNECTED);
		assertFalse(BluetoothVoiceController.scoConnected);
	}

	@Test
	public void bluetoothCommandsSwitchTheAdapterAndPassOverAPhoneWithoutOne() {
		CommandExecutor executor = new CommandExecutor(app);
		ActionRecord on = new ActionRecord("bluetoothOn", "bluetooth on", "#CONNECTIVITY#", "#CONNECTIVITY#");
		executor.handleRecognized(on);
		// Checked without idling, so the adapter is expected to switch synchronously.
		assertTrue(BluetoothAdapter.getDefaultAdapter().isEnabled());
		executor.handleRecognized(new ActionRecord("bluetoothOff", "bluetooth off", "#CONNECTIVITY#", "#CONNECTIVITY#"));
		assertFalse(BluetoothAdapter.getDefaultAdapter().isEnabled());
		ShadowBluetoothAdapter.setIsBluetoothSupported(false);
		// There is no assertion here: the test passes as long as the command does not throw when
		// Bluetooth is unsupported.
		executor.handleRecognized(on);
	}

	@Test
	public void repeatedStartsAndAStopLeaveNoEngineListenerReceiverOrLockBehind() {
		// The test expects this lock to read disabled while the service runs and enabled again
		// after destroy.
		KeyguardManager.KeyguardLock lock = ((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).newKeyguardLock("test");
		tts = Robolectric.buildService(TTSService.class).create().startCommand(0, 1);
		TextToSpeech first = ShadowTextToSpeech.getLastTextToSpeechInstance();
		tts.startCommand(0, 2);
		// A second startCommand must shut down the engine that the first one made, so a restart
		// leaves only one.
		assertTrue(shadowOf(first).isShutdown());
		voice = Robolectric.buildService(VoiceService.class).create().startCommand(0, 1).startCommand(0, 2);
		// Two starts must still leave exactly one SmsSentReceiver registered.
		assertEquals(1, smsSentReceivers());
		assertFalse(shadowOf(lock).isEnabled());

		// the lock screen comes back even when its preference was turned off while the service ran
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_lockscreen", false).commit();
		voice.destroy();
		voice = null;
		assertEquals(0, smsSentReceivers());
		assertTrue(shadowOf(lock).isEnabled());

		// once the speech service is gone nothing speaks, and no call listener of it is left
		tts.destroy();
		tts = null;
		TTSService.speak("hello");
		// serviceState is set to 1 so that a ringing call would change the mode if a listener of
		// the destroyed service were left. The mode must stay 0.
		VoiceService.serviceState = 1;
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		assertEquals(0, VoiceService.recognitionMode);
	}

	private int smsSentReceivers() {
		int count = 0;
		// Counts only SmsSentReceiver instances among all registered receivers.
		for (ShadowApplication.Wrapper w : shadowApp.getRegisteredReceivers()) if (w.broadcastReceiver instanceof SmsSentReceiver) count++;
		return count;
	}

	private void sco(int state) {
		// Idles after sending so that registered receivers see the new SCO state before the test
		// asserts.
		app.sendBroadcast(new Intent(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED).putExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, state));
		idle();
	}

	@Test
	public void callStatesDriveTheService() {
		app.sendBroadcast(new Intent(START));
		idle();
		runStartedServices();
		assertTrue(tts != null && voice != null);
		TelephonyManager tm = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);

		// a call rung while callers are not read out leaves the next one to be read out
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_read_income", false).commit();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "555");
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_read_income", true).commit();
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "555");
		// Three seconds on the main looper let the delayed read-out run. The number 555 is read as
		// "unknown" here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("unknown is calling", shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText());
		assertEquals(5, VoiceService.recognitionMode);
		// Clears earlier broadcasts so that only those sent for "answer" are scanned for a
		// media-button intent.
		shadowApp.clearBroadcastIntents();
		speak("answer");
		boolean answered = false;
		for (Intent i : shadowApp.getBroadcastIntents()) answered |= Intent.ACTION_MEDIA_BUTTON.equals(i.getAction());
		assertTrue(answered);

		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "555");
		idle();
		assertEquals(3, VoiceService.recognitionMode);
		// paused: the recognizer is not started again during the call
		voice.get().resetRecognizer();
		idle();
		assertFalse(voice.get().listening);

		// Drains the started queue so that the check after the call sees only services started
		// when the call ends.
		services(true);
		shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_IDLE, "555");
		idle();
		assertEquals(0, VoiceService.recognitionMode);
		// Returning to idle sets the mode back to 0 and starts VoiceService again.
		assertTrue(services(true).contains("VoiceService"));
	}

	@Test
	public void notificationButtonsStartStopAndOpenSettings() throws Exception {
		app.sendBroadcast(new Intent(START));
		idle();
		runStartedServices();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = shadowOf(nm).getNotification(0);
		// The notification with id 0 carries three actions: index 0 starts, 1 stops and 2 opens
		// settings.
		assertEquals(3, n.actions.length);

		n.actions[1].actionIntent.send();
		idle();
		assertTrue(services(false).contains("VoiceService"));
		n.actions[0].actionIntent.send();
		idle();
		assertTrue(services(true).contains("VoiceService"));
		n.actions[2].actionIntent.send();
		idle();
		assertEquals(ActivitySettingsWithActionBar.class.getName(), nextActivity().getComponent().getClassName());
	}

	@Test
	public void cancelAndConfirmCountdown() {
		// The three-second idles below are expected to outlast the waitPeriod, so each countdown
		// runs out within one idle.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_cancel_dialog", true)
				.putInt("waitPeriod", 2).commit();
		CommandExecutor executor = new CommandExecutor(app);
		ActionRecord navigate = new ActionRecord("navigation", "navigate to", "#NAVI#", "Warsaw");

		// cancel mode: runs when the time is up
		executor.handleRecognized(navigate);
		assertEquals(DialogCancelAndConfirm.class.getName(), nextActivity().getComponent().getClassName());
		// At first only the dialog is started. The navigation intent follows only when the
		// countdown ends.
		assertNull(nextActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());

		// cancel mode: the dialog's button drops it
		executor.handleRecognized(navigate);
		nextActivity();
		// Built without the popped intent. Clicking cancel must drop the pending command, so
		// nothing starts after the wait.
		DialogCancelAndConfirm dialog = Robolectric.buildActivity(DialogCancelAndConfirm.class).setup().get();
		dialog.findViewById(R.id.cancel).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextActivity());

		// confirm mode: held until confirmed, dropped when the time is up
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_cancel_or_confirm", true).commit();
		executor.handleRecognized(navigate);
		nextActivity();
		executor.handleRecognized(new ActionRecord("confirmCommand", "yes", "#confirmCommand#", "#confirmCommand#"));
		assertEquals(Intent.ACTION_VIEW, nextActivity().getAction());
		executor.handleRecognized(navigate);
		nextActivity();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(nextActivity());

		// confirm mode: a command that runs at once drops the held one, so a later confirmation runs nothing
		executor.handleRecognized(navigate);
		nextActivity();
		executor.handleRecognized(new ActionRecord("home", "home", "#home#", "#home#"));
		assertTrue(nextActivity().hasCategory(Intent.CATEGORY_HOME));
		executor.handleRecognized(new ActionRecord("confirmCommand", "yes", "#confirmCommand#", "#confirmCommand#"));
		// The confirmation finds nothing held after home ran, so no activity starts.
		assertNull(nextActivity());
	}
}
