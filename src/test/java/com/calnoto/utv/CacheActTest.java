/*
 * Downloads video 203 through the player against the local portal server, then checks the cache
 * screen: listing, playing from the file, favouriting, deleting and resuming an interrupted or
 * paused download. DownloadTask is also run directly against a JDK HTTP server for a short file
 * and for one sent chunked. download() is the shared first step and leaves db set for the tests
 * that poll it afterwards.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.download.DownloadManager;
import com.calnoto.utv.download.DownloadTask;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CacheActTest {
	/**
	 * Set by download or the paused-download test and read in their polling lambdas.
	 */
	private UtvDataAdapter db;

	/** Robolectric reports external storage as removed; a device with its card mounted is what the download needs. */
	@Before
	public void setUp() {
		new VideoPlayerActTest().setUp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Plays video 203, taps download and waits until the file is complete. */
	private PlayHistory download() {
		VideoPlayerAct player = VideoPlayerActTest.play(VideoPlayerActTest.player(VideoPlayerActTest.V1, PortalServer.HOST + "/v/203"));
		player.findViewById(R.id.download).performClick();
		// The toast names the target file, kept in the temp folder under the video title.
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("/calnoto/utv/temp/" + VideoPlayerActTest.TITLE + ".mp4"));
		db = new UtvDataAdapter(player);
		assertTrue(Pump.until(() -> db.getPlayHisById("203").getSaveuri() != null, 10000)); // written after progress 100
		// The download list holds this one entry, complete.
		assertEquals("100", db.getAllDownLoad().get(0).getProgress());
		return db.getAllDownLoad().get(0);
	}

	private static View row(ListView rows) {
		// Builds a fresh view of the first row from the adapter, so clicks reach that row's
		// handlers without the list being laid out.
		return rows.getAdapter().getView(0, null, rows);
	}

	@Test
	public void downloadIsListedPlayedFromTheFileAndDeleted() throws Exception {
		PlayHistory done = download();
		byte[] video = Files.readAllBytes(new File("stubs/server/files/v1.mp4").toPath());
		// The saved file must match the served file byte for byte.
		assertArrayEquals(video, Files.readAllBytes(new File(done.getSaveuri()).toPath()));

		CacheAct cache = Robolectric.buildActivity(CacheAct.class).setup().get();
		ListView rows = cache.findViewById(R.id.cacheListView);
		assertEquals(1, rows.getCount());
		assertEquals(VideoPlayerActTest.TITLE, ((TextView) row(rows).findViewById(R.id.title_textview)).getText().toString());
		// A finished download shows no progress bar.
		assertEquals(View.GONE, row(rows).findViewById(R.id.download_progressBar).getVisibility());
		// Counts earlier play reports so the one triggered by the tap is found at index plays.
		int plays = PortalServer.posted("/4/live/1/2/play/add.json").size();
		row(rows).findViewById(R.id.upload_progress_layout).performClick();
		Intent local = shadowOf(cache).getNextStartedActivity();
		assertEquals(done.getSaveuri(), local.getStringExtra("url"));
		assertTrue(Pump.until(() -> PortalServer.posted("/4/live/1/2/play/add.json").size() > plays, 5000));
		assertEquals("203", PortalServer.posted("/4/live/1/2/play/add.json").get(plays).get("lid"));
		TextView time = Robolectric.buildActivity(VideoPlayerAct.class, local).setup().get().findViewById(R.id.contrtime);
		// The player opened on the local file shows a total time of 00:03.
		assertTrue(Pump.until(() -> time.getText().toString().endsWith("/00:03"), 8000));

		View coll = row(rows).findViewById(R.id.coll);
		coll.performClick();
		coll.performClick(); // favourite, then not again
		assertEquals(R.drawable.cache_up, VideoPlayerActTest.background(coll));
		cache.findViewById(R.id.delete).performClick();
		// Delete mode shows each row's delete icon; tapping it removes both the entry and its
		// file.
		row(rows).findViewById(R.id.iv_delete).performClick();
		assertEquals(0, rows.getAdapter().getCount());
		assertFalse(new File(done.getSaveuri()).exists());
	}

	@Test
	public void interruptedDownloadShowsItsProgressAndResumesFromTheList() {
		download();
		// Sets the stored progress back to 45 so the list shows an unfinished download.
		UtvDataAdapter.updateDownloadVideo("203", "45");
		CacheAct cache = Robolectric.buildActivity(CacheAct.class).setup().get();
		ListView rows = cache.findViewById(R.id.cacheListView);
		assertEquals(45, ((ProgressBar) row(rows).findViewById(R.id.download_progressBar)).getProgress());
		// Resuming fetches the file again until progress reaches 100.
		row(rows).findViewById(R.id.pause_start).performClick();
		assertTrue(Pump.until(() -> "100".equals(db.getPlayHisById("203").getProgress()), 10000));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the list is reread every 2 s
		// Reads the laid-out row, since only it reflects the reread list.
		assertEquals(View.GONE, rows.getChildAt(0).findViewById(R.id.download_progressBar).getVisibility());
	}

	/** A file under 200 bytes, and one sent with no length (chunked), are fetched to their end. */
	@Test
	public void smallFileAndFileOfUnknownLengthDownloadToTheEnd() throws Exception {
		byte[] video = Files.readAllBytes(new File("stubs/server/files/v1.mp4").toPath());
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			boolean small = ex.getRequestURI().getPath().equals("/small");
			// A length of 150 sends exactly that many bytes; a length of 0 makes the JDK server
			// use chunked encoding with no length header.
			ex.sendResponseHeaders(200, small ? 150 : 0);
			ex.getResponseBody().write(small ? Arrays.copyOf(video, 150) : video);
			ex.close();
		});
		server.start();
		for (String name : new String[] { "small", "chunked" }) {
			DownloadBean bean = new DownloadBean(name, name, "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
			// Runs the task on this thread with no listeners; it must return success and the file
			// must hold every byte sent.
			assertEquals("success", new DownloadTask(bean, null, null).run());
			assertEquals(name.equals("small") ? 150 : video.length, new File(bean.filePath).length());
		}
		server.stop(0);
	}

	@Test
	public void downloadPausedBeforeAnyProgressResumesFromTheList() {
		// With no card the download cannot start and is left paused.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		VideoPlayerAct player = VideoPlayerActTest.play(VideoPlayerActTest.player(VideoPlayerActTest.V1, PortalServer.HOST + "/v/203"));
		player.findViewById(R.id.download).performClick();
		assertTrue(Pump.until(() -> DownloadManager.getInstance().getDownloadBeanByVedioId("203").state == 3, 5000)); // no card: paused
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// After mounting, the paused entry is resumed from the cache list and runs to 100.
		ListView rows = Robolectric.buildActivity(CacheAct.class).setup().get().findViewById(R.id.cacheListView);
		row(rows).findViewById(R.id.pause_start).performClick();
		db = new UtvDataAdapter(player);
		assertTrue(Pump.until(() -> "100".equals(db.getPlayHisById("203").getProgress()), 10000));
	}
}
