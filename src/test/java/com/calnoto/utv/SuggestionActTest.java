/*
 * Tests the suggestion screen through its own views. send fills the email and text fields, taps
 * send and returns the toast shown at that moment. One test checks that valid feedback reaches
 * PortalServer at PATH and the screen closes. The others check that bad input is refused with no
 * post and that the remaining-characters counter agrees with the limit. setUp starts the server
 * before building the activity, so the screen's requests can be answered.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;

import android.widget.EditText;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class SuggestionActTest {
	/**
	 * Endpoint whose posted form fields the tests read back from PortalServer.
	 */
	private static final String PATH = "/messages/4/1/create.json";
	private SuggestionAct act;

	@Before
	public void setUp() {
		PortalServer.start();
		act = Robolectric.setupActivity(SuggestionAct.class);
	}

	private String send(String email, String text) {
		((EditText) act.findViewById(R.id.et_email)).setText(email);
		((EditText) act.findViewById(R.id.et_suggestion)).setText(text);
		act.findViewById(R.id.send).performClick();
		// The toast is read right after the click. Only toasts the click raises at once, such as
		// the validation messages, are returned here; the success toast comes after the reply and
		// is read after pumping.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackIsSentAndKept() {
		send("xiao.ming@example.cn", "播放时画面卡顿");
		// Pump.until polls for up to 10000 ms; the screen finishing is the sign that the post was
		// answered.
		assertTrue(Pump.until(act::isFinishing, 10000));
		assertEquals("发送意见反馈成功！", ShadowToast.getTextOfLatestToast());
		String message = PortalServer.lastPosted(PATH).get("message");
		// The posted message starts with the version info and ends with the feedback text followed
		// directly by the email, with no separator.
		assertTrue(message, message.startsWith("版本信息:2.0.0"));
		assertTrue(message, message.endsWith("反馈内容:播放时画面卡顿邮箱:xiao.ming@example.cn"));
	}

	@Test
	public void badInputIsRefusedAndNotSent() {
		// Counting posts first lets the check below prove that none of the four refused inputs
		// added a post, whatever earlier tests sent.
		int before = PortalServer.posted(PATH).size();
		assertEquals("请填入邮箱。", send("", "画面卡顿"));
		assertEquals("邮箱格式不正确。", send("xiaoming@example", "画面卡顿"));
		// 130 copies of one character, built from a zero-filled char array, must already be
		// refused with the over-limit toast.
		assertEquals("超过140个字。", send("ab@c.cn", new String(new char[130]).replace('\0', '卡')));
		assertEquals("请输入意见反馈内容。", send("ab@c.cn", ""));
		Pump.run(300);
		assertEquals(before, PortalServer.posted(PATH).size());
		// A refused send leaves the screen open.
		assertFalse(act.isFinishing());
		// Tapping the limit unit clears the email field; the counter then reads 135.
		act.findViewById(R.id.ll_text_limit_unit).performClick();
		assertEquals("", ((EditText) act.findViewById(R.id.et_email)).getText().toString());
		assertEquals("135", ((TextView) act.findViewById(R.id.tv_text_limit)).getText().toString());
	}

	@Test
	public void counterAgreesWithTheLimitOnSend() {
		String email = "xiaoming@abc.com", text = new String(new char[120]).replace('\0', 'a');
		assertEquals("超过140个字。", send(email, text));
		TextView left = act.findViewById(R.id.tv_text_limit);
		// After the refused send the counter shows -1, a negative count that agrees with the
		// over-limit refusal.
		assertEquals("-1", left.getText().toString());
		((EditText) act.findViewById(R.id.et_email)).setText(email); // the email edited last
		// Re-entering the email must not move the counter, so it gives the same result whichever
		// field changed last.
		assertEquals("-1", left.getText().toString());
	}
}
