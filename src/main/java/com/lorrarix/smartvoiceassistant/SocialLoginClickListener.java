/*
 * Click handler that opens ActivityLoginSocial from the social fragment's activity, with no extras
 * or flags on the intent.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.Intent;
import android.view.View;

class SocialLoginClickListener implements View.OnClickListener
{
    final FragmentActionsSocial social;

    SocialLoginClickListener(FragmentActionsSocial social)
    {
        this.social = social;
    }

    @Override
    public void onClick(View v)
    {
        Intent i = new Intent(social.activity, ActivityLoginSocial.class);
        social.activity.startActivity(i);
    }

}
