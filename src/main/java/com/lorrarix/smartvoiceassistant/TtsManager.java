/*
 * Owns one TextToSpeech engine, created in the constructor with this object as its init listener.
 * onInit sets the device's default locale. When pref_key_tts_disabled is off, it also opens
 * DialogNoTTS: action 2 for missing or unsupported language data, action 1 for a failed init while
 * the voice service is running. shutdownTts stops and releases the engine and clears the static
 * ready flag.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

public class TtsManager implements TextToSpeech.OnInitListener {

	private TextToSpeech tts;
	private Context context;
    private AudioManager audioManager;
    public static boolean ready=false;

	
	public TtsManager(Context cxt)
	{
		this.context=cxt;
		tts = new TextToSpeech(context,this);
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        // ready turns true once the engine object exists, before onInit reports success, and stays
        // true if init fails.
        ready= true;
        Log.d("tts","create");


	}
	 public TextToSpeech getTts() {
			return tts;
	 }



	

	@Override
	public void onInit(int status) {
		final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		
		if (status == TextToSpeech.SUCCESS) 
		{ 
			
			 int result;

             try
             {     result = tts.setLanguage(Locale.getDefault());
				 if ((result == TextToSpeech.LANG_MISSING_DATA
				     || result == TextToSpeech.LANG_NOT_SUPPORTED)
				     && prefs.getBoolean("pref_key_tts_disabled",false)==false
					) 
				 {
						  Intent dialogIntent = new Intent(context,DialogNoTTS.class);
						  dialogIntent.putExtra("action",2);
						  // NEW_TASK is required when starting an activity from a context that is
						  // not an activity.
						  dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						  context.startActivity(dialogIntent);
				 }		 	
             }
             catch(Exception e)
             {
                 Log.d("TTS", "cannot set lang");
             }

						
		} 
		else 
		{
			if(VoiceService.serviceState==1 && prefs.getBoolean("pref_key_tts_disabled",false)==false)
			{
				Intent dialogIntent = new Intent(context,DialogNoTTS.class);
				dialogIntent.putExtra("action",1);
          	    dialogIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          	    context.startActivity(dialogIntent);
			}
			
			Log.e("TTS", "Initilization Failed!");
			
		}
		
	}

    public void shutdownTts()
    {
        if(tts!=null)
        {
            // stop ends any speech in progress before shutdown releases the engine.
            tts.stop();
            tts.shutdown();
        }
        ready=false;
        Log.d("tts","destroy");
    }
	
}
