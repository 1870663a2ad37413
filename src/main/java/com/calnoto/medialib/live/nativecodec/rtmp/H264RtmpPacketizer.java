/*
 * Reads length-prefixed H.264 NAL units from an MP4-style stream on its own thread and turns each
 * one into an FLV video tag body for the session queue. After skipping to the "mdat" box it sends
 * the AVC sequence header once. It then loops: read a 4-byte length and the NAL header byte,
 * resync if the length is implausible, then read the rest of the unit. Units wait in a
 * timestamp-sorted cache under placeholder timestamps. When a unit takes longer to arrive than one
 * audio frame, or there is no audio track, the cached units are spread evenly over the last
 * interval, stamped against the audio packetizer's clock when there is audio, and pushed to the
 * session.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.nativecodec.AbstractPacketizer;
import com.calnoto.medialib.live.nativecodec.NativeRtmp;

import java.io.IOException;
import java.util.NoSuchElementException;
import java.util.TreeSet;

/**
 * H.264 streaming over RTMP.
 * <p>
 * Must be fed with an InputStream containing H.264 NAL units preceded by their length (4 bytes). The stream must start with mpeg4 or 3gpp header, it will be skipped.
 */
public class H264RtmpPacketizer extends RtmpAbstractPacketizer implements Runnable
{
    public final static String TAG = "H264Packetizer";

    private Thread t = null;

    private byte[] naluHeader = null;

    private byte[] AVCDecoderConfigurationRecord = null;

    private int naluLength = 0;
    /**
     * oldtime marks when the wait for the current unit began; preduration is the length in ms of
     * the interval that the cached units will be spread over.
     */
    private long oldtime = 0, duration = 0, preduration = 0;
    private boolean noInternalBuffers = false;
    /**
     * Holds the frames read since the last re-stamping, ordered by their placeholder timestamps 0,
     * 1, 2 and so on.
     */
    private TreeSet<DataEntry> cachedVideo = null;
    long syncDuration = 300;
    long syncCurrent = 0;

    private AbstractPacketizer.Statistics stats;

    public H264RtmpPacketizer() throws IOException
    {
        super();

        naluHeader = new byte[5];

        cachedVideo = new TreeSet<DataEntry>();

        stats = new AbstractPacketizer.Statistics();
    }

    public H264RtmpPacketizer(long rtmpref) throws IOException
    {
        this();
        this.rtmpref = rtmpref;
    }

    public void start() throws IOException
    {
        if (t == null)
        {
            t = new Thread(this);
            t.start();
        }
    }

    public void stop()
    {
        if (t != null)
        {
            t.interrupt();
            try
            {
                // Waits at most one second and then drops the reference whether or not the thread
                // has ended; the input is not closed here.
                t.join(1000);
                Log.e(TAG, "h264rtmpPacketizer interrupt join");
            } catch (InterruptedException e)
            {
            }
            t = null;
        }
    }

    public void setStreamAVCConfig(byte[] AVCDecoderConfigurationRecord)
    {
        // This must be set before run reaches its first loop, because sendMeta reads the record's
        // length.
        this.AVCDecoderConfigurationRecord = AVCDecoderConfigurationRecord;
    }

    private int sendMeta()
    {
        // Five header bytes come before the record: the tag flags, AVCPacketType 0 and a 24-bit
        // composition time of zero.
        byte[] meta = new byte[5 + AVCDecoderConfigurationRecord.length];

        meta[0] = (byte) 0x17; // key frame, AVC
        meta[1] = (byte) 0;    // AVC sequence header
        meta[2] = (byte) 0;
        meta[3] = (byte) 0;
        meta[4] = (byte) 0;

        System.arraycopy(AVCDecoderConfigurationRecord, 0, meta, 5, AVCDecoderConfigurationRecord.length);

        // Goes straight to the native layer with timestamp 0, ahead of any queued frame.
        return NativeRtmp.native_rtmp_send_packet(//
                this.rtmpref,//
                RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_VIDEO.getType(),//
                meta, //
                meta.length, 0);
    }

    //发送视频数据
    @Override
    public int sendDataEntry(DataEntry entry)
    {
        return NativeRtmp.native_rtmp_send_packet(//
                this.rtmpref,//
                RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_VIDEO.getType(),//
                entry.getData(),//
                entry.getLen(),//
                entry.getTs());
    }

