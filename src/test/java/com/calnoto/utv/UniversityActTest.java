/*
 * Drives UniversityAct, the station screen, from the Intent the station list would send. It covers
 * three tabs whose PullDownListViews load from PortalServer, refresh and load-more paging, playing
 * an item, and subscribing through the content provider. The static helpers work on a
 * PullDownListView's inner mListView and its adapter. pull is also imported by
 * UtvMainActivityTest. Each wait polls with Pump.until, so assertions run only after background
 * requests have been answered.
 */
package com.calnoto.utv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.view.PullDownListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UniversityActTest {

	@Before
	public void setUp() {
		PortalServer.start();
	}

	/** The Intent UtcAdapter sends for 京华大学 (uid 10001). */
	static Intent start() {
		// The station id goes in twice: as the string extra "id" and inside the serializable
		// ArrayOfUser under "user".
		ArrayOfUser user = new ArrayOfUser();
		user.setId(10001);
		user.setName("京华大学");
		user.setBanner(PortalServer.FILES + "banner1.png");
		return new Intent(RuntimeEnvironment.getApplication(), UniversityAct.class).putExtra("id", "10001")
				.putExtra("name", user.getName()).putExtra("imageurl", user.getBanner()).putExtra("user", user);
	}

	/** The row the list's adapter makes at position i (the footer after the rows). */
	static View row(PullDownListView list, int i) {
		// A null convertView makes the adapter inflate a fresh row on every call. The view
		// therefore reflects the adapter's current data, not a recycled on-screen child.
		return list.mListView.getAdapter().getView(i, null, list.mListView);
	}

	/** The texts of view textId in the rows the list shows. */
	static List<String> texts(PullDownListView list, int textId) {
		List<String> texts = new ArrayList<String>();
		ListAdapter adapter = list.mListView.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			TextView text = (TextView) row(list, i).findViewById(textId);
			// Rows without that view, such as the footer, are skipped, so the list holds only item
			// texts.
			if (text != null)
				texts.add(text.getText().toString());
		}
		return texts;
	}

	/** Taps the footer, waits until the next page is in and returns what the footer tells then. */
	static String loadMore(PullDownListView list) {
		// The footer is the adapter's last position, count - 1; the clickable area is the parent
		// of its text view.
		TextView more = (TextView) row(list, list.mListView.getAdapter().getCount() - 1).findViewById(R.id.pull_to_more_text);
		((View) more.getParent()).performClick();
		// The footer must switch to the loading label at once on click. The wait below ends when
		// any other label replaces it, for example the all-loaded label.
		assertEquals("正在加载…", more.getText().toString());
		assertTrue(Pump.until(() -> !more.getText().toString().equals("正在加载…"), 10000));
		return more.getText().toString();
	}

	/** Drags the list down far enough to release into a refresh. */
	public static void pull(PullDownListView list) {
		// All four events share the down time t and x = 10. y goes 10, 60, 410 and is released at
		// 410, a 400-pixel pull. The events go to the PullDownListView itself so that its own
		// touch handling sees them.
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_MOVE, 410 },
				{ MotionEvent.ACTION_UP, 410 } })
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
	}

	/** Drags the list down and waits until the refresh has ended. */
	static void refresh(PullDownListView list) {
		pull(list);
		// Child 0 of the PullDownListView is its header. A positive height just after release
		// shows a refresh has begun; a height back to 0 shows it has ended.
		View header = list.getChildAt(0);
		assertTrue(header.getLayoutParams().height > 0);
		assertTrue(Pump.until(() -> header.getLayoutParams().height == 0, 10000));
	}

	@Test
	public void tabsListRefreshLoadMoreAndPlay() {
		// setup() runs create, start and resume, so the first-page requests are already under way.
		Activity act = Robolectric.buildActivity(UniversityAct.class, start()).setup().get();
		assertEquals("京华大学", ((TextView) act.findViewById(R.id.title)).getText().toString());
		ImageView banner = (ImageView) act.findViewById(R.id.imageView1);
		// The banner counts as loaded only when its drawable holds a bitmap 120 pixels high.
		assertTrue(Pump.until(() -> ((BitmapDrawable) banner.getDrawable()).getBitmap().getHeight() == 120, 10000));
		// Each row holds: tab button id, list id, endpoint path, the attachtype the list must
		// post, and the two titles expected on page one.
		Object[][] tabs = { { R.id.t_video, R.id.lv_video, "/video/user_timeline.json", "3", "京华大学毕业典礼", "京华新闻周报第12期" },
				{ R.id.t_live, R.id.lv_lives, "/video/user_timeline.json", "5", "京华大学讲座直播", "京华校运会直播" },
				{ R.id.t_nineseconds, R.id.lv_nines, "/statuses/user_timeline.json", "7", "九秒看京华", "食堂新菜品" } };
		for (Object[] tab : tabs) {
			act.findViewById((Integer) tab[0]).performClick();
			PullDownListView list = (PullDownListView) act.findViewById((Integer) tab[1]);
			assertEquals(View.VISIBLE, list.getVisibility());
			List<String> titles = Arrays.asList((String) tab[4], (String) tab[5]);
			// The first title is used as the failure message, so a timeout names the tab that
			// failed.
			assertTrue(tab[4].toString(), Pump.until(() -> texts(list, R.id.v_name).equals(titles), 10000));
			refresh(list);
			// A refresh restarts paging, so the last post asks for page 1.
			assertEquals("1", PortalServer.lastPosted((String) tab[2]).get("page"));
			// Page 2 brings no more rows: the footer reads all-loaded, and the titles below are
			// still the two from page 1.
			assertEquals("已全部加载", loadMore(list));
			assertEquals("2", PortalServer.lastPosted((String) tab[2]).get("page"));
			assertEquals(tab[3], PortalServer.lastPosted((String) tab[2]).get("attachtype"));
			assertEquals(titles, texts(list, R.id.v_name));
		}
		// Position 1 of the nine-seconds list is its second item. Tapping it must start
		// VideoPlayerAct with that item's url and title.
		row((PullDownListView) act.findViewById(R.id.lv_nines), 1).performClick();
		Intent play = shadowOf(act).getNextStartedActivity();
		assertEquals(VideoPlayerAct.class.getName(), play.getComponent().getClassName());
		assertEquals(PortalServer.FILES + "v3.mp4", play.getStringExtra("url"));
		assertEquals("食堂新菜品", play.getStringExtra("attachTitle"));
	}

	@Test
	public void subscribeStoresOnceAndTellsTheHomeScreen() {
		// Deleting every row under ArrayOfUser.CONTENT_URI first makes the subscribe state
		// independent of earlier tests.
		RuntimeEnvironment.getApplication().getContentResolver().delete(ArrayOfUser.CONTENT_URI, null, null);
		Activity first = Robolectric.buildActivity(UniversityAct.class, start()).setup().get();
		// second is built before anything is subscribed, so its subscribe button is still visible;
		// this exercises the duplicate path.
		Activity second = Robolectric.buildActivity(UniversityAct.class, start()).setup().get();
		View subscribe = first.findViewById(R.id.subscribe);
		assertEquals(View.VISIBLE, subscribe.getVisibility());
		subscribe.performClick();
		assertEquals("京华大学订阅成功", ShadowToast.getTextOfLatestToast().toString());
		assertEquals(View.INVISIBLE, subscribe.getVisibility());
		assertTrue(ResolverProxy.checkSubscribe(10001, first.getContentResolver()));
		// Registering a null receiver returns the current sticky broadcast for the action. This
		// reads the broadcast the subscribe click left for the home screen.
		Intent sticky = first.registerReceiver(null, new IntentFilter("com.calnoto.utv.action.subscribe"));
		assertEquals("京华大学", ((ArrayOfUser) sticky.getSerializableExtra("subscribeUser")).getName());

		// the same station opened before subscribing
		second.findViewById(R.id.subscribe).performClick();
		// The second screen checks the store when it is clicked, not the state it had when it was
		// created.
		assertEquals("已经订阅过该电台", ShadowToast.getTextOfLatestToast().toString());
		// A screen created after the subscription hides its button from the start.
		assertEquals(View.INVISIBLE, Robolectric.buildActivity(UniversityAct.class, start()).setup().get().findViewById(R.id.subscribe).getVisibility());
	}
}
