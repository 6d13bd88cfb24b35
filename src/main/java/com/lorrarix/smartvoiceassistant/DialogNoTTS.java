/*
 * Tells the user that text-to-speech can't be used and offers three ways out: fix the problem,
 * dismiss the dialog, or turn speech output off. The action extra chosen by the caller decides
 * both the message and what the first button does.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class DialogNoTTS extends Activity implements View.OnClickListener {
	private int action;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_no_tts_dialog);
		} else {
			setContentView(R.layout.no_tts_dialog);
		}
		
		// 1: no TTS engine installed, 2: TTS language not supported
		action = getIntent().getIntExtra("action", -1);
	
		// A missing extra leaves action at -1, which keeps the layout's default texts and makes
		// the action button do nothing.
		TextView message = (TextView) findViewById(R.id.message);
		
		Button actionBtn = (Button) findViewById(R.id.tts_action_btn);
		actionBtn.setOnClickListener(this);
		Button cancelBtn = (Button) findViewById(R.id.tts_cancel_btn);
		cancelBtn.setOnClickListener(this);
		Button disableBtn = (Button) findViewById(R.id.tts_disable_btn);
		disableBtn.setOnClickListener(this);

		if (action == 1) {
			message.setText(getResources().getString(R.string.toast_tts_not_installed));
			actionBtn.setText(getResources().getString(R.string.tts_action_install));
		} else if (action == 2) {
			message.setText(getResources().getString(R.string.toast_tts_lang_not_supported));
			actionBtn.setText(getResources().getString(R.string.action_settings));
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tts_action_btn: {
				// Value 1 opens the store page of the speech engine; value 2 opens the system
				// speech settings in a new task.
				if (action == 1) {
					Intent installIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.google.android.tts"));
			        startActivity(installIntent);
				} else if (action == 2) {
			        Intent settingsIntent = new Intent();
			        settingsIntent.setAction("com.android.settings.TTS_SETTINGS");
			        settingsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			        startActivity(settingsIntent);
				}
			} break;
			
			case R.id.tts_cancel_btn: {
				finish();
			} break;
			
			case R.id.tts_disable_btn: {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("pref_key_tts_disabled", true);
				// commit writes synchronously, so the preference is stored before the dialog
				// finishes.
				editor.commit();
				
				finish();
			} break;
		}
	}
}
