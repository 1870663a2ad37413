/*
 * Starts a publishing session with video, lets it run for the requested time, then prints the
 * upload totals and the path of the server's recording.
 */
package com.calnoto.medialib.live.nativecodec;

import com.calnoto.medialib.stub.LocalSockets;
import com.calnoto.medialib.stub.RtmpServer;
import com.calnoto.medialib.stub.ShadowRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Publishes the camera and the microphone (their stand-ins in stubs/medialib) to
 * rtmp://127.0.0.1/live/STREAM for a few seconds and prints the uploaded bytes and the bit rate:
 * not a test, run by the README's publish command. -Dstream=<name> (utv), -Dseconds=<n> (4).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRecorder.class, LocalSockets.Server.class, LocalSockets.Client.class})
public class Publish {

	@Test
	public void publish() throws Exception {
		String stream = System.getProperty("stream", "utv");
		Session session = SessionTest.session(stream, true);
		session.start();
		// -Dseconds gives the run time in seconds, 4 when unset.
		Thread.sleep(1000L * Integer.getInteger("seconds", 4));
		System.out.println("== uploaded " + session.getUploadedBytes() + " bytes at " + session.getBitRate() + " bit/s");
		session.stop();
		// Waits until the session has stopped streaming before asking for the recording.
		while (session.isStreaming())
			Thread.sleep(50);
		System.out.println("== recorded as " + RtmpServer.recording(stream));
	}
}
