/*
 * Click handler that calls com.twitter.sdk.android.a_2.e() and then has the held activity refresh
 * its login state.
 */
package com.lorrarix.smartvoiceassistant;

import android.view.View;

class LoginSocialClickListener implements View.OnClickListener
{
	final ActivityLoginSocial activity;

	LoginSocialClickListener(ActivityLoginSocial activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		com.twitter.sdk.android.a_2.e();
		activity.updateLoginState();
	}
	
}
