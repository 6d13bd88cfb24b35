/*
 * Refresh button handler of the contacts list: each click posts a new Message, with a data bundle
 * whose "type" is 1, to the handler held by CommandListAdapter.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

/**
 * The contacts list's refresh row: asks the adapter's handler to reload the contacts (type 1).
 */
class RefreshClickListener implements View.OnClickListener {
    final CommandListAdapter adapter;

    RefreshClickListener(CommandListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // A new Message on every click, since a message once sent belongs to the queue.
        Message message = new Message();
        Bundle data = new Bundle();
        data.putInt("type", 1);
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
