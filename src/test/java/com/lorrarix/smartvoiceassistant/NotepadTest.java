/*
 * Runs the notepad end to end through CommandExecutor.handleRecognized, as the voice service hands
 * over recognized commands. say sends a command with a parameter, and dictate sends text tagged
 * #text_note#. Both then idle the main looper so broadcasts and activity starts settle before
 * assertions. started takes the launched activity's intent off the queue and builds it, so the
 * test holds the very screen the command opened. setUp seeds "comma" and "dot" phrases so dictated
 * punctuation words become marks. Saved notes go to SmartVoiceAssistant/notes on external storage.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListAdapter;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NotepadTest {

	private Application app;
	private File notes;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		notes = new File(Environment.getExternalStorageDirectory(), "SmartVoiceAssistant/notes");
		ActionDatabase db = new ActionDatabase(app);
		db.insertAction(new ActionRecord("replaceComa", "comma", "#", ""));
		db.insertAction(new ActionRecord("replaceDot", "dot", "#", ""));
		db.close();
	}

	/** Runs a recognized command as the voice service hands it over, and lets broadcasts arrive. */
	private void say(String command, String parameter) {
		// The phrase is the command name itself, and what is "#".
		new CommandExecutor(app).handleRecognized(new ActionRecord(command, command, "#", parameter));
		idle();
	}

	/** Dictated text, as the recognizer hands it over in note mode. */
	private void dictate(String text) {
		new CommandExecutor(app).handleRecognized(new ActionRecord("#", "#text_note#", "#", text));
		idle();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Builds the activity the last command started. */
	private <T extends android.app.Activity> T started(Class<T> cls) {
		Intent intent = shadowOf(app).getNextStartedActivity();
		// Skips intents with no component or aimed at another activity until the wanted class
		// turns up, so unrelated starts queued earlier don't get in the way.
		while (intent != null && (intent.getComponent() == null
				|| !cls.getName().equals(intent.getComponent().getClassName())))
			intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private List<String> rows(ActivityShow show) {
		List<String> rows = new ArrayList<>();
		ListAdapter adapter = show.listView.getAdapter();
		// A list with no adapter yields an empty list.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			rows.add((String) adapter.getItem(i));
		return rows;
	}

	private String text(ActivityNotepad notepad) {
		return notepad.noteText.getText().toString();
	}

	@Test
	public void dictatedNoteIsSavedListedOpenedAndDeleted() throws Exception {
		say("newNote", "shop");
		ActivityNotepad notepad = started(ActivityNotepad.class);
		// A new note opens in write access, and saying writeAccess again leaves it there.
		assertEquals(app.getString(R.string.note_write_access), notepad.modeView.getText().toString());
		say("writeAccess", "");
		assertEquals(app.getString(R.string.note_write_access), notepad.modeView.getText().toString());

		dictate("scratch");
		// Dictation capitalizes the first letter: "scratch" becomes "Scratch".
		assertEquals("Scratch", text(notepad));
		say("deleteAllNote", "");
		assertEquals("", text(notepad));

		dictate("hello there comma how are you dot");
		// "comma" and "dot" attach to the previous word as "," and "."; the sentence start is
		// capitalized.
		assertEquals("Hello there, how are you.", text(notepad));
		dictate("fine thanks");
		// After a full stop, the next dictation is joined with a space and starts in upper case.
		assertEquals("Hello there, how are you. Fine thanks", text(notepad));
		say("deleteNote", "");
		assertEquals("Hello there, how are you. Fine", text(notepad));
		// deleteSinceNote cuts from the word "how" to the end, leaving "Hello there,".
		say("deleteSinceNote", "how");
		assertEquals("Hello there,", text(notepad));
		dictate("bye dot");
		assertEquals("Hello there, bye.", text(notepad));

		say("saveNote", "");
		// The file name is the note title plus ".txt".
		File file = new File(notes, "shop.txt");
		assertEquals("Hello there, bye.", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
		assertTrue(notepad.isFinishing());

		say("showNotes", "");
		ActivityShow show = started(ActivityShow.class);
		assertEquals(app.getString(R.string.layout_activity_notes_title), show.getTitle().toString());
		assertEquals(List.of("shop.txt"), rows(show));

		say("openNote", "shop");
		ActivityNotepad reader = started(ActivityNotepad.class);
		assertEquals("Hello there, bye.", text(reader));
		assertEquals(app.getString(R.string.note_read_access), reader.modeView.getText().toString());
		while (shadowOf(app).getNextStartedActivity() != null);
		say("openNote", "missing");
		assertEquals(null, shadowOf(app).getNextStartedActivity());

		// fileDeleteNote removes the open note's file and closes the reader.
		say("fileDeleteNote", "");
		assertFalse(file.exists());
		assertTrue(reader.isFinishing());
	}

	@Test
	public void pastedNoteScrollsInReadAccessUntilWriteAccess() {
		say("newNote", "long");
		ActivityNotepad notepad = started(ActivityNotepad.class);
		// an empty clipboard pastes nothing
		say("pasteClipboardNote", "");
		assertEquals("", text(notepad));
		StringBuilder lines = new StringBuilder("line");
		for (int i = 0; i < 80; i++)
			lines.append("\nline ").append(i);
		((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
				.setPrimaryClip(ClipData.newPlainText("test", lines));
		say("pasteClipboardNote", "");
		// The pasted text keeps its lines and gets its first letter capitalized: "line" becomes
		// "Line".
		assertEquals("L" + lines.substring(1), text(notepad));
		// Let the scroll to the end that the paste triggered settle before switching mode.
		idleFor(1000);

		say("readAccess", "");
		assertEquals(app.getString(R.string.note_read_access), notepad.modeView.getText().toString());
		// Pasting left the note scrolled to its end: there the direction flips and it scrolls back up.
		int y = notepad.noteScroll.getScrollY();
		assertTrue(y > 0);
		idleFor(500);
		assertTrue(notepad.noteScroll.getScrollY() < y);

		// Write access stops the automatic scroll. After one second to settle, the position must
		// stay put for another second.
		say("writeAccess", "");
		assertEquals(app.getString(R.string.note_write_access), notepad.modeView.getText().toString());
		idleFor(1000);
		y = notepad.noteScroll.getScrollY();
		idleFor(1000);
		assertEquals(y, notepad.noteScroll.getScrollY());
	}

	@Test
	public void commandsListShowsEachStoredCommandOnceWithItsLabel() {
		ActionDatabase db = new ActionDatabase(app);
		db.insertAction(new ActionRecord("replaceComa", "comma sign", "#", ""));
		db.insertAction(new ActionRecord("showNotes", "show notes", "#", ""));
		db.insertAction(new ActionRecord("readNote", "read note", "#", ""));
		db.close();

		say("showCommands", "");
		ActivityShow show = started(ActivityShow.class);
		assertEquals(app.getString(R.string.layout_activity_commands_title), show.getTitle().toString());
		List<String> rows = rows(show);
		assertEquals(3, rows.size());
		assertTrue(rows.contains(app.getString(R.string.action_showNotes) + " 'SHOW NOTES'"));
		assertTrue(rows.contains(app.getString(R.string.action_dot) + " 'DOT'"));
		String coma = app.getString(R.string.action_coma);
		assertTrue(rows.contains(coma + " 'COMMA'") || rows.contains(coma + " 'COMMA SIGN'"));
	}

	@Test
	public void titleLeavingTheNotesFolderWritesNothing() {
		say("newNote", "../x");
		ActivityNotepad notepad = started(ActivityNotepad.class);
		dictate("secret");
		say("saveNote", "");
		assertFalse(new File(notes.getParentFile(), "x.txt").exists());
		String[] saved = notes.list();
		assertTrue(saved == null || saved.length == 0);
		assertTrue(notepad.isFinishing());
	}
}
