/*
 * Runs publishing sessions against the local RTMP server, parses the FLV file it records and
 * checks tag order, sequence headers, frame counts, silence and bit rate. publish drives a session
 * for 2.5 s and reduces each tag to four numbers that count and startsWithHeader read. The
 * remaining tests check that stop releases a failing recorder, that the packetizer thread ends on
 * short input and that start refuses a rejected URL.
 */
package com.calnoto.medialib.live.nativecodec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.media.MediaRecorder;

import com.calnoto.medialib.live.nativecodec.audio.AACStream;
import com.calnoto.medialib.live.nativecodec.audio.AudioStream;
import com.calnoto.medialib.live.nativecodec.rtmp.H264RtmpPacketizer;
import com.calnoto.medialib.live.nativecodec.video.VideoStream;
import com.calnoto.medialib.stub.LocalSockets;
import com.calnoto.medialib.stub.RtmpServer;
import com.calnoto.medialib.stub.ShadowRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowRecorder.class, LocalSockets.Server.class, LocalSockets.Client.class})
public class SessionTest {

	// Bit rate sampled by publish just before it stops the session.
	private long bitRate;

	/** A session that publishes the microphone, and the camera if video, to rtmp://127.0.0.1/live/name. */
	static Session session(String name, boolean video) throws Exception {
		RtmpServer.start();
		Session session = new Session();
		session.setContext(RuntimeEnvironment.getApplication());
		session.setRtmpUrl("rtmp://127.0.0.1/live/" + name);
		AACStream audio = new AACStream();
		// Audio and video are given different destination ports.
		audio.setDestinationPorts(5004);
		session.addAudioTrack(audio);
		if (video) {
			VideoStream camera = new VideoStream();
			camera.setDestinationPorts(5006);
			session.addVideoTrack(camera);
		}
		return session;
	}

	/** Publishes for 2.5 s and returns the FLV tags nginx recorded: {type, ts, packet type, 1 if all audio bytes are 0}. */
	private List<int[]> publish(String name, boolean video, boolean audioOn) throws Exception {
		Session session = session(name, video);
		session.audioSendSwitch(audioOn);
		session.start();
		Thread.sleep(2500);
		bitRate = session.getBitRate();
		session.stop();
		while (session.isStreaming())
			Thread.sleep(50);
		Thread.sleep(300);
		byte[] flv = Files.readAllBytes(RtmpServer.recording(name).toPath());
		List<int[]> tags = new ArrayList<>();
		// Tags start after the 9-byte file header and the 4-byte previous tag size, hence 13; each
		// tag is an 11-byte header, its data and a 4-byte trailer, so a tag holding 16 bytes moves
		// the cursor on by 31.
		for (int at = 13; at + 11 < flv.length; at += 15 + size(flv, at + 1)) {
			int size = size(flv, at + 1), silent = 1;
			// Skips the two leading data bytes, format and packet type, and tests the rest for
			// zeros.
			for (int i = at + 13; i < at + 11 + size; i++)
				silent &= flv[i] == 0 ? 1 : 0;
			// The timestamp joins the lower 24 bits at offset 4 with the extended byte at offset
			// 7; byte 12 is the packet type, 0 for a sequence header and 1 for a frame.
			tags.add(new int[] {flv[at], size(flv, at + 4) | (flv[at + 7] & 0xFF) << 24, flv[at + 12], silent});
		}
		return tags;
	}

	private static int size(byte[] b, int at) {
		// Reads a big-endian 24-bit value; masking with 0xFF stops bytes above 127 from being
		// sign-extended.
		return (b[at] & 0xFF) << 16 | (b[at + 1] & 0xFF) << 8 | (b[at + 2] & 0xFF);
	}

	private static int count(List<int[]> tags, int type) {
		int n = 0;
		for (int[] tag : tags)
			n += tag[0] == type && tag[2] == 1 ? 1 : 0;
		return n;
	}

