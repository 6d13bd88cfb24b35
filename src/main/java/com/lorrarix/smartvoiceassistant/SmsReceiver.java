/*
 * Turns broadcasts into edits on the SMS compose screen. The first true boolean extra, checked in
 * the order deleteAll, delete, deleteSince, sendSMS, read, pasteClipboard, copyClipboard, picks
 * the action. An intent with none of these set appends its addText string.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 class SmsReceiver extends BroadcastReceiver {
	 
	 final ActivitySms activity;
	 
	 SmsReceiver(ActivitySms ac){
		 activity=ac;
	 }
	 
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getBooleanExtra("deleteAll", false)==true){
				activity.clearText();
			} else if(intent.getBooleanExtra("delete", false)==true){
				activity.deleteLastWord();
			} else if(intent.getBooleanExtra("deleteSince", false)==true){
				// deleteSince passes the intent's word extra to the activity.
				activity.deleteUpToWord(intent.getStringExtra("word"));
			} else if(intent.getBooleanExtra("sendSMS", false)==true){
				// After sending, every app screen is closed and the home screen is started, so the
				// user leaves the app.
				activity.sendSms();
				
				ActivityGetSms.closeActivity(); 
				
				ActivitySms.closeActivity();
		    	ActivityNotepad.finishNotepad();
		    	ActivityShow.closeInstance();
		    	ActivityMain.finishMain();
		    	
		    	Intent homeScreen = new Intent(Intent.ACTION_MAIN);
				homeScreen.addCategory(Intent.CATEGORY_HOME);
				homeScreen.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				activity.startActivity(homeScreen);
				
			} else if(intent.getBooleanExtra("read", false)==true){
				// Speaks the whole current draft through the speech service.
				TTSService.speak(activity.smsEditText.getText().toString());
			} else if(intent.getBooleanExtra("pasteClipboard", false)==true){
				activity.pasteFromClipboard();
			} else if(intent.getBooleanExtra("copyClipboard", false)==true){
				activity.copyToClipboard();
			} else {
				String text = intent.getStringExtra("addText");
				activity.appendText(text);
			}
			
		}
		

		
	}
