/*
 * Watches the Facebook access token for the login screen. When the token becomes null, the saved
 * name is removed and the screen's state is redrawn at once. When a token arrives, an asynchronous
 * "me" request is sent instead, and its FacebookLoginNameCallback stores the name and notifies the
 * activity later.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.Bundle;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.GraphRequest;

/**
 * On the login screen: forgets the saved Facebook name when the token goes, or asks the new
 * account's name when one comes.
 */
class FacebookLoginTokenTracker extends AccessTokenTracker {

	final ActivityLoginSocial activity;

	FacebookLoginTokenTracker(ActivityLoginSocial activity) {
		this.activity = activity;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
		if (currentAccessToken == null) {
			activity.preferencesEditor.remove("facebook_name");
			activity.preferencesEditor.apply();
			activity.updateLoginState();
		} else {
			GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new FacebookLoginNameCallback(this));
			Bundle params = new Bundle();
			// Limits the reply to the one field the callback reads.
			params.putString("fields", "name");
			request.setParameters(params);
			request.executeAsync();
		}
	}
}
