/*
 * Opens the special-topic list for topic 504 against the local portal server and checks paging,
 * playback, sharing and favouriting of its rows.
 */
package com.calnoto.utv;

import static com.calnoto.utv.UniversityActTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.view.PullDownListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BannerActTest {

	@Test
	public void specialListsPagesPlaysSharesAndFavourites() {
		PortalServer.start();
		Intent start = new Intent(RuntimeEnvironment.getApplication(), BannerAct.class).putExtra("trends", "校园影像全集")
				.putExtra("specailsId", "504");
		Activity act = Robolectric.buildActivity(BannerAct.class, start).setup().get();
		assertEquals("校园影像全集", ((TextView) act.findViewById(R.id.title)).getText().toString());
		PullDownListView list = (PullDownListView) act.findViewById(R.id.sreach_list);
		// The first page shows ten rows once the reply arrives, and the topic id is posted as
		// specialsid.
		assertTrue(Pump.until(() -> texts(list, R.id.v_name).size() == 10, 10000));
		assertEquals("504", PortalServer.lastPosted("/specials/video.json").get("specialsid"));
		assertEquals("点击加载更多", loadMore(list));
		// Loading more adds two rows, the last of them a live broadcast.
		assertEquals(12, texts(list, R.id.v_name).size());
		assertEquals("江汉大学元旦晚会直播", texts(list, R.id.v_name).get(11));

		row(list, 0).performClick();
		// Tapping a row starts the player with the file URL and the row's title.
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(VideoPlayerAct.class.getName(), play.getComponent().getClassName());
		assertEquals(PortalServer.FILES + "v1.mp4", play.getStringExtra("url"));
		assertEquals("京华大学毕业典礼", play.getStringExtra("attachTitle"));

		row(list, 1).findViewById(R.id.share).performClick();
		// The second entry of the share dialog opens sharing to the blog with the video's title
		// and id.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareVideoToBlogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("京华新闻周报第12期", share.getStringExtra("title"));
		assertEquals("202", share.getStringExtra("videoid"));

		UtvDataAdapter db = new UtvDataAdapter(act);
		row(list, 2).findViewById(R.id.coll).performClick();
		// The favourite button toggles the stored flag of video 203 between 1 and 0.
		assertEquals(1, db.getPlayHisById("203").getIsCollection());
		row(list, 2).findViewById(R.id.coll).performClick();
		assertEquals(0, db.getPlayHisById("203").getIsCollection());
	}
}
