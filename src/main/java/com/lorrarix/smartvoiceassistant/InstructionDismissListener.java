/*
 * Dialog button handler that clears the instruction preference flag and closes the dialog.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;
import android.content.SharedPreferences;

class InstructionDismissListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;
	final SharedPreferences prefs;
    InstructionDismissListener(ActivityMain activity, SharedPreferences prefs)
    {
        this.activity = activity;
		this.prefs = prefs;
    }


    public void onClick(DialogInterface dialog, int which)
	{

		SharedPreferences.Editor prefEditor = prefs.edit();
		prefEditor.putBoolean("instruction",false);
		// commit writes synchronously and returns only after the flag is stored.
		prefEditor.commit();
		dialog.dismiss();
	}
}
