/*
 * Repeatedly announces a ringing caller through TTSService. CallStateListener starts it as a 10000
 * ms countdown with 100 ms ticks and cancels it on the next call-state change.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;
import android.telephony.TelephonyManager;

class CallIncomeTimer extends CountDownTimer
{
    final CallStateListener callListener;
    final String incomingNumber;
    final int state;
    private boolean canSpeak = true;


    CallIncomeTimer(CallStateListener callListener,long milis, long tick,String incomingNumber,int state)
{
    super(milis,tick);
    this.callListener = callListener;
    this.incomingNumber = incomingNumber;
    this.state = state;
}


    @Override
    public void onTick(long millisUntilFinished) {

        // This window opens about 2 s into the countdown. Several ticks fall inside it, but
        // canSpeak allows only one announcement per countdown.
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

        // state is fixed at construction, so a timer made for a ringing call restarts every 10 s
        // until it is cancelled.
        if(state== TelephonyManager.CALL_STATE_RINGING)
        {
            this.start();
        }

        canSpeak=true;
    }


}
