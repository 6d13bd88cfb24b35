/*
 * Fills a RecyclerView with one row per ActionCategory, showing the category icon on a rounded
 * background and the category title. Each row gets an ActionClickListener that holds this adapter
 * and the row position. On a click, the listener uses the adapter's activity and actions list to
 * swap in that category's fragment. The dark-theme preference is read each time a row is created
 * and each time it is bound, so a change to it shows on rows inflated or rebound afterwards.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

public class ActionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    ArrayList<ActionCategory> actions;
    ActivityMain activity;

    public ActionAdapter(ActivityMain activity, ArrayList<ActionCategory> actions) {
        this.actions = actions;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        return actions.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The dark layout is chosen only when pref_key_theme_dark is true; a missing key counts as
        // the light theme.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
        boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
        View view;
        if (themeDark) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_row_action, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_action, parent, false);
        }
        return new ActionViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderAction, int position) {
        ActionViewHolder holder = (ActionViewHolder) holderAction;
        holder.actionImage.setImageDrawable(holder.itemView.getContext().getResources().getDrawable(actions.get(position).getIconRes()));
        // The icon background in the row layout must be a GradientDrawable for this cast to work;
        // in dark theme every icon sits on grey_light, and in light theme on the category's own
        // color.
        GradientDrawable drawable = (GradientDrawable)holder.actionImage.getBackground();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(holder.itemView.getContext());
        boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
        if(themeDark) {
            drawable.setColor(holder.itemView.getContext().getResources().getColor(R.color.grey_light));
        } else {
            drawable.setColor(holder.itemView.getContext().getResources().getColor(actions.get(position).getColorRes()));
        }
        holder.nameText.setText(actions.get(position).getTitle());
        holder.itemView.setOnClickListener(new ActionClickListener(this, position));
    }
}
