// Stand-in for Google's ads SDK banner view (com.google.android.gms.ads.AdView), which is not
// served here: a plain view with the pause/resume/destroy calls the app makes. It loads no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Extends View, while the SDK's AdView is a ViewGroup.
 */
public class AdView extends View {

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void pause() {
	}

	public void resume() {
	}

	public void destroy() {
	}
}
