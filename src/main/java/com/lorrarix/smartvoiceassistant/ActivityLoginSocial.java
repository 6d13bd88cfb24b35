/*
 * Lets the user connect or disconnect the two social accounts. onCreate chooses the themed layout,
 * sends both login buttons to this activity's onClick and the logout button to a
 * LoginSocialClickListener, starts a FacebookLoginTokenTracker, and shows the current state. The
 * callbacks onError, onTwitterLoginFinished and onFacebookRequestCompleted all just call
 * updateLoginState. That method is therefore the single place that decides what the two labels
 * show.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.TextView;

import com.facebook.FacebookCallback;
import com.facebook.LoginManager;
import com.lorrarix.smartvoiceassistant.pro.R;
import com.twitter.sdk.android.a_2;
import com.twitter.sdk.android.core.ai;

/**
 * Shows which Facebook and Twitter accounts are logged in and logs them in or out.
 */
public class ActivityLoginSocial extends ActionBarActivity implements View.OnClickListener, FacebookCallback {

	private SharedPreferences prefs;
	SharedPreferences.Editor preferencesEditor;
	private TextView facebookState;
	private TextView twitterState;
	/**
	 * Created in onCreate with a reference to this activity and stopped in onDestroy.
	 */
	private FacebookLoginTokenTracker tokenTracker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		preferencesEditor = prefs.edit();

		if (prefs.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_activity_login_social);
			this.getSupportActionBar().setBackgroundDrawable(this.getResources().getDrawable(R.color.grey));
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				this.getWindow().setStatusBarColor(Color.BLACK);
			}
		} else
			setContentView(R.layout.activity_login_social);

		facebookState = (TextView) findViewById(R.id.facebook_state);
		twitterState = (TextView) findViewById(R.id.twitter_state);
		findViewById(R.id.facebook_login_btn).setOnClickListener(this);
		findViewById(R.id.twitter_login_btn).setOnClickListener(this);
		findViewById(R.id.twitter_logout_btn).setOnClickListener(new LoginSocialClickListener(this));

		tokenTracker = new FacebookLoginTokenTracker(this);
		updateLoginState();
	}

	@Override
	public void onDestroy() {
		tokenTracker.stopTracking();
		super.onDestroy();
	}

	/**
	 * Any other view id is ignored here; the logout button has its own listener set in onCreate.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.facebook_login_btn:
				LoginManager.logIn(this);
				break;
			case R.id.twitter_login_btn:
				a_2.logIn(new TwitterLoginCallback(this));
				break;
		}
	}

	/**
	 * A failed Facebook login leaves the shown state as it was.
	 */
	@Override
	public void onError(Exception error) {
		updateLoginState();
	}

	/**
	 * Shows the saved Facebook name and the Twitter session's name, or "not logged in" for each.
	 */
	void updateLoginState() {
		String notLoggedIn = getResources().getString(R.string.social_not_logged_in);
		// The Facebook label comes from the saved facebook_name preference, not from a live token.
		// It therefore shows the not-logged-in text until that key has been written.
		facebookState.setText(prefs.getString("facebook_name", notLoggedIn));
		ai session = a_2.getActiveSession();
		twitterState.setText(session != null ? session.getUserName() : notLoggedIn);
	}

	void onTwitterLoginFinished() {
		updateLoginState();
	}

	void onFacebookRequestCompleted() {
		updateLoginState();
	}
}
