// Stand-in for Facebook's SDK login callback (com.facebook.FacebookCallback), which is not served
// here. Logins made here only fail, so onError is its one member.
package com.facebook;

public interface FacebookCallback {

	/**
	 * The SDK's callback takes a FacebookException here and also has onSuccess and onCancel.
	 */
	void onError(Exception error);
}
