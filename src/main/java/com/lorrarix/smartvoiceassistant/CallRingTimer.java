/*
 * Uses the same announcement countdown as CallIncomeTimer. CallStateListener uses it when a
 * ringing call starts the voice service only for that call, and it repeats until cancelled.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;
import android.telephony.TelephonyManager;

class CallRingTimer extends CountDownTimer
{
    final CallStateListener callListener;
    final String incomingNumber;
    final int state;
    private boolean canSpeak = true;


    CallRingTimer(CallStateListener callListener,long milis, long tick,String incomingNumber,int state)
{
    super(milis,tick);
    this.callListener = callListener;
    this.incomingNumber = incomingNumber;
    this.state = state;
}


    @Override
    public void onTick(long millisUntilFinished) {

        // Between 8000 and 7000 ms remaining, about 2 s in, the caller is announced once, after
        // any current speech has ended.
        if(millisUntilFinished>7000 &&millisUntilFinished<8000 && canSpeak)
        {

            while(TTSService.isSpeaking()) {}
            TTSService.announceCall(incomingNumber);
            VoiceService.recognitionMode = 5;
            canSpeak = false;
        }

    }

    @Override
    public void onFinish() {

        // The ringing state is captured at construction, so the countdown loops every 10 s.
        if(state== TelephonyManager.CALL_STATE_RINGING)
        {
            this.start();
        }

        canSpeak=true;
    }


}
