/*
 * Lists three pro-edition social actions (note, Facebook post, Twitter post) with a banner ad and
 * an account button, and lets the user record a voice phrase for each. onCreateView fills the
 * list, wires a SocialMessageHandler into a CommandListAdapter and attaches a
 * SocialLoginClickListener to the button. startSpeechRecognition launches the recognizer with the
 * entry's request code. onActivityResult maps that code back to the action key and stores the
 * recognized text in ActionDatabase, tagged "#SOCIAL#". The ad view follows the fragment's pause,
 * resume and destroy callbacks.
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
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;
import java.util.List;

public class FragmentActionsSocial extends Fragment {
	
	/**
	 * Package-visible, unlike the other fields. It is set in onAttach and serves as the Context
	 * for preferences, resources, broadcasts and the database.
	 */
	Activity activity;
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
		// The dark layout and the normal layout must both provide the RecyclerView, the ad view
		// and the manage_account_btn ids used below.
		if(prefs.getBoolean("pref_key_theme_dark", false)) {
			viewGroup = (ViewGroup)inflater.inflate(R.layout.dark_fragment_social, null);
		} else {
			viewGroup = (ViewGroup)inflater.inflate(R.layout.fragment_social, null);
		}

		if (container == null) {
       	    return null;
       	}
		
        recyclerView = (RecyclerView) viewGroup.findViewById(R.id.fragment_recycle_view_list_recycle_view);
        
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		handler = new SocialMessageHandler(this);
		items = new ArrayList<ActionEntry>();
		// Each entry pairs a key with a request code: 12551, 12552 and 12553. The same key and
		// code pairs must appear in onActivityResult, or a recording for that entry is never
		// stored.
		items.add(new ActionEntry("social_note", activity.getResources().getString(R.string.layout_key_social_note), 12551, Edition.PRO));
		items.add(new ActionEntry("social_facebook_post", activity.getResources().getString(R.string.layout_key_facebook_post), 12552, Edition.PRO));
		items.add(new ActionEntry("social_twitter_post", activity.getResources().getString(R.string.layout_key_twitter_post), 12553, Edition.PRO));
        setupAdapter();
        
		adView = (AdView) viewGroup.findViewById(R.id.ad);
	    AdHelper.loadBannerAd(adView);
	    
	    Button manageAccount = (Button) viewGroup.findViewById(R.id.manage_account_btn);
	    // The listener is given this fragment rather than the activity.
	    manageAccount.setOnClickListener(new SocialLoginClickListener(this));
	    // Edition check: the account button is hidden in the free build
	    if ("pro".equals("free")) {
	    	manageAccount.setVisibility(View.GONE);
	    }
	    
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
        // Only one result is requested, and only the first result is used later.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // The id passed in comes back as requestCode in onActivityResult. A missing recognizer
            // only produces a log entry.
            startActivityForResult(intent, id);
        } catch (Exception e) {
            Log.d("recognize speech", "failed");
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Without data or RESULT_OK, nothing is stored, but setupAdapter still runs.
        if ((data != null) && (resultCode == Activity.RESULT_OK)) {
            List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (res == null) {
                return;
            }
            String text = res.get(0);
            
            ActionDatabase db = new ActionDatabase(activity);
            
            // Each branch deletes the key and then inserts a fresh record for it. For example,
            // code 12552 with the text "post to wall" becomes the "social_facebook_post" record,
            // tagged "#SOCIAL#". A code outside the three is ignored.
            if(requestCode == 12551){
            	db.deleteAction("social_note");
                db.insertAction(new ActionRecord("social_note", text, "#SOCIAL#", "#SOCIAL#"));
            } else if(requestCode == 12552){
            	db.deleteAction("social_facebook_post");
                db.insertAction(new ActionRecord("social_facebook_post", text, "#SOCIAL#", "#SOCIAL#"));
            } else if(requestCode == 12553){
            	db.deleteAction("social_twitter_post");
                db.insertAction(new ActionRecord("social_twitter_post", text, "#SOCIAL#", "#SOCIAL#"));
            }
        }
        setupAdapter();
    }
	
	private void setupAdapter(){
		// The first call creates and attaches the adapter. Later calls only notify the existing
		// adapter that the data changed.
		if(adapter == null){
			adapter = new CommandListAdapter(items, handler);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
}
