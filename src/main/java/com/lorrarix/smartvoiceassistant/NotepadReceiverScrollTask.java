/*
 * Scrolls the notepad to its bottom when run. NotepadCommandReceiver posts it after switching to
 * write mode and reaches the view through its notepad field.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

class NotepadReceiverScrollTask implements Runnable
{
    final NotepadCommandReceiver receiver;

    NotepadReceiverScrollTask(NotepadCommandReceiver receiver)
    {
        this.receiver = receiver;
    }

    public void run()
    {
        receiver.notepad.noteScroll.fullScroll(ScrollView.FOCUS_DOWN);
    }
};
