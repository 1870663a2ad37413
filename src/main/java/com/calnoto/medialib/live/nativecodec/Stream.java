/*
 * Contract Session relies on for each audio and video track: it sets TTL, destination and RTMP
 * handle before start, calls stop, and reads ports, SSRC, bitrate and the track's SDP fragment.
 */
package com.calnoto.medialib.live.nativecodec;

import java.io.IOException;
import java.net.InetAddress;

public interface Stream {
	
	public boolean isStreaming();
	public void setDestinationRtmp(long rtmpRef);
    public void setDestinationAddress(InetAddress dest);
	public void setDestinationPorts(int rtpPort, int rtcpPort);
	public void setDestinationPorts(int dport);
	public void setTimeToLive(int ttl) throws IOException;
	public void start() throws IllegalStateException, IOException;
	public void stop();
	public int[] getDestinationPorts();
	public int[] getLocalPorts();
	public int getSSRC();
	public long getBitrate();
	public String generateSessionDescription() throws IllegalStateException, IOException;
}
