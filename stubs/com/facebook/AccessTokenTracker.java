// Stand-in for Facebook's SDK token tracker (com.facebook.AccessTokenTracker), which is not served
// here. Without the sign-in service no token ever comes or goes, so onCurrentAccessTokenChanged is
// never called.
package com.facebook;

public abstract class AccessTokenTracker {

	protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

	/**
	 * Empty here. The SDK's version stops the tracker receiving token changes.
	 */
	public void stopTracking() {
	}
}
