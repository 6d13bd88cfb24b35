/*
 * Keeps user-assigned phrases for commands in a SQLite table in Actions.db. Each row holds a
 * command, a phrase, a what and a parameter. insertAction writes the four ActionRecord fields into
 * the command, commands, what and whats columns, and the find methods read them back in that
 * column order, falling back to a record of "###" fields when nothing matches. Each query and
 * update method opens the database, runs one statement and closes it again, so no connection is
 * held between calls. A schema version change, or a call to resetTable, drops the table and every
 * row in it.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class ActionDatabase extends SQLiteOpenHelper {
    Context context;

    public ActionDatabase(Context context) {
        super(context,  "Actions.db", null, 1);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Errors here are only logged, so a failed create leaves no table behind and the caller is
        // not told.
        try {
            db.execSQL("CREATE TABLE action_table(_id INTEGER PRIMARY KEY," +
                    "command TEXT,"+
                    "commands TEXT," +
                    "what TEXT," +
                    "whats TEXT" +
                    ")");
        } catch (Exception e) {
            Log.d("DbHandlerAction", "cannot create table");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is dropped before being recreated, so an upgrade discards every stored phrase.
        db.execSQL("DROP TABLE IF EXISTS action_table");
        onCreate(db);
    }

    public void insertAction(ActionRecord record) {
        SQLiteDatabase database =  this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("command", record.getCommand());
        // The record's phrase goes in the commands column and its parameter in whats; the readers
        // map them back by the same column positions.
        values.put("commands", record.getPhrase());
        values.put("what", record.getWhat());
        values.put("whats", record.getParameter());
        database.insert("action_table", null, values);
        database.close();
    }

    /**
     * LIKE matches ASCII case-insensitively and treats % and _ in the argument as wildcards. Only
     * the first matching row is used. With no match, moveToFirst returns false, getString throws,
     * and the catch closes the cursor and returns a record of "###" fields.
     */
    public ActionRecord findAction(String compareToCommand) {
        Cursor cursor = null;
        ActionRecord rec;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String where = "command LIKE ?";
            // The columns are listed explicitly so the getString indexes below run from 0 for _id
            // to 4 for whats.
            cursor = db.query("action_table", new String[]{"_id", "command", "commands", "what", "whats"}, where, new String[]{compareToCommand}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            // _id is read as text and parsed back into an int.
            rec = new ActionRecord(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) cursor.close();
            rec = new ActionRecord("###", "###", "###", "###");
        }
        db.close();
        return rec;
    }

    /**
     * Works like findAction, but both command and what must match their LIKE patterns. The first
     * matching row wins, and no match yields the "###" record.
     */
    public ActionRecord findActionByCommandAndWhat(String compareToCommand, String compareToWhat) {
        Cursor cursor = null;
        ActionRecord rec;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String where = "command LIKE ? AND what LIKE ?";
            cursor = db.query("action_table", new String[]{"_id", "command", "commands", "what", "whats"}, where, new String[]{compareToCommand, compareToWhat}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
            }
            rec = new ActionRecord(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
            cursor.close();
        } catch (Exception ex) {
            if (cursor != null) cursor.close();
            rec = new ActionRecord("###", "###", "###", "###");
        }
        db.close();
        return rec;
    }

    public Set<ActionRecord> getAllActions() {
        // A HashSet keeps no row order, so callers get the records in no fixed order.
        Set<ActionRecord> actions = new HashSet<>();
        // SELECT * returns the columns in CREATE TABLE order, which the index-based reads below
        // rely on.
        String query = "SELECT * FROM action_table";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(query, null);
        // moveToFirst is false on an empty table, which leaves the set empty.
        if (cursor.moveToFirst()) {
            do {
                ActionRecord record = new ActionRecord(Integer.parseInt(cursor.getString(0)), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4));
                actions.add(record);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();
        return actions;
    }

    public void deleteAction(String command) {
        SQLiteDatabase db = this.getWritableDatabase();
        // This uses = rather than LIKE, so unlike the finders the match is exact and
        // case-sensitive; every row with that command is removed.
        db.delete("action_table", "command=?", new String[]{command});
        db.close();
    }

    public void deleteActionByCommandAndWhat(String command, String what) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every row whose command and what both equal the arguments exactly.
        db.delete("action_table", "command=? AND what=?", new String[]{command, what});
        db.close();
    }

    public void resetTable() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Drops and recreates the table within one open connection, which empties it while the
        // schema version stays unchanged.
        db.execSQL("DROP TABLE IF EXISTS action_table");
        onCreate(db);
        db.close();
    }
}
