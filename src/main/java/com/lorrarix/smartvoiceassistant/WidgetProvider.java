/*
 * For each widget instance, builds a view whose frame opens BluetoothActivity when tapped and
 * whose icon and label show on or off from VoiceService.serviceState, then hands it to the widget
 * manager. The state is read only when onUpdate runs, so the widget shows the service state as of
 * the last update.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.RemoteViews;

import com.lorrarix.smartvoiceassistant.pro.R;

/**
 * App widget provider class containing handler for the widget clicks
 * 
 * 
 */

public class WidgetProvider extends AppWidgetProvider {

	private static String TAG = "WidgetProvider";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		Log.d(TAG, "onUpdate");

		for (int i = 0; i < N; i++) {
			int appWidgetId = appWidgetIds[i];

			// Request code 0 with the same intent yields the same PendingIntent for every widget
			// instance.
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(context, BluetoothActivity.class), 0);

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.appwidget);
			views.setOnClickPendingIntent(R.id.widget_frame, pendingIntent);
			// Only state 1 counts as on. VoiceService sets 1 when started and 0 in onDestroy.
			if (VoiceService.serviceState == 1) {
				views.setImageViewResource(R.id.widget_button, R.drawable.ic_widget_on);
				views.setTextViewText(R.id.widget_text,
						context.getResources().getString(R.string.n_on_btn));
				Log.d(TAG, "widget on");
			} else {
				views.setImageViewResource(R.id.widget_button, R.drawable.ic_widget_off);
				views.setTextViewText(R.id.widget_text,
						context.getResources().getString(R.string.n_off_btn));
				Log.d(TAG, "widget off");

			}

			appWidgetManager.updateAppWidget(appWidgetId, views);
		}
	}

}
