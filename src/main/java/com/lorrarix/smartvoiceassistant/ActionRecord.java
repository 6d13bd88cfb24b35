/*
 * A value holder shared by the database side and the recognizer. Every field except id is final.
 * id is set only by the five-argument constructor, after it chains to the four-argument one, so a
 * record built with four arguments, as the recognizer builds them, keeps id 0. No getter exposes
 * id, so callers tell records apart by command and fields.
 */
package com.lorrarix.smartvoiceassistant;

/**
 * One row of action_table, and a recognized command. "###" in every field is the database's "no
 * such row" record; "#" in every field is the recognizer's "nothing understood".
 */
public class ActionRecord {

	private int id;
	/** The action, e.g. "phone". */
	private final String command;
	/** The spoken phrase. */
	private final String phrase;
	/** Number, package name or a "#...#" marker. */
	private final String what;
	/** Given name, spoken app name, marker, or the spoken parameter of a recognized command. */
	private final String parameter;

	public ActionRecord(int id, String command, String phrase, String what, String parameter) {
		this(command, phrase, what, parameter);
		this.id = id;
	}

	public ActionRecord(String command, String phrase, String what, String parameter) {
		this.command = command;
		this.phrase = phrase;
		this.what = what;
		this.parameter = parameter;
	}

	public String getCommand() {
		return command;
	}

	public String getPhrase() {
		return phrase;
	}

	public String getWhat() {
		return what;
	}

	public String getParameter() {
		return parameter;
	}
}
