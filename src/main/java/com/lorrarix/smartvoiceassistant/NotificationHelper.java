/*
 * Builds and posts the app's status notification from the static VoiceService.serviceState and the
 * default shared preferences. buildNotification must run before showNotification or
 * cancelNotification, because only buildNotification creates the builder and looks up the
 * NotificationManager; until then both fields are null. showNotification then posts under id 0 or
 * cancels, so each post replaces the previous one. To reflect a state change, call
 * buildNotification again, then showNotification.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import com.lorrarix.smartvoiceassistant.pro.R;

public class NotificationHelper {

    private NotificationCompat.Builder builder;

    private NotificationManager notificationManager;

    Context context;


    public NotificationHelper(Context context) {
		this.context = context;
	}

	/*
	 * This method is responsible for building notification and setting up various notification features based on user
	 * preference in shared preferences.
	 */
	public void buildNotification(String ticker) {
		// A fresh builder is made on each call because addAction appends, and reusing one builder
		// would repeat the three buttons.
		builder = new NotificationCompat.Builder(context);
		builder.setContentTitle(context.getResources().getString(R.string.notification_title));

		// serviceState equal to 1 picks on_notification and the primary color; any other value
		// picks off_notification and sets no color.
		if (VoiceService.serviceState == 1) {
			builder.setSmallIcon(R.drawable.on_notification);
			builder.setColor(context.getResources().getColor(R.color.color_primary));
		} else {
			builder.setSmallIcon(R.drawable.off_notification);
		}

		// ticker must not be null, since equals is called on it; an empty ticker leaves no ticker
		// set.
		if (!ticker.equals("")) {
			builder.setTicker(ticker);
		}

		// The inbox style and the three action buttons are added only from Jelly Bean on; older
		// versions get only the single content text.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			NotificationCompat.InboxStyle inbox = new NotificationCompat.InboxStyle();
			inbox.setBigContentTitle(context.getResources().getString(R.string.notification_title));
			inbox.addLine(context.getResources().getString(R.string.n_message));

			if (VoiceService.serviceState == 1) {
				builder.setContentText(context.getResources().getString(R.string.n_message_service_on));
				inbox.addLine(context.getResources().getString(R.string.n_message_service_on));
			} else {
				builder.setContentText(context.getResources().getString(R.string.n_message_service_off));
				inbox.addLine(context.getResources().getString(R.string.n_message_service_off));
			}

			// Each button broadcasts its own action string, and PendingIntents with different
			// actions are distinct, so the three stay separate even though they share request code
			// 0 and flags 0.
			Intent intent = new Intent("com.lorrarix.smartvoiceassistant.pro.buttonOne");
			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			builder.addAction(R.drawable.on_notification, context.getResources().getString(R.string.n_on_btn), pi);

			intent = new Intent("com.lorrarix.smartvoiceassistant.pro.buttonTwo");
			pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			builder.addAction(R.drawable.off_notification, context.getResources().getString(R.string.n_off_btn), pi);

			intent = new Intent("com.lorrarix.smartvoiceassistant.pro.buttonThree");
			pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			builder.addAction(R.drawable.settings_notification, context.getResources().getString(R.string.n_settings_btn), pi);

			builder.setStyle(inbox);
		} else {
			if (VoiceService.serviceState == 1) {
				builder.setContentText(context.getResources().getString(R.string.n_message_service_on));
			} else {
				builder.setContentText(context.getResources().getString(R.string.n_message_service_off));
			}
		}

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// With pref_key_notification_click true, a tap broadcasts startservice when serviceState
		// is 0 and stopservice for any other value; otherwise, including when the preference is
		// unset, a tap opens ActivityMain.
		if (prefs.getBoolean("pref_key_notification_click", false)) {
			Intent intent;
			if (VoiceService.serviceState == 0) {
				intent = new Intent("com.lorrarix.smartvoiceassistant.pro.startservice");
			} else {
				intent = new Intent("com.lorrarix.smartvoiceassistant.pro.stopservice");
			}

			PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent, 0);
			builder.setContentIntent(pi);
		} else {
			Intent intent = new Intent(context, ActivityMain.class);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent, 0);
			builder.setContentIntent(pi);
		}

		// Only a true pref_key_notification_on_going makes the notification ongoing; false leaves
		// the builder's default.
		if (prefs.getBoolean("pref_key_notification_on_going", false)) {
			builder.setOngoing(true);
		}

                // The manager is looked up on every build; showNotification and cancelNotification
                // both rely on it.
                notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        
	}

	/*
	 * Shows the notification if enabled in preferences, otherwise cancels it
	 */
	public void showNotification() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// pref_key_notification defaults to true, so an unset preference posts the notification.
		boolean notifIcon = prefs.getBoolean("pref_key_notification", true);
		if (notifIcon)
                        notificationManager.notify(0, builder.build());
		else {
			cancelNotification();
		}
	}

        public void cancelNotification() {
            // Id 0 matches the id that showNotification posts under, so this removes that
            // notification.
            notificationManager.cancel(0);
        }
}
