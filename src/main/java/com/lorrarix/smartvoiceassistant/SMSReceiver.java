/*
 * Handles incoming SMS broadcasts. It joins the message parts, looks up the sender's contact name,
 * and saves the message, name and number to default preferences. When VoiceService.serviceState
 * equals 1, it plays a sound, may open ActivityGetSms, writes the message into the SMS inbox
 * provider and aborts the broadcast. Otherwise, if background reading is enabled, it starts the
 * voice service, starts a ServiceStopTimer and plays a sound.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.SmsMessage;
import android.util.Log;

public class SMSReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        // All three start as empty strings. If parsing or lookup fails, later steps still run with
        // whatever values these hold.
        String number = "";
        String bodyMsg = "";
        String callerName = "";
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        if(intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")){
            Bundle extras = intent.getExtras();
            if ( extras != null ){
                try {
                    // A long SMS arrives as several PDUs. The bodies are appended in order, while
                    // number keeps the sender of the last part.
                    Object[] myPDUs = (Object[]) extras.get("pdus");
                    SmsMessage[] msgs = new SmsMessage[myPDUs.length];

                    for ( int i = 0; i < msgs.length; i++ ) {
                        msgs[i] = SmsMessage.createFromPdu( (byte[])  myPDUs[i] );
                        number = msgs[i].getDisplayOriginatingAddress();
                        bodyMsg += msgs[i].getMessageBody();
                    }

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("lastMessage", bodyMsg);
                    editor.commit();

                } catch ( Exception e ) {

                }

                Cursor cursor = null;
                try {
                    Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
                    cursor = context.getContentResolver().query( uri, new String[]{ PhoneLookup.DISPLAY_NAME }, null, null, PhoneLookup.DISPLAY_NAME );
                    // Results are sorted by display name, so moveToLast picks the last matching
                    // name in that order. An empty result makes getString throw, and the catch
                    // then uses the raw number as the name.
                    cursor.moveToLast();
                    callerName = cursor.getString(0);
                    cursor.close();
                } catch(Exception e){
                    if (cursor != null) cursor.close();
                    callerName = number;
                }

                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("lastContact", callerName);
                editor.putString("lastNumber", number);
                editor.commit();

                if(VoiceService.serviceState == 1){
                    new SoundPlayer(context).playNotificationSound();

                    // The message screen opens only if pref_key_get_SMS is on (default true) and
                    // VoiceService.recognitionMode is not 6.
                    if(prefs.getBoolean("pref_key_get_SMS", true)&&(VoiceService.recognitionMode!=6)){
                        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                        PowerManager.WakeLock wakeLock = powerManager.newWakeLock((PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE), "TAG");
                        // SCREEN_BRIGHT_WAKE_LOCK with ACQUIRE_CAUSES_WAKEUP turns the screen on
                        // when the lock is acquired. ON_AFTER_RELEASE keeps it lit for a short
                        // while after the immediate release.
                        wakeLock.acquire();
                        wakeLock.release();

                        // Any open ActivityGetSms is closed first, so the new one shows only this
                        // message.
                        ActivityGetSms.closeActivity();
    				 
    				 	Intent smsInt = new Intent(context, ActivityGetSms.class);
    				 	smsInt.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    				 	smsInt.putExtra("Contact", callerName);
    				 	smsInt.putExtra("Number", number);
    				 	smsInt.putExtra("Message", bodyMsg);
    				
    				 	// FLAG_ACTIVITY_NEW_TASK is set because this Context is not an Activity.
    				 	context.startActivity(smsInt);
                    }
    			 
    			 	try{
                        ContentValues values = new ContentValues();
                        values.put("address", number);
                        values.put("body", bodyMsg);

                        // The message is inserted into the inbox provider here. A failure is only
                        // logged.
                        context.getContentResolver().insert (Uri.parse("content://sms/inbox"), values);
                        Log.d("save inbox", "success");
                    } catch (Exception e) {
                        Log.d("save inbox", "unsuccessful "+e);
                    }

                    // abortBroadcast stops an ordered SMS broadcast from reaching receivers with
                    // lower priority.
                    abortBroadcast();

                } else if (prefs.getBoolean("pref_key_read_sms_background", false)){

                    context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
                    // The ServiceStopTimer gets this receiver, the values 30000 and 500, and the
                    // Context.
                    new ServiceStopTimer(this,  30000, 500, context).start();
                    new SoundPlayer(context).playNotificationSound();
                }
            }
        }
    }
}
