/*
 * Runs recognizer start and stop requests for VoiceService on the looper of the thread that
 * created it. Message 1 starts a listening cycle when VoiceService.serviceState is 1; while the
 * service is busy or a call is off-hook, it only re-arms a short reset timer. Message 2 stops,
 * cancels and destroys the current recognizer. Any exception while handling is logged and the
 * message is dropped.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.util.Log;

class VoiceHandler extends Handler
{
    final VoiceService service;
    VoiceHandler(VoiceService service)
    {
        super();
        this.service = service;
    }


    @Override
    public void handleMessage(Message message)
    {


        try{
            switch(message.what)
            {



                case 1:
                {   Log.d("VoiceService","isMusicActive? = "+TTSService.isMusicPlaying(service.context));


                    if(VoiceService.serviceState==1)//this is check if reset recognizer before service stopped ex. incoming call
                    {
                        // While listening, speaking or a call is off-hook, no recognizer is
                        // created; only a 300 ms reset timer is armed.
                        if(service.listening || TTSService.isSpeaking() || CallStateListener.callOffHook) //start reset timer again after x sec
                        {
                            service.startResetTimer(300L, 100);

                        }
                        else
                        {

                            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            {
                               SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service.context);

                               // Music is muted while listening. A zero volume is not saved: if 7
                               // was saved earlier and the stream is already at 0, 7 stays saved.
                               if(prefs.getBoolean("pref_key_block_media",true)) //save volume in memory if need block
                               {
                                   int saveVolume = TTSService.getVolume(AudioManager.STREAM_MUSIC);

                                   if(saveVolume!=0)
                                       TTSService.setSavedVolume(saveVolume);

                                   TTSService.setVolume(AudioManager.STREAM_MUSIC,0,0);
                               }

                                // The JELLY_BEAN and later branch picks the service's
                                // googleRecognizerName component; older versions use the default
                                // recognizer.
                                service.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(service, service.googleRecognizerName);

                            }
                            else
                            {
                                service.speechRecognizer = SpeechRecognizer.createSpeechRecognizer(service);

                            }

                            // The listener is attached before startListening, then a 5000 ms reset
                            // timer bounds this listening cycle.
                            service.speechRecognizer.setRecognitionListener(service.recognitionCallback);
                            service.speechRecognizer.startListening(service.recognizerIntent);
                            service.listening = true;
                            Log.d("VoiceService", "message start listening");
                            service.startResetTimer(5000L, 100);
                        }



                        // paused is cleared on both branches while the service is active.
                        service.paused = false;


                    }



                    break;
                }

                case 2:
                {
                    // A message 2 with no recognizer only resets the fields. Otherwise
                    // stopListening, cancel and destroy run in that order.
                    if(service.speechRecognizer!=null)
                    {
                        service.speechRecognizer.stopListening();
                        service.speechRecognizer.cancel();
                        service.speechRecognizer.destroy();
                    }

                    service.speechRecognizer=null;
                    service.listening = false;
                    Log.d("VoiceService","message canceled recognizer");




                    break;
                }
            }
        }
        catch(Exception e)
        {
            Log.e("VoiceServicehandle msg","cannot handle message",e);
        }



    }






}
