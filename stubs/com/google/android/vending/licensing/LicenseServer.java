// Stand-in for Google Play's licence server, which can't be had here. It always refuses: every
// check is answered "not licensed", later, on the main thread, as a server's reply would come.
// It holds no key and has no way to answer "licensed".
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseServer {

	public interface Callback {
		void onAnswer(boolean licensed);
	}

	private final Handler handler = new Handler(Looper.getMainLooper());

	public LicenseServer(Context context) {
	}

	public void check(final Callback callback) {
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				callback.onAnswer(false);
			}
		}, 500);
	}

	public void close() {
		handler.removeCallbacksAndMessages(null);
	}
}