    public void run()
    {
        RtmpAbstractPacketizer audioRtmpPacketizer = null;

        Log.d(TAG, "H264 packetizer started !");
        if (session.getAudioTrack() != null)
            audioRtmpPacketizer = (RtmpAbstractPacketizer) session.getAudioTrack().getPacketizer();

        stats.reset();
        oldtime = System.nanoTime();

        // Skip the mp4 header up to the "mdat" box (109 100 97 116)
        try
        {
            byte[] buffer = new byte[4];
            do
            {
                // The interrupt flag is only checked after an 'm' byte has been found. The end of
                // the stream ends the search.
                if (Thread.interrupted())
                    break;
                int b;
                while ((b = this.is.read()) != 109)
                    if (b < 0)
                        throw new IOException("End of stream");
                fill(buffer, 0, 3);
            } while (buffer[0] != 100 || buffer[1] != 97 || buffer[2] != 116);
        } catch (IOException e)
        {
            Log.e(TAG, "Couldn't skip mp4 header :/");
            // Without an mdat box no frames are read and the thread ends.
            return;
        }
        // Stream data
        try
        {
            for (; ; )
            {
                if (Thread.interrupted())
                    break;

                // Clearing the session's camera-switch flag here ends the audio thread's dropping
                // of frames, so audio is dropped only until this loop comes round again.
                if (session.isSwitchCameraing())
                {
                    session.setSwitchCameraing(false);
                    Log.d(TAG, String.format("switchCameraing after video ts:%d delta:%d", ts, delta));
                }
                // The first pass sends the sequence header before any frame. oldtime keeps its
                // value from the start of run, so the first unit's wait includes the mdat search.
                if (!sendMeta)
                {
                    sendMeta();
                    sendMeta = true;
                } else
                {
                    // Restarting the clock here makes durationMs in send measure how long this one
                    // unit took to arrive.
                    oldtime = System.nanoTime();
                }
                this.send(audioRtmpPacketizer);
            }
        } catch (IOException e)
        {
        } catch (InterruptedException e)
        {
        } finally
        {
            // Cached units that were not yet re-stamped are dropped on exit.
            cachedVideo.clear();
        }

        Log.d(TAG, "H264 packetizer stopped !");
    }

    private long getVideoLastTs()
    {
        // Returns -1 for an empty cache, so the first cached unit gets placeholder 0.
        long ret = -1;
        try
        {
            ret = cachedVideo.isEmpty() ? -1 : cachedVideo.last().getTs();
        } catch (NoSuchElementException iob)
        {
        }

        return ret;
    }

