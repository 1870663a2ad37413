/*
 * Marks video 203 as favourite in the player and checks the favourites screen: the row is listed
 * and its button removes it; after favouriting again, delete mode survives a pause and resume and
 * its delete icon removes the row too. Each removal is checked in the database as well as in the
 * list.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.db.UtvDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CollectActTest {

	@Before
	public void setUp() {
		new VideoPlayerActTest().setUp();
	}

	@Test
	public void favouriteToggledInThePlayerIsListedAndRemoved() {
		VideoPlayerAct player = VideoPlayerActTest.play(VideoPlayerActTest.player(VideoPlayerActTest.V1, PortalServer.HOST + "/v/203"));
		View collect = player.findViewById(R.id.collect);
		collect.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the icon is refreshed at uptime 1000 ms
		// The player's icon shows the favourited state.
		assertEquals(R.drawable.collect_down, VideoPlayerActTest.background(collect));

		ActivityController<CollectAct> controller = Robolectric.buildActivity(CollectAct.class).setup();
		ListView rows = controller.get().findViewById(R.id.cacheListView);
		assertEquals(1, rows.getCount());
		View item = rows.getAdapter().getView(0, null, rows);
		assertEquals(VideoPlayerActTest.TITLE, ((TextView) item.findViewById(R.id.title_textview)).getText().toString());
		item.findViewById(R.id.coll).performClick();
		// Removing from the list clears it at once, without reopening the screen.
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(new UtvDataAdapter(player).getAllCollectPlayHis().isEmpty());

		// Favourites the video again while the favourites screen is open, so only the reread on
		// resume can list it.
		collect.performClick();
		controller.get().findViewById(R.id.delete).performClick();
		controller.pause().resume(); // back from elsewhere: the list is reread and stays in delete mode
		assertEquals(1, rows.getCount());
		item = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_delete).getVisibility());
		item.findViewById(R.id.iv_delete).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertTrue(new UtvDataAdapter(player).getAllCollectPlayHis().isEmpty());
	}
}
