/*
 * Drives one RecyclerView in one of three modes, picked by the constructor used. The modes are
 * commands followed by contacts with an optional refresh footer between them, commands followed by
 * installed apps, or commands alone. getItemViewType and getItemCount work out the row layout from
 * the list sizes, with the command rows first in every mode. onCreateViewHolder inflates a light
 * or dark row for each type, and onBindViewHolder fills it. Clicks are not handled here: each row
 * gets a listener that posts a Message with a type code and an index to the shared handler, which
 * decides what happens.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lorrarix.smartvoiceassistant.pro.R;

import java.util.ArrayList;

public class CommandListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Command rows take positions 0 to commands.size()-1 in every mode, and the click listeners
     * read this list to work out their indexes.
     */
    ArrayList<ActionEntry> commands;
    private ArrayList<ContactItem> contacts;
    private ArrayList<AppInfo> apps;
    /**
     * Receives every click message that this adapter's row listeners post.
     */
    Handler handler;
    /** Package-private so the contact click listener can offset positions past the footer. */
    boolean showFooter;

    /**
     * Contacts mode, in which showFooter adds a refresh row right after the commands.
     */
    public CommandListAdapter(ArrayList<ActionEntry> commands, ArrayList<ContactItem> contacts, Handler handler, boolean showFooter) {
        this.commands = commands;
        this.contacts = contacts;
        this.handler = handler;
        this.showFooter = showFooter;
    }

    /**
     * Apps mode, in which the app rows follow the commands and there is no footer.
     */
    public CommandListAdapter(ArrayList<ActionEntry> commands, ArrayList<AppInfo> apps, Handler handler) {
        this.commands = commands;
        this.apps = apps;
        this.handler = handler;
        this.showFooter = false;
    }

    /**
     * Commands-only mode: both other lists stay null, so every row is type 0.
     */
    public CommandListAdapter(ArrayList<ActionEntry> commands, Handler handler) {
        this.commands = commands;
        this.handler = handler;
        this.showFooter = false;
    }

    /**
     * Type codes are 0 for a command, 1 for the refresh footer, 2 for a contact and 3 for an app.
     * With 2 commands and the footer, positions 0 and 1 are type 0, position 2 is type 1, and
     * positions from 3 on are type 2.
     */
    @Override
    public int getItemViewType(int position) {
        // A null list switches its mode off, and contacts mode is checked before apps mode.
        if(contacts != null) {
            if (position < commands.size()) {
                return 0;
            } else {
                if (position == commands.size()) {
                    return showFooter ? 1 : 2;
                }
                return 2;
            }
        } else {
            if(apps != null) {
                if (position < commands.size()) {
                    return 0;
                } else {
                    return 3;
                }
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The footer adds one row: 2 commands and 5 contacts give 8 rows with it and 7 without.
        if(contacts != null) {
            return showFooter ? commands.size() + contacts.size() + 1 : commands.size() + contacts.size();
        }  else {
            if(apps != null) {
                return commands.size() + apps.size();
            } else {
                return commands.size();
            }
        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder vh = null;
        // The theme preference is read once for each created holder, and a missing key means the
        // light layouts.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(parent.getContext());
        boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
        switch (viewType) {
            case 0:
                View keywordView;
                if (themeDark) {
                    keywordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_row_keyword, parent, false);
                } else {
                    keywordView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_keyword, parent, false);
                }
                vh = new KeywordViewHolder(keywordView);
                break;
            case 1:
                View refreshView;
                if (themeDark) {
                    refreshView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_row_refresh, parent, false);
                } else {
                    refreshView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_refresh, parent, false);
                }
                vh = new RefreshViewHolder(refreshView);
                break;
            case 2:
                View contactView;
                if (themeDark) {
                    contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_row_contact, parent, false);
                } else {
                    contactView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
                }
                vh = new ContactViewHolder(contactView);
                break;
            case 3:
                View appView;
                if (themeDark) {
                    appView = LayoutInflater.from(parent.getContext()).inflate(R.layout.dark_row_app, parent, false);
                } else {
                    appView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_app, parent, false);
                }
                vh = new AppViewHolder(appView);
                break;
            default:
                break;
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                KeywordViewHolder kvh = (KeywordViewHolder) holder;
                kvh.titleText.setText(commands.get(position).getTitle());
                // The answer and reject call commands get a red title in both themes; other titles
                // are white in dark theme and grey_light in light theme.
                if(commands.get(position).getCommand().equals("answerCall") || commands.get(position).getCommand().equals("rejectCall")) {
                    kvh.titleText.setTextColor(kvh.itemView.getContext().getResources().getColor(R.color.material_red));
                } else {
                    kvh.titleText.setTextColor(kvh.itemView.getContext().getResources().getColor(R.color.grey_light));
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(kvh.itemView.getContext());
                    boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
                    if(themeDark) {
                        kvh.titleText.setTextColor(kvh.itemView.getContext().getResources().getColor(R.color.white));
                    } else {
                        kvh.titleText.setTextColor(kvh.itemView.getContext().getResources().getColor(R.color.grey_light));
                    }
                }
                // A new ActionDatabase is opened on each bind to look up the saved phrase for this
                // command. findAction's "###" record means no phrase is stored, so the
                // empty-layout string is shown instead.
                ActionDatabase actionDatabase = new ActionDatabase(kvh.itemView.getContext());
                if(!actionDatabase.findAction(commands.get(position).getCommand()).getPhrase().equals("###")) {
                    kvh.keywordText.setText(actionDatabase.findAction(commands.get(position).getCommand()).getPhrase());
                } else {
                    kvh.keywordText.setText(kvh.itemView.getContext().getResources().getString(R.string.layout_empty));
                }
                // This closes the helper; findAction has already closed its own connection.
                actionDatabase.close();
                if (commands.get(position).getEdition() == Edition.FREE || "pro".equals("pro")) {
                    // On this branch the premium badge is hidden and a click posts a type 0
                    // message through KeywordClickListener; the other branch posts only
                    // showPremiumDialog.
                    kvh.premiumIcon.setVisibility(View.GONE);
                    kvh.itemView.setOnClickListener(new KeywordClickListener(this, position));
                } else {
                    kvh.itemView.setOnClickListener(new PremiumClickListener(this));
                }
                break;
            case 1:
                RefreshViewHolder rvh = (RefreshViewHolder) holder;
                // The refresh button's background must be a GradientDrawable; it is tinted
                // grey_light in dark theme and material_blue in light theme.
                GradientDrawable drawable = (GradientDrawable)rvh.refreshButton.getBackground();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(rvh.itemView.getContext());
                boolean themeDark = prefs.getBoolean("pref_key_theme_dark", false);
                if(themeDark) {
                    drawable.setColor(rvh.itemView.getResources().getColor(R.color.grey_light));
                } else {
                    drawable.setColor(rvh.itemView.getResources().getColor(R.color.material_blue));
                }
                // The listener gets only the adapter and no position, since there is a single
                // footer row.
                rvh.refreshButton.setOnClickListener(new RefreshClickListener(this));
                break;
            case 2:
                ContactViewHolder cvh = (ContactViewHolder) holder;
                // Contacts begin after the commands and the footer row, if shown. With 3 commands
                // and the footer, position 4 maps to contact 0; without it, position 3 does.
                int footer = showFooter ? 1 : 0;
                cvh.nameText.setText(contacts.get(position - commands.size() - footer).getName());
                cvh.keyText.setText(contacts.get(position - commands.size() - footer).getGivenName());
                cvh.numberText.setText(contacts.get(position - commands.size() - footer).getNumber());
                // ContactClickListener receives the raw position and subtracts the same command
                // and footer offsets itself.
                cvh.itemView.setOnClickListener(new ContactClickListener(this, position));
                break;
            case 3:
                AppViewHolder avh = (AppViewHolder) holder;
                // App rows have no footer offset, so with 2 commands, position 2 shows apps[0].
                avh.nameText.setText(apps.get(position - commands.size()).getLabel());
                avh.iconImage.setImageDrawable(apps.get(position - commands.size()).getIcon());
                avh.keyText.setText(apps.get(position - commands.size()).getPackageName());
                // AppClickListener repeats the same subtraction to send the app index.
                avh.itemView.setOnClickListener(new AppClickListener(this, position));
                break;
            default:
                break;
        }
    }


}
