/*
 * Stands in for the phone rows of the contacts provider. register() clears the shared row list and
 * installs the provider under ContactsContract.AUTHORITY through Robolectric, insert() appends a
 * name and number pair, and query() returns every pair sorted by name. Because the list is static,
 * register() must come first in each test, or rows from an earlier test remain.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The phone rows of the contacts provider, for tests: register() it, then insert() rows. */
public class TestContactsProvider extends ContentProvider {

	/**
	 * Each entry is {display name, number}. The list is static, so every instance Robolectric
	 * creates sees the same rows.
	 */
	private static final List<String[]> rows = new ArrayList<>();

	/** Registers a fresh, empty provider under the contacts authority. */
	static void register() {
		rows.clear();
		ProviderInfo info = new ProviderInfo();
		info.authority = ContactsContract.AUTHORITY;
		Robolectric.buildContentProvider(TestContactsProvider.class).create(info);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only DISPLAY_NAME and NUMBER are kept. The given uri is returned as is, not a row uri.
		rows.add(new String[]{values.getAsString(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME),
				values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER)});
		return uri;
	}

	/** Every phone row, in display-name order. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
		// Projection, selection, args and sort order are ignored: every row is returned in name
		// order.
		List<String[]> sorted = new ArrayList<>(rows);
		// String.compareTo puts uppercase before lowercase, so "Zoe" sorts ahead of "adam".
		Collections.sort(sorted, (a, b) -> a[0].compareTo(b[0]));
		MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Phone.NUMBER});
		for (String[] row : sorted) {
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] args) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] args) {
		return 0;
	}
}
