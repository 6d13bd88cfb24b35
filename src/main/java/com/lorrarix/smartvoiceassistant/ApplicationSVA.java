/*
 * Static helpers that screens call, rather than application state. createAlertDialogBuilder reads
 * pref_key_theme_dark on every call, so a theme change applies to the next dialog built.
 * trackActivity writes one info log line per screen view.
 */
package com.lorrarix.smartvoiceassistant;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

/**
 * The application class named in the manifest: builds every dialog in the theme the user chose
 * and reports screen views (there is no analytics service, so they are logged).
 */
public class ApplicationSVA extends Application {

	public static AlertDialog.Builder createAlertDialogBuilder(Context context) {
		// The themed Builder constructor needs API 14. Older devices get the default theme
		// whatever the preference says.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return new AlertDialog.Builder(context);
		}
		boolean dark = PreferenceManager.getDefaultSharedPreferences(context).getBoolean("pref_key_theme_dark", false);
		return new AlertDialog.Builder(context, dark ? AlertDialog.THEME_DEVICE_DEFAULT_DARK
				: AlertDialog.THEME_DEVICE_DEFAULT_LIGHT);
	}

	public static void trackActivity(Activity activity) {
		Log.i("ApplicationSVA", "screen view: " + activity.getClass().getSimpleName());
	}
}
