// Stand-in for Twitter's Android kit result callback, which is not served here; named as the app
// calls it: a(w) on success, a(af) on failure.
package com.twitter.sdk.android.core;

public abstract class f<T> {

	public abstract void a(w<T> result);

	public abstract void a(af exception);
}
