package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.util.Log;

/**
 * Message 1 starts listening and message 2 tears the recognizer down.
 */
class VoiceHandler extends Handler
{
    private VoiceService voice;



    final VoiceService service;
    VoiceHandler(VoiceService service, VoiceService voice)
    {
        super();
        this.service = service;
        this.voice = voice;
    }


    @Override
    public void handleMessage(Message message)
    {


        try{
            switch(message.what)
            {



                case 1:
                {   Log.d("VoiceService","isMusicActive? = "+TTSService.isMusicPlaying(voice.context));


                    // serviceState 1 means the service is running. Start requests that arrive
                    // after it stops are dropped.
                    if(voice.serviceState==1)//this is check if reset recognizer before service stopped ex. incoming call
                    {
                        // If recognition, TTS speech or an active call is in progress, the start
                        // is retried after 300 ms instead.
                        if(voice.listening || TTSService.isSpeaking() || CallStateListener.callOffHook) //start reset timer again after x sec
                        {
                            service.startResetTimer(300L, 100);

                        }
                        else
                        {

                            // From API 16 the named recognizer service is used and media can be
                            // muted first.
                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            {
                               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(voice.context);

                               if(prefs.getBoolean("pref_key_block_media",true)) //save volume in memory if need block
                               {
                                   int saveVolume = TTSService.getVolume(AudioManager.STREAM_MUSIC);

                                   // A zero volume is not saved, so muting twice keeps the earlier
                                   // non-zero level.
                                   if(saveVolume!=0)
                                       TTSService.setSavedVolume(saveVolume);

                                   TTSService.setVolume(AudioManager.STREAM_MUSIC,0,0);
                               }

                                voice.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(voice, service.googleRecognizerName);

                            }
                            else
                            {
                                service.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(voice);

                            }

                            voice.speechRecognizer.setRecognitionListener(service.recognitionCallback);
                            voice.speechRecognizer.startListening(voice.recognizerIntent);
                            voice.listening = true;
                            Log.d("VoiceService", "message start listening");
                            // If no result or error arrives within 5 s, the timer resets the
                            // recognizer.
                            service.startResetTimer(5000L, 100);
                        }



                        // Cleared on both paths, including when the start was only rescheduled.
                        voice.paused = false;


                    }



                    break;
                }

                case 2:
                {
                    // Stopped, cancelled and destroyed in that order, then dropped, so the next
                    // message 1 creates a fresh recognizer.
                    if(voice.speechRecognizer!=null)
                    {
                        voice.speechRecognizer.stopListening();
                        voice.speechRecognizer.cancel();
                        voice.speechRecognizer.destroy();
                    }

                    voice.speechRecognizer=null;
                    voice.listening = false;
                    Log.d("VoiceService","message canceled recognizer");




                    break;
                }
            }
        }
        catch(Exception e)
        {
            // Exceptions from the recognizer are logged instead of escaping handleMessage.
            Log.e("VoiceServicehandle msg","cannot handle message",e);
        }



    }






}
