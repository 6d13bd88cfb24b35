/*
 * Cancel listener that ends the held ActivityMain when its dialog is cancelled rather than
 * answered through a button.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

class MainDialogCancelListener implements DialogInterface.OnCancelListener
{
    final ActivityMain activity;

    MainDialogCancelListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onCancel(DialogInterface dialog)
	{
			activity.finish();
	}
}
