// Stand-in for Twitter's Android kit user session, which is not served here; named as the app calls
// it. Without the sign-in service none is ever made.
package com.twitter.sdk.android.core;

public class ai {

	private final String userName;

	ai(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