	/** The first tag of the type is its sequence header; tags after it carry frames. */
	private static boolean startsWithHeader(List<int[]> tags, int type) {
		for (int[] tag : tags)
			if (tag[0] == type)
				return tag[2] == 0;
		// A type with no tags at all fails the check.
		return false;
	}

	@Test
	public void publishesAudioAndVideoInTimestampOrder() throws Exception {
		List<int[]> tags = publish("av", true, true);
		// Type 8 is audio and 9 is video.
		assertTrue(startsWithHeader(tags, 8) && startsWithHeader(tags, 9));
		assertTrue(count(tags, 8) > 50 && count(tags, 9) > 10);
		for (int i = 1; i < tags.size(); i++)
			assertTrue(tags.get(i - 1)[1] <= tags.get(i)[1]);
		for (int[] tag : tags)
			assertFalse(tag[0] == 8 && tag[2] == 1 && tag[3] == 1);
	}

	@Test
	public void publishesAudioOnlyAtItsBitRate() throws Exception {
		List<int[]> tags = publish("audio", false, true);
		assertTrue(startsWithHeader(tags, 8) && count(tags, 8) > 50);
		for (int[] tag : tags)
			assertEquals(8, tag[0]);
		// The measured value is the failure message.
		assertTrue(String.valueOf(bitRate), bitRate > 20000 && bitRate < 50000);
	}

	@Test
	public void audioSwitchedOffIsSentSilent() throws Exception {
		List<int[]> tags = publish("muted", true, false);
		assertTrue(count(tags, 8) > 50 && count(tags, 9) > 10);
		for (int[] tag : tags)
			assertFalse(tag[0] == 8 && tag[2] == 1 && tag[3] == 0);
	}

	@Test
	public void audioOnlySwitchedOffIsSentSilent() throws Exception {
		List<int[]> tags = publish("mutedaudio", false, false);
		assertTrue(count(tags, 8) > 50);
		for (int[] tag : tags)
			assertFalse(tag[0] == 8 && tag[2] == 1 && tag[3] == 0);
	}

	/** A recorder stopped before it wrote a frame throws on stop; it is released and the sockets closed all the same. */
	@Test
	public void aRecorderWhoseStopFailsIsReleased() throws Exception {
		Session session = session("stopfails", false);
		session.start();
		AudioStream audio = session.getAudioTrack();
		// Swapped in after start so the failure happens inside session.stop.
		audio.mMediaRecorder = new MediaRecorder() {
			@Override
			public void stop() {
				throw new RuntimeException("stop failed");
			}
		};
		session.stop();
		while (session.isStreaming())
			Thread.sleep(50);
		assertNull(audio.mMediaRecorder);
		assertNull(audio.mReceiver);
	}

	/** The video packetizer ends with its input: before the mdat box, and while resynchronising after a bad NAL length. */
	@Test
	public void videoPacketizerEndsWithItsInput() throws Exception {
		for (String input : new String[] {"ftyp", "mdat\177\0\0\0e"}) {
			H264RtmpPacketizer packetizer = new H264RtmpPacketizer();
			packetizer.setSession(new Session());
			packetizer.setStreamAVCConfig(new byte[0]);
			packetizer.setInputStream(new ByteArrayInputStream(input.getBytes(StandardCharsets.ISO_8859_1)));
			Thread thread = new Thread(packetizer);
			thread.start();
			// Each run gets 2 s to return on its own; a thread still alive means the packetizer
			// kept waiting on exhausted input.
			thread.join(2000);
			assertFalse(thread.isAlive());
		}
	}

	@Test
	public void startIsRefusedWhenTheServerRejectsTheUrl() throws Exception {
		RtmpServer.start();
		Session session = new Session();
		session.setRtmpUrl("rtmp://127.0.0.1/nosuchapp/x");
		// The server has no such application, so start throws rather than returning.
		assertThrows(IllegalStateException.class, session::start);
	}
}
