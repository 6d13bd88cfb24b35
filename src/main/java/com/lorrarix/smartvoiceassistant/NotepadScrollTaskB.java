/*
 * Holds an ActivityNotepad and, when run, scrolls its noteScroll view fully down with FOCUS_DOWN.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

 class NotepadScrollTaskB implements Runnable
{
	final ActivityNotepad notepad;

	NotepadScrollTaskB(ActivityNotepad notepad)
	{
		this.notepad = notepad;
	}

    public void run()
    {
    	notepad.noteScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
};
