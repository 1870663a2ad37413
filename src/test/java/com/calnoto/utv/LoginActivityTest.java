/*
 * Logs in through the login screen against the local portal server and checks what is stored for a
 * right password and what is refused otherwise.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;

import android.widget.EditText;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.config.Preferences;
import com.calnoto.utv.constants.MainConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	private LoginActivity act;
	private Preferences pre;

	@Before
	public void setUp() {
		PortalServer.start();
		act = Robolectric.setupActivity(LoginActivity.class);
		pre = Preferences.getInstance(act);
		// Clears the stored token before each test so the results depend only on that test's
		// login.
		pre.setCalnotoAccessToken("accesstoken", null);
	}

	/** Logs in as the user does; used by the share tests too. */
	static void login(LoginActivity act, String name, String password) {
		((EditText) act.findViewById(R.id.et_name)).setText(name);
		((EditText) act.findViewById(R.id.et_password)).setText(password);
		act.findViewById(R.id.login).performClick();
	}

	@Test
	public void rightPasswordStoresTokenAndAccount() {
		login(act, "xiaoming", "123456");
		assertTrue(Pump.until(act::isFinishing, 10000));
		// The token, its lifetime, the user name and the account's user id all come from the
		// server's reply.
		assertTrue(pre.getCalnotoAccessToken("accesstoken").startsWith("at9001x"));
		assertEquals("604800", pre.getCalnotoExpires_in("expire"));
		assertEquals("xiaoming", pre.getCalnotoName("name"));
		assertEquals(9001, MainConstants.getAccount().getUserId());
	}

	@Test
	public void emptyOrWrongPasswordIsRefused() {
		login(act, "xiaoming", "");
		// An empty password is refused with a toast at once, without asking the server.
		assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
		login(act, "xiaoming", "654321");
		// A wrong password is refused only after the server answers, so the toast is polled for.
		assertTrue(Pump.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertFalse(act.isFinishing());
		// Nothing is stored and no account is set.
		assertEquals("", pre.getCalnotoAccessToken("accesstoken"));
		assertNull(MainConstants.getAccount());
	}
}
