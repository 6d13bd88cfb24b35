/*
 * Runnable that scrolls the activity's note scroll view down to its bottom, for posting to a view.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

class NotepadScrollTaskA implements Runnable
{
	final ActivityNotepad notepad;

	NotepadScrollTaskA(ActivityNotepad notepad)
	{
		this.notepad = notepad;
	}

    public void run()
    {
    	notepad.noteScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
};
