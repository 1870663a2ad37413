/*
 * Sends VolleyTools' string and JSON requests to the local PortalServer and checks both ends:
 * ParserJson must read the expected Chinese text from each reply, and the server must have
 * recorded the posted parameters. Each request's listener writes its reply into a one-element
 * array. await then runs the main looper until that slot is filled.
 */
package com.calnoto.utv.volleyutils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.bean.ArrayOfLabel;
import com.calnoto.utv.bean.ArrayOfUser;
import com.calnoto.utv.constants.UrlConstants;
import com.calnoto.utv.utils.ParserJson;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VolleyToolsTest {

	/**
	 * Polls up to 500 times, 20 ms apart (about 10 s), and idles Robolectric's main looper each
	 * round so that posted callbacks can run; it fails with "no reply" if the slot is still null.
	 */
	private static String await(String[] got) throws InterruptedException {
		for (int i = 0; i < 500 && got[0] == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no reply", got[0]);
		return got[0];
	}

	@Test
	public void getAndPostDeliverUtf8Text() throws Exception {
		// start() does nothing after its first call and treats a taken port as the server already
		// running, so each test may call it.
		PortalServer.start();
		String[] region = new String[1], ads = new String[1];
		// UtvFragment's region list (GET, 2 = 华东区) and RecommentFragment's ads (POST form).
		VolleyTools.requestString(UrlConstants.getUnivtvByRegionidUrl() + "?" + UrlConstants.getUnivtvByRegionidPara(2, 1),
				response -> region[0] = response, null);
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("page", "1");
		params.put("count", "16");
		VolleyTools.requestString(UrlConstants.URL_AD_APP_TIMELINE, params, response -> ads[0] = response, null);

		List<ArrayOfUser> users = ParserJson.parseUsers(await(region));
		assertEquals(2, users.size());
		assertEquals("沪江大学", users.get(0).getName());
		List<ArrayOfLabel> labels = ParserJson.parseArrayOfLabelList(await(ads), "ads");
		assertEquals("毕业季专题", labels.get(0).getAdtitle());
		// The server keeps the form of every POST by path, so this shows that count went out as
		// 16.
		assertEquals("16", PortalServer.lastPosted("/ad/tvspecial.json").get("count"));
	}

	@Test
	public void jsonPostsSendTheirParams() throws Exception {
		PortalServer.start();
		Map<String, String> params = new HashMap<String, String>();
		params.put("api_key", "YOUR_API_KEY");
		params.put("q", "沪江");
		String[] object = new String[1], array = new String[1];
		VolleyTools.loadJsonObject(UrlConstants.getSearchUniversityUrl(), params, response -> object[0] = response.toString(), null);
		// The server answers an object, so the array request ends in its error listener.
		VolleyTools.loadJsonArray(UrlConstants.getRankLivesUrl(), params, null, error -> array[0] = "error");

		assertEquals("沪江大学", ParserJson.parseUsers(await(object)).get(0).getName());
		await(array);
		// The latest POST to /live/search.json carried q, decoded back to the same Chinese word.
		assertEquals("沪江", PortalServer.lastPosted("/live/search.json").get("q"));
	}
}
