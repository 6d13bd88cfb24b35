/*
 * Receives the callbacks of the recognizer that VoiceHandler creates and drives the next cycle.
 * Speech start sets service.paused, so VoiceTimeoutTimer waits instead of resetting. An error logs
 * its name, may show a toast, clears paused and arms a 100 ms reset timer. Results are matched to
 * an ActionRecord, passed to commandExecutor and followed by resetRecognizer. The other callbacks
 * only log or do nothing.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayList;

class VoiceRecognitionListener implements RecognitionListener
{
	Toast toast;
	final VoiceService service;
	VoiceRecognitionListener(VoiceService service)
	{
		this.service = service;
	}
	
	@Override
    public void onBeginningOfSpeech()
    {
    	// While paused stays true, each VoiceTimeoutTimer expiry restarts the countdown, so the
    	// 5000 ms timer armed by VoiceHandler does not cut off speech in progress.
    	Log.d("VoiceService", "onBeginningOfSpeech");
    	
    	//mark start recognizer
    	service.paused=true;  	
    }

    @Override
    public void onBufferReceived(byte[] buffer)
    {
    	Log.d("VoiceService", "onBufferReceived");
    }

    @Override
    public void onEndOfSpeech()
    {	
    	Log.d("VoiceService", "onEndOfSpeech");

    }

    @Override
    public void onError(int error)
    {
    	Log.d("VoiceService", "onError "+error);

    	// This switch is only for logging; codes outside these nine log just the number above.
    	switch(error)
    	{
    		case SpeechRecognizer.ERROR_AUDIO:
    		{Log.d("VoiceService", "ERROR AUDIO");break;}
    		case SpeechRecognizer.ERROR_CLIENT:
    			{Log.d("VoiceService", "ERROR CLIENT");break;}
    		case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS:
    			{Log.d("VoiceService", "ERROR INSUFFICIENT PERMISSIONS");break;}
    		case SpeechRecognizer.ERROR_NETWORK:
    			{Log.d("VoiceService", "ERROR NETWORK");break;}
    		case SpeechRecognizer.ERROR_NETWORK_TIMEOUT:
    			{Log.d("VoiceService", "ERROR NETWORK TIMEOUT");break;}
    		case SpeechRecognizer.ERROR_NO_MATCH:
    			{Log.d("VoiceService", "ERROR NO MATCH");break;}
    		case SpeechRecognizer.ERROR_RECOGNIZER_BUSY:
    			{Log.d("VoiceService", "ERROR RECOGNIZER BUSY");break;}
    		case SpeechRecognizer.ERROR_SERVER:
    			{Log.d("VoiceService", "ERROR SERVER");break;}
    		case SpeechRecognizer.ERROR_SPEECH_TIMEOUT:
    			{Log.d("VoiceService", "ERROR SPEECH TIMEOUT");break;}  		
    	}
    	// Only busy, network, network timeout and server errors get a message; for example,
    	// ERROR_NO_MATCH shows nothing but still resets.
    	String toastMsg = null;

    	if(error==SpeechRecognizer.ERROR_RECOGNIZER_BUSY)
    	{
    		toastMsg = "Recognizer is busy. Recognizer cannot be used while recognition service is running.";
    	}
    	else if(error==SpeechRecognizer.ERROR_NETWORK || error == SpeechRecognizer.ERROR_NETWORK_TIMEOUT)
    	{
    		toastMsg = "Connection error. Check network connection.";
    	}  	
    	else if(error==SpeechRecognizer.ERROR_SERVER)
    	{
    		toastMsg = "Server error. Cannot connect with server.";
    	}
    	

    	// The toast is built on the first error that has a message. Later errors show that same
    	// toast object again, with their own message.
    	if(toastMsg!=null && toast==null)
    	{   toast = Toast.makeText(service.context, toastMsg, Toast.LENGTH_SHORT);
    	    toast.show();
    	}
        else
    	if(toastMsg!=null)
        {
            toast.setText(toastMsg);
            toast.show();
        }
    	

    	
    	// paused is cleared first so that, when the 100 ms timer ends, VoiceTimeoutTimer resets
    	// the recognizer rather than restarting.
    	service.paused=false;

        service.startResetTimer(100L, 10);
    
    }

    @Override
    public void onEvent(int eventType, Bundle params)
    {
    	Log.d("VoiceService", "onEvent");
    }

    @Override
    public void onPartialResults(Bundle partialResults)
    {
    	Log.d("VoiceService", "onPartialResults");
    }

    @Override
    public void onReadyForSpeech(Bundle params)
    {
    	Log.d("VoiceService", "onReadyForSpeech");
    }

    @Override
    public void onResults(Bundle results)
    {
    	Log.d("VoiceService", "onResults");
    	// RESULTS_RECOGNITION holds the candidate phrases, and the whole list goes to matchAction.
    	ArrayList<String> result = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
		    	
    	ActionRecord record = null;
    	
    	// Any failure while matching falls back to a record of "#" fields, so handleRecognized always
    	// receives a record.
    	try 
    	{   record = service.commandRecognizer.matchAction(result);
    
		}
    	catch(Exception e)
    	{
    		record = new ActionRecord("#","#","#","#");		
    	}
    
    	service.commandExecutor.handleRecognized(record);
    	// The recognizer reset is requested only once handleRecognized has returned.
    	service.resetRecognizer();


    }

    /**
     * Called often while listening; left empty, not even logged.
     */
    @Override
    public void onRmsChanged(float rmsdB)
    {
    }
	
}
