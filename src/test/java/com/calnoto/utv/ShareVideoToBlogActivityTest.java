/*
 * Exercises the page that shares a video to a social account. intent builds the same extras the
 * share chooser sends for video 201, and signOut in setUp ensures no account is bound. The first
 * test shows that a share needing an account opens LoginActivity first. After login and a
 * lifecycle round trip, send posts the video url and a composed text, then closes the page with a
 * success toast. The other tests cover the emotion panel inserting image spans into the message,
 * the remaining-length counter, and face names that stay plain text.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Editable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ShareVideoToBlogActivityTest {

	@Before
	public void setUp() {
		PortalServer.start();
		ShareManActTest.signOut();
	}

	/** Robolectric keeps its own current focus: give it the field that holds the focus, as Android does. */
	static ShareVideoToBlogActivity focused(ShareVideoToBlogActivity act) {
		shadowOf(act).setCurrentFocus(act.findViewById(R.id.et_suggestion));
		return act;
	}

	/** The page as the share chooser opens it for video 201. */
	static Intent intent(int shareTo) {
		return new Intent(UtvApp.getContext(), ShareVideoToBlogActivity.class).putExtra("title", "京华大学毕业典礼")
				.putExtra("shortUrl", PortalServer.HOST + "/s/9").putExtra("picurl", PortalServer.FILES + "thumb1.png")
				.putExtra("shareurl", PortalServer.HOST + "/v/201").putExtra("userName", "京华大学")
				.putExtra("videoid", "201").putExtra("type", 3).putExtra(ShareVideoToBlogActivity.SHARE_TO, shareTo);
	}

	@Test
	public void shareToCalnotoAfterLoginIsKept() {
		// With this share target and no account bound, setup itself starts LoginActivity.
		ActivityController<ShareVideoToBlogActivity> c = Robolectric.buildActivity(ShareVideoToBlogActivity.class, intent(198532)).setup();
		ShareVideoToBlogActivity act = focused(c.get());
		Intent login = shadowOf(act).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// Exactly one Activity is started: the login screen, and nothing else.
		assertNull(shadowOf(act).getNextStartedActivity());
		LoginActivity loginAct = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		LoginActivityTest.login(loginAct, "xiaoming", "123456");
		assertTrue(Pump.until(loginAct::isFinishing, 10000));
		c.pause().stop().restart().start().resume();

		act.findViewById(R.id.send).performClick();
		assertTrue(Pump.until(act::isFinishing, 10000));
		assertEquals(act.getString(R.string.share_operate_to_weibo_success), ShadowToast.getTextOfLatestToast());
		Map<String, String> post = PortalServer.lastPosted("/4/video/1/video_share.json");
		assertEquals(PortalServer.HOST + "/v/201", post.get("video_url"));
		// The content is the title, a space, the short url, then the attribution naming the
		// uploader.
		assertEquals("京华大学毕业典礼 " + PortalServer.HOST + "/s/9 (分享自  @京华大学)", post.get("content"));
	}

	@Test
	public void tappedEmotionIsInsertedAsImage() throws Exception {
		// A target of -1 needs no login, so the page opens directly.
		ShareVideoToBlogActivity act = Robolectric.buildActivity(ShareVideoToBlogActivity.class, intent(-1)).setup().get();
		focused(act);
		View panel = act.findViewById(R.id.emotionView);
		assertEquals(View.GONE, panel.getVisibility());
		act.findViewById(R.id.tv_face).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		// The panel's grid fills in after it is shown; pumping briefly lets its first cell exist
		// before it is clicked.
		Pump.run(100);
		GridView grid = (GridView) panel.findViewById(R.id.flowView);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Editable text = ((TextView) act.findViewById(R.id.et_suggestion)).getEditableText();
		assertEquals("京华大学毕业典礼[爬]", text.toString());
		// The title has 8 characters, so the inserted face name occupies indices 8 to 10 and its
		// one span must start at 8.
		ImageSpan[] spans = text.getSpans(8, 11, ImageSpan.class);
		assertEquals(1, spans.length);
		assertEquals(8, text.getSpanStart(spans[0]));
		// The counter is expected to show (280 - n) / 2 with integer division. Here n is the UTF-8
		// byte length of the message plus the short url and attribution appended on sending.
		int bytes = (text + " " + PortalServer.HOST + "/s/9 分享自  @").getBytes("UTF-8").length;
		assertEquals(String.valueOf((280 - bytes) / 2), ((TextView) act.findViewById(R.id.tv_text_limit)).getText().toString());
	}

	@Test
	public void unknownFaceNameStaysText() {
		SpannableString s = new com.calnoto.utv.face.AutoSpanEditText(UtvApp.getContext()).strToImage("看[ok][hello]", UtvApp.getContext());
		ImageSpan[] spans = s.getSpans(0, s.length(), ImageSpan.class);
		// Only the first bracketed name becomes an image, the one starting right after the first
		// character. The second one stays as plain text.
		assertEquals(1, spans.length);
		assertEquals(1, s.getSpanStart(spans[0]));
	}
}
