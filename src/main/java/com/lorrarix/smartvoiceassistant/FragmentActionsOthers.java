/*
 * Lists fourteen general voice commands and lets the user record a spoken phrase for each. Each
 * entry carries a number that onActivityResult tests as a request code. A recognition result
 * replaces that command's record in ActionDatabase with the first match, tagged with a fixed
 * marker for its group, and the list is redrawn. The activity set in onAttach supplies
 * preferences, resources and the database, so it must be attached before onCreateView.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

public class FragmentActionsOthers extends Fragment  {

	private ArrayList<ActionEntry> commands;
	private Activity activity;
	private RecyclerView.LayoutManager layoutManager;
	private RecyclerView recyclerView;
	
	private CommandListAdapter adapter;

	private Handler handler;

	protected AdView adView;
	

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		boolean darkmode = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_theme_dark", false);

		// Inflate the layout for this fragment
		ViewGroup rootView;
		if (darkmode) {
			rootView = (ViewGroup) inflater.inflate(R.layout.dark_fragment_recycle_view_list, null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recycle_view_list, null);
		}
		// Without a container, null is returned and adView stays unset, which onDestroy checks
		// for.
		if (container == null) { return null; }
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycle_view_list_recycle_view);
		// set a LinearLayoutManager to handle Android
		// RecyclerView behavior
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		// Made before updateAdapter, which hands it to the adapter.
		handler = new OthersMessageHandler(this);
		
	
		commands = new ArrayList<ActionEntry>();

		// Every number here has a matching branch in onActivityResult. wakeUp is listed second
		// although its code, 10674, is the highest.
		commands.add(new ActionEntry("home", activity.getResources().getString(R.string.layout_key_home_app), 10661));
		commands.add(new ActionEntry("wakeUp", activity.getResources().getString(R.string.layout_key_wake_up), 10674));
		commands.add(new ActionEntry("off", activity.getResources().getString(R.string.layout_key_off), 10662));

		commands.add(new ActionEntry("readGetSMS", activity.getResources().getString(R.string.layout_key_read), 10663));
		commands.add(new ActionEntry("newNote", activity.getResources().getString(R.string.layout_key_new_note), 10664));
		commands.add(new ActionEntry("openNote", activity.getResources().getString(R.string.layout_key_open_note), 10665));
		commands.add(new ActionEntry("saveNote", activity.getResources().getString(R.string.layout_key_save_note), 10666));
		commands.add(new ActionEntry("fileDeleteNote", activity.getResources().getString(R.string.layout_key_delete_note), 10673));
		commands.add(new ActionEntry("writeAccess", activity.getResources().getString(R.string.layout_key_write_access), 10667));
		commands.add(new ActionEntry("readAccess", activity.getResources().getString(R.string.layout_key_read_access), 10668));
		commands.add(new ActionEntry("showNotes", activity.getResources().getString(R.string.layout_key_show_notes), 10669));
		
		commands.add(new ActionEntry("showCommands", activity.getResources().getString(R.string.layout_key_show_commands), 10670));
		commands.add(new ActionEntry("confirmCommand", activity.getResources().getString(R.string.layout_key_confirm_command), 10671));
		commands.add(new ActionEntry("readBattery", activity.getResources().getString(R.string.layout_key_read_battery_state), 10672));
	
		updateAdapter();

		adView = (AdView) rootView.findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);

		return rootView;
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		adView.resume();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();

	}

	
	/**
	 * A serviceState of 1 first triggers a broadcast to stop the background service. The
	 * recognizer then returns at most one free-form match, and a launch failure is only logged.
	 */
	final void startVoiceRecognition(int i) {

		if(VoiceService.serviceState==1) {
			activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice")); //  Stop Voice Recognition Service
		}
		
		
		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(
				RecognizerIntent.EXTRA_CALLING_PACKAGE,
				this.getClass().getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.dialog_message_recognition));
				
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		try {
			startActivityForResult(intent, i);
		} catch (Exception localException) {
			Log.d("recognize speech", "failed");
		}
	}
	
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent intent) {
	      super.onActivityResult(requestCode, resultCode, intent);
	    
	      // -1 is Activity.RESULT_OK; a cancelled recognition saves nothing but still redraws.
	      if ((intent!= null)&&(resultCode == -1)) {
	         ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	         // A result without matches returns before updateAdapter.
	         if (matches == null) return;
	         
	         String command = matches.get(0);
	         ActionDatabase db = new ActionDatabase(activity);
	         
	         // Each branch deletes before inserting, so every command keeps a single record. The
	         // marker groups commands: notes use "#notepad#", help uses "#help#", and the rest use
	         // their own markers.
	         if(requestCode==10661) {
	         	db.deleteAction("home");
	         	ActionRecord commandEntry = new ActionRecord("home", command, "#home#", "#home#");
	         	db.insertAction(commandEntry);
	         }
	         
	        // This starts a new if chain rather than continuing with else. The codes are distinct,
	        // so at most one branch still runs.
	        if(requestCode==10674) {
	            	db.deleteAction("wakeUp");
	        	ActionRecord commandEntry = new ActionRecord("wakeUp", command, "#wakeUp#", "#wakeUp#");
	         	db.insertAction(commandEntry);
	        } else if(requestCode==10662) {
	            	db.deleteAction("off");
	        	ActionRecord commandEntry = new ActionRecord("off", command, "#off#", "#off#");
	         	db.insertAction(commandEntry);
	        } else if(requestCode==10663) {
	            	// readGetSMS also writes a readNote record with the same phrase and the
	            	// notepad marker, so one spoken phrase is saved for both commands.
	            	db.deleteAction("readGetSMS");
	            	ActionRecord commandEntry = new ActionRecord("readGetSMS", command, "#SMS#", "#SMS#");
	        	db.insertAction(commandEntry);
	        	db.deleteAction("readNote");
	        	commandEntry = new ActionRecord("readNote", command, "#notepad#", "#notepad#");
	        	db.insertAction(commandEntry);
	         }
	        else if(requestCode==10664) {
	            	// newNote, openNote, fileDeleteNote, saveNote, writeAccess, readAccess and
	            	// showNotes all share the "#notepad#" marker and differ only in command name.
	            	db.deleteAction("newNote");
	        	ActionRecord commandEntry = new ActionRecord("newNote", command, "#notepad#", "#notepad#");
	         	db.insertAction(commandEntry);
	         }
	        else if(requestCode==10665) {
	            	db.deleteAction("openNote");
	        	ActionRecord commandEntry = new ActionRecord("openNote", command, "#notepad#", "#notepad#");
	         	db.insertAction(commandEntry);
	         }
	        else if(requestCode==10673) {
	            	db.deleteAction("fileDeleteNote");
	        	ActionRecord commandEntry = new ActionRecord("fileDeleteNote", command, "#notepad#", "#notepad#");
	         	db.insertAction(commandEntry);
	         }
	        else if(requestCode==10666) {
	            	db.deleteAction("saveNote");
	        	ActionRecord commandEntry = new ActionRecord("saveNote", command, "#notepad#", "#notepad#");
	         	db.insertAction(commandEntry);
	         }
	        else if(requestCode==10667) {
	            	db.deleteAction("writeAccess");
	        	ActionRecord commandEntry = new ActionRecord("writeAccess", command, "#notepad#", "#notepad#");
	         	db.insertAction(commandEntry);
	        }
		else if(requestCode==10668) {
			db.deleteAction("readAccess");
			ActionRecord commandEntry = new ActionRecord("readAccess", command, "#notepad#", "#notepad#");
			db.insertAction(commandEntry);
		}
		else if(requestCode==10669) {
			db.deleteAction("showNotes");
			ActionRecord commandEntry = new ActionRecord("showNotes", command, "#notepad#", "#notepad#");
			db.insertAction(commandEntry);
		}
		else if(requestCode==10670) {
			// The help command uses its own "#help#" marker.
			db.deleteAction("showCommands");
			ActionRecord commandEntry = new ActionRecord("showCommands", command, "#help#", "#help#");
			db.insertAction(commandEntry);
		}
		else if(requestCode==10671) {
			db.deleteAction("confirmCommand");
			// confirmCommand and readBattery each use a marker equal to their own name.
			ActionRecord commandEntry = new ActionRecord("confirmCommand", command, "#confirmCommand#", "#confirmCommand#");
			db.insertAction(commandEntry);
		}
		else if(requestCode==10672) {
			db.deleteAction("readBattery");
			ActionRecord commandEntry = new ActionRecord("readBattery", command, "#readBattery#", "#readBattery#");
			db.insertAction(commandEntry);
		}
	      }
	      // Reached for any result code except one that carries no matches.
	      updateAdapter();
	 }
 
	 /**
	  * The first call builds the adapter over the fixed commands and the handler; later calls only
	  * notify it after a save.
	  */
	 private void updateAdapter() {
			if (adapter == null) {
				adapter = new CommandListAdapter(commands,handler);
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
	}


}
