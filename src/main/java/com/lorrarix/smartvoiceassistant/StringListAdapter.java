/*
 * An ArrayAdapter that shows each string in a row_show row and reuses rows through a
 * TextViewHolder stored as the view's tag. The text color follows the dark-theme preference when a
 * row is first inflated, and recycled rows keep the color they were created with.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

public class StringListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private String[] items;

    public StringListAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.row_show, items);
        this.context = context;
        // Copies the list into an array of the same size, and getView reads the text from this
        // copy.
        this.items = new String[items.size()];
        this.items = items.toArray(this.items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        TextViewHolder holder;

        // Only a fresh row needs inflating, the view lookup and the theme color; a recycled
        // convertView already carries its holder as its tag.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.row_show, parent, false);
            holder = new TextViewHolder();
            holder.text = (TextView) view.findViewById(R.id.row_show_text);
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
            if(themeDark) {
                holder.text.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                holder.text.setTextColor(context.getResources().getColor(R.color.grey_light));
            }
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (TextViewHolder) convertView.getTag();
        }

        holder.text.setText(items[position]);
        return view;
    }
}
