/*
 * Reacts to telephony state changes for the voice assistant. Ringing starts a caller announcement
 * timer; when the service is not running and the background pref is on, it starts the service for
 * that call first. Pick-up sets recognitionMode to 3, may schedule a restart for later and may
 * turn on the speakerphone. Idle stops or restarts the service and turns the speakerphone off. The
 * static flags carry this state from one callback to the next, and VoiceHandler reads callOffHook.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class CallStateListener extends PhoneStateListener{

    /**
     * Consumed on pick-up, where it enables the loudspeaker branch. In single-recognition mode it
     * also decides whether a restart is scheduled.
     */
    public static boolean speakerRequested = false;
    /**
     * True from a pick-up that took the loudspeaker branch until idle, even if the speakerphone
     * was not actually enabled.
     */
    public static boolean loudspeakerActive = false;
    /**
     * Set on pick-up while the service runs; idle then broadcasts startservice and clears it.
     */
    public static boolean resetAfterCall = false;
    /**
     * Marks a service started only for a ringing call, so idle broadcasts stopservice instead of
     * restarting it.
     */
    public static boolean onlyRingService = false;
    /**
     * Set when a ringing callback handles the announcement, even if the read pref is off, and
     * cleared at the start of every callback.
     */
    public static boolean incomeTimerRunning = false;
    public static boolean callOffHook = false;


    Context context;
    CountDownTimer pendingTimer;



    public CallStateListener(Context context)
    {
        this.context = context;

    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {

        super.onCallStateChanged(state, incomingNumber);
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // callOffHook is true only while the latest state is off-hook; VoiceHandler uses it to
        // postpone starting the recognizer.
        callOffHook = false;

        // Stops any running announcement on every transition. The flag is cleared first, since
        // pendingTimer is null until a ringing call creates a timer and cancel then throws.
        try
        {   incomeTimerRunning = false;
            pendingTimer.cancel();
        }
        catch(Exception e)
        {
        }

        switch (state)
        {
            case TelephonyManager.CALL_STATE_IDLE:

                // A ring-only service is stopped. Otherwise a running service gets recognitionMode
                // 0 and, if pick-up set resetAfterCall, is restarted by broadcast.
                if(onlyRingService)
                {
                    onlyRingService = false;
                    context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
                }
                else
                    if(VoiceService.serviceState==1)
                    {
                        VoiceService.recognitionMode = 0;
                        if(resetAfterCall)
                        {Log.d("broadcast voice service","reset");
                            context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
                            resetAfterCall=false;
                        }
                    }

                if(loudspeakerActive)
                {
                    loudspeakerActive=false;
                    AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                    audioManager.setSpeakerphoneOn(false);
                }



                Log.d("state phone","CALL_STATE_IDLE");
                break;

            case TelephonyManager.CALL_STATE_OFFHOOK:
                callOffHook = true;
                Log.d("state phone OFFHOOK","onlyRingService "+onlyRingService);


                // With the single-recognition pref off, a restart is always scheduled; with it on,
                // only when no loudspeaker was requested.
                if(VoiceService.serviceState==1 && !onlyRingService)//pause service & reset after call
                {
                    VoiceService.recognitionMode = 3;
                    if(!prefs.getBoolean("pref_key_single_recognition",false))
                    {
                        resetAfterCall = true;
                        Log.d("state phone","odebrano reset=true 1");
                    }
                    else
                    {
                        if(!speakerRequested)
                        {
                            resetAfterCall = true;
                            Log.d("state phone","odebrano reset=true 2");
                        }
                    }

                }
                if(speakerRequested || prefs.getBoolean("pref_key_loudspeaker_always",false))
                {
                    speakerRequested = false;
                    loudspeakerActive = true;

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {}

                    // pref_key_loudspeaker defaults to true. Headset or Bluetooth SCO routing
                    // leaves the speakerphone off, yet loudspeakerActive stays true, so idle
                    // switches the speakerphone off anyway.
                    if(prefs.getBoolean("pref_key_loudspeaker",true))
                    {
                        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
                        if(!audioManager.isWiredHeadsetOn() && !audioManager.isBluetoothScoOn())
                        {
                            audioManager.setSpeakerphoneOn(true);
                        }

                    }
                }

                Log.d("state phone","CALL_STATE_OFFHOOK");
                break;

            case TelephonyManager.CALL_STATE_RINGING:
                // With the service running, the announcement timer starts only if
                // pref_key_read_income (default true) is on.
                if(VoiceService.serviceState==1)
                {
                    VoiceService.recognitionMode = 5;
                    if(!incomeTimerRunning) {

                        incomeTimerRunning=true;

                        if(prefs.getBoolean("pref_key_read_income",true))
                        {   pendingTimer = new CallIncomeTimer(this,10000,100,incomingNumber,state);
                            pendingTimer.start();
                        }

                    }
                }
                else
                if(prefs.getBoolean("pref_key_read_sms_background",false) && !incomeTimerRunning)//init service during call
                {
                    context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
                    onlyRingService = true; //when call finished stop service in this mode


                    incomeTimerRunning=true;
                    Log.d("state phone ringing","onlyRingService "+onlyRingService);

                    if(prefs.getBoolean("pref_key_read_income",true))
                    {
                        pendingTimer = new CallRingTimer(this,10000,100,incomingNumber,state);
                        pendingTimer.start();
                    }
                }

                Log.d("state phone","CALL_STATE_RINGING");
                break;



        }

    }



}
