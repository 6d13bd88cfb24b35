package com.lorrarix.smartvoiceassistant;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

 /**
  * Opens the store page for the pro package. Without a store app a toast is shown, and the dialog
  * closes in both cases.
  */
 class MarketProClickListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;

    MarketProClickListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        try  {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.lorrarix.smartvoiceassistant.pro")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(ActivityMain.instance,"Google play not installed?",Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
};
