/*
 * Turns broadcasts into edits on the social post screen. The first true boolean extra, checked in
 * the order deleteAll, delete, deleteSince, postFacebook, postTwitter, read, pasteClipboard,
 * copyClipboard, picks the action. An intent with none of them set appends its addText string to
 * the note.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

 class SocialReceiver extends BroadcastReceiver {
	 
	 final ActivitySocial activity;
	 
	 SocialReceiver(ActivitySocial ac){
		 activity=ac;
	 }
	 
		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent.getBooleanExtra("deleteAll", false)==true){
				activity.clearText();
			} else if(intent.getBooleanExtra("delete", false)==true){
				activity.deleteLastWord();
			} else if(intent.getBooleanExtra("deleteSince", false)==true){
				activity.deleteUpToWord(intent.getStringExtra("word"));
			} else if(intent.getBooleanExtra("postFacebook", false)==true){
				activity.postToFacebook();
			} else if(intent.getBooleanExtra("postTwitter", false)==true){
				activity.postToTwitter();
			} else if(intent.getBooleanExtra("read", false)==true){
				// Speaks the whole current note through the speech service.
				TTSService.speak(activity.noteEditText.getText().toString());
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
