/*
 * Shows a scrolling list of either note file names or voice commands, chosen by the boolean Mode
 * extra, where true (the default) means notes. onCreate picks the light or dark layout, fills the
 * list through loadNotes or loadCommands and loads a banner ad. onResume starts a ScrollTimer that
 * onPause cancels. A static reference to the latest instance lets closeInstance finish it from
 * elsewhere.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;
import com.lorrarix.smartvoiceassistant.pro.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Set;

public class ActivityShow extends ActionBarActivity {

	ListView listView;
	protected AdView adView;
	private CountDownTimer scrollTimer;

	/**
	 * Package-private scroll state that ScrollTimer, which is handed this activity, can reach; it
	 * starts at direction 1, target 0 and tick count 1.
	 */
	int scrollDirection = 1;
	int scrollTarget = 0;
	int tickCount = 1;
	int lastPosition;

	/**
	 * Set in onCreate and read only by closeInstance.
	 */
	private static ActivityShow instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(ActivityShow.this);
		boolean darkTheme = prefs.getBoolean("pref_key_theme_dark", false);
		if (darkTheme) {
			setContentView(R.layout.dark_list);
			this.getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.color.grey));

			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(Color.BLACK);
			}
		} else {
			setContentView(R.layout.list);
		}
		
		instance = this;
		listView = (ListView) findViewById(R.id.listNotes);

		boolean notesMode = getIntent().getBooleanExtra("Mode", true);
		if (notesMode) {
			setTitle(R.string.layout_activity_notes_title);
			loadNotes();
		} else {
			setTitle(R.string.layout_activity_commands_title);
			loadCommands();
		}

		try {
			// Index of the last row, so 5 rows give 4. If loading failed, the adapter is null, the
			// call throws and lastPosition stays 0.
			lastPosition = listView.getAdapter().getCount() - 1;
		} catch (Exception e) {
			Log.d("scroll", "unable to scroll");
		}

		adView = (AdView) findViewById(R.id.ad);
		AdHelper.loadBannerAd(adView);
	}

	@Override
	public void onResume() {
		adView.resume();
		super.onResume();

		// Runs for up to 1,000,000 ms with a tick every 40 ms. A new timer is created on each
		// resume because onPause cancels the previous one.
		scrollTimer = new ScrollTimer(ActivityShow.this,
				1000000, 40).start();
		
		ApplicationSVA.trackActivity(this);
	}

	@Override
	public void onPause() {
		adView.pause();
		super.onPause();
		scrollTimer.cancel();
	}

	@Override
	public void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}
	
	/**
	 * Any exception, such as no instance having been created yet, is swallowed, so callers can
	 * invoke this without checks.
	 */
	public static void closeInstance() {
		try {
		instance.finish();
		} catch (Exception e) {
			
		}
	}

	/**
	 * Lists the file names in the notes folder on external storage in the order listFiles returns
	 * them. If the folder is missing, listFiles returns null, the length access throws, and the
	 * catch leaves the list without an adapter.
	 */
	public void loadNotes() {
		try {
			ArrayList<String> list = new ArrayList<String>();
			String extPath = Environment.getExternalStorageDirectory()
					+ "/SmartVoiceAssistant/notes";

			Log.d("Files", "Path: " + extPath);
			File f = new File(extPath);
			File file[] = f.listFiles();
			Log.d("Files", "Size: " + file.length);

			for (int i = 0; i < file.length; i++) {
				list.add(file[i].getName());
			}

			StringListAdapter adapter = new StringListAdapter(
					ActivityShow.this, list);
			listView.setAdapter(adapter);
		} catch (Exception e) {
			Log.d("notes", "no notes");
		}
	}

	/**
	 * Builds one row per distinct command and skips the note and dismiss commands. Only the first
	 * record the set yields for a command is shown; later records with the same command are
	 * dropped by the linear search over listFilter. Each row is the command's label followed by
	 * its phrase in upper case inside single quotes, so a search record with phrase find becomes
	 * the search label, a space and 'FIND'.
	 */
	public void loadCommands() {
		ArrayList<String> list = new ArrayList<String>();

		ArrayList<String> listFilter = new ArrayList<String>();

		ActionDatabase actionDatabase = new ActionDatabase(this);
		Set<ActionRecord> actionsList = actionDatabase.getAllActions();

		for (ActionRecord record : actionsList) {
			if (record.getCommand().equals("deleteAllNote")
					|| record.getCommand().equals("deleteNote")
					|| record.getCommand().equals("readNote")

					|| record.getCommand().equals("dismissSMS")
					|| record.getCommand().equals("dismissGetSMS")) {
				continue;
			}

			boolean found = false;
			for (String action : listFilter) {
				if (record.getCommand().equals(action)) {
					found = true;
					break;
				}
			}

			if (!found) {
				listFilter.add(record.getCommand());
				list.add(getActionLabel(record.getCommand()) + " '"
						+ record.getPhrase().toUpperCase() + "'");
			}
		}

		actionDatabase.close();

		StringListAdapter adapter = new StringListAdapter(ActivityShow.this,
				list);
		listView.setAdapter(adapter);
	}

	/**
	 * Maps a stored command name to its localized label. Names without a branch get an empty
	 * string, so their row starts with the space and the quoted phrase.
	 */
	public String getActionLabel(String name) {
		String returnedValue = "";
		if (name.equals("search")) {
			returnedValue = getResources().getString(R.string.action_search);
		} else if (name.equals("navigation")) {
			returnedValue = getResources()
					.getString(R.string.action_navigation);
		} else if (name.equals("app")) {
			returnedValue = getResources().getString(R.string.action_app);
		} else if (name.equals("phone")) {
			returnedValue = getResources().getString(R.string.action_phone);
		} else if (name.equals("writeSMS")) {
			returnedValue = getResources().getString(R.string.action_writeSMS);
		} else if (name.equals("deleteSMS")) {
			returnedValue = getResources().getString(R.string.action_delete);
		} else if (name.equals("deleteAllSMS")) {
			returnedValue = getResources().getString(
					R.string.action_delete_all);
		} else if (name.equals("sendSMS")) {
			returnedValue = getResources().getString(R.string.action_sendSMS);
		} else if (name.equals("home")) {
			returnedValue = getResources().getString(R.string.action_home);
		} else if (name.equals("off")) {
			returnedValue = getResources().getString(R.string.action_off);
		} else if (name.equals("readGetSMS")) {
			returnedValue = getResources().getString(R.string.action_read);
		} else if (name.equals("newNote")) {
			returnedValue = getResources().getString(R.string.action_newNote);
		} else if (name.equals("openNote")) {
			returnedValue = getResources().getString(R.string.action_openNote);
		} else if (name.equals("saveNote")) {
			returnedValue = getResources().getString(R.string.action_saveNote);
		} else if (name.equals("writeAccess")) {
			returnedValue = getResources().getString(R.string.action_editNote);
		} else if (name.equals("readAccess")) {
			returnedValue = getResources().getString(R.string.action_readNote);
		} else if (name.equals("showNotes")) {
			returnedValue = getResources().getString(R.string.action_showNotes);
		} else if (name.equals("showCommands")) {
			returnedValue = getResources().getString(
					R.string.action_showCommands);
		} else if (name.equals("replaceComa")) {
			returnedValue = getResources().getString(R.string.action_coma);
		} else if (name.equals("replaceDot")) {
			returnedValue = getResources().getString(R.string.action_dot);
		} else if (name.equals("replaceEx")) {
			returnedValue = getResources().getString(
					R.string.action_exclamation);
		} else if (name.equals("replaceQuestion")) {
			returnedValue = getResources().getString(R.string.action_question);
		} else if (name.equals("replaceSmile")) {
			returnedValue = getResources().getString(R.string.action_smile);
		} else if (name.equals("replaceSad")) {
			returnedValue = getResources().getString(R.string.action_sad);
		} else if (name.equals("replaceKiss")) {
			returnedValue = getResources().getString(R.string.action_kiss);
		} else if (name.equals("answerCall")) {
			returnedValue = getResources().getString(R.string.action_answer);
		} else if (name.equals("rejectCall")) {
			returnedValue = getResources().getString(R.string.action_reject);
		} else if (name.equals("confirmCommand")) {
			returnedValue = getResources().getString(R.string.action_confirm);
		}


		return returnedValue;
	}

}
