/*
 * When run, jumps the social activity's scroll view to its bottom so the end of the note shows.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

 class SocialScrollRunnable implements Runnable {
		final ActivitySocial activity;

		SocialScrollRunnable(ActivitySocial ac) {
			activity = ac;
		}

		public void run() {
			activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
