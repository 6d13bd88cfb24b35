/*
 * Displays one received text message. onCreate picks the dark or light layout from
 * pref_key_theme_dark, fills three text views from the launching intent, and stores itself in a
 * static field so that closeActivity can finish it from elsewhere. The voice service's recognition
 * mode and an AutoScrollTimer are active only between onResume and onPause: the mode is set and
 * the timer started on resume, then the mode is reset and the timer cancelled on pause.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * Shows an incoming text (extras "Contact", "Number", "Message") and scrolls it back and forth
 * while in front.
 */
public class ActivityGetSms extends ActionBarActivity {

	ScrollView scrollView;
	int scrollDirection = 1;
	int lastScrollY;
	private CountDownTimer scrollTimer;
	/**
	 * The last created instance, which closeActivity finishes. Each onCreate overwrites it, and
	 * this class never clears it.
	 */
	private static ActivityGetSms instance = null;
	protected AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (prefs.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_activity_get_sms);
			// The dark theme also recolours the action bar. The status bar is recoloured too, but
			// only on Lollipop and later, because setStatusBarColor needs that API level.
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.getWindow().setStatusBarColor(Color.BLACK);
			}
		} else
			setContentView(R.layout.activity_get_sms);

		instance = this;

		((TextView) findViewById(R.id.contactName)).setText(getIntent().getStringExtra("Contact"));
		((TextView) findViewById(R.id.contactNumber)).setText(getIntent().getStringExtra("Number"));
		((TextView) findViewById(R.id.smsText)).setText(getIntent().getStringExtra("Message"));
		scrollView = (ScrollView) findViewById(R.id.scrollView);

		adView = (AdView) findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();
		// Set while the message is in front ("read" announces it, "reply" answers it); onPause
		// resets it to 0.
		VoiceService.recognitionMode = 2;
		// A new timer is built on every resume because onPause cancels the previous one.
		scrollTimer = new AutoScrollTimer(this, 1000L, 20L).start();
		ApplicationSVA.trackActivity(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		VoiceService.recognitionMode = 0;
		scrollTimer.cancel();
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
}
