package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.EditText;
import android.widget.ScrollView;

import com.facebook.AccessToken;
import com.facebook.GraphRequest;
import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * Dictates a text and posts it to Facebook or Twitter.
 */
public class ActivitySocial extends ActionBarActivity {

	private boolean capitalizeNext;
	ScrollView scrollView;
	EditText noteEditText;
	static ActivitySocial instance = null;
	/**
	 * Kept current by tokenTracker; null while no one is logged in to Facebook.
	 */
	AccessToken accessToken;
	private FacebookTokenTracker tokenTracker;
	/**
	 * Static and replaced on every resume; onPause unregisters it unless a DialogCancelAndConfirm
	 * is showing, then clearReceiver does.
	 */
	private static BroadcastReceiver socialReceiver = null;
	protected AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_activity_social);
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
			if (android.os.Build.VERSION.SDK_INT >= 21) {
				this.getWindow().setStatusBarColor(Color.BLACK);
			}
		} else
			setContentView(R.layout.activity_social);

		instance = this;

		noteEditText = (EditText) findViewById(R.id.socialText);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		this.capitalizeNext = true;

		accessToken = AccessToken.getCurrentAccessToken();
		tokenTracker = new FacebookTokenTracker(this);

		adView = (AdView) findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
		// Set while the social screen is in front, and reset to 0 in onPause.
		VoiceService.recognitionMode = 7;
		socialReceiver = new SocialReceiver(this);
		this.registerReceiver(socialReceiver, new IntentFilter("social"));
		ApplicationSVA.trackActivity(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		VoiceService.recognitionMode = 0;
		if (socialReceiver != null && DialogCancelAndConfirm.isShowing == false) {
			unregisterReceiver(socialReceiver);
			socialReceiver = null;
		}
	}

	public static void clearReceiver() {
		if (socialReceiver != null) {
			try {
				instance.unregisterReceiver(socialReceiver);
			} catch (Exception e) {
				Log.d("clearBroadcastReceiver", "cannot clear");
			}
			socialReceiver = null;
		}
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		tokenTracker.stopTracking();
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
			if (noteEditText.getText().toString().equals(""))
				noteEditText.setText(applyPunctuation(spoken));
			else
				noteEditText.setText(noteEditText.getText().toString() + applyPunctuation(" " + spoken));
			noteEditText.setSelection(noteEditText.getText().length());
			noteEditText.post(new SocialScrollRunnable(this));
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
		String spoken = noteEditText.getText().toString();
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
		noteEditText.setText(spoken);
		noteEditText.setSelection(spoken.length());
		scrollView.post(new SocialScrollRunnable2(this));
	}

	public void clearText() {
		noteEditText.setText("");
		this.capitalizeNext = true;
	}

	/**
	 * Cuts the text back to just before the last " word" (plain or capitalized).
	 */
	public void deleteUpToWord(String spoken) {
		String text = noteEditText.getText().toString();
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
		noteEditText.setText(text);
		noteEditText.setSelection(text.length());
		scrollView.post(new SocialScrollRunnable3(this));
	}

	final void copyToClipboard() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText("copySocial", noteEditText.getText().toString()));
	}

	@SuppressWarnings("deprecation")
	final void pasteFromClipboard() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		appendText(clipboard.getText().toString());
	}

	/**
	 * Posts the text to the user's feed; whatever the answer, FacebookLogoutCallback then goes home.
	 */
	public void postToFacebook() {
		GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/feed", new FacebookLogoutCallback(this));
		Bundle params = new Bundle();
		params.putString("message", noteEditText.getText().toString());
		request.setParameters(params);
		request.j();
	}

	/**
	 * Goes home first, so the compose page opened with the text stays in front.
	 */
	public void postToTwitter() {
		String text = noteEditText.getText().toString();
		finishAllAndGoHome();
		Intent tweet = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
		tweet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(tweet);
	}

	/**
	 * Closes the assistant's screens and shows the home screen.
	 */
	public void finishAllAndGoHome() {
		ActivityGetSms.closeActivity();
		ActivitySms.closeActivity();
		ActivityNotepad.finishNotepad();
		ActivityShow.closeInstance();
		ActivityMain.finishMain();
		finish();

		Intent homeScreen = new Intent(Intent.ACTION_MAIN);
		homeScreen.addCategory(Intent.CATEGORY_HOME);
		homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeScreen);
	}
}
