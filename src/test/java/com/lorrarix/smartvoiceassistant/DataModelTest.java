/*
 * Tests how stored voice phrases reach other parts of the app: the command list adapter, the
 * notepad's punctuation replacement, contact sync and the migration of old rules. Each test seeds
 * rows through an ActionDatabase opened on the Robolectric application context in setUp. It then
 * drives the real adapter, activity or fragment against those rows and reads the result back from
 * the same database. Because of this, the order of inserts before each action matters.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.widget.FrameLayout;

import org.robolectric.RuntimeEnvironment;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

	private Context context;
	private ActionDatabase db;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		db = new ActionDatabase(context);
	}

	@Test
	public void storedPhraseIsWhatListRowsAndPunctuationReadBack() {
		db.insertAction(new ActionRecord("navigation", "drive to", "#navigation#", "#navigation#"));
		db.insertAction(new ActionRecord("replaceComa", "comma", "#notepad#", "#notepad#"));

		ArrayList<ActionEntry> entries = new ArrayList<>(Arrays.asList(
				new ActionEntry("navigation", "Navigate", 1), new ActionEntry("search", "Search", 2)));
		// The Handler binds to the Robolectric main looper, which is the thread setUp and the test
		// run on.
		CommandListAdapter adapter = new CommandListAdapter(entries, new Handler());
		assertEquals("drive to", keywordShown(adapter, 0));
		assertEquals(context.getString(R.string.layout_empty), keywordShown(adapter, 1));

		// The notepad is built in write mode under the title "list" so that applyPunctuation runs
		// on a fully set-up activity, which reads the replaceComa row inserted above.
		Intent note = new Intent(context, ActivityNotepad.class).putExtra("Title", "list").putExtra("write", true);
		ActivityNotepad notepad = Robolectric.buildActivity(ActivityNotepad.class, note).setup().get();
		assertEquals(" see you, Anna", notepad.applyPunctuation(" see you comma Anna"));

		// No "phone" row with what "123" was stored. The lookup must return a record whose four
		// fields are all "###" rather than null, and callers depend on that.
		ActionRecord missing = db.findActionByCommandAndWhat("phone", "123");
		assertEquals(Arrays.asList("###", "###", "###", "###"),
				Arrays.asList(missing.getCommand(), missing.getPhrase(), missing.getWhat(), missing.getParameter()));
	}

	@Test
	public void contactSyncGivesGivenNamesAndCarriesTheRecordedPhrase() {
		// Register the test contacts provider before addContact so that inserts and the fragment's
		// query share one store.
		TestContactsProvider.register();
		addContact("Anna", "111");
		FragmentActionsContacts fragment = new FragmentActionsContacts();
		// The fragment is never attached, so its activity field is set by hand to give sync a
		// context.
		fragment.activity = Robolectric.buildActivity(Activity.class).get();
		fragment.syncContacts();
		fragment.saveCommandToDatabase("phone", "call", null);
		fragment.saveCommandToDatabase("writeSMS", "text", null);

		addContact("Anna", "222");
		// A second "Anna" becomes given name "anna 2". "Bob, Jr." is lowercased and loses its
		// comma and period, giving "bob jr".
		addContact("Bob, Jr.", "333");
		fragment.syncContacts();

		Set<String> rows = new HashSet<>();
		for (ActionRecord record : db.getAllActions()) {
			rows.add(record.getCommand() + "|" + record.getPhrase() + "|" + record.getWhat() + "|" + record.getParameter());
		}
		assertEquals(new HashSet<>(Arrays.asList(
				"phone|call|111|anna", "writeSMS|text|111|anna",
				"phone|call|222|anna 2", "writeSMS|text|222|anna 2",
				"phone|call|333|bob jr", "writeSMS|text|333|bob jr")), rows);
		// ContactDatabase keeps the display name next to the derived given name, one entry per
		// synced number.
		Set<String> stored = new HashSet<>();
		for (ContactItem item : new ContactDatabase(context).getAllContacts()) {
			stored.add(item.getName() + "|" + item.getNumber() + "|" + item.getGivenName());
		}
		assertEquals(new HashSet<>(Arrays.asList("Anna|111|anna", "Anna|222|anna 2", "Bob, Jr.|333|bob jr")), stored);
	}

	@Test
	public void migrateOldRulesCopiesThePhraseOnlyWhereTheNoteRuleIsMissing() {
		db.insertAction(new ActionRecord("deleteAllSMS", "erase all", "#SMS#", "#SMS#"));
		db.insertAction(new ActionRecord("deleteSMS", "erase word", "#SMS#", "#SMS#"));
		db.insertAction(new ActionRecord("deleteNote", "remove word", "#notepad#", "#notepad#"));
		ActivitySettingsWithActionBar settings = Robolectric.buildActivity(ActivitySettingsWithActionBar.class).setup().get();
		// Let the settings fragment transaction commit, so findFragmentById finds it.
		ShadowLooper.idleMainLooper();
		SettingsFragment fragment = (SettingsFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);

		fragment.migrateOldRules();

		assertEquals("erase all", db.findAction("deleteAllNote").getPhrase());
		assertEquals("remove word", db.findAction("deleteNote").getPhrase());
		assertEquals("###", db.findAction("readNote").getCommand());
	}

	/**
	 * Creates and binds a holder for one position the way RecyclerView would, then reads its
	 * keyword text. The FrameLayout only serves as the inflation parent.
	 */
	private String keywordShown(CommandListAdapter adapter, int position) {
		FrameLayout parent = new FrameLayout(context);
		RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position));
		adapter.onBindViewHolder(holder, position);
		return ((KeywordViewHolder) holder).keywordText.getText().toString();
	}

	/**
	 * Writes one phone row through the resolver. This only lands somewhere queryable after
	 * TestContactsProvider.register().
	 */
	private void addContact(String name, String number) {
		ContentValues values = new ContentValues();
		values.put(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, name);
		values.put(ContactsContract.CommonDataKinds.Phone.NUMBER, number);
		context.getContentResolver().insert(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, values);
	}
}
