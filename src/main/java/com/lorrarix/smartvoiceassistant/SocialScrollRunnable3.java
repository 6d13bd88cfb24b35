/*
 * When run, jumps the social activity's scroll view to its bottom so the end of the note shows.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

 class SocialScrollRunnable3 implements Runnable {
		final ActivitySocial activity;

		SocialScrollRunnable3(ActivitySocial ac) {
			activity = ac;
		}

		public void run() {
			activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
