/*
 * Posts a type 0 message to the adapter's handler when a command row is clicked.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class KeywordClickListener implements View.OnClickListener {
    final CommandListAdapter adapter;
    final int position;

    KeywordClickListener(CommandListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message message = new Message();
        Bundle data = new Bundle();
        // Command rows come first, so the list position is also the commands index; requestCode is
        // the entry's own code, not its position.
        data.putInt("position", position);
        data.putInt("type", 0);
        data.putInt("requestCode", adapter.commands.get(position).getRequestCode());
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
