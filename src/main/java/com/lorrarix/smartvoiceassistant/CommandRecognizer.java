/*
 * matchAction loads every stored row on each call and closes the database before matching. It
 * walks the hypotheses in recognizer order, and for each one walks the rows, so hypothesis order
 * outranks row order. How a row matches depends on its command group: named commands must equal
 * phrase plus given name, parameter commands must start with phrase plus a space, and all others
 * must equal the phrase exactly. isAllowed first gates each command on VoiceService's static
 * recognition state.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * Turns the recognizer's hypotheses into the record CommandExecutor runs, from the phrases stored
 * in ActionDatabase and the recognition mode of VoiceService.
 */
public class CommandRecognizer {

	/** The commands CommandExecutor runs, plus confirmCommand, which its confirm countdown takes. */
	private static final List<String> COMMANDS = Arrays.asList("writeSMS", "phone", "replySMS", "navigation",
			"search", "app", "readNote", "home", "wakeUp", "off", "sendSMS", "openNote", "newNote", "deleteAllNote",
			"deleteNote", "deleteSinceNote", "saveNote", "fileDeleteNote", "copyClipboardNote", "pasteClipboardNote",
			"writeAccess", "readAccess", "showNotes", "showCommands", "answerCall", "rejectCall", "wifiOn", "wifiOff",
			"mobileOn", "mobileOff", "bluetoothOn", "bluetoothOff", "readBattery", "social_note",
			"social_facebook_post", "social_twitter_post", "confirmCommand");

	/** Commands that act on an open text screen. */
	private static final List<String> ACTIVE = Arrays.asList("deleteNote", "deleteAllNote", "deleteSinceNote",
			"copyClipboardNote", "pasteClipboardNote", "sendSMS", "saveNote", "fileDeleteNote", "writeAccess",
			"readAccess", "social_facebook_post", "social_twitter_post");

	/**
	 * Allowed only when VoiceService.isPassiveMode() holds. readNote is also let through earlier
	 * in isAllowed while mode 6 is set.
	 */
	private static final List<String> PASSIVE = Arrays.asList("readNote", "wakeUp", "off", "confirmCommand");

	/** Commands whose phrase is followed by the given name of a contact or app. */
	private static final List<String> NAMED = Arrays.asList("phone", "writeSMS", "app");

	/** Commands whose phrase is followed by a spoken parameter. */
	private static final List<String> WITH_PARAMETER = Arrays.asList("navigation", "search", "newNote", "openNote",
			"deleteSinceNote");

	private final Context context;

	public CommandRecognizer(Context context) {
		this.context = context;
	}

	/**
	 * Tries the hypotheses in order against the stored rows allowed in the current mode. Nothing
	 * matched gives the dictation record in dictation mode, else a record of "#" fields.
	 */
	public ActionRecord matchAction(ArrayList<String> results) {
		ActionDatabase db = new ActionDatabase(context);
		Set<ActionRecord> actions = db.getAllActions();
		db.close();
		for (String result : results) {
			// Both sides are trimmed and lower-cased, so case or stray spaces from the recognizer
			// do not block a match.
			String heard = result.trim().toLowerCase();
			for (ActionRecord action : actions) {
				if (!isAllowed(action.getCommand())) {
					continue;
				}
				String phrase = action.getPhrase().trim().toLowerCase();
				if (NAMED.contains(action.getCommand())) {
					if (heard.equals(phrase + " " + action.getParameter().trim().toLowerCase())) {
						return action;
					}
				} else if (WITH_PARAMETER.contains(action.getCommand())) {
					if (heard.startsWith(phrase + " ")) {
						// The parameter is cut from the original hypothesis, so its case survives.
						// For example, phrase "search" and hypothesis "Search Red Apples" give
						// substring(7), which is "Red Apples". The new record keeps id 0.
						return new ActionRecord(action.getCommand(), action.getPhrase(), action.getWhat(),
								result.trim().substring(phrase.length() + 1).trim());
					}
				} else if (heard.equals(phrase)) {
					return action;
				}
			}
		}
		// Dictation mode takes the first hypothesis as the text, so the list must hold at least
		// one entry here.
		if (VoiceService.isDictationMode()) {
			return new ActionRecord("#", "#text_note#", "#", results.get(0));
		}
		return new ActionRecord("#", "#", "#", "#");
	}

	private boolean isAllowed(String command) {
		if (command == null || !COMMANDS.contains(command)) {
			return false;
		}
		// Call commands count only while mode 5 is set, whatever the other checks would say.
		if (command.equals("answerCall") || command.equals("rejectCall")) {
			return VoiceService.recognitionMode == 5;
		}
		// In mode 6 these two pass before the group checks. Outside mode 6, replySMS falls through
		// to canRecognize and readNote to the passive check.
		if ((command.equals("readNote") || command.equals("replySMS")) && VoiceService.recognitionMode == 6) {
			return true;
		}
		if (ACTIVE.contains(command)) {
			return VoiceService.isActiveMode();
		}
		if (PASSIVE.contains(command)) {
			return VoiceService.isPassiveMode();
		}
		return VoiceService.canRecognize();
	}
}
