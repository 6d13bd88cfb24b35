// Stand-in for the entry point of Twitter's Android kit, which is not served here; e() (log out) is
// named as the app calls it. The sign-in service can't be reached: there is no session and every
// login attempt ends in the callback's failure a(af).
package com.twitter.sdk.android;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.af;
import com.twitter.sdk.android.core.ai;
import com.twitter.sdk.android.core.f;

public class a_2 {

	private static ai session = null;

	public static ai getActiveSession() {
		return session;
	}

	public static void logIn(final f<ai> callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.a(new af("Twitter can't be reached"));
			}
		});
	}

	public static void e() {
		session = null;
	}
}
