/*
 * Checks that MoreApp launches an app the package manager lists as installed and downloads one
 * that is not. A launcher activity for the weibo package is registered before the activity is
 * built, so setup already sees it. Tapping its entry must start that component directly. Tapping
 * the live entry must end, once the download completes, in a started Intent whose data path is a
 * non-empty zhibo.apk file.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.view.View;

import com.calnoto.portal.PortalServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

	@Test
	public void installedAppStartsOtherIsDownloaded() throws Exception {
		PortalServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ComponentName weibo = new ComponentName("com.calnoto.weibo", "com.calnoto.weibo.Main");
		IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
		launcher.addCategory(Intent.CATEGORY_LAUNCHER);
		ShadowPackageManager pm = shadowOf(UtvApp.getContext().getPackageManager());
		// The activity and its MAIN/LAUNCHER filter are both registered, and both before
		// setupActivity, so the views checked next are read as setup left them.
		pm.addActivityIfNotPresent(weibo);
		pm.addIntentFilterForActivity(weibo, launcher);
		MoreApp act = Robolectric.setupActivity(MoreApp.class);
		assertEquals(View.GONE, act.findViewById(R.id.w_pro).getVisibility());
		assertEquals(View.GONE, act.findViewById(R.id.ltriangle).getVisibility());

		act.findViewById(R.id.cweibo).performClick();
		assertEquals(weibo, shadowOf(act).getNextStartedActivity().getComponent());

		act.findViewById(R.id.clive).performClick();
		Intent[] install = new Intent[1];
		// A one-element array carries the Intent out of the lambda, which can only capture
		// effectively final references; the looper is pumped for up to ten seconds while the
		// download finishes.
		assertTrue(Pump.until(() -> (install[0] = shadowOf(act).getNextStartedActivity()) != null, 10000));
		File apk = new File(install[0].getData().getPath());
		assertEquals("zhibo.apk", apk.getName());
		assertTrue(apk.length() > 0);
	}
}
