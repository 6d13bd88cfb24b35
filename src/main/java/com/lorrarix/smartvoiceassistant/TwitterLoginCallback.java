/*
 * Forwards both overloads of a, the one taking w<ai> and the one taking af, to
 * ActivityLoginSocial.onTwitterLoginFinished, so the activity runs the same step whichever is
 * called and receives neither argument.
 */
package com.lorrarix.smartvoiceassistant;

import com.twitter.sdk.android.core.af;
import com.twitter.sdk.android.core.ai;
import com.twitter.sdk.android.core.f;
import com.twitter.sdk.android.core.w;

class TwitterLoginCallback extends f<ai> {
    final ActivityLoginSocial activity;

    TwitterLoginCallback(ActivityLoginSocial activity)
    {
        this.activity = activity;
    }

    @Override
    public void a(w<ai> twitterSessionResult)
    {
        activity.onTwitterLoginFinished();
    }

    @Override
    public void a(af e)
    {
        activity.onTwitterLoginFinished();
    }
}
