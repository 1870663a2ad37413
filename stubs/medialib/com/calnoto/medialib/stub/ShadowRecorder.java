package com.calnoto.medialib.stub;

import android.media.MediaRecorder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.FileDescriptor;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Stand-in (a Robolectric shadow) for the camera and microphone behind MediaRecorder, whose
 * Robolectric form writes nothing: a started recorder gives a sample encoder output,
 * stubs/medialib/mic.aac (AAC ADTS, 4 s) for the AAC_ADTS format, else stubs/medialib/camera.mp4
 * (H.264 in MP4, 4 s). Into a local socket (LocalSockets) it writes the sample up to the end of its
 * mdat box, paced over the 4 s, as a recorder does before it stops; into a file it writes the whole
 * sample when it stops.
 */
@Implements(MediaRecorder.class)
public class ShadowRecorder extends ShadowMediaRecorder {

	private static final int SECONDS = 4, CHUNKS = 100;

	private FileDescriptor fd;
	private Thread writer;

	private byte[] sample() throws IOException {
		// Only the output format picks the sample. Android's MediaRecorder encodes what its
		// sources capture, but here the sources, encoders and sizes set on the recorder change
		// nothing.
		return Files.readAllBytes(Path.of("stubs/medialib", getOutputFormat() == MediaRecorder.OutputFormat.AAC_ADTS ? "mic.aac" : "camera.mp4"));
	}

	@Override
	@Implementation
	protected void setOutputFile(FileDescriptor fd) {
		super.setOutputFile(fd);
		this.fd = fd;
	}

	@Override
	@Implementation
	protected void start() {
		super.start();
		if (fd == null)
			return;
		SocketChannel out = LocalSockets.channel(fd);
		writer = new Thread(() -> {
			try {
				byte[] data = sample();
				int mdat = new String(data, StandardCharsets.ISO_8859_1).indexOf("mdat") - 4;
				int end = mdat < 0 ? data.length : mdat + ByteBuffer.wrap(data).getInt(mdat);
				for (int at = 0, chunk = end / CHUNKS + 1; at < end; at += chunk) {
					out.write(ByteBuffer.wrap(data, at, Math.min(chunk, end - at)));
					Thread.sleep(SECONDS * 1000 / CHUNKS);
				}
			} catch (IOException | InterruptedException e) {
				// the socket closed or the recorder stopped
			}
		});
		writer.start();
	}

	@Override
	@Implementation
	protected void stop() {
		super.stop();
		try {
			if (writer != null)
				writer.interrupt();
			else
				Files.write(Path.of(getOutputPath()), sample());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
