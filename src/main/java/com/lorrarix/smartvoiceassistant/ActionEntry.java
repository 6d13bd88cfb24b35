/*
 * An immutable command-list row whose fields are set only by the four-argument constructor.
 * Nothing checks the values, so a null edition passed to that constructor is stored as null.
 */
package com.lorrarix.smartvoiceassistant;

/**
 * One row of a command list: the command it records a phrase for, its title and the request code
 * of the recognizer started for it. Entries without an edition are Edition.FREE.
 */
public class ActionEntry {

	private final String command;
	private final String title;
	private final int requestCode;
	private final Edition edition;

	/**
	 * Chains to the full constructor so that field assignment happens in one place.
	 */
	public ActionEntry(String command, String title, int requestCode) {
		this(command, title, requestCode, Edition.FREE);
	}

	public ActionEntry(String command, String title, int requestCode, Edition edition) {
		this.command = command;
		this.title = title;
		this.requestCode = requestCode;
		this.edition = edition;
	}

	public String getCommand() {
		return command;
	}

	public String getTitle() {
		return title;
	}

	public int getRequestCode() {
		return requestCode;
	}

	public Edition getEdition() {
		return edition;
	}
}
