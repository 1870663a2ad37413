/*
 * Plays videos in VideoPlayerAct, built from the same Intent the lists create through
 * PlayHisAdapter.videoPlayer. The tests check play and pause timing, the volume key, the
 * load-error dialog and sharing with a fetched short URL. play waits until the player has saved
 * its history row for video 203, which marks the video as loaded. setUp empties playhis so that
 * this wait cannot pass on a row left by an earlier test. The served v1.mp4 runs three seconds, as
 * the 00:03 total shows.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.Adapter.PlayHisAdapter;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.DbHelper;
import com.calnoto.utv.db.UtvDataAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayerActTest {
	/**
	 * Title and url shared by every test's Intent.
	 */
	static final String TITLE = "沪江校园歌手大赛决赛", V1 = PortalServer.FILES + "v1.mp4";

	/** Starts the server and empties the playhis table (the database outlives a test). */
	@Before
	public void setUp() {
		// The server must be up before any player asks for the video.
		PortalServer.start();
		DbHelper.getHelper(RuntimeEnvironment.getApplication()).getWritableDatabase().delete("playhis", null, null);
	}

	/** The player's Intent for video 203 as the lists build it (BaseImageAdapter.videoPlayer). */
	static Intent player(String url, String shareurl) {
		Application app = RuntimeEnvironment.getApplication();
		// An empty history list and the application as context are enough to call videoPlayer. It
		// starts the activity from the application, so the Intent is read back from the
		// application's shadow.
		new PlayHisAdapter(new ArrayList<PlayHistory>(), app, 2).videoPlayer(app, shareurl, url, PortalServer.FILES + "thumb3.png",
				TITLE, "203", false, 3, PortalServer.HOST + "/v/203", "2015-06-20 19:00:00", "沪江大学");
		return shadowOf(app).getNextStartedActivity();
	}

	/** Starts the player and waits until the video has loaded (its history row is saved then). */
	static VideoPlayerAct play(Intent intent) {
		VideoPlayerAct act = Robolectric.buildActivity(VideoPlayerAct.class, intent).setup().get();
		// Polls the database through a new UtvDataAdapter on each try, up to 10000 ms.
		assertTrue(Pump.until(() -> new UtvDataAdapter(act).getPlayHisById("203") != null, 10000));
		return act;
	}

	static int background(View view) {
		// Tells the play and pause drawables apart by the resource id each background was created
		// from.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	@Test
	public void playsPausesAndResumesToTheEndThenCloses() {
		VideoPlayerAct act = play(player(V1, PortalServer.HOST + "/v/203"));
		View button = act.findViewById(R.id.play_pause);
		TextView time = act.findViewById(R.id.contrtime);
		// Playing shows the pause drawable and a total time of 00:03.
		assertTrue(Pump.until(() -> background(button) == R.drawable.control_pause && time.getText().toString().endsWith("/00:03"), 3000));
		button.performClick();
		// The result is not asserted; the unchanged time checked below is what proves the pause.
		Pump.until(() -> background(button) == R.drawable.control_play, 1000);
		String paused = time.getText().toString();
		// 1200 ms is more than one second of the mm:ss display, so a running clock would have
		// changed the text.
		Pump.run(1200);
		assertEquals(paused, time.getText().toString());
		button.performClick();
		// After resuming, playback runs to 00:03/00:03. The seek bar's max and progress are both
		// 3, so the bar counts whole seconds.
		assertTrue(Pump.until(() -> time.getText().toString().equals("00:03/00:03"), 5000));
		SeekBar seek = act.findViewById(R.id.seek_bar);
		assertEquals(3, seek.getMax());
		assertEquals(3, seek.getProgress());
		// Reaching the end closes the player by itself.
		assertTrue(Pump.until(act::isFinishing, 2000));
	}

	@Test
	public void volumeKeyChangesTheVolumeOnce() {
		VideoPlayerAct act = play(player(V1, PortalServer.HOST + "/v/203"));
		AudioManager audio = act.getSystemService(AudioManager.class);
		int before = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
		assertTrue(act.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP))); // handled: the system steps it no more
		// One press must raise STREAM_MUSIC by exactly one step.
		assertEquals(before + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
	}

	@Test
	public void missingVideoShowsLoadErrorAndCloses() {
		// Built directly rather than through play, because play waits for the history row saved on
		// a successful load.
		VideoPlayerAct act = Robolectric.buildActivity(VideoPlayerAct.class, player(PortalServer.FILES + "none.mp4", "x")).setup().get();
		assertTrue(Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 10000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("视频加载失败", shadowOf(dialog).getMessage().toString());
		// Confirming the error dialog closes the player.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Pump.until(act::isFinishing, 2000));
	}

	@Test
	public void shareOffersTheShortUrlFetchedWhenNoShareUrlWasGiven() {
		// Counting earlier posts makes get(asked) below pick this test's own request.
		int asked = PortalServer.posted("/system/4/1/shorturl.json").size();
		// With a null share url the player asks shorturl.json for one, posting the video url as
		// "url".
		VideoPlayerAct act = play(player(V1, null));
		assertTrue(Pump.until(() -> PortalServer.posted("/system/4/1/shorturl.json").size() > asked, 5000));
		assertEquals(V1, PortalServer.posted("/system/4/1/shorturl.json").get(asked).get("url"));
		// Gives the short-url reply time to arrive before the share click reads it.
		Pump.run(300);
		act.findViewById(R.id.share).performClick();
		// Item 0 of the share dialog opens ShareVideoToBlogActivity, passing the fetched short
		// url.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent share = shadowOf(act).getNextStartedActivity();
		assertEquals(ShareVideoToBlogActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("shortUrl").startsWith(PortalServer.HOST + "/s/"));
	}
}
