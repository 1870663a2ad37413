/*
 * Holds one queued RTMP message body together with its timestamp, length and type and the
 * packetizer that sends it. send routes back to that packetizer's sendDataEntry, and entries are
 * ordered by timestamp.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

public class DataEntry implements Comparable<DataEntry>
{
    private long ts;
    private int len;
    private byte[] data;
    private int type;
    private RtmpAbstractPacketizer packetizer;
    /**
     * The video packetizer sets this false for frames it caches under a placeholder timestamp.
     */
    private boolean validTs;

    public void silence()
    {
        // Zeroes the whole array after the two-byte tag header, not only the first len bytes; an
        // array of 2 bytes or fewer is left as it is.
        if (data != null && data.length > 2)
        {
            for (int i = 2; i < data.length; i++)
                data[i] = 0;
        }
    }


    public boolean isValidTs()
    {
        return validTs;
    }

    public void setValidTs(boolean validTs)
    {
        this.validTs = validTs;
    }

    public DataEntry()
    {
    }

    public DataEntry(RtmpAbstractPacketizer packetizer, long ts, byte[] data, int len, int type)
    {
        this.packetizer = packetizer;
        this.ts = ts;
        this.data = data;
        this.len = len;
        this.type = type;
        this.validTs = true;
    }

    public DataEntry(RtmpAbstractPacketizer packetizer, long ts, byte[] data, int len, int type, boolean validTs)
    {
        this.packetizer = packetizer;
        this.ts = ts;
        this.data = data;
        this.len = len;
        this.type = type;
        this.validTs = validTs;
    }

    public long getTs()
    {
        return ts;
    }

    public void setTs(long ts)
    {
        this.ts = ts;
    }

    public byte[] getData()
    {
        return data;
    }

    public void setData(byte[] data)
    {
        this.data = data;
    }

    public int getLen()
    {
        return len;
    }

    public void setLen(int len)
    {
        this.len = len;
    }

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public RtmpAbstractPacketizer getPacketizer()
    {
        return packetizer;
    }

    public int send()
    {
        return this.packetizer.sendDataEntry(this);
    }

    public String getTypeName()
    {
        // Any type other than the audio id, including the info id, is reported as Video.
        return this.type == RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType() ? "Audio" : "Video";
    }

    @Override
    public int compareTo(DataEntry dataEntry)
    {
        // This never returns 0, so a sorted set keeps both of two entries that have the same ts.
        return this.ts > dataEntry.ts ? 1 : -1;
    }
}
