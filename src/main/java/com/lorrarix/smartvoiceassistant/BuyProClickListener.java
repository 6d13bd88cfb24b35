/*
 * Handles the dialog button by opening the Play Store listing of the pro package through a market
 * URI.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class BuyProClickListener implements DialogInterface.OnClickListener {
    final DialogBuyPro dialog;
    final Activity activity;

    BuyProClickListener(DialogBuyPro dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.lorrarix.smartvoiceassistant.pro")));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, "Google play not installed?", Toast.LENGTH_SHORT).show();
        }
        // Runs on both paths, so the dialog closes whether or not the store opened.
        dialogInterface.dismiss();
    }
}
