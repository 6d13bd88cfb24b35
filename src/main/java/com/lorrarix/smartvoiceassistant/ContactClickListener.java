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
        // Skips the commands and the footer row, if shown, to get a contact index, and sends the
        // same index again as requestCode.
        int footer = adapter.showFooter ? 1 : 0;
        data.putInt("position", position - adapter.commands.size() - footer);
        data.putInt("type", 2);
        data.putInt("requestCode", position - adapter.commands.size() - footer);
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
