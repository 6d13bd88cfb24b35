// Stand-in for Facebook's SDK access token (com.facebook.AccessToken), which is not served here.
// The sign-in service can't be reached, so there is never a current token.
package com.facebook;

public class AccessToken {

	/**
	 * Always null here. The SDK returns the signed-in user's token when there is one.
	 */
	public static AccessToken getCurrentAccessToken() {
		return null;
	}
}
