/*
 * Queues requests through ServiceManager as the screens do and checks the parsed objects passed as
 * msg.obj to a Handler on the main looper. The tests cover each list shape, update checks, posts,
 * parameter encoding, login, error replies, failed requests and duplicate keys. run wraps a url, a
 * parameter string, a type and a key in a ServiceTask, then pumps the main looper until the
 * handler has stored the result. Each result is cast by the type number the test passed.
 */
package com.calnoto.utv.svc;

import static com.calnoto.utv.constants.UrlConstants.*;
import static org.junit.Assert.*;

import android.os.Handler;
import android.os.Looper;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.Pump;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfLive;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.bean.ArrayOfVMicroBlog;
import com.calnoto.utv.bean.ArrayOfVRepository;
import com.calnoto.utv.bean.BooleanBean;
import com.calnoto.utv.bean.ShorurlInfo;
import com.calnoto.utv.bean.StringBean;
import com.calnoto.utv.bean.UserLoginInfo;
import com.calnoto.utv.config.Preferences;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** ServiceTask → ServiceManager → MainService → NetUtil → ParserJson against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MainServiceTest {

	/**
	 * The server must be up before any task is queued.
	 */
	@Before
	public void setUp() {
		PortalServer.start();
	}

	/** Queues a task as the screens do and returns the message object its handler receives. */
	static Object run(String url, String params, int type, int key) throws Exception {
		// Single-element arrays let the handler lambda store its result and flag, since captured
		// locals cannot be reassigned.
		Object[] got = new Object[1];
		boolean[] done = new boolean[1];
		ServiceManager.getInstance().addService(new ServiceTask(url, params, type, key, handler(got, done), UtvApp.getContext()));
		await(done);
		return got[0];
	}

	static Handler handler(Object[] got, boolean[] done) {
		return new Handler(Looper.getMainLooper(), msg -> {
			got[0] = msg.obj;
			// Returning true marks the message as handled; the flag is set on the same line.
			return done[0] = true;
		});
	}

	static void await(boolean[] done) throws InterruptedException {
		// The wait's own result is not used; the assertion after it fails with "no reply" on
		// timeout.
		Pump.until(() -> done[0], 10000);
		assertTrue("no reply", done[0]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void listsParseEachShape() throws Exception {
		List<ArrayOfUser> users = (List<ArrayOfUser>) run(getSearchUniversityUrl(), getSearchUniversityPara(1, "山东"), 6, 10009);
		// Searching "山东" finds one station.
		assertEquals(1, users.size());
		assertEquals("山东海洋学院", users.get(0).getName());

		List<ArrayOfVRepository> rank = (List<ArrayOfVRepository>) run(getRankVedioUrl(), getRankVedioPara(1), 12, 10015);
		assertEquals(8, rank.size());
		// The rank list comes back highest play count first, with .mp4 player urls.
		assertTrue(rank.get(0).getPlayCount() >= rank.get(1).getPlayCount() && rank.get(0).getVideoplayerS().endsWith(".mp4"));

		List<ArrayOfVMicroBlog> videos = (List<ArrayOfVMicroBlog>) run(getLivesUrlNew(), getVideosPara("10001", 1), 2, 10005);
		assertEquals(2, videos.size());
		assertEquals("京华大学", videos.get(1).getUser().getUserName());

		List<ArrayOfVMicroBlog> nines = (List<ArrayOfVMicroBlog>) run(getRankNineSecondsUrl(), getRankNineSecondsPara("", 1), 4, 10007);
		assertEquals(4, nines.size());
		assertEquals(7, nines.get(3).getAttachType());

		List<ArrayOfLive> lives = (List<ArrayOfLive>) run(getRankLivesUrl(), getRankLivesPara(1), 13, 10016);
		assertEquals(4, lives.size());
		assertTrue(lives.get(0).getVideoplayer().endsWith(".mp4") && lives.get(0).getUser().getId() > 0);

		// The banner list gives 3 entries; the first special id, 501, is the one BannerAct
		// receives for dot 0.
		List<ArrayOfLabel> ads = (List<ArrayOfLabel>) run(getBannerListUrl(), getBannerListPara(), 10004, 10019);
		assertEquals(3, ads.size());
		assertEquals(501, ads.get(0).getSpecialId());
	}

	@Test
	public void updateIsReportedOnlyForANewerVersion() throws Exception {
		PortalServer.setVersion(21);
		// The client reports version 20. Server version 21 yields isUpdate 1 with the APK url, and
		// an equal version yields 0.
		StringBean update = (StringBean) run(URL_CLIENT_UPDATE, clientUpdate(20), 16, 10018);
		assertEquals(1, update.getisUpdate());
		assertEquals("http://downloads.example/Android/utv.apk", update.getResultStr());
		PortalServer.setVersion(20);
		assertEquals(0, ((StringBean) run(URL_CLIENT_UPDATE, clientUpdate(20), 16, 10018)).getisUpdate());
	}

	@Test
	public void postsAreKeptAndAnswered() throws Exception {
		assertTrue(((BooleanBean) run(URL_PLAY_ADD_VIDEO, getPlayAddVideo("201"), 15, 10017)).getBolean());
		// reduce((a, b) -> b) picks the last form posted to play/add.
		assertEquals("201", PortalServer.posted("/4/live/1/2/play/add.json").stream().reduce((a, b) -> b).get().get("lid"));

		// & and + in the feedback arrive unchanged inside the message field.
		assertEquals("messages", ((StringBean) run(getSuggestionUrl(), getSuggestionPara("a@b.cn", "画面卡顿&声音小+1"), 9, 10012)).getResultStr());
		assertTrue(PortalServer.posted("/messages/4/1/create.json").stream().anyMatch(p -> p.get("message").endsWith("反馈内容:画面卡顿&声音小+1邮箱:a@b.cn")));

		String video = PortalServer.FILES + "v1.mp4";
		String shortUrl = ((ShorurlInfo) run(URL_VIDEODETAIL_SHORTURL, getShortUrl(video), 14, 10016)).getShorturl();
		assertTrue(shortUrl.startsWith(PortalServer.HOST + "/s/"));
		// Asking again for the same url returns the same short url.
		assertEquals(shortUrl, ((ShorurlInfo) run(URL_VIDEODETAIL_SHORTURL, getShortUrl(video), 14, 10016)).getShorturl());
	}

	@Test
	public void typedTextStaysOneParameter() throws Exception {
		// The typed text must arrive as one q value while page stays 2, so the parameter string
		// encodes the user's text.
		run(getSerchVideosSchoolsUrl(), getSerchVideosSchoolsPara(2, "山东&page=9"), 0, 10000);
		assertEquals("山东&page=9", PortalServer.lastPosted("/user/rank.json").get("q"));
		assertEquals("2", PortalServer.lastPosted("/user/rank.json").get("page"));

		run(IP_NINE_SHARE, getNineSharePara(401, "九秒 & 好看"), 11, 10014);
		assertEquals("九秒 & 好看", PortalServer.lastPosted("/4/video/2/video9_share.json").get("content"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void loginThenShareShowsInTheTimeline() throws Exception {
		UserLoginInfo login = (UserLoginInfo) run(URL_OAUTH2_ACCESS_TOKEN, Oauth2AccessToken("xiaoming", "123456", "password", null), 10, 10013);
		assertEquals(9001, login.getUserId());
		// The token from the login is stored under "accesstoken" before the share.
		Preferences.getInstance(UtvApp.getContext()).setCalnotoAccessToken("accesstoken", login.getAccess_token());

		ArrayOfVMicroBlog shared = (ArrayOfVMicroBlog) run(IP_VIDEO_SHARE, getVideoSharePara(PortalServer.HOST + "/v/203", "好看"), 11, 10014);
		assertNull(shared.getErrorInfo());
		assertEquals(PortalServer.FILES + "v1.mp4", shared.getAttachVideo());
		List<ArrayOfVMicroBlog> mine = (List<ArrayOfVMicroBlog>) run(getLivesUrlNew(), getVideosPara("9001", 1), 2, 10005);
		// The shared title appears last in user 9001's own video list.
		assertEquals("好看", mine.get(mine.size() - 1).getAttachTitle());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void errorRepliesBecomeErrorInfo() throws Exception {
		UserLoginInfo login = (UserLoginInfo) run(URL_OAUTH2_ACCESS_TOKEN, Oauth2AccessToken("xiaoming", "654321", "password", null), 10, 10013);
		// A wrong password gives errorInfo with code 21302 and leaves userId at 0.
		assertEquals(21302, login.getErrorInfo().getError_code());
		assertEquals(0, login.getUserId());

		List<ArrayOfUser> users = (List<ArrayOfUser>) run(getSearchUniversityUrl(), getSearchUniversityPara(1, ""), 6, 10009);
		assertEquals(1, users.size());
		// An empty query gives a one-element list carrying the error, not an empty list.
		assertEquals(10016, users.get(0).getErrorInfo().getError_code());
	}

	@Test
	public void failedRequestsGiveNull() throws Exception {
		// An unknown path and an unreachable address both give a null msg.obj.
		assertNull(run(TEST_TITLE_HTTP + "/no/such.json", "api_key=YOUR_API_KEY", 6, 10009));
		assertNull(run("http://127.0.0.1:9/user/4/1/search.json", getSearchUniversityPara(1, "大学"), 6, 10009));
	}

	@Test
	public void aTaskWhoseKeyIsQueuedIsDropped() throws Exception {
		// servicesQueue is private, so it is read by reflection to reach its tasks lock.
		Field field = ServiceManager.class.getDeclaredField("servicesQueue");
		field.setAccessible(true);
		ServiceManager.ServiceQueue queue = (ServiceManager.ServiceQueue) field.get(ServiceManager.getInstance());
		Object[] first = new Object[1], second = new Object[1];
		boolean[] firstDone = new boolean[1], secondDone = new boolean[1];
		// Holding the queue's lock keeps the first task pending while the second is added.
		synchronized (queue.tasks) {
			// Both tasks share the url, type and key 10016.
			for (Handler h : new Handler[] { handler(first, firstDone), handler(second, secondDone) })
				ServiceManager.getInstance().addService(new ServiceTask(getRankLivesUrl(), getRankLivesPara(1), 13, 10016, h, UtvApp.getContext()));
		}
		await(firstDone);
		Pump.run(300);
		assertNotNull(first[0]);
		// The second handler never runs even 300 ms after the first answer, so the task with the
		// queued key was dropped when it was added.
		assertFalse(secondDone[0]);
	}
}
