/*
 * Lets the user record the spoken phrase for each connectivity toggle: Wi-Fi, Bluetooth and, below
 * Lollipop, mobile data, each on and off. Every row carries a command name and a request code from
 * 11111 to 11116. The code is passed to startVoiceRecognition, goes to the recognizer and comes
 * back into onActivityResult, which stores the phrase under the matching command in ActionDatabase
 * and refreshes the list.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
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

public class FragmentActionsConnectivity extends Fragment {
	protected AdView adView;
	private Activity activity;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private CommandListAdapter adapter;
	private Handler handler;
	private ArrayList<ActionEntry> items;

	public FragmentActionsConnectivity() {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ViewGroup rootView = null;
		if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("pref_key_theme_dark", false)) {
			rootView = (ViewGroup) inflater.inflate(R.layout.dark_fragment_recycle_view_list, null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recycle_view_list, null);
		}
		
		if (container == null) return null;
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycle_view_list_recycle_view);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		// Created before refreshList so the adapter receives it along with items.
		handler = new ConnectivityMessageHandler(this);
		
		items = new ArrayList<ActionEntry>();
        items.add(new ActionEntry("wifiOn", activity.getResources().getString(R.string.layout_key_wifi_on), 11111));
		items.add(new ActionEntry("wifiOff", activity.getResources().getString(R.string.layout_key_wifi_off), 11112));
		// The mobile data rows, codes 11113 and 11114, are only offered below Lollipop.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			items.add(new ActionEntry("mobileOn", activity.getResources().getString(R.string.layout_key_mobile_on), 11113));
			items.add(new ActionEntry("mobileOff", activity.getResources().getString(R.string.layout_key_mobile_off), 11114));
		}
		items.add(new ActionEntry("bluetoothOn", activity.getResources().getString(R.string.layout_key_bluetooth_on), 11115));
		items.add(new ActionEntry("bluetoothOff", activity.getResources().getString(R.string.layout_key_bluetooth_off), 11116));
		refreshList();
		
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
	 * The first call creates the adapter with items and handler and attaches it; later calls only
	 * notify it of changes.
	 */
	private void refreshList() {
		if(adapter == null) {
			adapter = new CommandListAdapter(items, handler);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Sends the stop broadcast first when the service reports state 1, then asks the recognizer
	 * for one free-form result; requestCode comes back unchanged in onActivityResult. A missing
	 * recognizer is only logged.
	 */
	final void startVoiceRecognition(int requestCode) {
		if (VoiceService.serviceState == 1) {
			activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
		}
		
		Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
		voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.dialog_message_recognition));
		voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
		try {
			startActivityForResult(voiceIntent, requestCode);
		} catch (Exception e) {
			Log.d("recognize speech", "failed");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (data != null && resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        	if (results == null) return;
			// get(0) takes the top result; only one was requested.
			String voiceText = results.get(0);
		
	        ActionDatabase actionDatabase = new ActionDatabase(activity);
	        // Each branch calls deleteAction for its command before inserting the new phrase, with
	        // the #CONNECTIVITY# marker in both trailing fields; e.g. code 11115 stores the phrase
	        // under bluetoothOn. An unknown code opens and closes the database without writing.
	        if (requestCode == 11111) {
	            actionDatabase.deleteAction("wifiOn");
	            actionDatabase.insertAction(new ActionRecord("wifiOn", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        } else if (requestCode == 11112) {
	            actionDatabase.deleteAction("wifiOff");
	            actionDatabase.insertAction(new ActionRecord("wifiOff", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        } else if (requestCode == 11113) {
	            actionDatabase.deleteAction("mobileOn");
	            actionDatabase.insertAction(new ActionRecord("mobileOn", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        } else if (requestCode == 11114) {
	            actionDatabase.deleteAction("mobileOff");
	            actionDatabase.insertAction(new ActionRecord("mobileOff", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        } else if (requestCode == 11115) {
	            actionDatabase.deleteAction("bluetoothOn");
	            actionDatabase.insertAction(new ActionRecord("bluetoothOn", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        } else if (requestCode == 11116) {
	            actionDatabase.deleteAction("bluetoothOff");
	            actionDatabase.insertAction(new ActionRecord("bluetoothOff", voiceText, "#CONNECTIVITY#", "#CONNECTIVITY#"));
	        }
	        actionDatabase.close();
		}
        // Also runs when the recognizer was cancelled or returned no data, but not when results is
        // null, since that case returns early.
        refreshList();
	}
}
