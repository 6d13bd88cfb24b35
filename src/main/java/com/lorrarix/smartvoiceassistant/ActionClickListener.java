/*
 * On a row click, swaps the category's fragment into the R.id.main container of the adapter's
 * activity and records the change on the back stack, so Back returns to the list.
 */
package com.lorrarix.smartvoiceassistant;

import android.view.View;

import com.lorrarix.smartvoiceassistant.pro.R;

class ActionClickListener implements View.OnClickListener {
    final ActionAdapter adapter;
    final int position;

    ActionClickListener(ActionAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        android.support.v4.app.FragmentTransaction transaction = adapter.activity.getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.main, adapter.actions.get(position).getFragment());
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // the change may then be lost on restore.
        transaction.addToBackStack("back").commitAllowingStateLoss();
    }
}
