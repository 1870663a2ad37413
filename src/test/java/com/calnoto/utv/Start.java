/*
 * Boots the app under Robolectric the way the launcher would, or starts a chosen Activity, and
 * lets the main looper run for a while. It then prints every visible text on screen and renders
 * the window to a PNG. printTexts walks the view tree depth first.
 */
package com.calnoto.utv;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;

/**
 * Starts the app the way Android would, under Robolectric: not a test, run by the README's start
 * command. -Dactivity=<class> starts another Activity than the manifest's launcher; -Dseconds=<n>
 * sets how long the main looper runs; the screen is written to -Dpng=<file> (target/start.png).
 * The stand-in portal server (stubs/server) is started first unless it runs already.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		PortalServer.start();
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		// The manifest's launcher Activity, looked up through the package manager the way Android
		// starts the app.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
		String name = System.getProperty("activity", "");
		// The -Dactivity value must be a fully qualified class name in the app's package.
		if (!name.isEmpty())
			intent = new Intent().setComponent(new ComponentName(pkg, name));
		@SuppressWarnings("unchecked")
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// Pumping, not sleeping, lets network threads and timers deliver their results to the
		// screen; the default is 8 seconds.
		Pump.run(1000L * Integer.getInteger("seconds", 8));
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + type.getName());
		printTexts(root);
		// The decor view must have been laid out: Bitmap.createBitmap throws when the width or
		// height is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		String png = System.getProperty("png", "target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== screen written to " + png);
	}

	private static void printTexts(View view) {
		// A view that is not VISIBLE, whether INVISIBLE or GONE, is skipped together with all its
		// children.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}
}
