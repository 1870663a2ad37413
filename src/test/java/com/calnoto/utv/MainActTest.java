/*
 * Drives the main screen and its tabs against the local portal server: bottom-bar switching, back
 * handling, asset copying, the version check and upgrade, the recommend and university banners,
 * paging and subscribing in the university list, the ranking tabs and the More entries. Helpers
 * read drawable resource ids, a banner image's top-left pixel and the highlighted page dot, and
 * send raw touch events; tab() clicks an entry and returns the Activity the local activity manager
 * now shows. The portal server's version is shared between tests and reset after each.
 */
package com.calnoto.utv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.view.PullDownListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MainActTest {
	/**
	 * Set by start() and used by tab().
	 */
	private MainAct main;

	@Before
	public void setUp() {
		PortalServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void tearDown() {
		// Restores the server version that one test raises to 21, so later tests find no update.
		PortalServer.setVersion(20);
	}

	private MainAct start() {
		main = Robolectric.buildActivity(MainAct.class).setup().get();
		return main;
	}

	/** Taps a bottom-bar entry and returns the tab's Activity. */
	private Activity tab(int id) {
		main.findViewById(id).performClick();
		// Gives the tab switch 100 ms to settle before the shown Activity is read.
		Pump.run(100);
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static int resOf(ImageView v) {
		// The resource id the drawable was created from, which tells highlighted and plain icons
		// apart.
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String footer(PullDownListView list) {
		return text(list, R.id.pull_to_more_text);
	}

	/** The banner's shown image: its top-left pixel. */
	private static int bannerPixel(Gallery gallery) {
		ImageView image = (ImageView) gallery.getSelectedView();
		if (image == null || !(image.getDrawable() instanceof BitmapDrawable))
			return 0;
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// Returns 0 unless a 480-pixel-wide bitmap is shown, so a wait for a pixel colour succeeds
		// only once such an image is displayed.
		return b.getWidth() == 480 ? b.getPixel(1, 1) : 0;
	}

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, and meta state is 0.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	private static int currentDot(Activity act) {
		LinearLayout dots = (LinearLayout) act.findViewById(R.id.gallery_point_linear);
		for (int i = 0; i < dots.getChildCount(); i++)
			if (shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId() == R.drawable.feature_point_cur)
				return i;
		return -1;
	}

	@Test
	public void bottomBarSwitchesTabsAndHighlightsTheChosenOne() {
		start();
		TextView title = (TextView) main.findViewById(R.id.title);
		ImageView recommend = (ImageView) main.findViewById(R.id.recommend_main_im);
		ImageView utv = (ImageView) main.findViewById(R.id.utv_img);
		assertEquals("推荐", title.getText().toString());
		// Recommend starts selected: its icon is the down drawable and the others are up.
		assertEquals(R.drawable.recomm_down, resOf(recommend));
		assertEquals(R.drawable.utv_up, resOf(utv));
		assertTrue(tab(R.id.utv) instanceof UtcAct);
		assertEquals("高校电视", title.getText().toString());
		assertEquals(R.drawable.recomm_up, resOf(recommend));
		assertEquals(R.drawable.utv_down, resOf(utv));
		assertTrue(tab(R.id.rank) instanceof RankingsAct);
		assertEquals("排行榜", title.getText().toString());
		assertTrue(tab(R.id.more) instanceof MoreAct);
		assertEquals("更多", title.getText().toString());
		assertTrue(tab(R.id.recommend) instanceof RecommendAct);

		main.findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void backGoesFromAnInnerTabToMoreAndAsksBeforeLeaving() {
		start();
		// Shows the screen at index 4, an inner page reached from More, which makes the back
		// button visible.
		main.setShowAct(4);
		assertEquals(View.VISIBLE, main.findViewById(R.id.back).getVisibility());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// The first back returns to tab 3, More, without asking.
		assertEquals(3, main.getTabHost().getCurrentTab());
		assertEquals("更多", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出?", shadowOf(dialog).getMessage().toString());
		// Cancelling the exit dialog closes it and leaves the screen running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Pump.run(50);
		assertFalse(dialog.isShowing());
		assertFalse(main.isFinishing());
	}

	@Test
	public void startCopiesTheAssetAndFindsNoUpdateForTheCurrentVersion() throws Exception {
		start();
		File copy = new File(MainConstants.URL_LOCAL, "Universal Image Loader @#&=+-_.,!()~'%20.png");
		assertTrue(Pump.until(() -> copy.length() > 0, 5000));
		// The copy has the asset's full length, which available() gives on a freshly opened asset.
		assertEquals(main.getAssets().open(copy.getName()).available(), copy.length());
		Pump.run(1500);
		assertFalse(PortalServer.posted("/client/update.json").isEmpty());
		// The update check was posted, but the server's version offers nothing newer, so no dialog
		// appears.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void newerVersionOffersTheUpgradeAndOpensTheInstaller() {
		// A server version above the app's makes start offer an upgrade.
		PortalServer.setVersion(21);
		start();
		assertTrue(Pump.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 5000));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("1.新增直播回顾 2.修复若干问题", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Pump.until(() -> (install[0] = nextStarted()) != null, 10000));
		// Accepting downloads the package and starts an installer intent on the saved file, which
		// must not be empty.
		assertTrue(install[0].getData().getPath().endsWith("utv.apk"));
		assertTrue(new File(install[0].getData().getPath()).length() > 0);
	}

	@Test
	public void recommendBannerShowsTheAdsAndATapOpensTheTopic() {
		start();
		RecommendAct recommend = (RecommendAct) main.getLocalActivityManager().getCurrentActivity();
		assertTrue(Pump.until(() -> bannerPixel(recommend.images_ga) == 0xfff1c40f, 8000));
		assertEquals(0, currentDot(recommend));
		View image = recommend.images_ga.getSelectedView();
		// A down and an up at the same point count as a tap on the shown image.
		touch(image, MotionEvent.ACTION_DOWN, 100, 50);
		touch(image, MotionEvent.ACTION_UP, 100, 50);
		Intent banner = nextStarted();
		assertEquals(BannerAct.class.getName(), banner.getComponent().getClassName());
		assertEquals("毕业季专题", banner.getStringExtra("trends"));

		BannerAct act = Robolectric.buildActivity(BannerAct.class, banner).setup().get();
		ListView list = ((PullDownListView) act.findViewById(R.id.sreach_list)).mListView;
		assertTrue(Pump.until(() -> list.getAdapter().getCount() > 1, 5000));
		// The adapter reports one row more than the topic's three videos.
		assertEquals(3, list.getAdapter().getCount() - 1);
		assertEquals("501", PortalServer.posted("/specials/video.json").get(0).get("specialsid"));
	}

	@Test
	public void recommendBannerAdvancesOnItsOwnAndStartsAgainAfterTheLast() {
		start();
		RecommendAct recommend = (RecommendAct) main.getLocalActivityManager().getCurrentActivity();
		// Untouched, the banner moves to position 1 within 12 s and the dot follows.
		assertTrue(Pump.until(() -> recommend.images_ga.getSelectedItemPosition() == 1, 12000));
		assertEquals(1, currentDot(recommend));
		assertTrue(Pump.until(() -> bannerPixel(recommend.images_ga) == 0xff9b59b6, 2000));
		assertTrue(Pump.until(() -> recommend.images_ga.getSelectedItemPosition() == 2, 4000));
		// After the last image, at position 2, it wraps to 0.
		assertTrue(Pump.until(() -> recommend.images_ga.getSelectedItemPosition() == 0, 4000));
		assertEquals(0, currentDot(recommend));
		assertTrue(Pump.until(() -> bannerPixel(recommend.images_ga) == 0xfff1c40f, 2000));
	}

	@Test
	public void recommendEndsItsTimerAndThreadWhenDestroyed() throws Exception {
		// The activity is destroyed straight after setup, outside the main screen.
		RecommendAct recommend = Robolectric.buildActivity(RecommendAct.class).setup().destroy().get();
		Field thread = RecommendAct.class.getDeclaredField("timeThread"), timer = RecommendAct.class.getDeclaredField("autoGallery");
		thread.setAccessible(true);
		timer.setAccessible(true);
		((Thread) thread.get(recommend)).join(3000);
		assertFalse(((Thread) thread.get(recommend)).isAlive());
		// only a cancelled Timer refuses new tasks
		assertThrows(IllegalStateException.class, () -> ((Timer) timer.get(recommend)).schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}

	@Test
	public void utvListsTheUniversitiesLoadsMoreSubscribesAndOpensOne() {
		start();
		UtcAct utc = (UtcAct) tab(R.id.utv);
		PullDownListView pull = (PullDownListView) utc.findViewById(R.id.sreach_list);
		ListView list = pull.mListView;
		// Twenty universities plus one more adapter row, with at least one row laid out.
		assertTrue(Pump.until(() -> list.getAdapter().getCount() - 1 == 20 && list.getChildCount() > 1, 5000));
		assertEquals("京华大学", text(list.getChildAt(0), R.id.utcTextview));
		assertEquals("点击加载更多", footer(pull));
		Gallery banner = (Gallery) utc.findViewById(R.id.image_wall_gallery);
		assertTrue(Pump.until(() -> bannerPixel(banner) == 0xfff1c40f, 5000));
		touch(banner.getSelectedView(), MotionEvent.ACTION_DOWN, 200, 50);
		// Down at x 200 and up at x 100 drags 100 pixels left, which advances the banner to its
		// second image.
		touch(banner.getSelectedView(), MotionEvent.ACTION_UP, 100, 50);
		assertEquals(1, currentDot(utc));
		assertTrue(Pump.until(() -> bannerPixel(banner) == 0xff9b59b6, 2000));

		View more = (View) pull.findViewById(R.id.pull_to_more_text).getParent();
		more.performClick();
		assertTrue(Pump.until(() -> list.getAdapter().getCount() == 23 && "点击加载更多".equals(footer(pull)), 5000));
		// Loading more requests page 2 and brings the adapter to 23.
		assertEquals("2", PortalServer.lastPosted("/user/rank.json").get("page"));
		more.performClick();
		// A further request finds nothing more: the footer says all is loaded and the count stays
		// at 23.
		assertTrue(Pump.until(() -> "已全部加载".equals(footer(pull)), 5000));
		assertEquals(23, list.getAdapter().getCount());

		UniversityActTest.pull(pull);
		assertTrue(Pump.until(() -> "点击加载更多".equals(footer(pull)), 5000));
		// Pulling to refresh requests page 1 again and resets the footer.
		assertEquals("1", PortalServer.lastPosted("/user/rank.json").get("page"));

		// Waits for rows to be laid out again after the refresh; the result is not asserted.
		Pump.until(() -> list.getChildCount() > 1, 2000);
		list.getChildAt(0).findViewById(R.id.iv_subscribe).performClick();
		assertTrue(ShadowToast.getTextOfLatestToast().endsWith("订阅成功"));
		// Subscribing to university 10001 is stored through the content resolver.
		assertTrue(ResolverProxy.checkSubscribe(10001, utc.getContentResolver()));
		Pump.run(100);
		// After a 100 ms pump the subscribed row hides its subscribe button.
		assertEquals(View.INVISIBLE, list.getChildAt(0).findViewById(R.id.iv_subscribe).getVisibility());

		list.getChildAt(0).performClick();
		Intent university = nextStarted();
		assertEquals(UniversityAct.class.getName(), university.getComponent().getClassName());
		// Opening a row passes its id and name as strings.
		assertEquals("10001", university.getStringExtra("id"));
		assertEquals("京华大学", university.getStringExtra("name"));
	}

	@Test
	public void rankingsShowVideosLivesAndNineSecondPosts() {
		start();
		RankingsAct rank = (RankingsAct) tab(R.id.rank);
		int[][] tabs = { { 0, R.id.lv_video }, { R.id.t_live, R.id.lv_lives }, { R.id.t_nineseconds, R.id.lv_nines } };
		String[] first = { "京华大学毕业典礼", "江汉大学元旦晚会直播", "图书馆的清晨" };
		for (int i = 0; i < 3; i++) {
			// The video tab is shown first, so 0 marks that no tab button is tapped.
			if (tabs[i][0] != 0)
				rank.findViewById(tabs[i][0]).performClick();
			PullDownListView pull = (PullDownListView) rank.findViewById(tabs[i][1]);
			assertEquals(View.VISIBLE, pull.getVisibility());
			ListView list = pull.mListView;
			assertTrue(Pump.until(() -> list.getAdapter().getCount() > 1 && list.getChildCount() > 1, 5000));
			assertEquals(first[i], text(list.getChildAt(0), R.id.v_name));
		}
		// After the last tab only the nine-second list stays visible.
		assertEquals(View.GONE, rank.findViewById(R.id.lv_video).getVisibility());
		assertEquals(View.GONE, rank.findViewById(R.id.lv_lives).getVisibility());
	}

	@Test
	public void moreEntriesOpenTheirScreensAndFetchTheCompanionApp() {
		start();
		MoreAct more = (MoreAct) tab(R.id.more);
		int[] ids = { R.id.cache, R.id.collection, R.id.history, R.id.shareman, R.id.suggest, R.id.about };
		Class<?>[] screens = { CacheAct.class, CollectAct.class, PlayHisAct.class, ShareManAct.class, SuggestionAct.class, About.class };
		for (int i = 0; i < ids.length; i++) {
			more.findViewById(ids[i]).performClick();
			// Each entry starts its own screen.
			assertEquals(screens[i].getName(), nextStarted().getComponent().getClassName());
		}
		more.findViewById(R.id.cweibo).performClick();
		Intent[] install = new Intent[1];
		assertTrue(Pump.until(() -> (install[0] = nextStarted()) != null, 10000));
		// The last entry downloads a package and opens the installer on it.
		assertTrue(install[0].getData().getPath().endsWith("weibo.apk"));
		more.findViewById(R.id.cweibo).performClick();
		Pump.run(500);
		// A second tap starts nothing within 500 ms.
		assertNull(nextStarted());
	}
}
