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
	private final String commands;
	/** Number, package name or a "#...#" marker. */
	private final String what;
	/** Given name, spoken app name, marker, or the spoken parameter of a recognized command. */
	private final String whats;

	public ActionRecord(int id, String command, String commands, String what, String whats) {
		this(command, commands, what, whats);
		this.id = id;
	}

	public ActionRecord(String command, String commands, String what, String whats) {
		this.command = command;
		this.commands = commands;
		this.what = what;
		this.whats = whats;
	}

	public String getCommand() {
		return command;
	}

	public String getName() {
		return command;
	}

	public String getAction() {
		return command;
	}

	public String getCommands() {
		return commands;
	}

	public String getPhrase() {
		return commands;
	}

	public String getText() {
		return commands;
	}

	public String getValues() {
		return commands;
	}

	public String getWhat() {
		return what;
	}

	public String getWhats() {
		return whats;
	}

	public String getParameter() {
		return whats;
	}

	public String getGivenName() {
		return whats;
	}

	public String getExtra() {
		return whats;
	}
}
