// Stand-in for Facebook's SDK login (com.facebook.login.LoginManager), which is not served here.
// The sign-in service can't be reached: every login attempt ends in the callback's onError.
package com.facebook;

import android.os.Handler;
import android.os.Looper;

public class LoginManager {

	/**
	 * Unlike the SDK's logIn methods, it takes no Activity or permissions.
	 */
	public static void logIn(final FacebookCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onError(new Exception("Facebook can't be reached"));
			}
		});
	}
}
