/*
 * Lists twelve text-editing voice commands (deleting, clipboard copy and paste, and inserting
 * punctuation or emoticons) in a themed RecyclerView with a banner ad. Each entry carries a
 * request code. startSpeechRecognition launches the recognizer with that code, and
 * onActivityResult maps the code back to the database keys and stores the spoken phrase. The five
 * delete and clipboard commands write two records each, an SMS variant and a notepad variant that
 * share the same phrase, while the seven replace commands write a single "#edit#" record.
 * setupAdapter creates the CommandListAdapter once and afterwards only refreshes it.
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

public class FragmentActionsText extends Fragment {
	
	/**
	 * Set in onAttach and used as the Context for preferences, resources, broadcasts and
	 * ActionDatabase, so the fragment must be attached before those calls.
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
		if(prefs.getBoolean("pref_key_theme_dark", false)) {
			// Either layout must contain the RecyclerView id and the ad id that are looked up
			// below.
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
		
		// TextMessageHandler is given this fragment. The same handler goes to the adapter in
		// setupAdapter.
		handler = new TextMessageHandler(this);
		
        items = new ArrayList<ActionEntry>();
        // The list order sets the display order, while the numbers only have to match the branches
        // in onActivityResult. That is why 11673 to 11675 sit between 11665 and 11666, and 11672
        // sits after 11668.
        items.add(new ActionEntry("deleteSMS", activity.getResources().getString(R.string.layout_key_delete_one_word), 11664));
        items.add(new ActionEntry("deleteAllSMS", activity.getResources().getString(R.string.layout_key_delete_text), 11665));
        items.add(new ActionEntry("deleteSinceSMS", activity.getResources().getString(R.string.layout_key_delete_since_word), 11673));
        items.add(new ActionEntry("copyClipboardSMS", activity.getResources().getString(R.string.layout_key_copy_clipboard), 11674));
        items.add(new ActionEntry("pasteClipboardSMS", activity.getResources().getString(R.string.layout_key_paste_clipboard), 11675));
        items.add(new ActionEntry("replaceComa", activity.getResources().getString(R.string.layout_key_coma_paste), 11666));
        items.add(new ActionEntry("replaceDot", activity.getResources().getString(R.string.layout_key_dot_paste), 11667));
        items.add(new ActionEntry("replaceEx", activity.getResources().getString(R.string.layout_key_exclamation_paste), 11668));
        items.add(new ActionEntry("replaceQuestion", activity.getResources().getString(R.string.layout_key_question_paste), 11672));
        items.add(new ActionEntry("replaceSmile", activity.getResources().getString(R.string.layout_key_smile_paste), 11669));
        items.add(new ActionEntry("replaceSad", activity.getResources().getString(R.string.layout_key_sad_paste), 11670));
        items.add(new ActionEntry("replaceKiss", activity.getResources().getString(R.string.layout_key_kiss_paste), 11671));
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
        // One result is requested, and onActivityResult reads only index 0.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
            // The id returns as requestCode and picks the branch below. If the intent cannot be
            // started, only a log line is written.
            startActivityForResult(intent, id);
        } catch (Exception e) {
            Log.d("recognize speech", "failed");
        }
    }
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or empty recognitions skip all database work, including db.close, but
        // setupAdapter still runs.
        if ((data != null) && (resultCode == Activity.RESULT_OK)) {
            List<String> res = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            if (res == null) {
                return;
            }
            String text = res.get(0);
            
            ActionDatabase db = new ActionDatabase(activity);
            
            // Each of the first five codes stores the phrase twice. For example, code 11664 with
            // the text "remove word" writes "deleteSMS" with the "#SMS#" tags and "deleteNote"
            // with the "#notepad#" tags. Each key is deleted right before its own insert.
            if(requestCode == 11664){
            	db.deleteAction("deleteSMS");
                db.insertAction(new ActionRecord("deleteSMS", text, "#SMS#", "#SMS#"));
                db.deleteAction("deleteNote");
                db.insertAction(new ActionRecord("deleteNote", text, "#notepad#", "#notepad#"));
            } else if(requestCode == 11665){
            	db.deleteAction("deleteAllSMS");
                db.insertAction(new ActionRecord("deleteAllSMS", text, "#SMS#", "#SMS#"));
                db.deleteAction("deleteAllNote");
                db.insertAction(new ActionRecord("deleteAllNote", text, "#notepad#", "#notepad#"));
            } else if(requestCode == 11673){
            	db.deleteAction("deleteSinceSMS");
                db.insertAction(new ActionRecord("deleteSinceSMS", text, "#SMS#", "#SMS#"));
                db.deleteAction("deleteSinceNote");
                db.insertAction(new ActionRecord("deleteSinceNote", text, "#notepad#", "#notepad#"));
            } else if(requestCode == 11674){
            	db.deleteAction("copyClipboardSMS");
                db.insertAction(new ActionRecord("copyClipboardSMS", text, "#SMS#", "#SMS#"));
                db.deleteAction("copyClipboardNote");
                db.insertAction(new ActionRecord("copyClipboardNote", text, "#notepad#", "#notepad#"));
            } else if(requestCode == 11675){
            	db.deleteAction("pasteClipboardSMS");
                db.insertAction(new ActionRecord("pasteClipboardSMS", text, "#SMS#", "#SMS#"));
                db.deleteAction("pasteClipboardNote");
                db.insertAction(new ActionRecord("pasteClipboardNote", text, "#notepad#", "#notepad#"));
            } else if(requestCode == 11666){
            	db.deleteAction("replaceComa");
                db.insertAction(new ActionRecord("replaceComa", text, "#edit#", "#edit#"));
            } else if(requestCode == 11667){
            	db.deleteAction("replaceDot");
                db.insertAction(new ActionRecord("replaceDot", text, "#edit#", "#edit#"));
            } else if(requestCode == 11668){
            	db.deleteAction("replaceEx");
                db.insertAction(new ActionRecord("replaceEx", text, "#edit#", "#edit#"));
            } else if(requestCode == 11672) {
            	db.deleteAction("replaceQuestion");
                db.insertAction(new ActionRecord("replaceQuestion", text, "#edit#", "#edit#"));
            } else if(requestCode == 11669){
            	db.deleteAction("replaceSmile");
                db.insertAction(new ActionRecord("replaceSmile", text, "#edit#", "#edit#"));
            } else if(requestCode == 11670){
            	db.deleteAction("replaceSad");
                db.insertAction(new ActionRecord("replaceSad", text, "#edit#", "#edit#"));
            } else if(requestCode == 11671){
            	db.deleteAction("replaceKiss");
                db.insertAction(new ActionRecord("replaceKiss", text, "#edit#", "#edit#"));
            }
            // The database is closed after any branch, and also when the code matched none of
            // them.
            db.close();
        }
        setupAdapter();
    }
	
	private void setupAdapter(){
		// The first call attaches a new adapter over items. Every later call, including each one
		// from onActivityResult, only notifies the existing adapter.
		if(adapter == null){
			adapter = new CommandListAdapter(items, handler);
			recyclerView.setAdapter(adapter);
		}else{
			adapter.notifyDataSetChanged();
		}
	}
}
