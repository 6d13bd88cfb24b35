/*
 * Repeating countdown that slowly scrolls the show activity's list back and forth; all of its
 * scroll state lives on ActivityShow and is read and updated on every tick.
 */
package com.lorrarix.smartvoiceassistant;

import android.os.CountDownTimer;
import android.util.Log;

 class ScrollTimer extends CountDownTimer {
	 
	 final ActivityShow activity;
	 
	 ScrollTimer(ActivityShow act, long timePeriod, long countTime){
		 super(timePeriod,countTime);
		 activity=act;
	 }

	@Override
	public void onFinish() {
		// Restarting on finish keeps the timer looping until it is cancelled.
		start();
	}

	@Override
	public void onTick(long millisUntilFinished) {
		activity.listView.smoothScrollToPosition(activity.scrollTarget);
		
		// The direction flips at either end before the target moves, e.g. with lastPosition 3 a
		// target of 3 steps next to 2.
		if(activity.scrollTarget == activity.lastPosition) activity.scrollDirection=-1;
		else if(activity.scrollTarget == 0) activity.scrollDirection=1;
		// The count resets to 0 and is then bumped to 1, so the target advances once every 10
		// ticks.
		if(activity.tickCount==10){
			activity.scrollTarget=activity.scrollTarget+activity.scrollDirection;
			activity.tickCount=0;
		}
		activity.tickCount=activity.tickCount+1;
		Log.d("scroll","b: "+activity.scrollTarget+"/"+millisUntilFinished+"/"+activity.lastPosition);
	}

}
