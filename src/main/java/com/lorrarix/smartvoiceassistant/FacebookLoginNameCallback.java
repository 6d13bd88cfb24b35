/*
 * Stores the account name returned by the Graph "me" request that FacebookLoginTokenTracker
 * starts, writing it through the tracker's activity's shared preferences editor, and then hands
 * control back to ActivityLoginSocial through onFacebookRequestCompleted.
 */
package com.lorrarix.smartvoiceassistant;

import com.facebook.GraphRequest;
import com.facebook.GraphResponse;

import org.json.JSONObject;

/**
 * Saves the "name" field of a JSON reply into preferences, then signals completion.
 */
class FacebookLoginNameCallback implements GraphRequest.GraphJSONObjectCallback {
    /**
     * The tracker that created this callback; only its activity field is used.
     */
    final FacebookLoginTokenTracker owner;

    FacebookLoginNameCallback(FacebookLoginTokenTracker owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(JSONObject jsonObject, GraphResponse response) {
        // A null object leaves the stored name unchanged, but completion is still signalled below.
        // A missing "name" field stores "".
        if(jsonObject != null) {
            owner.activity.preferencesEditor.putString("facebook_name", jsonObject.optString("name", ""));
            owner.activity.preferencesEditor.apply();
        }
        owner.activity.onFacebookRequestCompleted();
    }
}
