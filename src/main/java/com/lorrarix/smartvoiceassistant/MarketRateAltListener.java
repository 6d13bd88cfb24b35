/*
 * Dialog button handler that opens the store page of the running app's own package, taken from
 * getPackageName, and then dismisses the dialog.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

 class MarketRateAltListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;

    MarketRateAltListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {

            try  {
                activity.startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + activity.getPackageName())));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(ActivityMain.instance,"Google play not installed?",Toast.LENGTH_SHORT).show();
            }
            dialog.dismiss();
    }
}
