/*
 * A dialog button handler tied to ActivityMain. onClick dismisses the dialog whichever button was
 * pressed, so one instance can serve any button.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

 /**
  * Button handler that only closes the dialog and leaves the activity as it is.
  */
 class ChangesDismissListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;

    ChangesDismissListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
    }
};
