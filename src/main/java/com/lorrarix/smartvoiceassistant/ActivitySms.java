/*
 * Dictates a text message to one number and sends it. onCreate picks the themed layout, reads the
 * Contact and Number extras, and wraps the message field in a DictationText, which owns the
 * capitalization state. Each editing method delegates to DictationText and then posts a scroll
 * runnable to a view's queue, so the scroll runs after the text change has been handled.
 * closeActivity and clearReceiver act on the static instance, and sendSms reads the field's text
 * at the moment it is called.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.telephony.SmsManager;
import android.util.Log;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

/**
 * Dictates a text message to the contact and number given as extras "Contact" and "Number".
 */
public class ActivitySms extends ActionBarActivity {

	private DictationText dictation;
	ScrollView scrollView;
	EditText smsEditText;
	private String number;
	/**
	 * The last created instance, used by closeActivity and clearReceiver. Each onCreate overwrites
	 * it.
	 */
	private static ActivitySms instance = null;
	/**
	 * Static and replaced on every resume; onPause unregisters it unless a DialogCancelAndConfirm
	 * is showing, then clearReceiver does.
	 */
	private static BroadcastReceiver smsReceiver = null;
	protected AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_activity_sms);
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.getWindow().setStatusBarColor(Color.BLACK);
			}
		} else
			setContentView(R.layout.activity_sms);

		instance = this;

		number = getIntent().getStringExtra("Number");
		((TextView) findViewById(R.id.contactName)).setText(getIntent().getStringExtra("Contact"));
		((TextView) findViewById(R.id.contactNumber)).setText(number);
		smsEditText = (EditText) findViewById(R.id.smsText);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		dictation = new DictationText(smsEditText);

		adView = (AdView) findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
		// Set while the SMS screen is in front, and reset to 0 in onPause.
		VoiceService.recognitionMode = 1;
		smsReceiver = new SmsReceiver(this);
		this.registerReceiver(smsReceiver, new IntentFilter("SMS"));
		ApplicationSVA.trackActivity(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		VoiceService.recognitionMode = 0;
		// While a DialogCancelAndConfirm is showing, the receiver stays registered even though the
		// screen is paused.
		if (smsReceiver != null && DialogCancelAndConfirm.isShowing == false) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	public static void clearReceiver() {
		if (smsReceiver != null) {
			try {
				// An unregister failure is only logged. The field is cleared either way, so a
				// second call does nothing.
				instance.unregisterReceiver(smsReceiver);
			} catch (Exception e) {
				Log.d("clearBroadcastReceiver", "cannot clear");
			}
			smsReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Exceptions are swallowed, including when no instance exists.
	 */
	public static void closeActivity() {
		try {
			instance.finish();
		} catch (Exception e) {
		}
	}

	public void appendText(String spoken) {
		dictation.append(spoken);
		smsEditText.post(new SmsScrollRunnable(this));
	}

	public void deleteLastWord() {
		dictation.deleteLastWord();
		scrollView.post(new SmsScrollRunnable2(this));
	}

	/**
	 * Unlike the other edits, clearing posts no scroll runnable.
	 */
	public void clearText() {
		dictation.clear();
	}

	public void deleteUpToWord(String spoken) {
		dictation.deleteUpToWord(spoken);
		scrollView.post(new SmsScrollRunnable3(this));
	}

	final void copyToClipboard() {
		dictation.copyToClipboard();
	}

	final void pasteFromClipboard() {
		dictation.pasteFromClipboard();
		smsEditText.post(new SmsScrollRunnable(this));
	}

	/**
	 * Sends the text to the number; the sent broadcast "CTS_SMS_SEND_ACTION" is toasted by
	 * VoiceService. A text longer than one part goes as a multipart message; an empty one is not sent.
	 */
	public void sendSms() {
		String text = smsEditText.getText().toString();
		if (text.length() == 0) {
			return;
		}
		SmsManager smsManager = SmsManager.getDefault();
		// One PendingIntent serves every part, so each sent part fires the same broadcast.
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent("CTS_SMS_SEND_ACTION"), 0);
		ArrayList<String> parts = smsManager.divideMessage(text);
		// divideMessage splits the text at the SMS length limit. A text that fits in one part goes
		// through sendTextMessage with the original string. A text that needs, for example, three
		// parts goes through sendMultipartTextMessage with a list of three references to the
		// shared sent intent.
		if (parts.size() > 1) {
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++)
				sentIntents.add(sentIntent);
			smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
		} else
			smsManager.sendTextMessage(number, null, text, sentIntent, null);
	}
}
