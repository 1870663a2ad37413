/*
 * Runs UtvMainActivity end to end against PortalServer. It covers the recommend page with its
 * rotating banner and hot grid, the rank page, and the universities tab with paging, region filter
 * and subscribing. It also covers the subscribed tab, update checks and APK downloads, the
 * back-to-exit rule and the More page entries. Small helpers read state through views and
 * adapters, and the tests wait on them with Pump.until. Each started() call takes one Intent from
 * the activity shadow's queue, so calls must match the taps that started activities.
 */
package com.calnoto.utv.fragment;

import static com.calnoto.utv.UniversityActTest.pull;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.BannerAct;
import com.calnoto.utv.Pump;
import com.calnoto.utv.R;
import com.calnoto.utv.SearchAct;
import com.calnoto.utv.UniversityAct;
import com.calnoto.utv.VideoPlayerAct;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.PlayHistory;
import com.calnoto.utv.constants.MainConstants;
import com.calnoto.utv.db.ResolverProxy;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.utils.Utils;
import com.calnoto.utv.view.PullDownListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.RandomAccessFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UtvMainActivityTest {
	/**
	 * MIME type that install Intents must carry and that the fake installer's filter matches.
	 */
	private static final String APK = "application/vnd.android.package-archive";
	private UtvMainActivity main;

	@Before
	public void setUp() {
		PortalServer.start();
		// At version 20 the check reports no update, as the check-update test shows; tests set 21
		// to get the update dialog.
		PortalServer.setVersion(20);
		// an SD card, where the APK downloads go
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void tab(int id) {
		view(id).performClick();
		// Gives the tab switch 300 ms to show its fragment and start its loads.
		Pump.run(300);
	}

	private void start() {
		main = Robolectric.buildActivity(UtvMainActivity.class).setup().get();
	}

	@SuppressWarnings("unchecked")
	private <T extends View> T view(int id) {
		return (T) main.findViewById(id);
	}

	/** The 高校电视 tab's list once it shows the first page of stations. */
	private PullDownListView universities() {
		start();
		tab(R.id.utv);
		PullDownListView list = view(R.id.sreach_list);
		// The first page holds 20 stations.
		assertTrue(Pump.until(() -> rows(list) == 20, 10000));
		return list;
	}

	private static int rows(PullDownListView list) {
		// Unwraps the HeaderViewListAdapter so header and footer views are not counted as rows.
		return ((HeaderViewListAdapter) list.mListView.getAdapter()).getWrappedAdapter().getCount();
	}

	private static View row(ListView list, int i) {
		// A null convertView gives a freshly bound row each time.
		return list.getAdapter().getView(i, null, list);
	}

	private static String name(ListView list, int i) {
		return ((TextView) row(list, i).findViewById(R.id.utcTextview)).getText().toString();
	}

	private static String footer(PullDownListView list) {
		// The load-more text is the footer state the tests wait on: tap, loading or all-loaded.
		return ((TextView) list.findViewById(R.id.pull_to_more_text)).getText().toString();
	}

	/** The one dot of three the banner's indicator draws as current (feature_point_cur is green), else -1. */
	private int currentDot() {
		// Samples the pixel at x = 12 * i + 6, y = 4, which is 6, 18 and 30 for the three dots.
		// Example: green only at x = 18 returns 1.
		ImageView point = view(R.id.my_point);
		// No drawable means the indicator has not been drawn yet.
		if (point.getDrawable() == null)
			return -1;
		Bitmap dots = ((BitmapDrawable) point.getDrawable()).getBitmap();
		int current = -1, found = 0;
		for (int i = 0; i < 3; i++)
			if (dots.getPixel(12 * i + 6, 4) == 0xff4caf50) {
				current = i;
				found++;
			}
		// Anything but exactly one green dot, such as a blank image, gives -1.
		return found == 1 ? current : -1;
	}

	private Intent started() {
		// Returns null once no started Intent is left.
		return shadowOf(main).getNextStartedActivity();
	}

	/** The device's APK installer, under another package than com.android.packageinstaller; an Intent no Activity takes now throws. */
	private void deviceInstaller() {
		// The installer is registered as an Activity before any filter is added for it.
		ComponentName installer = new ComponentName("com.google.android.packageinstaller", "com.android.packageinstaller.InstallStart");
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(installer);
		IntentFilter filter = IntentFilter.create(Intent.ACTION_VIEW, APK);
		// Implicit startActivity only resolves to filters that carry the DEFAULT category.
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(installer, filter);
		// From here an Intent that matches no registered Activity throws, so the install Intent
		// must resolve to this installer.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
	}

	@Test
	public void recommendShowsBannerAndHotGridWhichOpenTheirScreens() {
		start();
		GridView hot = view(R.id.recomment_hot_gv);
		// The grid and the banner load separately, so the wait needs 8 hot items and a drawn dot.
		assertTrue(Pump.until(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 8 && currentDot() >= 0, 10000));
		assertEquals("京华大学毕业典礼", ((TextView) hot.getChildAt(0).findViewById(R.id.recomment_hot_tv)).getText().toString());
		// The next dot wraps modulo 3: from dot 2 the expected dot is 0.
		int next = (currentDot() + 1) % 3;
		// The banner must advance by itself within 7000 ms.
		assertTrue(Pump.until(() -> currentDot() == next, 7000));
		View gallery = view(R.id.my_gallery);
		long t = SystemClock.uptimeMillis();
		// A DOWN and an UP at the same point 50 ms apart make a tap on the page now shown. It
		// opens BannerAct for that dot: the trend by index and specailsId 501 + index, so dot 1
		// gives 502.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 100, 50, 0));
		Intent banner = started();
		assertEquals(BannerAct.class.getName(), banner.getComponent().getClassName());
		assertEquals(new String[] { "毕业季专题", "校园音乐节", "高校直播周" }[next], banner.getStringExtra("trends"));
		assertEquals(String.valueOf(501 + next), banner.getStringExtra("specailsId"));
		// The first hot item opens the player for item 201 with v1.mp4.
		hot.getChildAt(0).performClick();
		Intent play = started();
		assertEquals(VideoPlayerAct.class.getName(), play.getComponent().getClassName());
		assertEquals("201", play.getStringExtra("itemId"));
		assertEquals(PortalServer.FILES + "v1.mp4", play.getStringExtra("url"));
		// Looked up inside the recommend header because R.id.search also exists on the More page.
		main.findViewById(R.id.recomment_head).findViewById(R.id.search).performClick();
		assertEquals(SearchAct.class.getName(), started().getComponent().getClassName());

		// A parent that takes the gesture sends CANCEL, not UP: no tap, and the banner goes on.
		int shown = currentDot();
		// A DOWN followed by a CANCEL must start nothing and must not stop the rotation.
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
		gallery.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_CANCEL, 100, 50, 0));
		assertNull(started());
		assertTrue(Pump.until(() -> currentDot() == (shown + 1) % 3, 5000));
	}

	@Test
	public void rankListLoadsWhenShownAndRefreshes() {
		start();
		((ViewPager) view(R.id.vp_content)).setCurrentItem(1);
		PullDownListView rank = view(R.id.lv_video);
		assertTrue(Pump.until(() -> rows(rank) == 8, 10000));
		assertEquals("京华大学毕业典礼", ((TextView) row(rank.mListView, 0).findViewById(R.id.v_name)).getText().toString());
		String path = "/4/video/1/2/hits_rank_category.json";
		// Counting posts first lets the wait below require exactly one new request from the pull.
		int asked = PortalServer.posted(path).size();
		pull(rank);
		TextView header = (TextView) rank.findViewById(R.id.pull_to_refresh_text);
		// Just after release the header shows the refreshing label. The wait then needs the new
		// post and the label back to pull-to-refresh.
		assertEquals(main.getString(R.string.pull_to_refresh_refreshing_label), header.getText().toString());
		assertTrue(Pump.until(() -> PortalServer.posted(path).size() == asked + 1
				&& header.getText().toString().equals(main.getString(R.string.pull_to_refresh_pull_label)), 10000));
		// A refresh replaces the rows rather than adding to them, so there are still 8.
		assertEquals(8, rows(rank));
	}

	@Test
	public void universitiesPageRefreshFilterByRegionAndOpen() {
		PullDownListView list = universities();
		assertEquals("京华大学", name(list.mListView, 0));
		// The footer's clickable area is the parent of its text.
		View more = (View) list.findViewById(R.id.pull_to_more_text).getParent();
		more.performClick();
		// The second page adds 2 rows, 20 to 22, and the footer returns to the tap label.
		assertTrue(Pump.until(() -> rows(list) == 22 && footer(list).equals(main.getString(R.string.pull_to_more_tap_label)), 10000));
		more.performClick();
		// A third tap finds nothing more: the over label shows and the count stays 22.
		assertTrue(Pump.until(() -> footer(list).equals(main.getString(R.string.pull_to_more_over_label)), 10000));
		assertEquals(22, rows(list));
		pull(list);
		// A pull restarts paging, so the footer offers more again.
		assertTrue(Pump.until(() -> footer(list).equals(main.getString(R.string.pull_to_more_tap_label)), 10000));

		// The region button opens a popup grid of 8 regions. Position 2 shows the loading toast,
		// closes the popup, renames the button and reloads with 2 stations.
		view(R.id.qg).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		GridView regions = (GridView) popup.getContentView();
		assertEquals(8, regions.getAdapter().getCount());
		regions.getAdapter().getView(2, null, regions).performClick();
		assertEquals("正在加载华东区高校数据", ShadowToast.getTextOfLatestToast());
		assertFalse(popup.isShowing());
		assertEquals("华东区", ((TextView) view(R.id.qg)).getText().toString());
		assertTrue(Pump.until(() -> rows(list) == 2, 10000));
		assertEquals("沪江大学", name(list.mListView, 0));
		assertEquals("山东海洋学院", name(list.mListView, 1));

		// Row 1 opens UniversityAct with the same extras UniversityActTest.start builds: id, name,
		// banner url and the serializable user.
		row(list.mListView, 1).performClick();
		Intent open = started();
		assertEquals(UniversityAct.class.getName(), open.getComponent().getClassName());
		assertEquals("10004", open.getStringExtra("id"));
		assertEquals("山东海洋学院", open.getStringExtra("name"));
		assertEquals(PortalServer.FILES + "banner2.png", open.getStringExtra("imageurl"));
		assertEquals("山东海洋学院", ((ArrayOfUser) open.getSerializableExtra("user")).getName());
	}

	@Test
	public void stationSubscribedThenListedThenCancelled() {
		PullDownListView list = universities();
		// Row 0 subscribes with a toast; row 2's icon is hidden after its subscribe.
		row(list.mListView, 0).findViewById(R.id.iv_subscribe).performClick();
		assertEquals("京华大学订阅成功", ShadowToast.getTextOfLatestToast());
		row(list.mListView, 2).findViewById(R.id.iv_subscribe).performClick();
		assertEquals(View.INVISIBLE, row(list.mListView, 2).findViewById(R.id.iv_subscribe).getVisibility());
		// subscribed elsewhere while this list still shows the add icon
		ArrayOfUser other = (ArrayOfUser) list.mListView.getAdapter().getItem(1);
		ResolverProxy.insertUser(other, main.getContentResolver());
		row(list.mListView, 1).findViewById(R.id.iv_subscribe).performClick();
		assertEquals("已经订阅过该电台", ShadowToast.getTextOfLatestToast());
		ResolverProxy.deleteUser(other, main.getContentResolver());

		tab(R.id.subscribe);
		ListView subscribed = view(R.id.lv_subscribe);
		TextView hint = view(R.id.tv_no_subscribe);
		// Two stations are listed, the one subscribed second first, and the empty hint is hidden.
		assertTrue(Pump.until(() -> subscribed.getAdapter() != null && subscribed.getAdapter().getCount() == 2, 10000));
		assertEquals("江汉大学", name(subscribed, 0));
		assertEquals("京华大学", name(subscribed, 1));
		assertEquals(View.GONE, hint.getVisibility());

		for (int left = 1; left >= 0; left--) {
			// Each pass cancels the top row. The confirm dialog names it, and after btn_sure the
			// store and the adapter shrink at once: first to 1, then to 0.
			row(subscribed, 0).findViewById(R.id.iv_subscribe).performClick();
			Dialog confirm = ShadowDialog.getLatestDialog();
			assertEquals("是否取消订阅" + (left == 1 ? "江汉大学" : "京华大学"), ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
			confirm.findViewById(R.id.btn_sure).performClick();
			assertEquals(left, ResolverProxy.getUsers(main.getContentResolver()).size());
			assertEquals(left, subscribed.getAdapter().getCount());
		}
		// Once the list is empty the hint appears. Tapping it switches to the utv tab, where the
		// cancelled station shows its add icon again.
		assertTrue(Pump.until(() -> hint.getVisibility() == View.VISIBLE, 5000));
		hint.performClick();
		Pump.run(200);
		assertEquals(R.id.utv, ((RadioGroup) view(R.id.rg_tab)).getCheckedRadioButtonId());
		assertTrue(list.isShown());
		assertEquals(View.VISIBLE, row(list.mListView, 0).findViewById(R.id.iv_subscribe).getVisibility());
		// Subscribing row 1 from the universities list shows up on the subscribed tab without a
		// wait, with the hint gone.
		row(list.mListView, 1).findViewById(R.id.iv_subscribe).performClick();
		tab(R.id.subscribe);
		assertEquals("沪江大学", name(subscribed, 0));
		assertEquals(View.GONE, hint.getVisibility());
	}

	@Test
	public void updateOnStartShowsDialogAndUpgradeFetchesApk() {
		// Server version 21 makes the start-up check show the update dialog with the server's
		// notes.
		PortalServer.setVersion(21);
		start();
		assertTrue(Pump.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("1.新增直播回顾 2.修复若干问题", shadowOf(dialog).getMessage().toString());
		// Must come before the upgrade click, since from then on an install Intent with no
		// matching Activity throws.
		deviceInstaller();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// peek waits for the download without taking the Intent; started() then takes it.
		assertTrue(Pump.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent install = started();
		assertEquals(APK, install.getType());
		// The APK is saved as utv.apk under MainConstants.URL_LOCAL. The install Intent points at
		// that path, and a size over 1000 bytes shows real content arrived.
		File apk = new File(MainConstants.URL_LOCAL, "utv.apk");
		assertEquals(apk.getPath(), install.getData().getPath());
		assertTrue(apk.length() > 1000);
	}

	@Test
	public void mandatoryUpdateCannotBeSkipped() {
		PortalServer.setVersion(21);
		// The flag is reset in finally so later tests on the same server are not forced to update.
		// It is only needed until the dialog is shown.
		PortalServer.setMustUpdate(1);
		try {
			start();
			assertTrue(Pump.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		} finally {
			PortalServer.setMustUpdate(0);
		}
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// A mandatory update has no visible negative button and cannot be cancelled.
		assertEquals(View.GONE, dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
		assertFalse(shadowOf(dialog).isCancelable());
	}

	@Test
	public void checkUpdateTellsLatestOrOffersNewer() {
		start();
		tab(R.id.more);
		view(R.id.check).performClick();
		// At version 20 the manual check only toasts that this is the latest version and shows no
		// dialog.
		assertTrue(Pump.until(() -> "已经是最新版本".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertNull(ShadowDialog.getLatestDialog());
		PortalServer.setVersion(21);
		view(R.id.check).performClick();
		assertTrue(Pump.until(() -> ShadowDialog.getLatestDialog() != null, 10000));
		assertEquals("1.新增直播回顾 2.修复若干问题", shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}

	@Test
	public void backTwiceWithinASecondExits() {
		start();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		main.dispatchKeyEvent(back);
		assertEquals("再次点击返回将退出程序!", ShadowToast.getTextOfLatestToast());
		// Waiting 1100 ms lets the first press's window run out, so the next press starts a new
		// window instead of exiting.
		Pump.run(1100);
		main.dispatchKeyEvent(back);
		assertFalse(main.isFinishing());
		// A second press inside the window finishes the activity and kills the process.
		main.dispatchKeyEvent(back);
		assertTrue(main.isFinishing());
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	@Test
	public void moreEntriesOpenTheirScreens() {
		start();
		tab(R.id.more);
		int[] ids = { R.id.search, R.id.cache, R.id.collection, R.id.history, R.id.shareman, R.id.suggest, R.id.about, R.id.more_app };
		String[] screens = { "SearchAct", "CacheAct", "CollectAct", "PlayHisAct", "ShareManAct", "SuggestionAct", "About", "MoreApp" };
		// Fragment 3 is the More page. Searching its own view finds its search entry rather than
		// the recommend header's.
		View more = main.fragments.get(3).getView();
		for (int i = 0; i < ids.length; i++) {
			more.findViewById(ids[i]).performClick();
			assertEquals("com.calnoto.utv." + screens[i], started().getComponent().getClassName());
		}
	}

	@Test
	public void clearCacheTellsSizeAndEmptiesImageCache() {
		// the loader caches on the SD card when it may write there, as the manifest asks
		ImageLoader.getInstance().destroy();
		// destroy clears the loader's setup so start() configures it again with write permission
		// granted.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		start();
		File cache = new File(Environment.getExternalStorageDirectory(), "Android/data/com.calnoto.utv/cache");
		// Waits until more than 2048 bytes are cached, then 1000 ms more for pending writes. The
		// size read before the click then matches what is cleared.
		assertTrue(Pump.until(() -> Utils.getFolderSize(cache) > 2048, 10000));
		Pump.run(1000);
		tab(R.id.more);
		long size = Utils.getFolderSize(cache);
		view(R.id.clearcache).performClick();
		// The toast shows size / 1024 as an integer, so 5000 bytes read "4K".
		assertEquals("已清除" + size / 1024 + "K缓存", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Utils.getFolderSize(cache));
	}

	@Test
	public void downloadedVideosTotalShownOnResume() throws Exception {
		start();
		File video = new File(main.getFilesDir(), "201.mp4");
		// setLength makes a file of 3 * 1048576 bytes without writing them.
		try (RandomAccessFile file = new RandomAccessFile(video, "rw")) {
			file.setLength(3 * 1048576);
		}
		PlayHistory his = new PlayHistory();
		his.setVideoId("201");
		// The history row is marked downloaded and given the file's path. The More page then sums
		// such files and shows "  (共3M)" on resume.
		new UtvDataAdapter(main).insertPlayHis(his);
		new UtvDataAdapter(main).setDownloadVideo("201");
		new UtvDataAdapter(main).updateSaveuri("201", video.getPath());
		tab(R.id.more);
		assertEquals("  (共3M)", ((TextView) view(R.id.videosize)).getText().toString());
	}

	@Test
	public void companionAppLaunchesWhenInstalledElseDownloads() {
		start();
		// A package with a launcher Activity is registered so that the clive entry starts it
		// directly.
		ComponentName live = new ComponentName("com.calnoto.activity", "com.calnoto.activity.Main");
		PackageInfo info = new PackageInfo();
		info.packageName = live.getPackageName();
		shadowOf(main.getPackageManager()).installPackage(info);
		shadowOf(main.getPackageManager()).addActivityIfNotPresent(live);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		shadowOf(main.getPackageManager()).addIntentFilterForActivity(live, filter);
		tab(R.id.more);
		view(R.id.clive).performClick();
		assertEquals(live, started().getComponent());
		// The cweibo entry's package is not installed, so it downloads that APK to
		// MainConstants.URL_LOCAL and hands it to the installer registered here.
		deviceInstaller();
		view(R.id.cweibo).performClick();
		assertTrue(Pump.until(() -> shadowOf(main).peekNextStartedActivity() != null, 10000));
		Intent install = started();
		assertEquals(APK, install.getType());
		assertEquals(new File(MainConstants.URL_LOCAL, "weibo.apk").getPath(), install.getData().getPath());
		assertTrue(new File(MainConstants.URL_LOCAL, "weibo.apk").length() > 1000);
	}
}
