/*
 * Scrolls the activity's scroll view back and forth one step per tick and turns around at either
 * end. When a countdown finishes it restarts, so the motion keeps going until the timer is
 * cancelled.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;

class AutoScrollTimer extends CountDownTimer {

	final ActivityGetSms activity;

	AutoScrollTimer(ActivityGetSms activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.scrollView.scrollBy(0, activity.scrollDirection);
		// If the position did not change since the last tick, an edge was reached. For example, at
		// the bottom scrollBy(0, 1) leaves scrollY equal to lastScrollY, so the direction flips to
		// -1.
		if (activity.scrollView.getScrollY() == activity.lastScrollY) {
			if (activity.scrollDirection == 1)
				activity.scrollDirection = -1;
			else
				activity.scrollDirection = 1;
		}
		activity.lastScrollY = activity.scrollView.getScrollY();
	}

}
