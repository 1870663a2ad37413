/*
 * Launches the About screen and checks that the application class, its static context and the
 * image loader are set up, that the version text is shown and that back finishes the screen.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	@Test
	public void activityRunsUnderUtvAppWithImageLoader() {
		About about = Robolectric.setupActivity(About.class);
		assertTrue(about.getApplication() instanceof UtvApp);
		assertEquals(about.getApplicationContext(), UtvApp.getContext());
		assertTrue(ImageLoader.getInstance().isInited());
		assertEquals("高校电视 V2.0.0", ((TextView) about.findViewById(R.id.version)).getText().toString());
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}
}
