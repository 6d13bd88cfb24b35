/*
 * Same pattern for the Voice Search app: the dialog's button opens that app's store page and
 * always dismisses the dialog.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * OK button of the "Voice Search not installed" dialog: opens its store page, with a toast if no store
 * app is present, and closes the dialog.
 */
class VoiceSearchClickListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;

    VoiceSearchClickListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try  {
            // When no app handles market: URIs, startActivity throws ActivityNotFoundException;
            // the catch shows a toast and lets the dismiss below run.
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.google.android.voicesearch")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity,"Google play not installed?",Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
