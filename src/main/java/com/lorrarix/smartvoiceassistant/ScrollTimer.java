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
		start();
	}

	@Override
	public void onTick(long l) {
		activity.listView.smoothScrollToPosition(activity.filterMode);
		
		if(activity.filterMode == activity.scrollPosition) activity.sortMode=-1;
		else if(activity.filterMode == 0) activity.sortMode=1;
		if(activity.viewMode==10){
			activity.filterMode=activity.filterMode+activity.sortMode;
			activity.viewMode=0;
		}
		activity.viewMode=activity.viewMode+1;
		Log.d("scroll","b: "+activity.filterMode+"/"+l+"/"+activity.scrollPosition);
	}

}
