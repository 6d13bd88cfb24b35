package com.lorrarix.smartvoiceassistant;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

class MarketRateListener implements DialogInterface.OnClickListener
{
    final ActivityMain activity;

    MarketRateListener(ActivityMain activity)
    {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which)
	{
			try  {
				activity.startActivity(new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + activity.getPackageName())));
			} catch (ActivityNotFoundException e) {
				// ActivityNotFoundException means no store app is present, so the user gets a
				// short toast instead.
				Toast.makeText(ActivityMain.instance,"Google play not installed?",Toast.LENGTH_SHORT).show();
			}
            dialog.dismiss();
	}
}
