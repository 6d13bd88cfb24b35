/*
 * Dictates a post for Facebook or Twitter, following the same pattern as ActivitySms. It uses a
 * themed layout, a DictationText over the text field, a static instance, and a receiver for the
 * "social" action registered on each resume and dropped on pause. Edits are delegated to
 * DictationText, with scrolling posted afterwards. The Facebook AccessToken is read once in
 * onCreate, and the FacebookTokenTracker that follows it is stopped in onDestroy. Both posting
 * paths end on the device home screen.
 */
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

	private DictationText dictation;
	ScrollView scrollView;
	EditText noteEditText;
	/**
	 * Package-private, unlike ActivitySms's private instance, so other classes in the package can
	 * read it directly.
	 */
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
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.getWindow().setStatusBarColor(Color.BLACK);
			}
		} else
			setContentView(R.layout.activity_social);

		instance = this;

		noteEditText = (EditText) findViewById(R.id.socialText);
		scrollView = (ScrollView) findViewById(R.id.scrollView);
		dictation = new DictationText(noteEditText);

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
				// An unregister failure is only logged. The field is nulled regardless.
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

	public void appendText(String spoken) {
		dictation.append(spoken);
		noteEditText.post(new SocialScrollRunnable(this));
	}

	public void deleteLastWord() {
		dictation.deleteLastWord();
		scrollView.post(new SocialScrollRunnable2(this));
	}

	public void clearText() {
		dictation.clear();
	}

	public void deleteUpToWord(String spoken) {
		dictation.deleteUpToWord(spoken);
		scrollView.post(new SocialScrollRunnable3(this));
	}

	final void copyToClipboard() {
		dictation.copyToClipboard();
	}

	final void pasteFromClipboard() {
		dictation.pasteFromClipboard();
		noteEditText.post(new SocialScrollRunnable(this));
	}

	/**
	 * Posts the text to the user's feed; whatever the answer, FacebookLogoutCallback then goes home.
	 */
	public void postToFacebook() {
		// The request carries the field's current text under "message" and runs asynchronously, so
		// this method returns before any answer arrives.
		GraphRequest request = GraphRequest.newPostRequest(accessToken, "me/feed", new FacebookLogoutCallback(this));
		Bundle params = new Bundle();
		params.putString("message", noteEditText.getText().toString());
		request.setParameters(params);
		request.executeAsync();
	}

	/**
	 * Goes home first, so the compose page opened with the text stays in front.
	 */
	public void postToTwitter() {
		String text = noteEditText.getText().toString();
		finishAllAndGoHome();
		// Uri.encode escapes the text so it fits into the query parameter. For example, "hi there"
		// becomes text=hi%20there.
		Intent tweet = new Intent(Intent.ACTION_VIEW, Uri.parse("https://twitter.com/intent/tweet?text=" + Uri.encode(text)));
		tweet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(tweet);
	}

	/**
	 * Closes the assistant's screens and shows the home screen.
	 */
	public void finishAllAndGoHome() {
		// ActivityGetSms and ActivitySms swallow exceptions in closeActivity, so a screen among
		// those two that is not open does not interrupt the sequence.
		ActivityGetSms.closeActivity();
		ActivitySms.closeActivity();
		ActivityNotepad.finishNotepad();
		ActivityShow.closeInstance();
		ActivityMain.finishMain();
		finish();

		// finish() does not end this method, so the home intent is still started from this context
		// afterwards.
		Intent homeScreen = new Intent(Intent.ACTION_MAIN);
		homeScreen.addCategory(Intent.CATEGORY_HOME);
		homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(homeScreen);
	}
}
