/*
 * Tests the SMS dictation screen and the incoming-message screen. Both are driven by "SMS"
 * broadcasts carrying addText, delete, deleteSince, deleteAll or sendSMS extras, as the voice
 * service sends them. setUp resets the static VoiceService fields and the DialogCancelAndConfirm
 * flag, because statics outlive a single test, and seeds the comma and dot phrases. It also
 * registers an "isms" binder so SmsManager can work, and sent messages are read back from
 * ShadowSmsManager. recognitionMode shows which screen owns dictation: 1 for ActivitySms, 2 for
 * ActivityGetSms and 0 once either is paused.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SmsScreensTest {

	private Application context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		VoiceService.recognitionMode = 0;
		VoiceService.serviceState = 0;
		DialogCancelAndConfirm.isShowing = false;
		ActionDatabase db = new ActionDatabase(context);
		db.insertAction(new ActionRecord("replaceComa", "comma", "#SMS#", "#SMS#"));
		db.insertAction(new ActionRecord("replaceDot", "dot", "#SMS#", "#SMS#"));
		db.close();
		// The phone's SMS service (absent under Robolectric), which SmsManager.divideMessage asks for
		// the subscription; the sends themselves go to ShadowSmsManager.
		ShadowServiceManager.addBinderService("isms", ISms.class, ReflectionHelpers.createDelegatingProxy(ISms.class, new Object() {
			public IBinder asBinder() {
				return new Binder();
			}
		}));
	}

	@Test
	public void dictatedTextIsSentToTheNumberTheScreenWasOpenedWith() {
		Intent open = new Intent(context, ActivitySms.class).putExtra("Contact", "Anna").putExtra("Number", "5551234");
		ActivityController<ActivitySms> controller = Robolectric.buildActivity(ActivitySms.class, open).setup();
		ActivitySms sms = controller.get();
		assertEquals(1, VoiceService.recognitionMode);
		assertEquals("Anna", text(sms, R.id.contactName));
		assertEquals("5551234", text(sms, R.id.contactNumber));

		say(new Intent("SMS").putExtra("addText", "hello comma see you dot"));
		say(new Intent("SMS").putExtra("addText", "bye now"));
		assertEquals("Hello, see you. Bye now", sms.smsEditText.getText().toString());

		say(new Intent("SMS").putExtra("sendSMS", true));
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5551234", sent.getDestinationAddress());
		assertEquals("Hello, see you. Bye now", sent.getText());
		// The sent PendingIntent carries the CTS_SMS_SEND_ACTION action.
		assertEquals("CTS_SMS_SEND_ACTION", shadowOf(sent.getSentIntent()).getSavedIntent().getAction());
		assertTrue(sms.isFinishing());

		// Leaving the screen ends dictation: the mode drops and later "SMS" broadcasts are not applied.
		controller.pause();
		assertEquals(0, VoiceService.recognitionMode);
		say(new Intent("SMS").putExtra("addText", "more"));
		assertEquals("Hello, see you. Bye now", sms.smsEditText.getText().toString());
	}

	@Test
	public void longTextGoesAsMultipartAndEditsKeepSentenceCase() {
		Intent open = new Intent(context, ActivitySms.class).putExtra("Contact", "Bob").putExtra("Number", "777");
		ActivitySms sms = Robolectric.buildActivity(ActivitySms.class, open).setup().get();

		say(new Intent("SMS").putExtra("addText", "one two dot three"));
		say(new Intent("SMS").putExtra("delete", true));
		say(new Intent("SMS").putExtra("addText", "four"));
		assertEquals("One two. Four", sms.smsEditText.getText().toString());
		say(new Intent("SMS").putExtra("deleteSince", true).putExtra("word", "two"));
		assertEquals("One", sms.smsEditText.getText().toString());
		say(new Intent("SMS").putExtra("deleteAll", true));
		say(new Intent("SMS").putExtra("addText", "again"));
		assertEquals("Again", sms.smsEditText.getText().toString());

		StringBuilder longText = new StringBuilder();
		// 40 times "word " is 200 characters, more than one message holds, so the multipart path
		// is used with one sent intent per part.
		for (int i = 0; i < 40; i++) longText.append("word ");
		sms.smsEditText.setText(longText);
		sms.sendSms();
		ShadowSmsManager.TextMultipartParams sent = shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams();
		assertEquals("777", sent.getDestinationAddress());
		assertEquals(longText.toString(), String.join("", sent.getParts()));
		assertEquals(sent.getParts().size(), sent.getSentIntents().size());
		assertEquals("CTS_SMS_SEND_ACTION", shadowOf(sent.getSentIntents().get(0)).getSavedIntent().getAction());

		// Nothing dictated: the send phrase sends nothing, and the screens still close.
		sms.smsEditText.setText("");
		say(new Intent("SMS").putExtra("sendSMS", true));
		// Null because this test never sent a single-part message; the multipart check shows
		// nothing new went out either.
		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(sent, shadowOf(SmsManager.getDefault()).getLastSentMultipartTextMessageParams());
		assertTrue(sms.isFinishing());
	}

	@Test
	public void receivedTextIsStoredAndShownWhileTheServiceRuns() {
		// Anna's number goes into the test contacts provider so the receiver can resolve the
		// sender's name.
		TestContactsProvider.register();
		ContentValues contact = new ContentValues();
		contact.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, "Anna");
		contact.put(ContactsContract.CommonDataKinds.Phone.NUMBER, "5551234");
		context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, contact);
		// GSM SMS-DELIVER from 5551234, 7-bit text "hellohello".
		String hex = "00040781551532F4000099309251619580" + "0AE8329BFD4697D9EC37";
		byte[] pdu = new byte[hex.length() / 2];
		// Each pair of hex digits becomes one byte of the PDU.
		for (int i = 0; i < pdu.length; i++) pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED").putExtra("pdus", new Object[]{pdu});
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

		// Service off: only stored.
		context.sendOrderedBroadcast(received, null);
		ShadowLooper.idleMainLooper();
		assertEquals("hellohello", prefs.getString("lastMessage", ""));
		assertEquals("Anna", prefs.getString("lastContact", ""));
		assertEquals("5551234", prefs.getString("lastNumber", ""));
		assertNull(shadowOf(context).getNextStartedActivity());

		VoiceService.serviceState = 1;
		Uri sound = Uri.parse("content://media/internal/audio/media/2");
		prefs.edit().putString("pref_key_nsms", sound.toString()).commit();
		// Registers the sound as a 100 ms clip with no preparation delay, so the MediaPlayer can
		// load it. The listener below collects every player created.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
		List<ShadowMediaPlayer> players = new ArrayList<>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		context.sendOrderedBroadcast(received, null);
		ShadowLooper.idleMainLooper();
		// with the notification volume at zero nothing plays, and the sound's player is freed
		assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
		Intent shown = shadowOf(context).getNextStartedActivity();
		assertEquals(ActivityGetSms.class.getName(), shown.getComponent().getClassName());
		ActivityController<ActivityGetSms> controller = Robolectric.buildActivity(ActivityGetSms.class, shown).setup();
		ActivityGetSms getSms = controller.get();
		assertEquals("Anna", text(getSms, R.id.contactName));
		assertEquals("5551234", text(getSms, R.id.contactNumber));
		assertEquals("hellohello", text(getSms, R.id.smsText));
		assertEquals(2, VoiceService.recognitionMode);
		controller.pause();
		assertEquals(0, VoiceService.recognitionMode);
	}

	/**
	 * Idle after the broadcast so the screen's receiver runs before the caller checks the text.
	 */
	private void say(Intent intent) {
		context.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
