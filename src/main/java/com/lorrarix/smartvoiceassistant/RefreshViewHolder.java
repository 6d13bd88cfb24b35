/*
 * Caches the refresh button of the contacts-mode footer row, which CommandListAdapter tints and
 * wires to a RefreshClickListener.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.lorrarix.smartvoiceassistant.pro.R;

public class RefreshViewHolder extends RecyclerView.ViewHolder {

    public ImageButton refreshButton;
    public View itemView;

    public RefreshViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        refreshButton = (ImageButton) itemView.findViewById(R.id.refresh_btn);
    }
}
