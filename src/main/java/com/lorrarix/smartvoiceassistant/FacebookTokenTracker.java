/*
 * Keeps the social activity's access token in step with the Facebook SDK and mirrors the user's
 * name into the default shared preferences. On logout the name is removed at once; on login a "me"
 * request runs asynchronously and FacebookNameCallback later writes the name with the editor
 * created here.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.GraphRequest;

 class FacebookTokenTracker extends AccessTokenTracker {

	final ActivitySocial activity;

	FacebookTokenTracker(ActivitySocial social){
		activity=social;
	}

	@Override
	protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken,
			AccessToken currentAccessToken) {
		Log.d("ActivitySocial","onCurrentAccessTokenChanged");
		activity.accessToken=currentAccessToken;
		// The preferences are opened through the static ActivitySocial.instance, not through the
		// activity field.
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(ActivitySocial.instance).edit();
		if(activity.accessToken==null){
			editor.remove("facebook_name");
			editor.apply();
		} else {
			final GraphRequest request = GraphRequest.newMeRequest(activity.accessToken,
					new FacebookNameCallback(this,editor));
			// Set the fields to retrieve
			Bundle params = new Bundle();
			// Only the name field is requested, which is all the callback reads.
			params.putString("fields", "name");
			request.setParameters(params);
			request.executeAsync();
		}
	}

}
