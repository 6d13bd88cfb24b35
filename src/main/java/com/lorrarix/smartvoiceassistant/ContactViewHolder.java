/*
 * Caches a contact row's name, number and key views for CommandListAdapter's type 2 rows.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class ContactViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView numberText;
    /**
     * CommandListAdapter binds the contact's given name into keyText.
     */
    public TextView keyText;
    public View itemView;

    public ContactViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        nameText = (TextView) itemView.findViewById(R.id.name_contact);
        numberText = (TextView) itemView.findViewById(R.id.number_contact);
        keyText = (TextView) itemView.findViewById(R.id.key_contact);
    }
}
