/*
 * Binds and unbinds the three sharing accounts from ShareManAct. Each button's label flips after a
 * bind or unbind. Binding the first account goes through LoginActivity, and the screen reads the
 * new state only after a lifecycle round trip. The other two bind from the screen itself, and
 * their tokens are checked through Preferences and ShareOperate.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.share.ShareOperate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ShareManActTest {

	/** Signed out of all three, as after unbinding each. */
	static Preferences signOut() {
		Preferences pre = Preferences.getInstance(UtvApp.getContext());
		pre.setCalnotoAccessToken("accesstoken", null);
		pre.setSinaAccessToken("token", null);
		pre.setRenrenAccessToken("renrentoken", null);
		return pre;
	}

	private static String text(ActivityController<ShareManAct> c, int id) {
		return ((TextView) c.get().findViewById(id)).getText().toString();
	}

	@Test
	public void bindAndUnbindEachService() {
		PortalServer.start();
		Preferences pre = signOut();
		ActivityController<ShareManAct> c = Robolectric.buildActivity(ShareManAct.class).setup();
		ShareManAct act = c.get();

		act.findViewById(R.id.ivuweibo).performClick();
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		LoginActivity loginAct = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		LoginActivityTest.login(loginAct, "xiaohong", "abc123");
		assertTrue(Pump.until(loginAct::isFinishing, 10000));
		// This pause-to-resume round trip is how the screen comes back after the login screen
		// closes, and it is what lets it show the new account state.
		c.pause().stop().restart().start().resume();
		assertEquals("注销", text(c, R.id.ivuweibo));
		act.findViewById(R.id.ivuweibo).performClick();
		assertEquals("绑定", text(c, R.id.ivuweibo));
		assertEquals("", pre.getCalnotoAccessToken("accesstoken"));

		act.findViewById(R.id.ivweibo).performClick();
		// This bind completes without another screen, so only the label is awaited.
		assertTrue(Pump.until(() -> text(c, R.id.ivweibo).equals("注销"), 2000));
		assertTrue(ShareOperate.isLoginSina());
		act.findViewById(R.id.ivweibo).performClick();
		assertEquals("绑定", text(c, R.id.ivweibo));
		assertFalse(ShareOperate.isLoginSina());

		act.findViewById(R.id.ivrenren).performClick();
		// The renren token is awaited in preferences instead of the label, and the label is read
		// after another lifecycle round trip.
		assertTrue(Pump.until(() -> !pre.getRenrenAccessToken("renrentoken").isEmpty(), 2000));
		c.pause().stop().restart().start().resume();
		assertEquals("注销", text(c, R.id.ivrenren));
		act.findViewById(R.id.ivrenren).performClick();
		assertEquals("绑定", text(c, R.id.ivrenren));
		// Unbinding leaves an empty token under the key, not a missing one.
		assertEquals("", pre.getRenrenAccessToken("renrentoken"));
	}
}
