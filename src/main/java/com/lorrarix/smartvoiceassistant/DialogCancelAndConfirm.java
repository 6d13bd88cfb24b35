/*
 * Shows a small untitled dialog, in the dark or light layout, whose one button either flags a
 * pending confirmation or cancels the countdown in CommandExecutor, depending on
 * pref_key_cancel_or_confirm. onCreate stores the activity in a static field so finishDialog can
 * close it from other classes, and onPause clears isShowing and the receivers of the SMS, notepad
 * and social activities.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class DialogCancelAndConfirm extends Activity implements View.OnClickListener {
	/**
	 * Last dialog created; finishDialog only works once onCreate has set it.
	 */
	private static DialogCancelAndConfirm instance;
	public static boolean isShowing;
	private Button cancelButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);			
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		if (sp.getBoolean("pref_key_theme_dark", false)) {
			setContentView(R.layout.dark_dialog_activity);
		} else {
			setContentView(R.layout.dialog_activity);
		}	
		
		TextView title = (TextView)findViewById(R.id.title);
		cancelButton = (Button) findViewById(R.id.cancel);
		
		// set title for dialog
		if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_cancel_or_confirm", false)) {
			title.setText(getResources().getString(R.string.dialog_confirm_title));
		}
		instance = this;
		
		// button listener
		cancelButton.setOnClickListener(this);		
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		isShowing = false;
		ActivitySms.clearReceiver();
		ActivityNotepad.clearReceiver();
		ActivitySocial.clearReceiver();
	}
	
    /**
     * Closes the last dialog created; any exception, such as a null instance before the first
     * onCreate, is swallowed.
     */
    public static void finishDialog() {
        try {
        	instance.finish();
        } catch (Exception ignore) {}
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.cancel: {
				// In confirm mode the button only sets the flag and leaves the dialog open;
				// otherwise it stops the timer and closes the dialog, and does nothing when no
				// timer exists.
				if (PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref_key_cancel_or_confirm", false)) {
					CommandExecutor.awaitingConfirm = true;
				} else {
					if (CommandExecutor.cancelTimer != null) {
						CommandExecutor.cancelTimer.cancel();
						finishDialog();
					}
				}
			} break;
		}
	}
}
