/*
 * Runs SearchAct against the portal server. A keyword fills two pull-down lists, one of
 * universities and one of videos, each requesting its pages separately. The texts, loadMore and
 * row helpers come from UniversityActTest. Results arrive from network threads, so every check
 * waits through Pump.
 */
package com.calnoto.utv;

import static com.calnoto.utv.UniversityActTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.view.PullDownListView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchActTest {

	private Activity act;

	@Before
	public void setUp() {
		PortalServer.start();
		act = Robolectric.buildActivity(SearchAct.class).setup().get();
	}

	/**
	 * In this test a tap on btn_search_clear is what submits the typed key.
	 */
	private void search(String key) {
		((EditText) act.findViewById(R.id.et_search)).setText(key);
		act.findViewById(R.id.btn_search_clear).performClick();
	}

	/** The texts of view textId in the rows of a list; none while the pager has not made its page. */
	private List<String> shown(int listId, int textId) {
		PullDownListView list = (PullDownListView) act.findViewById(listId);
		return list == null ? Collections.<String>emptyList() : texts(list, textId);
	}

	@Test
	public void keywordFindsUniversitiesAndVideosPageByPage() {
		search("大学");
		assertTrue(Pump.until(() -> shown(R.id.lv_user, R.id.utcTextview).size() == 9 && shown(R.id.lv_video, R.id.v_name).size() == 3, 10000));
		PullDownListView users = (PullDownListView) act.findViewById(R.id.lv_user);
		PullDownListView videos = (PullDownListView) act.findViewById(R.id.lv_video);
		assertEquals(View.VISIBLE, act.findViewById(R.id.search_viewpager).getVisibility());
		assertEquals("京华大学", texts(users, R.id.utcTextview).get(0));
		// The first load brought every match, so loading more must post page 2 and then show the
		// end-of-list label. The row count stays 9.
		assertEquals("已全部加载", loadMore(users));
		assertEquals("2", PortalServer.lastPosted("/user/4/1/search.json").get("page"));
		assertEquals("已全部加载", loadMore(videos));
		assertEquals("2", PortalServer.lastPosted("/video/search_tag.json").get("page"));
		assertEquals(9, texts(users, R.id.utcTextview).size());

		// a new keyword starts again from page 1 and replaces both lists
		search("京华");
		List<String> found = Arrays.asList("京华大学毕业典礼", "京华新闻周报第12期");
		assertTrue(Pump.until(() -> texts(users, R.id.utcTextview).equals(Arrays.asList("京华大学"))
				&& texts(videos, R.id.v_name).equals(found), 10000));
		// Page 1 again shows the new keyword restarts paging instead of continuing from page 2.
		assertEquals("1", PortalServer.lastPosted("/user/4/1/search.json").get("page"));

		row(users, 0).performClick();
		Intent station = shadowOf(act).getNextStartedActivity();
		assertEquals(UniversityAct.class.getName(), station.getComponent().getClassName());
		// The tapped university's id, banner image and full user bean are passed to UniversityAct.
		assertEquals("10001", station.getStringExtra("id"));
		assertEquals(PortalServer.FILES + "banner1.png", station.getStringExtra("imageurl"));
		assertEquals("京华大学", ((ArrayOfUser) station.getSerializableExtra("user")).getName());
		act.findViewById(R.id.ll_search_user).performClick();
		row(videos, 1).performClick();
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(VideoPlayerAct.class.getName(), play.getComponent().getClassName());
		// Row 1 is the second video found for the new keyword, and its url is the one handed to
		// the player.
		assertEquals(PortalServer.FILES + "v2.mp4", play.getStringExtra("url"));
	}

	@Test
	public void emptyKeywordIsRefused() {
		// Posts to both search endpoints are summed before and after, so requests from other tests
		// do not count.
		int sent = PortalServer.posted("/video/search_tag.json").size() + PortalServer.posted("/user/4/1/search.json").size();
		search("");
		// Half a second of pumping gives any request that was wrongly started time to reach the
		// server.
		Pump.run(500);
		assertEquals(sent, PortalServer.posted("/video/search_tag.json").size() + PortalServer.posted("/user/4/1/search.json").size());
		assertEquals(View.GONE, act.findViewById(R.id.search_viewpager).getVisibility());
	}
}
