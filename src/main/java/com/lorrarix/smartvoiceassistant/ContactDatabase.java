/*
 * Stores contacts in Contacts.db as rows of name, number and key, where key holds the contact's
 * given name. insertContact writes one row per call, getAllContacts reads every row back sorted by
 * name, and deleteContact removes rows by number. Each of these methods opens and closes its own
 * connection. A schema version change, or a call to resetTable, drops every row.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class ContactDatabase extends SQLiteOpenHelper {
    Context context;

    public ContactDatabase(Context context) {
        super(context,  "Contacts.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failed create is only logged and leaves no table.
        try {
            db.execSQL("CREATE TABLE contacts_table(_id INTEGER PRIMARY KEY," +
                    "name TEXT," +
                    "number TEXT," +
                    "key TEXT" +
                    ")");
        } catch (Exception e) {
            Log.d("DbHandlerContact", "cannot create table");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        db.execSQL("DROP TABLE IF EXISTS contacts_table");
        onCreate(db);
    }

    public void insertContact(ContactItem item) {
        SQLiteDatabase database =  this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("number", item.getNumber());
        values.put("key", item.getGivenName());
        database.insert("contacts_table", null, values);
        database.close();
    }

    public ArrayList<ContactItem> getAllContacts() {
        ArrayList<ContactItem> contacts = new ArrayList<>();
        // ORDER BY name uses SQLite's default binary collation, so ASCII uppercase names sort
        // before lowercase ones.
        String query = "SELECT * FROM contacts_table ORDER BY name";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        if (cursor.moveToFirst()) {
            do {
                // Columns are read by index in CREATE TABLE order: _id, name, number, key.
                ContactItem item = new ContactItem(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3));
                contacts.add(item);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return contacts;
    }

    public void deleteContact(String number) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row with exactly this number string, so a number stored with different
        // spacing or formatting is not matched.
        db.delete("contacts_table", "number=?", new String[]{number});
        db.close();
    }

    public void resetTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL("DROP TABLE IF EXISTS contacts_table");
        onCreate(db);
        db.close();
    }
}
