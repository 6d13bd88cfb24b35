/*
 * Shows a short confirmation toast for CTS_SMS_SEND_ACTION broadcasts whose result code is
 * RESULT_OK; other actions and result codes are ignored.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.lorrarix.smartvoiceassistant.pro.R;

class SmsSentReceiver extends BroadcastReceiver {
    final VoiceService service;

    SmsSentReceiver(VoiceService service)
   {
	   super();
	   this.service = service;

   }

    @Override
    public void onReceive(Context cxt, Intent intent) {
        if (intent.getAction().equals("CTS_SMS_SEND_ACTION"))
        {
            // getResultCode is the code the broadcast sender set. Only success has a case, so any
            // other result produces no message.
            switch (getResultCode())
            {
                case Activity.RESULT_OK:

                    Toast.makeText(cxt, cxt.getResources().getString(R.string.sms_sent_message),
                            Toast.LENGTH_SHORT).show();

                    break;
            }
        }
    }
}
