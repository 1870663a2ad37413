/*
 * Learns SPS and PPS once from a one-second test recording to a temporary file, then records the
 * camera into the local socket and starts the packetizer with that configuration. The
 * configuration is kept across starts, and generateSessionDescription throws until the first start
 * has learned it.
 */
package com.calnoto.medialib.live.nativecodec.video;

import android.media.MediaRecorder;
import android.util.Base64;

import com.calnoto.medialib.live.nativecodec.MediaStream;
import com.calnoto.medialib.live.nativecodec.rtmp.H264RtmpPacketizer;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

/**
 * H.264 from the camera: MediaRecorder's MP4 output into the local socket that an
 * H264RtmpPacketizer reads.
 */
public class VideoStream extends MediaStream {

    /**
     * True once the AVC configuration record (SPS and PPS) is known.
     */
    public boolean mVideoConfigReadyed = false;

    /**
     * Defaults of 320x240 at 15 fps and 500000 bit/s; the test and live recordings share them
     * through createRecorder, so the parameter sets from the test match the live stream.
     */
    protected int mWidth = 320, mHeight = 240, mFrameRate = 15, mBitRate = 500000;

    private byte[] mAVCConfig;

    public VideoStream() throws IOException {
        mPacketizer = new H264RtmpPacketizer();
    }

    private MediaRecorder createRecorder() {
        MediaRecorder recorder = new MediaRecorder();
        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
        recorder.setVideoSize(mWidth, mHeight);
        recorder.setVideoFrameRate(mFrameRate);
        recorder.setVideoEncodingBitRate(mBitRate);
        return recorder;
    }

    /**
     * MediaRecorder writes SPS and PPS only into the avcC box at the end of a file, not into the
     * stream: a short test recording to a file gives them.
     */
    private void testAVCConfig() throws IOException {
        File file = File.createTempFile("avc", ".mp4");
        MediaRecorder recorder = createRecorder();
        recorder.setOutputFile(file.getPath());
        recorder.prepare();
        recorder.start();
        try {
            // The recording lasts about a second, or less if the thread is interrupted; the
            // interrupt is caught and dropped.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
        }
        recorder.stop();
        recorder.release();
        byte[] mp4 = Files.readAllBytes(file.toPath());
        file.delete();
        // ISO-8859-1 maps each byte to one char, so the index is the byte offset of the box type,
        // with its four-byte size just before it. No match gives -5, and every negative start
        // throws.
        int box = new String(mp4, StandardCharsets.ISO_8859_1).indexOf("avcC") - 4;
        if (box < 0) {
            throw new IOException("No avcC box in the test recording");
        }
        // The size is read big-endian, ByteBuffer's default; the copy skips size and type and ends
        // at the box's end. A box of size 36 at offset 1000 yields bytes 1008 to 1035, the 28-byte
        // configuration record.
        mAVCConfig = Arrays.copyOfRange(mp4, box + 8, box + ByteBuffer.wrap(mp4).getInt(box));
        mVideoConfigReadyed = true;
    }

    /**
     * H264RtmpPacketizer reads MP4 as MediaRecorder writes it, so the camera is recorded with
     * MediaRecorder here too.
     */
    @Override
    protected void encodeWithMediaCodec() throws IOException {
        mMode = MODE_MEDIARECORDER_API;
        encodeWithMediaRecorder();
    }

    @Override
    protected void encodeWithMediaRecorder() throws IOException {
        if (!mVideoConfigReadyed) {
            testAVCConfig();
        }
        createSockets();
        mMediaRecorder = createRecorder();
        mMediaRecorder.setOutputFile(mSender.getFileDescriptor());
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        ((H264RtmpPacketizer) mPacketizer).setStreamAVCConfig(mAVCConfig);
        mPacketizer.setInputStream(mReceiver.getInputStream());
        mPacketizer.start();
        mStreaming = true;
    }

    /**
     * The SDP of the track, with SPS and PPS from the AVC configuration record.
     */
    @Override
    public String generateSessionDescription() throws IllegalStateException {
        if (!mVideoConfigReadyed) {
            throw new IllegalStateException("The AVC configuration is not known before the stream starts");
        }
        // The record holds the first SPS length at bytes 6 and 7 and the SPS from byte 8, then a
        // count byte, the PPS length and the PPS: an SPS length of 10 puts the PPS length at bytes
        // 19 and 20 and the PPS at 21.
        int spsLength = (mAVCConfig[6] & 0xFF) << 8 | (mAVCConfig[7] & 0xFF);
        int pps = 8 + spsLength + 1;
        int ppsLength = (mAVCConfig[pps] & 0xFF) << 8 | (mAVCConfig[pps + 1] & 0xFF);
        return "m=video " + getDestinationPorts()[0] + " RTP/AVP 96\r\n" +
                "a=rtpmap:96 H264/90000\r\n" +
                "a=fmtp:96 packetization-mode=1;profile-level-id=" + String.format("%02x%02x%02x", mAVCConfig[1], mAVCConfig[2], mAVCConfig[3]) +
                ";sprop-parameter-sets=" + Base64.encodeToString(mAVCConfig, 8, spsLength, Base64.NO_WRAP) + "," +
                Base64.encodeToString(mAVCConfig, pps + 2, ppsLength, Base64.NO_WRAP) + ";\r\n";
    }
}
