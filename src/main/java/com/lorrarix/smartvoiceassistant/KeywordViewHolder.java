/*
 * Caches a command row's title, keyword and premium badge views for CommandListAdapter's type 0
 * rows.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class KeywordViewHolder extends RecyclerView.ViewHolder {

    public TextView titleText;
    public TextView keywordText;
    /**
     * Set to GONE when the row is bound with a KeywordClickListener.
     */
    public ImageView premiumIcon;
    public View itemView;

    public KeywordViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        titleText = (TextView) itemView.findViewById(R.id.row_keyword_title);
        // Shows the stored phrase, or the empty-layout string when no phrase is saved.
        keywordText = (TextView) itemView.findViewById(R.id.row_keyword_keyword);
        premiumIcon = (ImageView) itemView.findViewById(R.id.row_keyword_premium);
    }
}
