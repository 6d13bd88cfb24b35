/*
 * Delays stopping the voice service. While counting down, each tick sets
 * VoiceService.recognitionMode to 6. At the end, the timer waits for TTS speech to finish,
 * broadcasts the stopservice action and resets recognitionMode to 0.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;

class ServiceStopTimer extends CountDownTimer {
    final SMSReceiver receiver;
    final Context context;

    ServiceStopTimer(SMSReceiver receiver, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // The mode is set again on every tick, so a change made elsewhere during the countdown is
        // overwritten at the next tick.
        VoiceService.recognitionMode = 6;
    }

    @Override
    public void onFinish() {
        // Spins until TTSService.isSpeaking() returns false before the stop broadcast goes out.
        while (TTSService.isSpeaking()) {}

        context.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
        VoiceService.recognitionMode = 0;
    }
}
