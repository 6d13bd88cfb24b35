/*
 * Jumps the notepad's scroll view to the end of its content each time it is run.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

 class NotepadScrollTaskC implements Runnable
{
	final ActivityNotepad notepad;

	NotepadScrollTaskC(ActivityNotepad notepad)
	{
		this.notepad = notepad;
	}
    public void run()
    {
    	notepad.noteScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
};
