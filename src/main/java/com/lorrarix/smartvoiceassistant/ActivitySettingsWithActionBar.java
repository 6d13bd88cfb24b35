/*
 * Hosts SettingsFragment in an action-bar activity and tints the bar and status bar for the dark
 * theme. When the theme preference changed while the screen was open, onPause restarts the app.
 * The up button simply finishes the activity.
 */
package com.lorrarix.smartvoiceassistant;

import android.annotation.TargetApi;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

import com.lorrarix.smartvoiceassistant.pro.R;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ActivitySettingsWithActionBar extends ActionBarActivity {

	@Override
	protected void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);

		// Runs only on first creation, because after recreation the framework restores the
		// fragment and adding it again would stack a second copy.
		if (savedInstanceState == null) {
			FragmentManager fm = getFragmentManager();
			fm.beginTransaction()
					.replace(android.R.id.content, new SettingsFragment())
					.commitAllowingStateLoss();
		}
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ActivitySettingsWithActionBar.this);

		if (prefs.getBoolean("pref_key_theme_dark", false)) {
			this.getSupportActionBar().setBackgroundDrawable(
					getResources().getDrawable(R.color.grey));

			// Status bar colouring exists only from Lollipop on.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.BLACK);
			}
		}

		// Saved for the comparison in onPause.
		darkTheme = prefs.getBoolean("pref_key_theme_dark", false);
	}

	private boolean darkTheme;

	@Override
	protected void onPause() {
		super.onPause();

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ActivitySettingsWithActionBar.this);
		boolean currentTheme = prefs.getBoolean("pref_key_theme_dark", false);

		// Same restart as in ActivitySettings: relaunch the main activity, then kill the process
		// so every screen picks up the new theme.
		if (darkTheme != currentTheme) {

			Intent mStartActivity = getBaseContext().getPackageManager()
					.getLaunchIntentForPackage(
							getBaseContext().getPackageName());
			mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(mStartActivity);
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

}
