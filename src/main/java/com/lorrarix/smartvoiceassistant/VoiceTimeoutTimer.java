/*
 * Watchdog countdown for a recognition cycle. On finish it asks VoiceService to reset the
 * recognizer, or, while service.paused is set, starts the same countdown again. Ticks are ignored.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;

class VoiceTimeoutTimer extends CountDownTimer
{

	final VoiceService service;
	VoiceTimeoutTimer(VoiceService service,long milis, long tick)
    {
    	super(milis,tick);
    	this.service = service;
    }
    

	@Override
	public void onTick(long millisUntilFinished) {
	
		
	}

	@Override
	public void onFinish() {

		if(service.paused==false)
		{
			service.resetRecognizer();
		}
		else //paused - start again and wait for recognizer
		{
			this.start();
		}

	}
	
	
}
