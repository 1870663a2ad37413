package com.calnoto.medialib.stub;

import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;
import java.net.StandardProtocolFamily;
import java.net.StandardSocketOptions;
import java.net.UnixDomainSocketAddress;
import java.nio.channels.Channels;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Stand-in (Robolectric shadows) for Android's local socket pair, which Robolectric cannot create
 * ("socket not created"): a LocalServerSocket and the LocalSockets connected to it by name are a
 * UNIX domain socket of that name in the temporary folder. A LocalSocket's file descriptor leads
 * the MediaRecorder stand-in to its channel.
 */
public class LocalSockets {

	private static final Map<FileDescriptor, SocketChannel> channels = Collections.synchronizedMap(new WeakHashMap<>());

	private static Path path(String name) {
		return Path.of(System.getProperty("java.io.tmpdir"), name);
	}

	static SocketChannel channel(FileDescriptor fd) {
		return channels.get(fd);
	}

	@Implements(LocalServerSocket.class)
	public static class Server {
		private String name;
		private ServerSocketChannel server;

		@Implementation
		protected void __constructor__(String name) throws IOException {
			this.name = name;
			server = ServerSocketChannel.open(StandardProtocolFamily.UNIX);
			// Android binds this name in the Linux abstract namespace and leaves no file; here it
			// becomes a socket file in the temporary folder.
			server.bind(UnixDomainSocketAddress.of(path(name)));
		}

		@Implementation
		protected LocalSocket accept() throws IOException {
			LocalSocket socket = new LocalSocket();
			Shadow.<Client>extract(socket).set(server.accept());
			return socket;
		}

		@Implementation
		protected void close() throws IOException {
			server.close();
			Files.deleteIfExists(path(name));
		}
	}

	@Implements(LocalSocket.class)
	public static class Client {
		private final FileDescriptor fd = new FileDescriptor();
		private SocketChannel channel;

		private void set(SocketChannel channel) {
			this.channel = channel;
			channels.put(fd, channel);
		}

		@Implementation
		protected void connect(LocalSocketAddress endpoint) throws IOException {
			set(SocketChannel.open(UnixDomainSocketAddress.of(path(endpoint.getName()))));
		}

		@Implementation
		protected void setReceiveBufferSize(int size) throws IOException {
			channel.setOption(StandardSocketOptions.SO_RCVBUF, size);
		}

		@Implementation
		protected void setSendBufferSize(int size) throws IOException {
			channel.setOption(StandardSocketOptions.SO_SNDBUF, size);
		}

		@Implementation
		protected InputStream getInputStream() {
			return Channels.newInputStream(channel);
		}

		@Implementation
		protected FileDescriptor getFileDescriptor() {
			// Unlike Android's, this is not an open descriptor; it only keys the channels map.
			return fd;
		}

		@Implementation
		protected void close() throws IOException {
			channel.close();
		}
	}
}
