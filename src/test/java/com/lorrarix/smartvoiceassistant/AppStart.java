/*
 * A start-up report rather than a test with assertions. It launches whatever activity the
 * manifest's launch intent names, lets delayed work run, and prints the title, every AlertDialog
 * shown with its message, the category rows and the enable button's text. It then draws the window
 * into a PNG.
 */
package com.lorrarix.smartvoiceassistant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.lorrarix.smartvoiceassistant.pro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The app's start: `mvn -B test -Dtest=AppStart` launches the manifest's MAIN/LAUNCHER activity as
 * Android's launcher does, prints what the screen and its dialogs say, and writes a screenshot of
 * the main screen to target/screens/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Taken from the package manager, so the run follows the manifest, whichever activity it
		// names.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Class<? extends Activity> main = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(main, launch).setup().get();
		// Five seconds of clock time let posted and delayed work, such as a licence answer, run
		// before anything is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		System.out.println("== " + launch.getComponent().getClassName() + ": " + activity.getTitle());
		// Dismissed dialogs stay in this list and are marked "(closed)".
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog instanceof AlertDialog) {
				System.out.println("dialog: " + shadowOf((AlertDialog) dialog).getTitle()
						+ (dialog.isShowing() ? "" : " (closed)") + "\n  " + shadowOf((AlertDialog) dialog).getMessage());
			}
		}
		View screen = activity.getWindow().getDecorView();
		// 720 by 1280 pixels is 360 by 640 dp at xhdpi's density of 2, the size the @Config
		// qualifiers set.
		screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, 720, 1280);
		RecyclerView categories = (RecyclerView) activity.findViewById(R.id.fragment_recycle_view_actions_recycle_view);
		// getChildCount counts only the rows laid out within the 1280-pixel height, so categories
		// further down are not printed.
		for (int i = 0; i < categories.getChildCount(); i++) {
			System.out.println("category: " + ((TextView) categories.getChildAt(i).findViewById(R.id.row_action_name)).getText());
		}
		System.out.println("button: " + ((Button) activity.findViewById(R.id.enable_btn)).getText());

		Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
		// Drawing gives real pixels because of GraphicsMode NATIVE; the quality of 100 does not
		// matter for PNG, which is lossless.
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/main.png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screenshot: " + file.getAbsolutePath());
	}
}
