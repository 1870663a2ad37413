/*
 * Fixes the mode to RTP for every subclass and requires each to give its RTP and RTCP sockets and
 * the SSRC it sends with.
 */
package com.calnoto.medialib.live.nativecodec.rtp;

import com.calnoto.medialib.live.nativecodec.AbstractPacketizer;

import java.net.DatagramSocket;

/**
 * Base of the packetizers that send RTP: its sockets and the SSRC of its stream.
 */
public abstract class RtpAbstractPacketizer extends AbstractPacketizer {

    public RtpAbstractPacketizer() {
        mode = PacketizerMode.RTP;
    }

    public abstract DatagramSocket getRtpSocket();

    public abstract DatagramSocket getRtcpSocket();

    public abstract int getSSRC();
}
