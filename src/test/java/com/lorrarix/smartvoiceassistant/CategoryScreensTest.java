/*
 * Robolectric tests of the screens opened from the home list. Each test records a phrase by
 * tapping a row, answering the speech recognizer request that row starts, and then checks both the
 * row's text and the ActionRecord in ActionDatabase. Fixed command screens keep one record per
 * command. The contacts and apps screens also give each entry a spoken name, refuse a name already
 * in use, and copy the command's phrase to every entry. setUp makes AsyncTasks run at once and
 * registers the test contacts provider, so one looper idle fills each list.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/** The eight category screens: open each from the home list, record a phrase for a row, see it stored. */
@RunWith(RobolectricTestRunner.class)
public class CategoryScreensTest {
	private static final int LIST = R.id.fragment_recycle_view_list_recycle_view;
	private Application app;
	private ActivityMain main;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// Static, so it is reset for each test.
		VoiceService.serviceState = 0;
		// the screens' AsyncTasks run their background part at once; results still come through the main looper
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Contacts written by addContact go to this provider, which the contacts screen then
		// reads.
		TestContactsProvider.register();
	}

	private void launch() {
		main = Robolectric.buildActivity(ActivityMain.class).setup().get();
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private RecyclerView list(int id) {
		RecyclerView list = (RecyclerView) main.findViewById(id);
		// An exact 480 by 6000 pixel size lays out every row of these lists, so
		// findViewHolderForAdapterPosition returns a holder for any position instead of null.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 6000);
		return list;
	}

	private View row(int listId, int position) {
		// Measuring and laying out again before each lookup picks up rows the adapter changed.
		return list(listId).findViewHolderForAdapterPosition(position).itemView;
	}

	private String text(int listId, int position, int viewId) {
		return ((TextView) row(listId, position).findViewById(viewId)).getText().toString();
	}

	/** Goes back to the home list and taps the category at this position; returns the screen shown. */
	private Fragment open(int category) {
		// Returns to the home list; on the first call the back stack is empty and nothing happens.
		main.getSupportFragmentManager().popBackStackImmediate();
		idle();
		row(R.id.fragment_recycle_view_actions_recycle_view, category).performClick();
		idle();
		return main.getSupportFragmentManager().findFragmentById(R.id.main);
	}

	/** Taps a row, then answers the recognizer the row started with this phrase. */
	private void say(View row, String phrase) {
		row.performClick();
		idle();
		// The row starts the recognizer with startActivityForResult, and the shadow's queue gives
		// back that request.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, request.getAction());
		Intent result = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS,
				new ArrayList<String>(Arrays.asList(phrase)));
		// Delivers the phrase to onActivityResult as a one-element EXTRA_RESULTS list, the form a
		// recognizer returns.
		shadowOf(main).receiveResult(request, Activity.RESULT_OK, result);
		idle();
	}

	private ActionRecord stored(String command, String what) {
		ActionDatabase db = new ActionDatabase(app);
		// With what null the record is found by command alone; otherwise by command and target,
		// here a phone number or package name.
		ActionRecord record = what == null ? db.findAction(command) : db.findActionByCommandAndWhat(command, what);
		db.close();
		return record;
	}

	private void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		// Goes through the content resolver, so the insert reaches the registered test provider.
		app.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}

	@Test
	public void fixedCommandScreensStoreTheSpokenPhraseAndShowItInTheRow() {
		launch();
		// category, row, command, phrase, the command that shares the phrase (or null)
		Object[][] cases = {
				{1, 0, "deleteSMS", "scratch that", "deleteNote"},
				{2, 1, "social_facebook_post", "post on facebook", null},
				{3, 0, "navigation", "take me to", null},
				{4, 0, "search", "look up", null},
				{6, 0, "wifiOn", "wifi on", null},
				{7, 3, "readGetSMS", "read it", "readNote"},
		};
		// Indexed by category position; 0 (contacts) and 5 (apps) have their own tests and stay
		// null.
		Class<?>[] screens = {null, FragmentActionsText.class, FragmentActionsSocial.class, FragmentActionsNavigation.class,
				FragmentActionsSearch.class, null, FragmentActionsConnectivity.class, FragmentActionsOthers.class};
		for (Object[] c : cases) {
			int category = (Integer) c[0], position = (Integer) c[1];
			String command = (String) c[2], phrase = (String) c[3];
			assertTrue(screens[category].isInstance(open(category)));
			assertEquals(app.getString(R.string.layout_empty), text(LIST, position, R.id.row_keyword_keyword));

			say(row(LIST, position), phrase);
			assertEquals(phrase, text(LIST, position, R.id.row_keyword_keyword));
			assertEquals(phrase, stored(command, null).getPhrase());
			if (c[4] != null) {
				// deleteSMS and deleteNote share one phrase, as do readGetSMS and readNote, so
				// saying it for one row stores it for both.
				assertEquals(phrase, stored((String) c[4], null).getPhrase());
			}
			// a second phrase replaces the first: one row per command
			say(row(LIST, position), phrase + " now");
			assertEquals(phrase + " now", stored(command, null).getPhrase());
		}
		// the phrase is still shown when the screen is opened again
		open(3);
		// The last phrase said for navigation was "take me to" plus " now".
		assertEquals("take me to now", text(LIST, 0, R.id.row_keyword_keyword));
	}

	@Test
	public void contactsScreenGivesEachContactANameAndRefreshReSyncs() {
		// The contacts exist before launch, so the contacts screen loads them on its first open.
		addContact("Anna Smith", "555-1");
		addContact("Bob", "555-2");
		launch();
		assertTrue(open(0) instanceof FragmentActionsContacts);
		// six commands, the refresh row, then the contacts with names made from their display names
		assertEquals(9, list(LIST).getAdapter().getItemCount());
		// Row 7 is the first contact, after six commands at 0 to 5 and the refresh row at 6; its
		// name is the display name in lower case.
		assertEquals("anna smith", text(LIST, 7, R.id.key_contact));
		assertEquals("555-1", text(LIST, 7, R.id.number_contact));
		assertEquals("bob", text(LIST, 8, R.id.key_contact));

		say(row(LIST, 7), "annie");
		assertEquals("annie", text(LIST, 7, R.id.key_contact));
		// The name is the parameter of both the phone and writeSMS records, which are found by the
		// contact's number.
		assertEquals("annie", stored("phone", "555-1").getParameter());
		assertEquals("annie", stored("writeSMS", "555-1").getParameter());

		// a name already in use is refused: Bob keeps his
		say(row(LIST, 8), "annie");
		assertEquals(app.getString(R.string.toast_message_in_use), ShadowToast.getTextOfLatestToast());
		assertEquals("bob", text(LIST, 8, R.id.key_contact));
		assertEquals("bob", stored("phone", "555-2").getParameter());

		// the call command's phrase goes to every contact's row, keeping their names
		say(row(LIST, 0), "call");
		assertEquals("call", text(LIST, 0, R.id.row_keyword_keyword));
		assertEquals("call", stored("phone", "555-1").getPhrase());
		assertEquals("annie", stored("phone", "555-1").getParameter());
		assertEquals("call", stored("phone", "555-2").getPhrase());

		// a contact added later shows after the refresh row is tapped; known names stay
		addContact("Carl", "555-3");
		// Position 6 is the refresh row, whose button posts the reload message to the adapter's
		// handler.
		row(LIST, 6).findViewById(R.id.refresh_btn).performClick();
		idle();
		// Nine rows plus Carl make ten.
		assertEquals(10, list(LIST).getAdapter().getItemCount());
		assertEquals("annie", text(LIST, 7, R.id.key_contact));
		assertEquals("carl", text(LIST, 9, R.id.key_contact));
		// A newly found contact also gets a writeSMS record carrying its default name.
		assertEquals("carl", stored("writeSMS", "555-3").getParameter());

		// without the refresh row the contacts follow the commands at once, and a tap names the right one
		CommandListAdapter shown = (CommandListAdapter) list(LIST).getAdapter();
		// Same commands and handler, one contact, and false as the last argument; the contact then
		// sits at 6 instead of 7.
		list(LIST).setAdapter(new CommandListAdapter(shown.commands,
				new ArrayList<>(Arrays.asList(new ContactItem("Anna Smith", "555-1", "annie"))), shown.handler, false));
		assertEquals("annie", text(LIST, 6, R.id.key_contact));
		say(row(LIST, 6), "ann");
		// Row 6 now holds Anna's record, so the positions count contacts from 6 once the refresh
		// row is absent.
		assertEquals("ann", stored("phone", "555-1").getParameter());
	}

	@Test
	public void appsScreenListsLaunchableAppsUnderTheirLabel() {
		// Only Camera Plus gets a MAIN/LAUNCHER activity; Daemon is installed without one.
		installApp("com.example.camera", "Camera Plus", true);
		installApp("com.example.daemon", "Daemon", false);
		launch();
		assertTrue(open(5) instanceof FragmentActionsApp);
		RecyclerView list = list(LIST);
		int camera = -1, self = -1;
		// Starts at 1 because row 0 holds the launch command's phrase.
		for (int i = 1; i < list.getAdapter().getItemCount(); i++) {
			String name = text(LIST, i, R.id.name_app);
			assertFalse(name.equals("Daemon"));
			if (name.equals("Camera Plus")) camera = i;
			if (name.equals(app.getString(R.string.app_name))) self = i;
		}
		assertTrue(camera > 0 && self > 0);
		// The default name is the label in lower case.
		assertEquals("camera plus", text(LIST, camera, R.id.key_app));

		say(row(LIST, camera), "photos");
		assertEquals("photos", text(LIST, camera, R.id.key_app));
		assertEquals("photos", stored("app", "com.example.camera").getParameter());

		// a phrase another app answers to is refused
		say(row(LIST, self), "photos");
		assertEquals(app.getString(R.string.toast_message_in_use), ShadowToast.getTextOfLatestToast());
		// The refused app keeps its default name, the app's own label in lower case.
		assertEquals(app.getString(R.string.app_name).toLowerCase(), text(LIST, self, R.id.key_app));

		// the launch command's phrase is stored for every app, which keep their names
		say(row(LIST, 0), "open");
		assertEquals("open", text(LIST, 0, R.id.row_keyword_keyword));
		assertEquals("open", stored("app", "com.example.camera").getPhrase());
		assertEquals("photos", stored("app", "com.example.camera").getParameter());
	}

	/**
	 * Installs a package with a label; when launchable it also adds an activity with a
	 * MAIN/LAUNCHER filter, the kind of entry a launcher query finds.
	 */
	private void installApp(String packageName, String label, boolean launchable) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(app.getPackageManager()).installPackage(info);
		if (launchable) {
			ComponentName activity = new ComponentName(packageName, packageName + ".Main");
			IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
			filter.addCategory(Intent.CATEGORY_LAUNCHER);
			shadowOf(app.getPackageManager()).addActivityIfNotPresent(activity);
			shadowOf(app.getPackageManager()).addIntentFilterForActivity(activity, filter);
		}
	}

	@Test
	public void darkThemeInflatesTheDarkLayouts() {
		addContact("Anna Smith", "555-1");
		installApp("com.example.camera", "Camera Plus", true);
		// commit writes before launch, so the setting is in place when the activity is created.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("pref_key_theme_dark", true).commit();
		launch();
		int black = app.getResources().getColor(android.R.color.black);
		int white = app.getResources().getColor(R.color.white);
		View home = main.getSupportFragmentManager().findFragmentById(R.id.main).getView();
		assertEquals(black, ((ColorDrawable) home.getBackground()).getColor());

		View contacts = open(0).getView();
		assertEquals(black, ((ColorDrawable) contacts.getBackground()).getColor());
		// Row 7 is the only contact, after six commands and the refresh row.
		assertEquals(white, ((TextView) row(LIST, 7).findViewById(R.id.name_contact)).getCurrentTextColor());
		// the refresh row is inflated too; its background takes the dark theme's grey
		assertTrue(row(LIST, 6).findViewById(R.id.refresh_btn) != null);

		open(5);
		// Row 1 is the first app, after the launch command row.
		assertEquals(white, ((TextView) row(LIST, 1).findViewById(R.id.name_app)).getCurrentTextColor());
		View social = open(2).getView();
		assertEquals(black, ((ColorDrawable) social.getBackground()).getColor());
		// The social screen's dark layout still carries the manage account button.
		assertTrue(social.findViewById(R.id.manage_account_btn) != null);
	}
}
