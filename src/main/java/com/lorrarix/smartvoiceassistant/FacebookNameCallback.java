/*
 * Stores the signed-in user's name from a Graph "me" response under facebook_name, using the
 * preferences editor that the token tracker created.
 */
package com.lorrarix.smartvoiceassistant;

import android.content.SharedPreferences;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

 class FacebookNameCallback implements GraphRequest.GraphJSONObjectCallback {


		final FacebookTokenTracker owner;
		final SharedPreferences.Editor editor;

		FacebookNameCallback(FacebookTokenTracker ow, SharedPreferences.Editor e){
			owner=ow;
			editor=e;
		}

		@Override
		public void onCompleted(JSONObject jsonObject, GraphResponse graphResponse) {
			// A null object leaves the stored name as it was; a response without a name field
			// stores an empty string.
			if(jsonObject!=null){

				editor.putString("facebook_name", jsonObject.optString("name", ""));
				editor.apply();
			}
		}
	}
