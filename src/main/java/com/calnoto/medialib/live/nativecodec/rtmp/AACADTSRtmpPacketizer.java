/*
 * Reads an ADTS-framed AAC byte stream on its own thread and turns each frame into an FLV audio
 * tag body that it queues on the session. Each frame is found by hunting the 12-bit sync word, and
 * its header gives the payload length. On the first frame the header also gives the sampling rate
 * index, profile and channel count, and these are used to send one AAC sequence header straight to
 * the native layer. Frames whose profile is not LC go through a native converter before they are
 * queued. Timestamps advance by a fixed step in milliseconds derived from the sampling rate, and a
 * separate sender thread drains the session queue.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.ffmpeg.NativeEncoder;
import com.calnoto.medialib.live.nativecodec.NativeRtmp;
import com.calnoto.medialib.live.nativecodec.audio.AACStream;

import java.io.IOException;

public class AACADTSRtmpPacketizer extends RtmpAbstractPacketizer implements Runnable {
    private final static String TAG = "AACADTSRtmpPacketizer";

    private Thread t;

    private int profile;
    /**
     * Overwritten from the first ADTS header before delta is derived from it, so a value given
     * through setSamplingRate is replaced once streaming starts.
     */
    private int samplingRate = 8000 /* 8 kHz when in doubt */;

    /**
     * meta is reused for the 4-byte sequence header, and meta[0] also becomes byte 0 of every
     * frame tag; adtsHeader holds up to 9 bytes, the 7 header bytes plus a 2-byte CRC.
     */
    private byte[] meta = null, adtsHeader = null;

    public AACADTSRtmpPacketizer() throws IOException {
        super();

        meta = new byte[4];
        adtsHeader = new byte[9];

        // The sync search stores only byte 1, so byte 0 keeps this 0xFF sync byte, which is needed
        // when the full header is handed to the converter.
        adtsHeader[0] = (byte) 0xFF;

    }

    @Override
    public void start() {
        if (t == null) {
            t = new Thread(this);
            t.start();

        }
    }

    @Override
    public void stop() {
        if (t != null) {
            try {
                // The input is closed before the interrupt so that run's pending read can end with
                // IOException instead of waiting for more data.
                is.close();
            } catch (IOException e) {
            }
            t.interrupt();
            try {
                t.join();
            } catch (InterruptedException e) {
            }
            t = null;
        }

    }

    public void setSamplingRate(int samplingRate) {
        this.samplingRate = samplingRate;
    }

    /**
     * Sends the AAC sequence header: the FLV audio tag header byte followed by the AudioSpecificConfig.
     *
     * @param sampling_rate     sampling rate in Hz
     * @param sample_size_bits  sample size in bits
     * @param stereo            number of channels
     * @param samplingRateIndex ADTS sampling frequency index
     * @param profile           audio object type
     * @return the result of the native send
     */
    private int sendMeta(int sampling_rate, int sample_size_bits, int stereo, int samplingRateIndex, int profile) {
        final int bytes = 4;

        // FLV audio tag header: AAC, 44 kHz, sample size and channel flags
        meta[0] = (byte) ((stereo == 2 ? 1 : 0) | ((sample_size_bits == 16 ? 1 : 0) << 1 | 0xac));
        // AACPacketType 0 marks this tag as the sequence header rather than raw frame data.
        meta[1] = 0;
        // AudioSpecificConfig: 5 bit object type, 4 bit frequency index, 4 bit channel configuration
        meta[2] = (byte) ((profile & 0x1f) << 3 | (samplingRateIndex & 0x0f) >> 1);
        // Example: object type 2, index 4 and two channels give meta[2] = 2<<3 | 4>>1 = 0x12 and
        // meta[3] = 0<<7 | 2<<3 = 0x10; the low bit of the index spills into bit 7 of meta[3].
        meta[3] = (byte) ((samplingRateIndex & 0x1) << 7 | (stereo & 0x0f) << 3);

        // Sent with timestamp 0, straight to the native layer rather than through the session
        // queue.
        return NativeRtmp.native_rtmp_send_packet(this.rtmpref, RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType(), meta, bytes, 0);
    }

    //发送音频数据
    @Override
    public int sendDataEntry(DataEntry entry) {
        return NativeRtmp.native_rtmp_send_packet(this.rtmpref, RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType(), entry.getData(), entry.getLen(), entry.getTs());
    }

    public void run() {
        int frameLength = 0, protection = 0, samplingRateIndex = 0;
        long oldtime = 0, duration = 0;
        RtmpAbstractPacketizer videoRtmpPacketizer = null;

        Log.d(TAG, "AAC ADTS packetizer started !");

        if (session.getVideoTrack() != null) {
            videoRtmpPacketizer = (RtmpAbstractPacketizer) session.getVideoTrack().getPacketizer();
        }
        try {
            // Synchronize
            while (!Thread.interrupted()) {
                oldtime = System.nanoTime();
                // Look for the ADTS sync word
                while (!Thread.interrupted()) {
                    Log.d(TAG, "AAC ADTS read adtsheader");
                    // At end of stream read() returns -1, which masks to 0xFF and passes both
                    // tests; the fill that follows then throws IOException and ends the thread.
                    if ((is.read() & 0xFF) == 0xFF) {
                        adtsHeader[1] = (byte) this.is.read();
                        // The upper four bits of the second byte complete the 12-bit sync word
                        // 0xFFF.
                        if ((adtsHeader[1] & 0xF0) == 0xF0)
                            break;
                    }
                }
                // Read adts header
                fill(adtsHeader, 2, 5);

                // This is the protection_absent bit: 1 means no CRC and a 7-byte header, while 0
                // means a 2-byte CRC follows, 9 bytes in all.
                protection = ((adtsHeader[1] & 0x01) > 0 ? 1 : 0);
                // The 13-bit frame length counts the header too. Example: a length of 371 with no
                // CRC leaves 364 payload bytes after the subtraction below.
                frameLength = ((adtsHeader[3] & 0x03) << 11) | ((adtsHeader[4] & 0xFF) << 3) | ((adtsHeader[5] & 0xE0) >> 5);
                frameLength -= (protection > 0 ? 7 : 9);


                if (!sendMeta) {
                    // Only the first header is parsed for stream parameters; later headers are not
                    // checked against these values.
                    samplingRateIndex = (adtsHeader[2] & 0x3c) >> 2;
                    samplingRate = AACStream.AUDIO_SAMPLING_RATES[samplingRateIndex];
                    // The ADTS profile field is the object type minus one, so LC (field 1) becomes
                    // 2.
                    profile = ((adtsHeader[2] & 0xc0) >> 6) + 1;
                    int nChannels = ((adtsHeader[2] & 0x01) << 2) | ((adtsHeader[3] & 0xc0) >> 6);
                    // The sequence header always declares object type 2, because frames of any
                    // other profile are converted to LC below.
                    sendMeta(samplingRate, 16, nChannels, samplingRateIndex, 2 /* LC profile */);
                    sendMeta = true;
                    //初始化转换参数，把profile转为2
                    if (profile != 2) {
                        NativeEncoder.native_convert_audio_to_lcprofile_init();
                    }

                    // Each AAC frame holds 1024 samples, so the step in ms is 1024000 / rate,
                    // truncated: 44100 Hz gives 23 and 8000 Hz gives 128.
                    delta = 1024000 / samplingRate;
                    Log.d(TAG, "frameLength: " + frameLength + " protection: " + (protection > 0) + " adtsHeader[2]: " + adtsHeader[2] + " channels:" + nChannels + " p:" + profile + " ts:" + ts + " sr: " + samplingRate + " meta[0]:0x" + Integer.toHexString(meta[0]));
                }

                if (protection == 0) // Skip CRC
                    fill(adtsHeader, 7, 2);

                // The two leading bytes are reserved for the FLV audio tag header that is filled
                // in below.
                buffer = new byte[frameLength + 2];

                // Read frame
                fill(buffer, 2, frameLength);
                duration = System.nanoTime() - oldtime;

                //转换成为LC profile
                if (profile != 2) {

                    // The converter takes a whole ADTS frame, so the header (including any CRC)
                    // and the payload are copied back together.
                    int adtsHeaderLen = protection > 0 ? 7 : 9;
                    int adtslen = frameLength + adtsHeaderLen;
                    byte[] adtsData = new byte[adtslen];

                    System.arraycopy(adtsHeader, 0, adtsData, 0, adtsHeaderLen);
                    System.arraycopy(buffer, 2, adtsData, adtsHeaderLen, frameLength);

                    byte[] outData = new byte[300];    //估计不会超过300个字节。

                    Log.d(TAG, String.format("native_convert_audio_to_lcprofile_do adtslen:%d protection:%s adtsHeader[8]:%d frameLength:%d buffer[2]:%d:%d", adtsData.length, String.valueOf(protection > 0), adtsHeader[8], frameLength, buffer[2], adtsData[adtsHeaderLen]));

                    frameLength = NativeEncoder.native_convert_audio_to_lcprofile_do(adtsData, adtsData.length,
                            outData, outData.length);

                    Log.d(TAG, "native_convert_audio_to_lcprofile_do frameLength:" + frameLength);

                    // A failed conversion drops the frame but still advances ts, so later
                    // timestamps stay on the sample clock.
                    if (frameLength <= 0) {
                        Log.e(TAG, "native_convert_audio_to_lcprofile_do error and goto continue.");
                        ts += delta;
                        continue;
                    }

                    // The converted payload can be longer than the original, so the buffer grows
                    // to hold two header bytes plus the new length.
                    if (frameLength > (buffer.length - 2)) {
                        buffer = new byte[frameLength + 2];
                    }
                    System.arraycopy(outData, 0, buffer, 2, frameLength);
                }

                buffer[0] = meta[0];
                buffer[1] = 1; // 1: raw AAC frame data, 0: AAC sequence header

                // 开始切换摄像头，则置标志清楚，直到所有队列的音频线程或视频线程获得切换效果后，再清除标志。
                if (session.isSwitchCameraing()) {
                    Log.d(TAG, String.format("switchCameraing after audio ts:%d delta:%d", ts, delta));
                    // While the session's camera-switch flag is set, frames are dropped without
                    // advancing ts; the video thread clears the flag on its next loop.
                    continue;
                }
                DataEntry dataEntry = new DataEntry(this,
                        ts,
                        buffer,
                        frameLength + 2,
                        RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType()
                );

                // A new buffer is allocated for each frame, so queued entries never share storage
                // with the frame being read.
                session.pushDataEntry(dataEntry);
                ts += delta;
                Log.d(TAG, "duration audio: " + duration / 1000000 + " delta: " + delta + " ts:" + ts + " profile:" + profile);

            }
        } catch (IOException e) {
        } catch (ArrayIndexOutOfBoundsException e) {
            Log.e(TAG, "ArrayIndexOutOfBoundsException: " + (e.getMessage() != null ? e.getMessage() : "unknown error"));
            e.printStackTrace();
        } finally {
            if (profile != 0 && profile != 2) {
                // Paired with the init call above, under the same profile condition; profile stays 0
                // until the first header is parsed.
                NativeEncoder.native_convert_audio_to_lcprofile_end();
            }
        }

        Log.d(TAG, "AAC ADTS packetizer stopped !");
    }

    /**
     * Reads exactly length bytes into buffer starting at offset, looping over short reads; it
     * throws IOException at end of stream, so it never returns a partial frame.
     */
    private int fill(byte[] buffer, int offset, int length) throws IOException {
        int sum = 0, len;
        while (sum < length) {
            len = is.read(buffer, offset + sum, length - sum);
            if (len < 0) {
                throw new IOException("End of stream");
            } else
                sum += len;
        }
        return sum;
    }

}
