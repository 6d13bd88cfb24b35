/*
 * Posts a message that sets only showPremiumDialog, with no type or position, so the message does
 * not say which row was tapped.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class PremiumClickListener implements View.OnClickListener {
    final CommandListAdapter adapter;

    PremiumClickListener(CommandListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        Message message = new Message();
        Bundle data = new Bundle();
        data.putBoolean("showPremiumDialog", true);
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
