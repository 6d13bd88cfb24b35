/*
 * Drives the social note screen by handing ActionRecords to CommandExecutor.handleRecognized as
 * the voice service would, then idling the main looper so queued work reaches the screen.
 * openSocial starts the screen with the "social_note" command and builds it from the intent that
 * command started, so the screen gets the same extras as in use. assertWentHome drains every
 * started activity, separating the home intent from the rest, so each posting test can check what
 * else was opened. The login test builds the login screen on its own and reads its two state
 * labels.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// The flag is static, so it is set back before each test rather than carried over from
		// another one.
		DialogCancelAndConfirm.isShowing = false;
		ActionDatabase db = new ActionDatabase(app);
		// Seeds the punctuation words that the dictation test relies on: the phrases "comma" and
		// "dot" map to replaceComa and replaceDot.
		db.insertAction(new ActionRecord("replaceComa", "comma", "#", ""));
		db.insertAction(new ActionRecord("replaceDot", "dot", "#", ""));
		db.close();
	}

	/** Runs a recognized command as the voice service hands it over, and lets broadcasts arrive. */
	private void say(String command, String parameter) {
		// The command name doubles as the phrase and "#" fills the what field. A fresh executor is
		// built per call, so no instance state carries between steps.
		new CommandExecutor(app).handleRecognized(new ActionRecord(command, command, "#", parameter));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Dictated text, as the recognizer hands it over while a note screen is in front. */
	private void dictate(String text) {
		// The "#" command with the "#text_note#" phrase is the shape that recognizerRules expects
		// for dictation, with the spoken words as the parameter.
		new CommandExecutor(app).handleRecognized(new ActionRecord("#", "#text_note#", "#", text));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** "social note" starts the social screen; builds it from the intent the command started. */
	private ActivityController<ActivitySocial> openSocial() {
		say("social_note", "");
		// Pops the intent that the command started, so the later drain in assertWentHome does not
		// see it.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(ActivitySocial.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start, resume and visible, so the screen is in front when the test
		// begins.
		return Robolectric.buildActivity(ActivitySocial.class, intent).setup();
	}

	private String text(ActivitySocial social) {
		return social.noteEditText.getText().toString();
	}

	/** Checks that the screen closed and the home screen was started; returns the other started intents. */
	private List<Intent> assertWentHome(ActivitySocial social) {
		assertTrue(social.isFinishing());
		List<Intent> others = new ArrayList<>();
		boolean home = false;
		// Each getNextStartedActivity call removes one intent, so the loop empties the queue and
		// ends on null.
		for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
			// Only a MAIN intent with the HOME category counts as going home. Any number of them
			// just sets the flag.
			if (Intent.ACTION_MAIN.equals(i.getAction()) && i.hasCategory(Intent.CATEGORY_HOME))
				home = true;
			else
				others.add(i);
		}
		assertTrue(home);
		return others;
	}

	@Test
	public void dictationReachesTheSocialScreenWhileItIsInFront() {
		ActivityController<ActivitySocial> controller = openSocial();
		ActivitySocial social = controller.get();
		// The screen is expected to hold the recognition mode at 7 while resumed. The pause below
		// expects it back at 0.
		assertEquals(7, VoiceService.recognitionMode);
		// an empty clipboard pastes nothing
		say("pasteClipboardNote", "");
		assertEquals("", text(social));

		dictate("hello there comma how are you dot");
		assertEquals("Hello there, how are you.", text(social));
		dictate("fine thanks");
		// A second dictation is appended after one space and is capitalized because it follows a
		// full stop.
		assertEquals("Hello there, how are you. Fine thanks", text(social));
		say("deleteNote", "");
		// deleteNote removes only the last word.
		assertEquals("Hello there, how are you. Fine", text(social));
		say("deleteSinceNote", "how");
		// deleteSinceNote cuts from the given word to the end: "how" removes "how are you. Fine"
		// and keeps the comma before it.
		assertEquals("Hello there,", text(social));
		say("copyClipboardNote", "");
		say("deleteAllNote", "");
		assertEquals("", text(social));
		say("pasteClipboardNote", "");
		// The clipboard kept the copied text through deleteAllNote, so pasting restores it
		// exactly.
		assertEquals("Hello there,", text(social));

		controller.pause();
		assertEquals(0, VoiceService.recognitionMode);
		// Once paused, the screen must ignore a "social" broadcast carrying addText.
		app.sendBroadcast(new Intent("social").putExtra("addText", "late"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Hello there,", text(social));
	}

	@Test
	public void postTwitterGoesHomeAndOpensTheComposePageWithTheText() {
		ActivitySocial social = openSocial().get();
		dictate("hello world");
		say("social_twitter_post", "");

		List<Intent> others = assertWentHome(social);
		assertEquals(1, others.size());
		Intent tweet = others.get(0);
		assertEquals(Intent.ACTION_VIEW, tweet.getAction());
		// The compose page receives the dictated text, capitalized, as its text query parameter.
		assertEquals("Hello world", tweet.getData().getQueryParameter("text"));
	}

	@Test
	public void postFacebookGoesHomeOnTheServicesErrorAnswer() {
		ActivitySocial social = openSocial().get();
		dictate("hello world");
		say("social_facebook_post", "");

		// The GraphRequest stub answers every post with an error response on the main looper. The
		// screen is expected to go home on that answer and start nothing else.
		assertEquals(0, assertWentHome(social).size());
	}

	@Test
	public void loginScreenShowsEachAccountAndFailedLoginsKeepItSo() {
		String notLoggedIn = app.getString(R.string.social_not_logged_in);
		ActivityLoginSocial login = Robolectric.buildActivity(ActivityLoginSocial.class).setup().get();
		TextView facebook = (TextView) login.findViewById(R.id.facebook_state);
		TextView twitter = (TextView) login.findViewById(R.id.twitter_state);
		assertEquals(notLoggedIn, facebook.getText().toString());
		assertEquals(notLoggedIn, twitter.getText().toString());

		login.findViewById(R.id.twitter_login_btn).performClick();
		login.findViewById(R.id.facebook_login_btn).performClick();
		// After both login clicks and an idle, each label is still expected to read not logged in.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(notLoggedIn, facebook.getText().toString());
		assertEquals(notLoggedIn, twitter.getText().toString());

		// The Facebook label is expected to show the name stored under facebook_name once any
		// logout click (here Twitter's) refreshes the labels.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("facebook_name", "Ann Lee").apply();
		login.findViewById(R.id.twitter_logout_btn).performClick();
		assertEquals("Ann Lee", facebook.getText().toString());
		assertEquals(notLoggedIn, twitter.getText().toString());
	}
}
