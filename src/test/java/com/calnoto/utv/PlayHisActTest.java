/*
 * Drives the play-history screen against the portal server and the app's own database. Every test
 * starts with the playhis table emptied in setUp, so the row counts asserted are exact. The first
 * test plays a video through VideoPlayerActTest's helpers, then checks the listed row: replaying
 * it, toggling its favourite state and deleting it. The other two check how entries are ordered
 * and the share url stored for them, and that the screen still opens once the database reports an
 * older schema version.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.DbHelper;
import com.calnoto.utv.db.UtvDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayHisActTest {

	@Before
	public void setUp() {
		PortalServer.start();
		DbHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("playhis", null, null);
	}

	@Test
	public void historyListsThePlayedVideoReplaysAndDeletes() {
		VideoPlayerAct player = VideoPlayerActTest.play(VideoPlayerActTest.player(PortalServer.FILES + "v1.mp4", PortalServer.HOST + "/v/203"));
		player.findViewById(R.id.back).performClick();
		// The history entry is only checked after the player has finished, so the list built next
		// already holds it.
		assertTrue(Pump.until(player::isFinishing, 2000));

		PlayHisAct his = Robolectric.buildActivity(PlayHisAct.class).setup().get();
		ListView rows = his.findViewById(R.id.cacheListView);
		assertEquals(1, rows.getCount());
		View item = rows.getAdapter().getView(0, null, rows);
		assertEquals(VideoPlayerActTest.TITLE, ((TextView) item.findViewById(R.id.title_textview)).getText().toString());
		// The server's posted list may already hold earlier posts, so counting first makes
		// get(plays) the post made by this replay.
		int plays = PortalServer.posted("/4/live/1/2/play/add.json").size();
		item.performClick();
		Intent again = shadowOf(his).getNextStartedActivity();
		assertEquals(PortalServer.FILES + "v1.mp4", again.getStringExtra("url"));
		assertTrue(Pump.until(() -> PortalServer.posted("/4/live/1/2/play/add.json").size() > plays, 5000));
		assertEquals("203", PortalServer.posted("/4/live/1/2/play/add.json").get(plays).get("lid"));

		item.findViewById(R.id.coll).performClick(); // favourite, then the row is bound again as after a scroll
		// Passing the old row as convertView rebinds the same View the way a scrolling ListView
		// does, so the drawable checked is the one the adapter sets on reuse.
		item = rows.getAdapter().getView(0, item, rows);
		assertEquals(R.drawable.cache_down, VideoPlayerActTest.background(item.findViewById(R.id.coll)));
		item.findViewById(R.id.coll).performClick();
		assertEquals(R.drawable.cache_up, VideoPlayerActTest.background(item.findViewById(R.id.coll)));
		// Two taps return the row to cache_up, and the database must agree: the stored collection
		// flag is back to 0.
		assertEquals(0, new UtvDataAdapter(his).getPlayHisById("203").getIsCollection());

		his.findViewById(R.id.delete).performClick();
		// A fresh row is requested because delete mode is applied when rows are bound, not to the
		// row fetched earlier.
		item = rows.getAdapter().getView(0, null, rows);
		assertEquals(View.VISIBLE, item.findViewById(R.id.iv_delete).getVisibility());
		item.findViewById(R.id.iv_delete).performClick();
		assertEquals(0, rows.getAdapter().getCount());
	}

	@Test
	public void firstPlayIsListedFirstWithItsShareUrl() {
		UtvDataAdapter db = new UtvDataAdapter(RuntimeEnvironment.getApplication());
		PlayHistory older = new PlayHistory("", "较早的视频", "1", "", "", "", 0, "", "", "", 0, 0, "", "", "", "");
		db.insertPlayHis(older);
		// The same entry is inserted twice so that it is stored as an earlier play, ahead of the
		// video played next.
		db.insertPlayHis(older); // played again: its play time is set
		VideoPlayerActTest.play(VideoPlayerActTest.player(VideoPlayerActTest.V1, PortalServer.HOST + "/v/203"));
		// The second argument given to the player is what the history stores as the share url.
		assertEquals(PortalServer.HOST + "/v/203", db.getPlayHisById("203").getShareurl());
		ListView rows = Robolectric.buildActivity(PlayHisAct.class).setup().get().findViewById(R.id.cacheListView);
		View first = rows.getAdapter().getView(0, null, rows);
		assertEquals(VideoPlayerActTest.TITLE, ((TextView) first.findViewById(R.id.title_textview)).getText().toString());
	}

	@Test
	public void historyOpensAfterAnUpgradeFromAnOlderDatabase() {
		SQLiteDatabase db = DbHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
		// Lowering the stored version and closing makes the helper's next open see an older
		// database and run its upgrade before the screen reads it.
		db.setVersion(2); // as an older release left it
		db.close();
		PlayHisAct his = Robolectric.buildActivity(PlayHisAct.class).setup().get();
		assertEquals(0, ((ListView) his.findViewById(R.id.cacheListView)).getCount());
	}
}
