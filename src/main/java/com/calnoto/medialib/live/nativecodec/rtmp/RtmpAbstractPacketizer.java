/*
 * Base class for the RTMP packetizers. It holds the native connection handle that each send passes
 * to the native layer and the flag for the one-time sequence header, and it leaves the parent's
 * RTP-style setters doing nothing.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import com.calnoto.medialib.live.nativecodec.AbstractPacketizer;

import java.io.IOException;
import java.net.InetAddress;

public abstract class RtmpAbstractPacketizer extends AbstractPacketizer
{
    //RTMP服务器的引用
    protected long rtmpref;

    /**
     * A subclass sets this once its sequence header has gone out, so the header is sent only once
     * per packetizer.
     */
    protected boolean sendMeta = false;

    public RtmpAbstractPacketizer() throws IOException
    {
        super();
        mode = PacketizerMode.RTMP;
    }

    @Override
    public long getBitrate()
    {
        return 0;
    }

    @Override
    public void setTimeToLive(int ttl) throws IOException
    {
    }

    @Override
    public void setDestination(InetAddress dest, int rtpPort, int rtcpPort)
    {

    }

    @Override
    public void setDestinationRtmp(long rtmpRef)
    {
        this.rtmpref = rtmpRef;
    }

    /**
     * Package-private hook that DataEntry.send calls on the sender thread.
     */
    abstract int sendDataEntry(DataEntry dataEntry);

    public long getDelta()
    {
        return this.delta;
    }

    public enum PacketType
    {
        /**
         * These are the RTMP message type ids: 8 for audio, 9 for video and 0x12 for a data
         * message.
         */
        RTMP_PACKET_TYPE_AUDIO(0x08), RTMP_PACKET_TYPE_VIDEO(0x09), RTMP_PACKET_TYPE_INFO(0x12);

        private int type;

        PacketType(int type)
        {
            this.type = type;
        }

        public int getType()
        {
            return type;
        }
    }
}
