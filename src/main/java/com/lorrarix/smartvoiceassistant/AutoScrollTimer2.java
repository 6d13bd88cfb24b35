package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;

/**
 * Scrolls the notepad's note back and forth by one pixel per tick in read mode.
 */
class AutoScrollTimer2 extends CountDownTimer {

	final ActivityNotepad activity;

	AutoScrollTimer2(ActivityNotepad activity, long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
		this.activity = activity;
	}

	@Override
	public void onFinish() {
		// Restarting here keeps scrolling until the timer is cancelled.
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.noteScroll.scrollBy(0, activity.sequence);
		// If the view did not move since the last tick, it has hit an end, so the direction flips.
		if (activity.noteScroll.getScrollY() == activity.counter) {
			if (activity.sequence == 1)
				activity.sequence = -1;
			else
				activity.sequence = 1;
		}
		activity.counter = activity.noteScroll.getScrollY();
	}

}
