/*
 * Builds the main list of action categories and the button that starts or stops the voice service.
 * onCreateView fills a RecyclerView with eight ActionCategory rows, each pairing a colour, icon,
 * title and the fragment that edits that group, and marks the button as running when
 * VoiceService.serviceState is 1. Clicking the button only broadcasts a start or stop request; the
 * label and background change when a caller runs updateEnableButton, which works through a static
 * reference to the button that onDestroy clears.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

public class FragmentActions extends Fragment implements View.OnClickListener {
	protected AdView adView;
	/**
	 * Static so updateEnableButton can reach the button without an instance of this fragment;
	 * while it is null that call does nothing.
	 */
	private static Button enableButton;
	private Activity activity;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private ActionAdapter adapter;
	
	public FragmentActions() {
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
			rootView = (ViewGroup) inflater.inflate(R.layout.dark_fragment_recycle_view_actions, null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recycle_view_actions, null);
		}
		
		// Without a container the inflated view is discarded and no list, button or ad is set up.
		if (container == null) return null;
		
		recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycle_view_actions_recycle_view);
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);
		
		ActionCategory contactsCategory = 
		new ActionCategory(R.color.material_red, R.drawable.icon_phone_btn, getResources().getString(R.string.layout_phone_sms), new FragmentActionsContacts());
		ActionCategory textCategory = 
		new ActionCategory(R.color.material_pink, R.drawable.icon_edit_btn, getResources().getString(R.string.layout_edit_sms), new FragmentActionsText());
		ActionCategory socialCategory = 
		new ActionCategory(R.color.material_purple, R.drawable.icon_social_btn, getResources().getString(R.string.layout_social), new FragmentActionsSocial());
		ActionCategory navigationCategory = 
		new ActionCategory(R.color.material_deep_purple, R.drawable.icon_navigation_btn, getResources().getString(R.string.layout_navigation), new FragmentActionsNavigation());
		ActionCategory searchCategory = 
		new ActionCategory(R.color.material_indigo, R.drawable.icon_search_btn, getResources().getString(R.string.layout_search), new FragmentActionsSearch());
		ActionCategory appCategory = 
		new ActionCategory(R.color.material_blue, R.drawable.icon_app_btn, getResources().getString(R.string.layout_custom_app_launch), new FragmentActionsApp());
		ActionCategory connectionCategory = 
		new ActionCategory(R.color.material_teal, R.drawable.icon_toggle_btn, getResources().getString(R.string.layout_connection), new FragmentActionsConnectivity());
		ActionCategory othersCategory = 
		new ActionCategory(R.color.material_green, R.drawable.icon_others_btn, getResources().getString(R.string.layout_others), new FragmentActionsOthers());
		
		// The order of these adds is the order handed to ActionAdapter.
		ArrayList<ActionCategory> actionCategories = new ArrayList<ActionCategory>();
		actionCategories.add(contactsCategory);
		actionCategories.add(textCategory);
		actionCategories.add(socialCategory);
		actionCategories.add(navigationCategory);
		actionCategories.add(searchCategory);
		actionCategories.add(appCategory);
		actionCategories.add(connectionCategory);
		actionCategories.add(othersCategory);
		
		// The cast requires the host to be an ActivityMain; any other host throws
		// ClassCastException.
		adapter = new ActionAdapter((ActivityMain) activity, actionCategories);
		recyclerView.setAdapter(adapter);
		
		enableButton = (Button) rootView.findViewById(R.id.enable_btn);
		enableButton.setOnClickListener(this);
		// Only the running state is applied here; any other state keeps the label and background
		// from the layout.
		if (VoiceService.serviceState == 1) {
			updateEnableButton(activity, true);
		}
		
		adView = (AdView) rootView.findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);
		
		return rootView;
	}
	
	@Override
    public void onPause() {
        // adView stays null when onCreateView returned early without a container.
        if (adView != null) adView.pause();
        super.onPause();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        if (adView != null) adView.resume();
    }

	@Override
	public void onDestroy() {
		if (adView != null) { 
			adView.destroy();
		}
		enableButton = null;
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.enable_btn: {
				// State 0 requests a start; every other value, not just 1, requests a stop.
				if (VoiceService.serviceState == 0) {
					activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.startservice"));
				} else {
					activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
				}
			} 
			break;
		}
	}

	/**
	 * Sets the disable label when enabled is true and the enable label otherwise, choosing the on
	 * or off background for the dark or light theme; does nothing if the button or the context is
	 * null.
	 */
	public static void updateEnableButton(Context context, boolean enabled) {
		if (enableButton != null) {
			if (context != null) {
				if (enabled) {
					enableButton.setText(context.getResources().getString(R.string.layout_disable));
					if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_theme_dark", false)) {
						enableButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dark_button_selector2_on));
					} else {
						enableButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_selector2_on));
					}
				} else {
					enableButton.setText(context.getResources().getString(R.string.layout_enable));
					if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_theme_dark", false)) {
						enableButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.dark_button_selector2_off));
					} else {
						enableButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.button_selector2_off));
					}
				}
			}
		}
	}
}
