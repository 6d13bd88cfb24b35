/*
 * Wraps one EditText and the capitalizeNext flag that every edit reads or updates. append
 * capitalizes a chunk when the flag is set, applyPunctuation sets the flag when a chunk contains a
 * sentence end, and the delete and clear methods set it when the text is left empty or ends a
 * sentence. Every edit rewrites the whole field with setText and moves the cursor to the end, so
 * any selection the user made is lost. applyPunctuation opens and closes ActionDatabase for each
 * appended chunk.
 */
package com.lorrarix.smartvoiceassistant;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.EditText;

/**
 * The notepad's text rules for the text field of a dictation screen (SMS, social): capitalize
 * after a sentence end, punctuation words from ActionDatabase, delete the last word, delete up to
 * a word, clear, copy and paste.
 */
class DictationText {

	private final EditText editText;
	/**
	 * Starts true so that the first dictated word in an empty field is capitalized.
	 */
	private boolean capitalizeNext = true;

	DictationText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Empty input is ignored; later chunks get a leading space before punctuation mapping.
	 */
	void append(String spoken) {
		if (!spoken.equals("")) {
			if (capitalizeNext) {
				spoken = cap(spoken);
				capitalizeNext = false;
			}
			if (editText.getText().toString().equals(""))
				editText.setText(applyPunctuation(spoken));
			else
				editText.setText(editText.getText().toString() + applyPunctuation(" " + spoken));
			editText.setSelection(editText.getText().length());
		}
	}

	/**
	 * Replaces the punctuation and emoticon words from ActionDatabase, as the notepad does; a
	 * sentence end anywhere in the chunk capitalizes the next chunk.
	 */
	private String applyPunctuation(String spoken) {
		ActionDatabase db = new ActionDatabase(editText.getContext());
		String coma = db.findAction("replaceComa").getPhrase();
		String dot = db.findAction("replaceDot").getPhrase();
		String question = db.findAction("replaceQuestion").getPhrase();
		String exclamation = db.findAction("replaceEx").getPhrase();
		String smile = db.findAction("replaceSmile").getPhrase();
		String sad = db.findAction("replaceSad").getPhrase();
		String kiss = db.findAction("replaceKiss").getPhrase();
		db.close();

		// Lower-case forms are replaced first, then capitalized ones for words at a sentence
		// start. Punctuation words need a leading space and absorb it. Emoticon words are replaced
		// wherever they occur, even inside other words.
		String text = spoken.replace(" " + coma, ",").replace(" " + dot, ".").replace(" " + exclamation, "!").replace(" " + question, "?")
				.replace(smile, ":-)").replace(sad, ":-(").replace(kiss, ":-*")
				.replace(" " + cap(coma), ",").replace(" " + cap(dot), ".").replace(" " + cap(exclamation), "!").replace(" " + cap(question), "?")
				.replace(cap(smile), ":-)").replace(cap(sad), ":-(").replace(cap(kiss), ":-*");

		if (text.contains(".") || text.contains("!") || text.contains("?")) {
			this.capitalizeNext = true;
		}
		return text;
	}

	/**
	 * Upper-cases only the first character, so the string must not be empty.
	 */
	private static String cap(String s) {
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * Removes one trailing space, then characters back to the previous word boundary; a sentence
	 * end reached that way, or an emptied text, capitalizes the next chunk.
	 */
	void deleteLastWord() {
		String spoken = editText.getText().toString();
		if (spoken.length() != 0) {
			if (spoken.endsWith(" "))
				spoken = spoken.substring(0, spoken.length() - 1);
			// For example, "Hello there" trims back to "Hello " and the space is dropped, giving
			// "Hello". "Hi. You" trims to "Hi. ", stops at ". " and gives "Hi.", with
			// capitalizeNext set.
			while (spoken.length() != 0 && !spoken.endsWith(" ")) {
				spoken = spoken.substring(0, spoken.length() - 1);
				if (spoken.endsWith(". ") || spoken.endsWith("? ") || spoken.endsWith("! ")) {
					spoken = spoken.substring(0, spoken.length() - 1);
					this.capitalizeNext = true;
					break;
				} else if (spoken.endsWith(" ")) {
					spoken = spoken.substring(0, spoken.length() - 1);
					break;
				}
			}
			if (spoken.length() == 0)
				this.capitalizeNext = true;
		}
		editText.setText(spoken);
		editText.setSelection(spoken.length());
	}

	void clear() {
		editText.setText("");
		this.capitalizeNext = true;
	}

	/**
	 * Cuts the text back to just before the last " word" (plain or capitalized).
	 */
	void deleteUpToWord(String spoken) {
		String text = editText.getText().toString();
		String spokenCap = cap(spoken);

		// Nothing is cut unless the word occurs somewhere in the text, in either case form. For
		// example, "Say hi there" with "hi" trims back to "Say hi", and the next step drops " hi",
		// leaving "Say".
		if (text.length() != 0 && spoken.length() != 0 && (text.contains(spoken) || text.contains(spokenCap))) {
			while (text.length() != 0 && !(text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap))) {
				text = text.substring(0, text.length() - 1);
			}
			if (text.endsWith(" " + spoken) || text.endsWith(" " + spokenCap))
				text = text.substring(0, text.length() - (spoken.length() + 1));
			if (text.endsWith(".") || text.endsWith("!") || text.endsWith("?") || text.length() == 0)
				this.capitalizeNext = true;
		}
		editText.setText(text);
		editText.setSelection(text.length());
	}

	@SuppressWarnings("deprecation")
	void copyToClipboard() {
		// Before Honeycomb only android.text.ClipboardManager exists.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB)
			((android.text.ClipboardManager) editText.getContext().getSystemService(Context.CLIPBOARD_SERVICE))
					.setText(editText.getText().toString());
		else
			copyModern();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private void copyModern() {
		android.content.ClipboardManager clipboard = (android.content.ClipboardManager) editText.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(android.content.ClipData.newPlainText("copyText", editText.getText().toString()));
	}

	/**
	 * Appends the clipboard's text as dictated text.
	 */
	@SuppressWarnings("deprecation")
	void pasteFromClipboard() {
		// android.text.ClipboardManager is the base of the Honeycomb one, so getText serves both.
		// An empty clipboard, or one that holds no text, pastes nothing.
		CharSequence copied = ((android.text.ClipboardManager) editText.getContext()
				.getSystemService(Context.CLIPBOARD_SERVICE)).getText();
		if (copied != null) append(copied.toString());
	}
}
