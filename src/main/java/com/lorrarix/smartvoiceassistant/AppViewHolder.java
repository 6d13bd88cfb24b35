/*
 * Caches the label, package-name and icon views of an app row, so CommandListAdapter can bind them
 * by field.
 */
package com.lorrarix.smartvoiceassistant;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

public class AppViewHolder extends RecyclerView.ViewHolder {

    public TextView nameText;
    public TextView keyText;
    public View itemView;
    public ImageView iconImage;

    public AppViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        nameText = (TextView) itemView.findViewById(R.id.name_app);
        iconImage = (ImageView) itemView.findViewById(R.id.icon_app);
        // CommandListAdapter binds the app's package name into keyText.
        keyText = (TextView) itemView.findViewById(R.id.key_app);
    }
}
