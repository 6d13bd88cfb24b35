/*
 * Handles the three notification-button broadcasts. The first two relay start-service and
 * stop-service broadcasts, and the third opens the settings screen. Each branch ends with
 * ACTION_CLOSE_SYSTEM_DIALOGS, which collapses the notification shade after the tap. Any other
 * action is ignored.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

public class NotificationButtonReceiver extends BroadcastReceiver{
	
	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
	
		if (intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.buttonOne")) {
			context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
			Log.d("key", "button one");
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} else if (intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.buttonTwo")) {
			context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
			Log.d("key", "button two");
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} else if (intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.buttonThree")) {
			Intent appIntent; 
			// From Honeycomb on, the settings activity with an action bar is used; older releases
			// get ActivitySettings.
			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				appIntent = new Intent(context, ActivitySettingsWithActionBar.class);
			} else {
				appIntent = new Intent(context, ActivitySettings.class);
			}
			// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from a receiver's
			// Context rather than from an Activity.
			appIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(appIntent);
			Log.d("key", "button three");
			context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
		} 
	}

}
