/*
 * Shows the contact-related voice commands in a list and lets the user record the spoken phrase
 * for each. The calling and texting commands also hold a spoken name for every contact. Contacts
 * are read from the device phone book on background tasks behind progress dialogs, written to
 * ActionDatabase and ContactDatabase, and kept in the contacts list. A speech result comes back
 * through onActivityResult, where the request code picks which command or contact to save before
 * the list is redrawn. The contacts list is shared by the loaders, the adapter and
 * saveCommandToDatabase, and the activity must be attached before onCreateView because nearly
 * every step reads resources or databases through it.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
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

public class FragmentActionsContacts extends Fragment {
	/**
	 * Set in onAttach; onCreateView, the dialogs and every database helper here go through it, so
	 * it must be set before any of them runs.
	 */
	Activity activity;
	/**
	 * Rebuilt by syncContacts and loadContactsFromDatabase. A request code outside the fixed
	 * command codes is used as an index into this list, so positions must stay stable while a
	 * recognition is pending.
	 */
	ArrayList<ContactItem> contacts = new ArrayList<ContactItem>();
	/**
	 * Created on the first updateAdapter call and only notified afterwards.
	 */
	CommandListAdapter adapter;
	private RecyclerView.LayoutManager layoutManager;
	private ArrayList<ActionEntry> commands;
	private RecyclerView recyclerView;
	private Handler handler;

	protected AdView adView;

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The dark theme preference picks between two layouts, and the same recycler view and ad
		// ids are looked up in either one.
		boolean darkmode = PreferenceManager.getDefaultSharedPreferences(
				activity).getBoolean("pref_key_theme_dark", false);

		// Inflate the layout for this fragment
		ViewGroup rootView;
		if (darkmode) {
			rootView = (ViewGroup) inflater.inflate(R.layout.dark_fragment_recycle_view_list, null);
		} else {
			rootView = (ViewGroup) inflater.inflate(R.layout.fragment_recycle_view_list, null);
		}
		
		// The layout is inflated first, but without a container nothing else is set up and null is
		// returned, so the list, handler and adView stay unset.
		if (container == null) {
			return null;
		}
		recyclerView = (RecyclerView) rootView.findViewById(R.id.fragment_recycle_view_list_recycle_view);

		// set a LinearLayoutManager to handle Android
		// RecyclerView behavior
		layoutManager = new LinearLayoutManager(activity);
		recyclerView.setLayoutManager(layoutManager);

		// Made before any adapter exists, because updateAdapter hands this handler to the adapter.
		handler = new ContactsMessageHandler(this);

		this.commands = new ArrayList<ActionEntry>();

		// Each entry's number is also tested as a request code in onActivityResult, so changing
		// one needs the matching branch changed too.
		this.commands.add(new ActionEntry("phone", activity.getResources()
				.getString(R.string.layout_key_phone), 36661));
		this.commands
				.add(new ActionEntry("writeSMS", activity.getResources()
						.getString(R.string.layout_key_write_message), 36662));
		this.commands
				.add(new ActionEntry("replySMS", activity.getResources()
						.getString(R.string.layout_key_reply_message), 36663));
		this.commands
				.add(new ActionEntry("sendSMS", activity.getResources()
						.getString(R.string.layout_key_send_message), 36665));
		this.commands.add(new ActionEntry("answerCall", activity.getResources()
				.getString(R.string.layout_key_answer_call), 36666));
		this.commands.add(new ActionEntry("rejectCall", activity.getResources()
				.getString(R.string.layout_key_reject_call), 36667));

		// Starts ContactsLoadTask; onCreateView itself never calls updateAdapter.
		loadContactsWithDialog();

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
		// adView is only assigned when onCreateView had a container, hence the null check.
		if (adView != null) {
			adView.destroy();
		}
		super.onDestroy();
	}

	/**
	 * Launches the platform speech recognizer. The request value comes back unchanged in
	 * onActivityResult, where it selects either a fixed command code or a contact index.
	 */
	public void startVoiceRecognition(int request) {
		Log.d("FragmentActionsContacts", "startVoiceRecognitionActivity "
				+ request);

		if (VoiceService.serviceState == 1) {
			activity.sendBroadcast(new Intent(
					"com.lorrarix.smartvoiceassistant.pro.stopservice")); // Stop
																				// Voice
																				// Recognition
																				// Service
		}

		Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
		intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, this.getClass()
				.getPackage().getName());
		intent.putExtra(RecognizerIntent.EXTRA_PROMPT,
				activity.getResources().getString(
						R.string.dialog_message_recognition));
		intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
				RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
		// Only one match is requested, and onActivityResult reads just the first entry.
		intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);

		// If no recognizer can be started, the exception is only logged and nothing is saved.
		try {
			startActivityForResult(intent, request);
		} catch (Exception e) {
			Log.d("recognize speech", "code: " + request + " failed ");
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("FragmentActionsContacts", "onActivityResult " + requestCode);

		// -1 is Activity.RESULT_OK, so a cancelled or failed recognition changes nothing.
		if ((data != null) && (resultCode == -1)) {
			ArrayList<String> matches = data
					.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);

			if (matches != null) {
				String command = matches.get(0);

				// phone and writeSMS apply one phrase to every contact, so they run on
				// ContactsConfirmTask behind a dialog. The other four each replace a single record
				// synchronously and redraw at once.
				if (requestCode == 36661) {
					saveCommandWithDialog("phone", command, null); // save all
																	// contacts
				} else if (requestCode == 36662) {
					saveCommandWithDialog("writeSMS", command, null); // save
																		// all
																		// contacts
				} else if (requestCode == 36663) {
					saveCommandToDatabase("replySMS", command, null);
					updateAdapter();
				} else if (requestCode == 36665) {
					saveCommandToDatabase("sendSMS", command, null);
					updateAdapter();
				} else if (requestCode == 36666) {
					saveCommandToDatabase("answerCall", command, null);
					updateAdapter();
				} else if (requestCode == 36667) {
					saveCommandToDatabase("rejectCall", command, null);
					updateAdapter();
				} else if (contacts != null
						&& contacts.get(requestCode) != null) {
					// If the spoken name equals any contact's given name, this contact keeps its
					// current given name instead and a toast is shown. The check includes the
					// contact itself, so repeating its own name also shows the toast. Example:
					// with contacts named "office" and "home", saying "home" for the office entry
					// keeps "office".
					for (ContactItem i : contacts)
						if (i.getGivenName().equals(command)) {
							command = contacts.get(requestCode).getGivenName();
							Toast.makeText(
									activity,
									activity.getResources().getString(
											R.string.toast_message_in_use),
									Toast.LENGTH_SHORT).show();
						}

					// command is passed as null, which makes saveCommandToDatabase keep each
					// command's stored phrase and change only this contact's given name.
					contacts.get(requestCode).setGivenName(command); // save given name
					saveCommandToDatabase("phone", null, contacts
							.get(requestCode)); // save single contact
					saveCommandToDatabase("writeSMS", null, contacts
							.get(requestCode)); // save single contact
					updateAdapter();
				}
			}
		}
	}

	/**
	 * The first call builds the adapter over commands and the current contacts list with the flag
	 * set to true; later calls only notify it.
	 */
	final void updateAdapter() {
		if (adapter == null) {
			adapter = new CommandListAdapter(commands, contacts, handler, true);
			recyclerView.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Builds a non-cancelable spinner dialog and starts ContactsLoadTask with this fragment and
	 * that dialog.
	 */
	public void loadContactsWithDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(activity.getResources()
				.getString(R.string.fragment_dialog_loading_title));
		dialog.setMessage(activity.getResources().getString(
				R.string.fragment_dialog_loading_contacts));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);

		ContactsLoadTask task = new ContactsLoadTask(this, dialog);
		task.execute();

	}

	/**
	 * A phone row is listed in one of two cases. In the first, its phone or writeSMS lookup
	 * returns a record with command "###"; a default given name is then made and both records are
	 * inserted. In the second, both records already hold the same given name. An exception is
	 * logged and ends the sync, so the contact table is not rewritten.
	 */
	final void syncContacts() {
		try {
			this.contacts = new ArrayList<ContactItem>();

			ContentResolver cr = activity.getContentResolver();
			// Queries phone data rows sorted by display name, so a contact with two numbers yields
			// two rows.
			Cursor cur = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					null, null,
					ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
			if (cur.getCount() > 0) {
				ActionDatabase db = new ActionDatabase(activity);

				while (cur.moveToNext()) {

					// receive the information from device and convert
					String phone = cur
							.getString(cur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

					// Rows without a number are skipped entirely.
					if (phone != null && phone.length() != 0) {

						String contactname = cur
								.getString(cur
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

						// get all currently known commands
						ActionRecord phoneCommand = db.findActionByCommandAndWhat("phone", phone);
						ActionRecord writeSMSCommand = db.findActionByCommandAndWhat("writeSMS", phone);

						// but now add new contacts with phone or writeSMS to
						// list
						if (phoneCommand.getCommand().equals("###")
								|| writeSMSCommand.getCommand().equals("###")) {

							// Punctuation becomes spaces, runs of whitespace collapse to one and
							// the ends are trimmed. For example, "Home Office #2" becomes "Home
							// Office 2" before it is lowercased.
							String def = contactname
									.replaceAll(
											"[()!@#$%^&*\\-_\\.,\\/;'\\+=\\[\\]`~|?:]",
											" ").replaceAll("\\s\\s+", " ")
									.trim();

							// take number instead on empty string
							if (def == null || def.length() == 0) {
								def = phone;
							}

							// count is one plus the number of already listed rows with the same
							// display name. So a second "Office" row gets "office 2" and a third
							// gets "office 3". Rows left out of the list are not counted.
							int count = 1;
							for (ContactItem i : this.contacts) {
								if (i.getName().equals(contactname)) {
									count++;
								}
							}
							if (count == 1) {
								def = def.toLowerCase();
							} else {
								def = def.toLowerCase() + " " + count;
							}

							contacts.add(new ContactItem(contactname, phone,
									def));

							// save phone
							ActionRecord commandEntryForPhone = new ActionRecord(
									"phone", db.findAction("phone").getPhrase(), phone, def);
							// save writesms
							ActionRecord commandEntryForSMS = new ActionRecord(
									"writeSMS", db.findAction("writeSMS").getPhrase(), phone,
									def);

							// Both records reuse the phrase currently stored for their command via
							// findAction, so only the number and given name differ per contact.
							db.insertAction(commandEntryForPhone);
							db.insertAction(commandEntryForSMS);

							Log.d("FragmentActionContacts", contactname + " "
									+ phone);
						} else {
							// get current "given name" of selected entry
							if (phoneCommand.getParameter().equals(
									writeSMSCommand.getParameter())) {
								// A contact whose phone and writeSMS given names differ is left
								// out of the list.
								contacts.add(new ContactItem(contactname,
										phone, phoneCommand.getParameter()));
							}
						}
					}
				}
				db.close();
			}
			cur.close();
			Log.d("FragmentActionContacts", "doContactList out of loop , "
					+ contacts.size());

			// save contacts in ContactDatabase
			ContactDatabase db_contacts = new ContactDatabase(activity);
			// The contact table is wiped and refilled from the list, so it holds exactly what this
			// sync produced.
			db_contacts.resetTable(); // recreate table
			for (ContactItem i : contacts) {
				db_contacts.insertContact(i);
			}
			db_contacts.close();
		} catch (Exception e) {
			Log.e("FragmentActionContacts", "failed ", e);
		}
		Log.d("FragmentActionContacts", "finished do contact list");
	}

	/**
	 * Reads contacts from ContactDatabase without touching the phone book. If that throws,
	 * contacts stays the empty list assigned first.
	 */
	final void loadContactsFromDatabase() {
		try {
			this.contacts = new ArrayList<ContactItem>();

			ContactDatabase db_contacts = new ContactDatabase(activity);
			this.contacts = db_contacts.getAllContacts();
			db_contacts.close();
			Log.d("FragmentActionContacts",
					"doContactListFromDatabase successfull");
		} catch (Exception e) {
			Log.e("FragmentActionContacts",
					"doContactListFromDatabase unsuccessfull", e);
		}
	}

	/**
	 * Same dialog setup as loading but with saving texts; ContactsConfirmTask receives the item,
	 * the phrase and the contact.
	 */
	public void saveCommandWithDialog(String itemName, String command,
			ContactItem contact) {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		// disable touch events on outside of dialog
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(activity.getResources()
				.getString(R.string.fragment_dialog_saving_title));
		dialog.setMessage(activity.getResources().getString(
				R.string.fragment_dialog_saving_text));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ContactsConfirmTask task = new ContactsConfirmTask(this, dialog,
				itemName, command, contact);
		task.execute();
	}

	/**
	 * Same as loadContactsWithDialog except that it runs ContactsRefreshTask.
	 */
	final void reloadContactsWithDialog() {
		ProgressDialog dialog = new ProgressDialog(activity);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(activity.getResources()
				.getString(R.string.fragment_dialog_loading_title));
		dialog.setMessage(activity.getResources().getString(
				R.string.fragment_dialog_loading_contacts));
		dialog.setIndeterminate(false);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		ContactsRefreshTask task = new ContactsRefreshTask(this, dialog);
		task.execute();
	}

	/*
	 * Saves the command of an item in the database. For "phone" and
	 * "writeSMS" either the command for all contacts (contact == null) or the
	 * given name of a single contact (command == null) is saved.
	 */

	public void saveCommandToDatabase(String itemName, String command,
			ContactItem contact) {
		ActionDatabase db = new ActionDatabase(activity);

		// When contact and command are both non-null, neither inner branch runs and nothing is
		// written for phone or writeSMS.
		if (itemName.equals("phone") || itemName.equals("writeSMS")) {

			if (contact == null) { // i.e save all
				// Every record of this command is replaced by one per listed contact, with the
				// shared phrase and that contact's number and given name. The contact table is
				// rebuilt from the same list.
				db.deleteAction(itemName); // delete all
				ActionRecord commandEntry;
				ContactDatabase db_contacts = new ContactDatabase(activity);
				db_contacts.resetTable(); // recreate contact table

				for (ContactItem i : contacts) {
					commandEntry = new ActionRecord(itemName, command, i.getNumber(),
							i.getGivenName());
					db.insertAction(commandEntry);

					db_contacts.insertContact(i); // save all contacts with current given
										// name
				}
				db_contacts.close();
			} else if (command == null) { // save single
																// given name
				String oldPhone = db.findAction(itemName).getPhrase();
				// The phrase is read before this contact's record is deleted, so the lookup still
				// sees that record. It is then re-inserted with that phrase and the new given
				// name.
				db.deleteActionByCommandAndWhat(itemName, contact.getNumber());

				// update in contact db
				ContactDatabase db_contacts = new ContactDatabase(activity);
				db_contacts.deleteContact(contact.getNumber());

				ActionRecord commandEntry = new ActionRecord(itemName, oldPhone,
						contact.getNumber(), contact.getGivenName());
				db.insertAction(commandEntry);

				db_contacts.insertContact(contact);
				db_contacts.close();
			}
		} else if (itemName.equals("replySMS")) {
			// Each of the other four items keeps a single record, with a fixed marker as number
			// and parameter, and it is replaced on every save.
			ActionRecord commandEntry = new ActionRecord("replySMS", command,
					"#SMS#", "#SMS#");
			db.deleteAction("replySMS"); // delete
			db.insertAction(commandEntry);
		} else if (itemName.equals("sendSMS")) {
			ActionRecord commandEntry = new ActionRecord("sendSMS", command,
					"#SMS#", "#SMS#");
			db.deleteAction("sendSMS"); // delete
			db.insertAction(commandEntry);
		} else if (itemName.equals("answerCall")) {
			ActionRecord commandEntry = new ActionRecord("answerCall",
					command, "#phone#", "#phone#");
			db.deleteAction("answerCall"); // delete
			db.insertAction(commandEntry);
		} else if (itemName.equals("rejectCall")) {
			ActionRecord commandEntry = new ActionRecord("rejectCall",
					command, "#phone#", "#phone#");
			db.deleteAction("rejectCall");// delete
			db.insertAction(commandEntry);
		}
		db.close();
	}
}
