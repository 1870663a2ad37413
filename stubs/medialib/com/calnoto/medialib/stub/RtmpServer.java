package com.calnoto.medialib.stub;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/**
 * Stand-in RTMP server for the live library's tests and example: when nothing listens on
 * 127.0.0.1:1935, starts Debian's nginx with its rtmp module (stubs/medialib/nginx.conf) in
 * target/nginx, its prefix, until the JVM ends. It records each stream published to
 * rtmp://127.0.0.1/live/NAME as target/nginx/rec/NAME.flv.
 */
public class RtmpServer {

	private static final File DIR = new File("target/nginx").getAbsoluteFile();

	public static synchronized void start() throws IOException, InterruptedException {
		if (listening())
			return;
		new File(DIR, "rec").mkdirs();
		Process nginx = new ProcessBuilder("nginx", "-p", DIR + "/", "-e", "error.log", "-c", new File("stubs/medialib/nginx.conf").getAbsolutePath())
				.directory(DIR).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(nginx::destroy));
		for (int i = 0; i < 50 && !listening(); i++)
			Thread.sleep(100);
	}

	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 1935)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static File recording(String name) {
		return new File(DIR, "rec/" + name + ".flv");
	}
}
