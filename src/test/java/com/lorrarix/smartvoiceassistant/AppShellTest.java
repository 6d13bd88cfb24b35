/*
 * Robolectric tests of the app shell. The first follows ActivityMain through a first launch, with
 * its start-up dialogs, the instruction flag, the enable button, the category list and the licence
 * answer that arrives later, and then through a second launch. The second taps the home screen
 * widget twice to start and stop VoiceService. The third imports a backup built from real
 * databases. The helpers drain the main looper after each action, because dialog clicks and
 * service starts are delivered through it.
 */
package com.lorrarix.smartvoiceassistant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {
	private Application app;
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		// A static field that keeps its value between tests in the same JVM; 0 is the state in
		// which the widget's first tap starts the service.
		VoiceService.serviceState = 0;
	}

	private ActivityController<ActivityMain> launch() {
		// setup takes the activity through create, start and resume and makes it visible; the idle
		// then runs what those steps posted to the main looper.
		ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		return controller;
	}

	/** The showing AlertDialog with this title, or null. */
	private AlertDialog dialog(int title) {
		// The shown list keeps dismissed dialogs too, so isShowing is checked; getTitle returns a
		// CharSequence, compared through String.valueOf.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && d.isShowing()
					&& app.getString(title).equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
				return (AlertDialog) d;
			}
		}
		return null;
	}

	private void click(AlertDialog d, int button) {
		// The dialog passes the click to its listener through a message on the main looper, so the
		// listener's effects appear only after the idle.
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Started services, in order, up to and including the next one of this class (null if none). */
	private Intent nextStarted(Class<?> service) {
		Intent i;
		// Each call removes intents from the queue, so services started before the match are
		// dropped and a later call sees only newer starts.
		while ((i = shadowOf(app).getNextStartedService()) != null) {
			if (service.getName().equals(i.getComponent().getClassName())) return i;
		}
		return null;
	}

	@Test
	public void launchShowsDialogsWorksBehindThemAndThenRefusesLicence() {
		ActivityController<ActivityMain> controller = launch();
		ActivityMain main = controller.get();
		// All four start-up dialogs show at once on a first run; the licence dialog is absent
		// because its answer needs clock time to pass.
		assertNotNull(dialog(R.string.dialog_message_google_search));
		assertNotNull(dialog(R.string.dialog_message_changes_title));
		assertNotNull(dialog(R.string.ab_instruction));
		assertNotNull(dialog(R.string.import_dialog_title));
		assertNull(dialog(R.string.license_dialog_title));
		// first-run flags are cleared by one start; the instruction flag only by its OK button
		assertFalse(prefs.getBoolean("info38", true));
		assertFalse(prefs.getBoolean("firstRun", true));
		assertTrue(prefs.getBoolean("instruction", true));
		click(dialog(R.string.ab_instruction), AlertDialog.BUTTON_POSITIVE);
		assertFalse(prefs.getBoolean("instruction", true));

		// the enable button starts the voice service through ServiceReceiver
		main.findViewById(R.id.enable_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(nextStarted(VoiceService.class));

		// the category list holds eight categories; a tap opens the category's screen
		RecyclerView list = (RecyclerView) main.findViewById(R.id.fragment_recycle_view_actions_recycle_view);
		assertEquals(8, list.getAdapter().getItemCount());
		// measure(0, 0) is UNSPECIFIED in both directions; the 4000-pixel-high layout then binds
		// all eight rows, so position 7 has a view holder instead of null.
		list.measure(0, 0);
		list.layout(0, 0, 480, 4000);
		list.findViewHolderForAdapterPosition(7).itemView.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main) instanceof FragmentActionsOthers);
		// the category list added with no container shows nothing, and pausing and resuming survives it
		main.getSupportFragmentManager().beginTransaction().add(new FragmentActions(), "no container").commitNow();
		controller.pause().resume();

		// the licence server answers later: a dialog that cannot be cancelled, whose Exit closes the app
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		AlertDialog licence = dialog(R.string.license_dialog_title);
		assertNotNull(licence);
		// setCancelable(false) in LicenseChecker means back or an outside touch cannot close it.
		assertFalse(shadowOf(licence).isCancelable());
		assertFalse(main.isFinishing());
		click(licence, AlertDialog.BUTTON_NEGATIVE);
		assertTrue(main.isFinishing());

		// the next start shows neither the changes nor the import dialog; Buy opens the store and closes
		ShadowDialog.reset();
		// Preferences written by the first launch persist within this test, so the first-run
		// dialogs stay hidden.
		ActivityMain second = launch().get();
		assertNull(dialog(R.string.dialog_message_changes_title));
		assertNull(dialog(R.string.import_dialog_title));
		assertNull(dialog(R.string.ab_instruction));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		click(dialog(R.string.license_dialog_title), AlertDialog.BUTTON_POSITIVE);
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals("market://details?id=" + app.getPackageName(), String.valueOf(store.getData()));
		assertTrue(second.isFinishing());
	}

	@Test
	public void widgetTapStartsThenStopsTheService() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		// createWidget inflates R.layout.appwidget through WidgetProvider and keeps the resulting
		// view, so a click on it fires the widget's click intent.
		int id = shadowOf(manager).createWidget(WidgetProvider.class, R.layout.appwidget);
		View widget = shadowOf(manager).getViewFor(id);

		widget.findViewById(R.id.widget_frame).performClick();
		Intent tap = shadowOf(app).getNextStartedActivity();
		assertEquals(BluetoothActivity.class.getName(), tap.getComponent().getClassName());
		// BluetoothActivity must already be finishing right after setup.
		assertTrue(Robolectric.buildActivity(BluetoothActivity.class, tap).setup().get().isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = nextStarted(VoiceService.class);
		assertNotNull(started);
		// The start intent alone runs nothing; create and startCommand run the service, which is
		// what sets serviceState to 1.
		Robolectric.buildService(VoiceService.class, started).create().startCommand(0, 1);
		assertEquals(1, VoiceService.serviceState);

		// With serviceState now 1, the same tap leads to the service being stopped rather than
		// started.
		widget.findViewById(R.id.widget_frame).performClick();
		tap = shadowOf(app).getNextStartedActivity();
		Robolectric.buildActivity(BluetoothActivity.class, tap).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(VoiceService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void importCopiesTheFreeEditionsBackupIntoTheDatabases() throws Exception {
		// the free edition's backup: its Actions.db and Contacts.db copied to external storage
		new ActionDatabase(app).insertAction(new ActionRecord("open_note", "open my note", "###", "###"));
		new ContactDatabase(app).insertContact(new ContactItem("Ann", "123", "annie"));
		File dir = new File(Environment.getExternalStorageDirectory(), "SmartVoiceAssistant");
		dir.mkdirs();
		Files.copy(app.getDatabasePath("Actions.db").toPath(), new File(dir, "database_backup.db").toPath());
		Files.copy(app.getDatabasePath("Contacts.db").toPath(), new File(dir, "database_backup2.db").toPath());
		// With the live databases gone, the launch recreates them, and open_note's phrase is "###"
		// until an import changes it.
		app.deleteDatabase("Actions.db");
		app.deleteDatabase("Contacts.db");

		ActivityMain main = launch().get();
		// No leaves the databases as they are
		click(dialog(R.string.import_dialog_title), AlertDialog.BUTTON_NEGATIVE);
		assertEquals("###", new ActionDatabase(app).findAction("open_note").getPhrase());

		// The launch's import dialog was already answered, so a new UpgradeManager shows another.
		new com.lorrarix.smartvoiceassistant.provider.UpgradeManager(main).showImportDialog();
		click(dialog(R.string.import_dialog_title), AlertDialog.BUTTON_POSITIVE);
		assertEquals("open my note", new ActionDatabase(app).findAction("open_note").getPhrase());
		assertEquals("annie", new ContactDatabase(app).getAllContacts().get(0).getGivenName());
		assertEquals(app.getString(R.string.toast_message_database_restore), ShadowToast.getTextOfLatestToast());

		// with no backup there, Yes changes nothing
		new File(dir, "database_backup.db").delete();
		new File(dir, "database_backup2.db").delete();
		// Clears the toast from the previous import so the null check sees only this click's
		// toasts.
		ShadowToast.reset();
		new com.lorrarix.smartvoiceassistant.provider.UpgradeManager(main).showImportDialog();
		click(dialog(R.string.import_dialog_title), AlertDialog.BUTTON_POSITIVE);
		// Both copy calls return false, so the phrase from the earlier import stays and no toast
		// shows.
		assertEquals("open my note", new ActionDatabase(app).findAction("open_note").getPhrase());
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
