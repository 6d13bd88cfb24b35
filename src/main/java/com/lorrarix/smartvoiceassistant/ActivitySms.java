package com.lorrarix.smartvoiceassistant;

import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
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

	private boolean capitalizeNext;
	ScrollView scrollView;
	EditText smsEditText;
	private String number;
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
			if (android.os.Build.VERSION.SDK_INT >= 21) {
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
		this.capitalizeNext = true;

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
		if (smsReceiver != null && DialogCancelAndConfirm.isShowing == false) {
			unregisterReceiver(smsReceiver);
			smsReceiver = null;
		}
	}

	public static void clearReceiver() {
		if (smsReceiver != null) {
			try {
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

	/**
	 * Empty input is ignored; later chunks get a leading space before punctuation mapping.
	 */
	public void appendText(String spoken) {
		if (!spoken.equals("")) {
			if (capitalizeNext) {
				spoken = spoken.substring(0, 1).toUpperCase() + spoken.substring(1);
				capitalizeNext = false;
			}
			if (smsEditText.getText().toString().equals(""))
				smsEditText.setText(applyPunctuation(spoken));
			else
				smsEditText.setText(smsEditText.getText().toString() + applyPunctuation(" " + spoken));
			smsEditText.setSelection(smsEditText.getText().length());
			smsEditText.post(new SmsScrollRunnable(this));
		}
	}

	/**
	 * Replaces the punctuation and emoticon words from ActionDatabase, as the notepad does; a
	 * sentence end anywhere in the chunk capitalizes the next chunk.
	 */
	public String applyPunctuation(String spoken) {
		ActionDatabase db = new ActionDatabase(this);
		String coma = db.findAction("replaceComa").getPhrase();
		String dot = db.findAction("replaceDot").getPhrase();
		String question = db.findAction("replaceQuestion").getPhrase();
		String exclamation = db.findAction("replaceEx").getPhrase();
		String smile = db.findAction("replaceSmile").getPhrase();
		String sad = db.findAction("replaceSad").getPhrase();
		String kiss = db.findAction("replaceKiss").getPhrase();
		db.close();

		String text = spoken.replace(" " + coma, ",").replace(" " + dot, ".").replace(" " + exclamation, "!").replace(" " + question, "?")
				.replace(smile, ":-)").replace(sad, ":-(").replace(kiss, ":-*")
				.replace(" " + cap(coma), ",").replace(" " + cap(dot), ".").replace(" " + cap(exclamation), "!").replace(" " + cap(question), "?")
				.replace(cap(smile), ":-)").replace(cap(sad), ":-(").replace(cap(kiss), ":-*");

		if (text.contains(".") || text.contains("!") || text.contains("?")) {
			this.capitalizeNext = true;
		}
		return text;
	}

	private static String cap(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Removes one trailing space, then characters back to the previous word boundary; a sentence
	 * end reached that way, or an emptied text, capitalizes the next chunk.
	 */
	public void deleteLastWord() {
		String spoken = smsEditText.getText().toString();
		if (spoken.length() != 0) {
			if (spoken.endsWith(" "))
				spoken = spoken.substring(0, spoken.length() - 1);
			while (spoken.length() != 0 && !spoken.endsWith(" ")) {
				spoken = spoken.substring(0, spoken.length() - 1);
				if (spoken.endsWith(". ") || spoken.endsWith("? ") || spoken.endsWith("! ")) {
					spoken = spoken.substring(0, spoken.length() - 1);
					this.capitalizeNext = true;
					break;
				} else if (spoken.endsWith(" ")) {
					spoken = spoken.substring(0, spoken.length() - 1);
					break;
				}
			}
			if (spoken.length() == 0)
				this.capitalizeNext = true;
		}
		smsEditText.setText(spoken);
		smsEditText.setSelection(spoken.length());
		scrollView.post(new SmsScrollRunnable2(this));
	}

	public void clearText() {
		smsEditText.setText("");
		this.capitalizeNext = true;
	}

	/**
	 * Cuts the text back to just before the last " word" (plain or capitalized).
	 */
	public void deleteUpToWord(String spoken) {
		String text = smsEditText.getText().toString();
		String spokenCap = cap(spoken);

		if (text.length() != 0 && spoken.length() != 0 && (text.contains(spoken) || text.contains(spokenCap))) {
			while (text.length() != 0 && !(text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap))) {
				text = text.substring(0, text.length() - 1);
			}
			if (text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap))
				text = text.substring(0, text.length() - (spoken.length() + 1));
			if (text.endsWith(".") || text.endsWith("!") || text.endsWith("?") || text.length() == 0)
				this.capitalizeNext = true;
		}
		smsEditText.setText(text);
		smsEditText.setSelection(text.length());
		scrollView.post(new SmsScrollRunnable3(this));
	}

	@SuppressWarnings("deprecation")
	final void copyToClipboard() {
		// Before Honeycomb only android.text.ClipboardManager exists.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).setText(smsEditText.getText().toString());
		else
			copyModern();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyModern() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText("copySms", smsEditText.getText().toString()));
	}

	@SuppressWarnings("deprecation")
	final void pasteFromClipboard() {
		// android.text.ClipboardManager is the base of the Honeycomb one, so getText serves both.
		appendText(((android.text.ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getText().toString());
	}

	/**
	 * Sends the text to the number; the sent broadcast "CTS_SMS_SEND_ACTION" is toasted by
	 * VoiceService. A text longer than one part goes as a multipart message.
	 */
	public void sendSms() {
		String text = smsEditText.getText().toString();
		SmsManager smsManager = SmsManager.getDefault();
		PendingIntent sentIntent = PendingIntent.getBroadcast(this, 0, new Intent("CTS_SMS_SEND_ACTION"), 0);
		ArrayList<String> parts = smsManager.divideMessage(text);
		if (parts.size() > 1) {
			ArrayList<PendingIntent> sentIntents = new ArrayList<PendingIntent>();
			for (int i = 0; i < parts.size(); i++)
				sentIntents.add(sentIntent);
			smsManager.sendMultipartTextMessage(number, null, parts, sentIntents, null);
		} else
			smsManager.sendTextMessage(number, null, text, sentIntent, null);
	}
}
