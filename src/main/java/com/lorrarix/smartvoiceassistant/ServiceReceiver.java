/*
 * Starts, stops or restarts the app's voice and text-to-speech services in response to three
 * custom broadcast actions. Every broadcast first briefly wakes the screen. Start and stop also
 * refresh the home-screen widgets and, from Lollipop on, show a toast. Stop and reset both close
 * the app's message, notepad and show activities before stopping VoiceService. Reset then hands
 * the restart to a ServiceStartTimer.
 */
package com.lorrarix.smartvoiceassistant;

import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.lorrarix.smartvoiceassistant.pro.R;

public class ServiceReceiver extends BroadcastReceiver{

	public static int statusCode = 1;

	@Override
	public void onReceive(Context context, Intent intent) {
		PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
    	PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "TAG");
    	// This runs for every action. The lock is released immediately, and ON_AFTER_RELEASE keeps
    	// the screen on briefly afterwards.
    	wakeLock.acquire();
    	wakeLock.release();
		 
		if(intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.startservice")){
			// TTSService is started before VoiceService.
			context.startService(new Intent(context, TTSService.class));
	    	context.startService(new Intent(context, VoiceService.class));
	    	sendWidgetUpdate(context);
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String message = context.getResources().getString(R.string.n_message_service_on);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
	    	
	    	
		}else if(intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.stopservice")){
			ActivityGetSms.closeActivity();
			ActivitySms.closeActivity();
			ActivityNotepad.finishNotepad();
			ActivityShow.closeInstance();
			
			context.stopService(new Intent(context, VoiceService.class));
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// An unset auto-start preference counts as true here, so TTSService keeps running
			// unless the user turned the preference off.
			if(!prefs.getBoolean("pref_key_auto_start_tts", true)){
				context.stopService(new Intent(context, TTSService.class));
			}
			sendWidgetUpdate(context);
			if ("pro".equals("free")) {
				if(prefs.getBoolean("showProDialog2", true)){
					if(context != null) {
						Intent dialogIntent = new Intent(context, DialogBuyPro.class);
						dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(dialogIntent);
					}
				}
			}
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                String message = context.getResources().getString(R.string.n_message_service_off);
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
			
			
		}else if(intent.getAction().equals("com.lorrarix.smartvoiceassistant.pro.resetservice")){
			ActivityGetSms.closeActivity();
			ActivitySms.closeActivity();
			ActivityNotepad.finishNotepad();
			ActivityShow.closeInstance();
			
			Log.d("voice service", "stop");
			context.stopService(new Intent(context, VoiceService.class));
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
			// In this branch an unset preference counts as false, so TTSService is stopped unless
			// the preference was saved as true.
			if(!prefs.getBoolean("pref_key_auto_start_tts", false)){
				context.stopService(new Intent(context, TTSService.class));
			}
			// The restart is left to ServiceStartTimer, created with this receiver, 1000, 500 and
			// the Context.
			new ServiceStartTimer(this, 1000, 500, context).start();
		}
	}
	
	private void sendWidgetUpdate(Context c){
		// The explicit ACTION_APPWIDGET_UPDATE broadcast carries every WidgetProvider instance id,
		// so all placed widgets are redrawn together. With no widgets placed, the array is empty.
		Intent updateIntent = new Intent(c, WidgetProvider.class);
		updateIntent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		AppWidgetManager widgetManager = AppWidgetManager.getInstance(c);
		int[] ids = widgetManager.getAppWidgetIds(new ComponentName(c, WidgetProvider.class));
		updateIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS,ids);
		c.sendBroadcast(updateIntent);
	}
}
