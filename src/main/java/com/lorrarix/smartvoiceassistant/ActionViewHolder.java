/*
 * Caches a row's icon and title views once for each inflated view, so ActionAdapter can bind them
 * without further lookups.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class ActionViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public ImageView actionImage;
    /**
     * This is the same view as the inherited itemView; ActionAdapter reads its context and sets
     * the click listener on it.
     */
    public View itemView;

    public ActionViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        actionImage = (ImageView) itemView.findViewById(R.id.row_action_image);
        nameText = (TextView) itemView.findViewById(R.id.row_action_name);
    }
}
