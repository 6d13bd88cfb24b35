/*
 * Cancel-button handler for DialogBuyPro. Dismissing the dialog then runs the
 * ActivityFinishListener that DialogBuyPro set as its dismiss listener.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.DialogInterface;

/**
 * Closes the dialog with no other effect.
 */
class BuyProDismissListener implements DialogInterface.OnClickListener {
    final DialogBuyPro dialog;

    BuyProDismissListener(DialogBuyPro dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
