/*
 * Turns broadcast commands into notepad edits and mode changes on the held ActivityNotepad. Each
 * command is a boolean extra. The extras are tested in a fixed order and only the first one set
 * runs; an intent with none of them appends its addText string as spoken text.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.lorrarix.smartvoiceassistant.pro.R;

class NotepadCommandReceiver extends BroadcastReceiver {

    final ActivityNotepad notepad;
    NotepadCommandReceiver(ActivityNotepad notepad)
    {
        super();
        this.notepad = notepad;
    }


    @Override
    public void onReceive(Context context, Intent intent) {


        // Order matters: an intent carrying both deleteAll and saveNote only clears the note.
        if(intent.getBooleanExtra("deleteAll",false))
        {

            notepad.clearNote();

        }
        else
        if(intent.getBooleanExtra("delete",false))
        {
            notepad.deleteLastWord();
        }
        else
        if(intent.getBooleanExtra("deleteSince",false))
        {
            // deleteWord receives the word extra, which is null when the intent lacks it.
            notepad.deleteWord(intent.getStringExtra("word"));
        }
        else
        if(intent.getBooleanExtra("saveNote",false))
        {
            Log.d("saveNote","save note");
            notepad.saveNote();

            // After saving, the home screen is launched in a new task, which moves the notepad to
            // the background.
            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            notepad.startActivity(homeIntent);
        }
        else
        if(intent.getBooleanExtra("read",false))
        {
           String textToRead = notepad.noteText.getText().toString();
           TTSService.speak(textToRead);


        }
        else
        if(intent.getBooleanExtra("writeAccess",false))
        {
            ActivityNotepad.writeMode = true;
            // Write mode stops the read timer, if read mode ever started one, and scrolls to the
            // end of the note.
            if (notepad.readTimer != null) notepad.readTimer.cancel();

            // post queues the scroll on the view's thread, so it runs after onReceive returns.
            notepad.noteText.post(new NotepadReceiverScrollTask(this));

            notepad.modeView.setText(R.string.note_write_access);
        }
        else
        if(intent.getBooleanExtra("readAccess",false))
        {
            ActivityNotepad.writeMode = false;
            //start timer read
            notepad.startReadTimer();
            // startReadTimer must leave readTimer non-null, since it is started right after.
            notepad.readTimer.start();

            notepad.modeView.setText(R.string.note_read_access);

        }
        else
        if(intent.getBooleanExtra("pasteClipboard",false))
        {
            notepad.pasteNote();

        }
        else
        if(intent.getBooleanExtra("copyClipboard",false))
        {
            notepad.copyNote();

        }
        else
        if(intent.getBooleanExtra("fileDeleteNote",false))
        {
            notepad.deleteNote();
        }

        else
        {
            // Fallback for intents with no command flag; getStringExtra gives null when addText is
            // missing.
            notepad.appendSpoken(intent.getStringExtra("addText"));

        }
    }
}
