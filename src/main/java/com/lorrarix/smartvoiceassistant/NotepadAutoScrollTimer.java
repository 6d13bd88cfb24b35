/*
 * Runs the notepad's read-mode scrolling, with all its state held on ActivityNotepad. Each tick
 * moves noteScroll by scrollDirection and compares the new position with lastScrollY, and onFinish
 * restarts the countdown so the ticks go on.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;

/**
 * Scrolls the notepad's note back and forth by one pixel per tick in read mode.
 */
class NotepadAutoScrollTimer extends CountDownTimer {

	final ActivityNotepad activity;

	NotepadAutoScrollTimer(ActivityNotepad activity, long millisInFuture, long countDownInterval) {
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
		activity.noteScroll.scrollBy(0, activity.scrollDirection);
		// If the view did not move since the last tick, it has hit an end, so the direction flips.
		if (activity.noteScroll.getScrollY() == activity.lastScrollY) {
			if (activity.scrollDirection == 1)
				activity.scrollDirection = -1;
			else
				activity.scrollDirection = 1;
		}
		// Saved after the check so the next tick compares with this one; at the bottom, scrollY
		// stays 500 after scrollBy(0, 1), equals the saved 500, and the direction becomes -1.
		activity.lastScrollY = activity.noteScroll.getScrollY();
	}

}
