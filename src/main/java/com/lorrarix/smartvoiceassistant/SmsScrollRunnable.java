/*
 * When run, jumps the SMS activity's scroll view to its bottom so the end of the text shows.
 */
package com.lorrarix.smartvoiceassistant;

import android.widget.ScrollView;

 class SmsScrollRunnable implements Runnable {
		final ActivitySms activity;

		SmsScrollRunnable(ActivitySms ac) {
			activity = ac;
		}

		public void run() {
			activity.scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		}
	}