    private void send(RtmpAbstractPacketizer audioRtmpPacketizer) throws IOException, InterruptedException
    {
        // Reads the 4-byte length plus the first NAL byte, whose low 5 bits give the unit type.
        fill(naluHeader, 0, 5);
        // NAL unit length, big endian
        this.naluLength = (naluHeader[3] & 0xFF) | ((naluHeader[2] & 0xFF) << 8) | ((naluHeader[1] & 0xFF) << 16) | ((naluHeader[0] & 0xFF) << 24);
        Log.d(TAG, String.format("nalulength:%d %s:%s:%s:%s", naluLength, Integer.toHexString(naluHeader[0]), Integer.toHexString(naluHeader[1]), Integer.toHexString(naluHeader[2]), Integer.toHexString(naluHeader[3])));
        // A length over 100000, or a negative one (top bit set), means the stream is misaligned;
        // resync leaves naluLength in 1..99999.
        if (naluLength > 100000 || naluLength < 0)
        {
            resync();
        }
        // A zero length carries no unit, so nothing is queued and the next call reads the
        // following header.
        if (naluLength != 0)
        {
            // Makes room for the 5-byte FLV video header, the 4-byte length prefix and the unit
            // itself: 5 + 4 + naluLength.
            buffer = new byte[naluLength + 9];
            // Type 5 is an IDR slice and is marked as a key frame in the tag.
            boolean is_key_frame = (naluHeader[4] & 0x1F) == 0x05;

            if (is_key_frame)
            {
                buffer[0] = (byte) 0x17; // key frame, AVC
            } else
            {
                buffer[0] = (byte) 0x27; // inter frame, AVC
            }
            buffer[1] = 1; // AVC NALU
            buffer[2] = (byte) 0; // composition time
            buffer[3] = (byte) 0;
            buffer[4] = (byte) 0;
            // The length prefix and the NAL header byte go into bytes 5..9, so the rest of the
            // unit, naluLength - 1 bytes, starts at byte 10.
            System.arraycopy(this.naluHeader, 0, buffer, 5, 5);
            fill(buffer, 10, naluLength - 1);

            duration = System.nanoTime() - oldtime;
            long durationMs = duration / 1000000;
            Log.d(TAG, "duration video: " + durationMs + " delta: "
                    + delta + " ts:" + ts + " 3session.isStopLive():"
                    + String.valueOf(session.isStopLive()));
            // While the session reports live stopped, each unit is read and discarded after a 1 ms
            // sleep, and the timestamps do not move.
            if (session.isStopLive())
            {
                try
                {
                    Log.e(TAG, "h264rtmppacketizer has stoped but must resume the delay video data.");
                    Thread.sleep(1);
                } catch (InterruptedException e)
                {
                }
            } else
            {
                //把当前的时间戳给到视频ts
                if (audioRtmpPacketizer == null || durationMs > audioRtmpPacketizer.getDelta())
                {
                    // With audio, the new time is the audio packetizer's current ts; without
                    // audio, the wall time that has elapsed is added to ts.
                    long newts = audioRtmpPacketizer == null ? ts + durationMs : audioRtmpPacketizer.getTs(); //当前的时间戳

                    delta = 0;
                    //先更新时间戳已经偏差调整的数据，再把当前的数据队列压入.
                    if (!cachedVideo.isEmpty())
                    {
                        // Spreads the previous interval evenly: 100 ms over 4 cached units gives a
                        // step of 25.
                        delta = preduration / cachedVideo.size();
                    }

                    while (!cachedVideo.isEmpty())
                    {
                        DataEntry dataEntry = cachedVideo.pollFirst();
                        Log.d(TAG, String.format("updateinvalidatets i:%d normaldelta:%d size:%d",
                                dataEntry.getTs(),
                                delta,
                                cachedVideo.size()));
                        // Placeholder i becomes ts - preduration + i * delta. Example: ts 1000,
                        // preduration 100 and placeholders 0..3 become 900, 925, 950 and 975.
                        dataEntry.setTs(ts - preduration + dataEntry.getTs() * delta);
                        session.pushDataEntry(dataEntry);
                    }

                    // This must be computed before ts is overwritten; the gap to the new time
                    // becomes the interval that the next batch of cached units is spread over.
                    preduration = newts - ts;
                    ts = newts;
                }
                // The current unit joins the cache after any flush, so it is stamped along with
                // the next batch.
                DataEntry dataEntry = new DataEntry(this,
                        this.getVideoLastTs() + 1,
                        buffer,
                        buffer.length,
                        RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_VIDEO.getType(),
                        false);

                cachedVideo.add(dataEntry);
            }
        }

    }

    /**
     * Reads exactly length bytes, looping over short reads, and throws IOException at end of
     * stream.
     */
    private int fill(byte[] buffer, int offset, int length) throws IOException
    {
        int sum = 0, len;

        while (sum < length)
        {
            len = this.is.read(buffer, offset + sum, length - sum);
            if (len < 0)
            {
                throw new IOException("End of stream");
            } else
                sum += len;
        }
        return sum;
    }

    /**
     * Slides the 5-byte window forward one byte at a time. It stops when the last byte has slice
     * NAL type 1 or 5 and the 4 bytes before it give a length between 1 and 99999, or throws at
     * the end of the stream.
     */
    private void resync() throws IOException
    {
        int type, b;

        Log.e(TAG, "Packetizer out of sync ! Let's try to fix that...");

        while (true)
        {

            // Shifts the window left by one byte so that each stream position is tried as a
            // possible header start.
            naluHeader[0] = naluHeader[1];
            naluHeader[1] = naluHeader[2];
            naluHeader[2] = naluHeader[3];
            naluHeader[3] = naluHeader[4];
            if ((b = is.read()) < 0)
                throw new IOException("End of stream");
            naluHeader[4] = (byte) b;

            type = naluHeader[4] & 0x1F;

            Log.e(TAG, String.format("resync type:%s:%d", Integer.toHexString(naluHeader[4]), type));

            if (type == 5 || type == 1)
            {
                naluLength = (naluHeader[3] & 0xFF) | ((naluHeader[2] & 0xFF) << 8) | ((naluHeader[1] & 0xFF) << 16) | ((naluHeader[0] & 0xFF) << 24);
                Log.d(TAG, String.format("nalulength:%d %s:%s:%s:%s resync", naluLength, Integer.toHexString(naluHeader[0]), Integer.toHexString(naluHeader[1]), Integer.toHexString(naluHeader[2]), Integer.toHexString(naluHeader[3])));
                if (naluLength > 0 && naluLength < 100000)
                {
                    Log.e(TAG, "A NAL unit may have been found in the bit stream ! naluLength:" + naluLength);
                    break;
                }
            }
        }

    }
}
