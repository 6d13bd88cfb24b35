package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class ContactClickListener implements View.OnClickListener {
    final CommandListAdapter adapter;
    final int position;

    ContactClickListener(CommandListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message message = new Message();
        Bundle data = new Bundle();
        // Skips the commands and the footer row to get a contact index, and sends the same index
        // again as requestCode.
        data.putInt("position", position - adapter.commands.size() - 1);
        data.putInt("type", 2);
        data.putInt("requestCode", position - adapter.commands.size() - 1);
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
