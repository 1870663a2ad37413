/*
 * Shared state of the packetizers, whose subclasses own the reading thread. AudioStream and
 * VideoStream set is just before calling start(), and destinations arrive through the abstract
 * setters for RTMP or RTP. getTs() returns the field as the subclass last stored it.
 */
package com.calnoto.medialib.live.nativecodec;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;

/**
 * Base of the packetizers: a thread reads the encoder output from is, cuts it into frames and
 * hands them on, over RTMP through the session or over RTP.
 */
public abstract class AbstractPacketizer {

    public enum PacketizerMode {
        RTMP, RTP
    }

    /**
     * Null until a subclass sets it; RtpAbstractPacketizer fixes it to RTP in its constructor.
     */
    protected PacketizerMode mode;

    /**
     * Stays null unless setSession is called; the setters only store references and do nothing
     * else.
     */
    protected Session session = null;

    protected InputStream is = null;

    protected byte[] buffer;

    /**
     * Timestamp of the track in ms, and the duration of a frame in ms.
     */
    protected long ts = 0, delta = 0;

    public void setSession(Session session) {
        this.session = session;
    }

    public void setInputStream(InputStream is) {
        this.is = is;
    }

    public long getTs() {
        return ts;
    }

    public abstract void start() throws IOException;

    public abstract void stop();

    public abstract long getBitrate();

    public abstract void setTimeToLive(int ttl) throws IOException;

    public abstract void setDestination(InetAddress dest, int rtpPort, int rtcpPort);

    public abstract void setDestinationRtmp(long rtmpRef);

    /**
     * Statistics of the time between frames; the packetizers only reset them, nothing reads them.
     */
    public static class Statistics {

        public void reset() {
        }
    }
}
