/*
 * Tells the list's Handler which app row was clicked, as a message of type 3.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;
import android.os.Message;
import android.view.View;

class AppClickListener implements View.OnClickListener {
    final CommandListAdapter adapter;
    final int position;

    AppClickListener(CommandListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message message = new Message();
        Bundle data = new Bundle();
        // App rows follow the command rows, so subtracting commands.size() gives the app index.
        // With 4 commands, position 6 becomes app 2, which is sent as both position and
        // requestCode.
        data.putInt("position", position - adapter.commands.size());
        data.putInt("type", 3);
        data.putInt("requestCode", position - adapter.commands.size());
        message.setData(data);
        adapter.handler.sendMessage(message);
    }
}
