/*
 * An activity with no layout of its own that only shows one themed AlertDialog. The positive
 * button goes to BuyProClickListener, and the negative button only dismisses. Every way the dialog
 * closes, including cancelling with back, ends in the ActivityFinishListener.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;

import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * Free edition only: offers the pro edition; closing the dialog finishes the activity.
 */
public class DialogBuyPro extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AlertDialog dialog = ApplicationSVA.createAlertDialogBuilder(this)
				.setTitle(R.string.dialog_pro_command_title)
				.setMessage(R.string.dialog_pro_command_msg)
				.setIcon(R.drawable.ic_launcher)
				.setPositiveButton(R.string.dialog_pro_command_btn, new BuyProClickListener(this, this))
				.setNegativeButton(R.string.cancel, new BuyProDismissListener(this))
				.create();
		dialog.setOnDismissListener(new ActivityFinishListener(this, this));
		dialog.show();
	}
}
