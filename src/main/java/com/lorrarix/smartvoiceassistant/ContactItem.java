/*
 * A value holder for one contact. Name and number are final, while the given name can be replaced
 * through setGivenName. id is set only by the four-argument constructor and has no getter.
 */
package com.lorrarix.smartvoiceassistant;

/**
 * A contact with its given name, the name spoken after a phrase. The given name is stored in the
 * key column of contacts_table.
 */
public class ContactItem {

	private int id;
	private final String name;
	private final String number;
	private String givenName;

	public ContactItem(int id, String name, String number, String givenName) {
		this(name, number, givenName);
		this.id = id;
	}

	public ContactItem(String name, String number, String givenName) {
		this.name = name;
		this.number = number;
		this.givenName = givenName;
	}

	public String getName() {
		return name;
	}

	public String getNumber() {
		return number;
	}

	public String getGivenName() {
		return givenName;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}
}
