// Stand-in for Facebook's SDK Graph API request (com.facebook.GraphRequest), which is not served
// here. The service can't be reached: executeAsync() answers the callback on the main thread with
// an error response; a JSON callback gets no object.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class GraphRequest {

	public interface Callback {
		void onCompleted(GraphResponse response);
	}

	public interface GraphJSONObjectCallback {
		void onCompleted(JSONObject object, GraphResponse response);
	}

	private final String graphPath;
	private final Callback callback;

	private GraphRequest(String graphPath, Callback callback) {
		this.graphPath = graphPath;
		this.callback = callback;
	}

	public static GraphRequest newMeRequest(AccessToken accessToken, final GraphJSONObjectCallback callback) {
		return new GraphRequest("me", new Callback() {
			@Override
			public void onCompleted(GraphResponse response) {
				callback.onCompleted(null, response);
			}
		});
	}

	public static GraphRequest newPostRequest(AccessToken accessToken, String graphPath, Callback callback) {
		return new GraphRequest(graphPath, callback);
	}

	/** Nothing is sent, so the parameters are not kept. */
	public void setParameters(Bundle parameters) {
	}

	/**
	 * The SDK's version sends the request over the network and returns a GraphRequestAsyncTask.
	 * This one returns nothing and answers after one main-looper pass.
	 */
	public void executeAsync() {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onCompleted(new GraphResponse(graphPath + ": Facebook can't be reached"));
			}
		});
	}
}
