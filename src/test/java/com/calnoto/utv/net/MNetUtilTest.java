/*
 * Tests MNetUtil directly. executeRequest sends a POST whose body and content type come from the
 * request map and returns the reply body under RESPONSE_BODYS. readStream returns all the bytes of
 * a stream.
 */
package com.calnoto.utv.net;

import static org.junit.Assert.*;

import com.calnoto.portal.PortalServer;
import com.calnoto.utv.UtvApp;
import com.calnoto.utv.constants.UrlConstants;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MNetUtilTest {

	@Test
	public void postSendsTheRequestBody() throws Exception {
		PortalServer.start();
		HashMap<String, String> request = new HashMap<String, String>();
		request.put(Globe.REQUEST_BODY, "api_key=YOUR_API_KEY&lid=999");
		request.put(Globe.CONTENT_TYPE, "application/x-www-form-urlencoded");
		// getInstance takes the application context from UtvApp.
		HashMap<String, String> reply = MNetUtil.getInstance(UtvApp.getContext())
				.executeRequest(UrlConstants.URL_PLAY_ADD_VIDEO, request, Globe.REQUEST_TYPE_POST);
		// The reply body comes back as the raw JSON text, and the server received the form field
		// lid = 999.
		assertEquals("{\"result\":false}", reply.get(Globe.RESPONSE_BODYS));
		assertEquals("999", PortalServer.lastPosted("/4/live/1/2/play/add.json").get("lid"));
	}

	@Test
	public void readStreamReadsToTheEnd() throws Exception {
		// The text is repeated 100 times, so stopping before the end of the stream shows up as a
		// mismatch.
		String text = "{\"data\":\"ok\",\"code\":200}".repeat(100);
		assertEquals(text, new String(MNetUtil.readStream(new ByteArrayInputStream(text.getBytes()))));
	}
}
