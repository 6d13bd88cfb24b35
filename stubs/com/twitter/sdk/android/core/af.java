// Stand-in for Twitter's Android kit failure, which is not served here; named as the app calls it.
package com.twitter.sdk.android.core;

public class af extends RuntimeException {

	public af(String message) {
		super(message);
	}
}
