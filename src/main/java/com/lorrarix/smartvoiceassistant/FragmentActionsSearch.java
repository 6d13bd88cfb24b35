/*
 * Shows one voice-command entry, the search phrase, in a themed RecyclerView with a banner ad, and
 * lets the user re-record that phrase by speech. onCreateView builds the item list and a
 * SearchMessageHandler and hands both to a CommandListAdapter. startSpeechRecognition launches the
 * system recognizer with a request code. onActivityResult stores the recognized text in
 * ActionDatabase under the key "search" and then refreshes the list through setupAdapter. The ad
 * view is paused, resumed and destroyed along with the fragment.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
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
import java.util.List;

public class FragmentActionsSearch extends Fragment {
	
	/**
	 * Set in onAttach and used as the Context for preferences, resources, the layout manager,
	 * broadcasts and the database, so the fragment must be attached before any of those calls run.
	 */
	private Activity activity;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private ArrayList<ActionEntry> items;
	private CommandListAdapter adapter;
	private Handler handler;
    protected AdView adView;
	
	@Override
	public void onAttach(Activity act) {
		super.onAttach(act);
		activity = act;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup viewGroup;
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		// The dark-theme preference only picks between two layouts; both must contain the
		// RecyclerView id and the ad id looked up below.
		if(prefs.getBoolean("pref_key_theme_dark", false)) {
			viewGroup = (ViewGroup)inflater.inflate(R.layout.dark_fragment_recycle_view_list, null);
		} else {
			viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_recycle_view_list, null);
		}

		if (container == null) {
       	    return null;
       	}
		
        recyclerView = (RecyclerView) viewGroup.findViewById(R.id.fragment_recycle_view_list_recycle_view);
        
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		handler = new SearchMessageHandler(this);
		
		items = new ArrayList<ActionEntry>();
        // The number 8661 must equal the request code that onActivityResult checks, and the key
        // "search" is the key written there.
        items.add(new ActionEntry("search", activity.getResources().getString(R.string.layout_key_search), 8661));
        setupAdapter();
        
        adView = (AdView) viewGroup.findViewById(R.id.ad);
	    AdHelper.loadBannerAd(adView);
        
		return viewGroup;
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
	
	final void startSpeechRecognition(int id){
        // When VoiceService.serviceState equals 1, a stop-service broadcast is sent before the
        // recognizer starts.
        if (VoiceService.serviceState == 1) {
            activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
        }
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, getClass().getPackage().getName());
        intent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.dialog_message_recognition));
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        // Only one result is requested, and onActivityResult reads only the first entry of the
        // returned list.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // The id becomes the request code, so it decides whether onActivityResult stores the
            // phrase; if no activity can take the intent, the exception is only logged.
            startActivityForResult(intent, id);
        } catch (Exception e) {
            Log.d("recognize speech", "failed");
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled recognition, or one with no data, skips the database write but still falls
        // through to setupAdapter.
        if ((data != null) && (resultCode == Activity.RESULT_OK)) {
            List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (res == null) {
                return;
            }
            String text = res.get(0);
            
            ActionDatabase db = new ActionDatabase(activity);
            
            if(requestCode == 8661){
            	// The key is deleted before the insert. For example, a result for code 8661 with
            	// the text "look up" is written as the "search" record, with "#SEARCH#" in both
            	// tag fields.
            	db.deleteAction("search");
                db.insertAction(new ActionRecord("search", text, "#SEARCH#", "#SEARCH#"));
            }
        }
        setupAdapter();
    }
	
	private void setupAdapter(){
		// The first call creates the adapter over items and attaches it to the RecyclerView. Later
		// calls only ask the existing adapter to redraw.
		if(adapter == null){
			adapter = new CommandListAdapter(items, handler);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
}
