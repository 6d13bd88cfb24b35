/*
 * Lets the user set the spoken phrase that launches each installed app, plus one shared phrase for
 * the launch command itself. Each phrase comes from the system speech recognizer: request code
 * 9661 sets the shared phrase through saveApp and AppSaveTask, and any other code is taken as an
 * index into apps and renames that app directly in ActionDatabase. apps is built by
 * queryInstalledApps through reloadApps and shown next to items by refreshList; in AppInfo the
 * getPackageName value carries the phrase while getClassName carries the package name.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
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
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentActionsApp extends Fragment {
	Activity activity;
	protected AdView adView;
	private RecyclerView recyclerView;
	private RecyclerView.LayoutManager layoutManager;
	private CommandListAdapter adapter;
	ProgressDialog progressDialog;
	private Handler handler;
	/**
	 * Holds a single row, the shared launch command, tied to request code 9661.
	 */
	private ArrayList<ActionEntry> items;
	/**
	 * Null until reloadApps runs; onActivityResult checks for that before editing.
	 */
	private ArrayList<AppInfo> apps;
	
	public FragmentActionsApp() {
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
		
		handler = new AppMessageHandler(this);
		
		items = new ArrayList<ActionEntry>();
        // 9661 is the request code onActivityResult treats as the add case, so the two must stay
        // in step.
        items.add(new ActionEntry("app", activity.getResources().getString(R.string.layout_key_launch_app), 9661));
        // The list is not built here; loadApps only prepares a progress dialog and starts
        // AppLoadTask.
        loadApps();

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
	 * Sends the stop broadcast first when the service reports state 1, then asks the recognizer
	 * for one free-form result. what comes back unchanged as requestCode, so it must be 9661 or an
	 * index into apps. A missing recognizer is only logged.
	 */
	public void startVoiceRecognition(int what) {
		if (VoiceService.serviceState == 1) {
			activity.sendBroadcast(new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice"));
		}
		
        Intent voiceIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass().getPackage().getName());
        voiceIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, activity.getResources().getString(R.string.dialog_message_recognition));
        voiceIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        voiceIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        try {
        	startActivityForResult(voiceIntent, what);
        } catch (Exception e) {
        	Log.d("recognize speech", "failed");
        }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null && resultCode == Activity.RESULT_OK) {
			ArrayList<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
			if (results != null) { 
				String voiceText = results.get(0);
				if (requestCode == 9661) { // add
					saveApp("app", voiceText, null);
				} else { // edit
					// The loop also checks the edited app itself, so repeating its current phrase
					// shows the toast too; e.g. an app already called maps keeps maps.
					if (apps != null && apps.get(requestCode) != null) {
				 		for (AppInfo entry: apps) {
							// phrase already used by another app: keep the old one
							if (entry.getPackageName().equals(voiceText)) {
								voiceText = apps.get(requestCode).getPackageName();
								Toast.makeText(activity, this.activity.getResources().getString(R.string.toast_message_in_use), Toast.LENGTH_SHORT).show();
							}
						}
				    	// The change is written at once with values null, which keeps the stored
				    	// launch phrase, and then the list is refreshed.
				    	apps.get(requestCode).setPackageName(voiceText);
				    	saveToDatabase("app", null, apps.get(requestCode));
				    	refreshList();
				    }
				}
			}
		}
	}
		
	/**
	 * The first call creates the adapter from items, apps and handler and attaches it; later calls
	 * only notify it of changes.
	 */
	final void refreshList() {
		if(adapter == null) {
			adapter = new CommandListAdapter(items, apps, handler);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}
	
	public void loadApps() {
    	// Only configures the dialog; this method does not show it.
    	progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(activity.getResources().getString(R.string.fragment_dialog_loading_title));
		progressDialog.setMessage(activity.getResources().getString(R.string.fragment_dialog_loading_apps));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		new AppLoadTask(this).execute();
    }
    
    /**
     * Any failure while querying leaves an empty list, so apps is not null after this call.
     */
    final void reloadApps() {
    	try {
    		apps = queryInstalledApps();
    	} catch (Exception e) {
			apps = new ArrayList<AppInfo>();
    	}
    }
    
    public void saveApp(String command, String what, AppInfo info) {
    	progressDialog = new ProgressDialog(activity);
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setTitle(activity.getResources().getString(R.string.fragment_dialog_saving_title));
		progressDialog.setMessage(activity.getResources().getString(R.string.fragment_dialog_saving_text));
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		new AppSaveTask(this, command, what, info).execute();
    }

    /**
     * For "app" with no info, every app record is replaced: all "app" rows are deleted and one is
     * written per entry in apps, with values as the phrase, the getClassName value as what and the
     * getPackageName value as parameter. With info and null values, only that app's row is
     * rewritten, reusing the phrase of the record findAction returns. Info with non-null values,
     * or another command, writes nothing.
     */
    final void saveToDatabase(String command, String values, AppInfo info) {
    	ActionDatabase actionDatabase = new ActionDatabase(this.activity);
    	if (command.equals("app")) {
			if (info == null) {
			 	actionDatabase.deleteAction(command);
			 	for (AppInfo entry: apps) {
			 		actionDatabase.insertAction(new ActionRecord(command, values, entry.getClassName(), entry.getPackageName()));
				}
			} else {
				if (values == null) {
					String name = actionDatabase.findAction(command).getPhrase();
				 	actionDatabase.deleteActionByCommandAndWhat(command, info.getClassName());
			 		actionDatabase.insertAction(new ActionRecord(command, name, info.getClassName(), info.getPackageName()));
				}
			}
		}
		actionDatabase.close();
    }
	
	private ArrayList<AppInfo> queryInstalledApps() {
        ApplicationInfo applicationInfo;
        ArrayList<AppInfo> apps = new ArrayList<AppInfo>();
        PackageManager packageManager = activity.getPackageManager();
        List<ApplicationInfo> installedApps = packageManager.getInstalledApplications(0);
        // Sorted by display label and then filtered to apps with a launch intent, so the result
        // holds only launchable apps in label order.
        Collections.sort(installedApps, new ApplicationInfo.DisplayNameComparator(packageManager));
        for (int i=0; i<installedApps.size(); i++) {
        	if (activity.getPackageManager().getLaunchIntentForPackage(installedApps.get(i).packageName) != null) {
	            applicationInfo = installedApps.get(i);
	            AppInfo tempInfo = new AppInfo();
	            tempInfo.setLabel(applicationInfo.loadLabel(activity.getPackageManager()).toString());
	            tempInfo.setClassName(applicationInfo.packageName);
	            try {
	            	tempInfo.setIcon(applicationInfo.loadIcon(activity.getPackageManager()));
	            } catch (Exception e) {
	            	Log.d("FragmentActionsApp getInstalled Apps", "cannot set icon");
	            }
	            // A database is opened and closed for each launchable app to look up its saved
	            // phrase.
	            ActionDatabase actionDatabase = new ActionDatabase(activity);
	            ActionRecord actionRecord;
	            actionRecord = actionDatabase.findActionByCommandAndWhat("app", tempInfo.getClassName());
				actionDatabase.close();
				// "###" marks that no record exists for this app yet
				if (actionRecord.getCommand().equals("###")) {
					// The default phrase is the lowercase label; e.g. a label Camera becomes
					// camera.
					tempInfo.setPackageName(tempInfo.getLabel().toLowerCase());
				} else {
					tempInfo.setPackageName(actionRecord.getParameter());
				}
	            apps.add(tempInfo);
	        }	
        }
        return apps;
    }
}
