/*
 * Counts down and, when it ends, starts VoiceService and then TTSService through the stored
 * context. Ticks do nothing, so only the total delay matters. The ServiceReceiver reference is
 * stored but not read.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.util.Log;

class ServiceStartTimer extends CountDownTimer {
	final ServiceReceiver receiver;
	final Context context;

	ServiceStartTimer(ServiceReceiver receiver, long millisInFuture, long countDownInterval, Context context) {
		super(millisInFuture, countDownInterval);
		this.receiver = receiver;
		this.context = context;
	}

	@Override
	public void onTick(long millisUntilFinished) {
	}

	@Override
	public void onFinish() {
		Log.d("voice service", "start");
		context.startService(new Intent(context, VoiceService.class));
		context.startService(new Intent(context, TTSService.class));
	}
}
