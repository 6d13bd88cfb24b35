/*
 * Lists a single navigation command and lets the user record its spoken phrase.
 * startVoiceRecognition opens the platform recognizer, and onActivityResult replaces the
 * navigation record in ActionDatabase with the first match before redrawing. The activity set in
 * onAttach supplies preferences, resources and the database, so it must be attached before
 * onCreateView.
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

public class FragmentActionsNavigation extends Fragment  {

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
		
		handler = new NavigationMessageHandler(this);

		commands = new ArrayList<ActionEntry>();

		// 7661 is the request code that onActivityResult tests to save this command.
		commands.add(new ActionEntry("navigation", activity.getResources().getString(R.string.layout_key_navigation), 7661));

		// The command list is fixed, so the adapter is built here at once.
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
	    
	      // -1 is Activity.RESULT_OK.
	      if ((intent!= null)&&(resultCode == -1)) {
	         ArrayList<String> matches = intent.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
	         // A result without matches returns before updateAdapter, while a cancelled one still
	         // reaches it.
	         if (matches == null) return;
	         
	         String command = matches.get(0);
	         ActionDatabase db = new ActionDatabase(activity);
	         if(requestCode==7661) {
	         	// Deleting first leaves exactly one navigation record, marked "#NAVI#".
	         	db.deleteAction("navigation");
	         	ActionRecord commandEntry = new ActionRecord("navigation", command, "#NAVI#", "#NAVI#");
	         	db.insertAction(commandEntry);
	         }
	          
	      }
	      // Runs for cancelled results too, so the list is always redrawn after recognition ends.
	      updateAdapter();
	 }
	
	 private void updateAdapter() {
			if (adapter == null) {
				adapter = new CommandListAdapter(commands,handler);
				recyclerView.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
			}
	}
}
