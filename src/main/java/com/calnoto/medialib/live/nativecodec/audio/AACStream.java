/*
 * Sets the AAC choices that AudioStream's recording code reads, and builds the track's SDP from
 * mSamplingRate.
 */
package com.calnoto.medialib.live.nativecodec.audio;

import android.media.MediaRecorder;

import com.calnoto.medialib.live.nativecodec.rtmp.AACADTSRtmpPacketizer;

import java.io.IOException;

/**
 * AAC from the microphone: MediaRecorder's ADTS output, sent by an AACADTSRtmpPacketizer.
 */
public class AACStream extends AudioStream {

    /**
     * Sampling rates by the ADTS sampling_frequency_index; the reserved indexes 13 to 15 are out of
     * the array.
     */
    public static final int[] AUDIO_SAMPLING_RATES = {
            96000, 88200, 64000, 48000, 44100, 32000, 24000, 22050, 16000, 12000, 11025, 8000, 7350
    };

    public AACStream() throws IOException {
        mPacketizer = new AACADTSRtmpPacketizer();
        mOutputFormat = MediaRecorder.OutputFormat.AAC_ADTS;
        mAudioEncoder = MediaRecorder.AudioEncoder.AAC;
    }

    /**
     * The SDP of the track: AAC-LC, mono, as mpeg4-generic over RTP.
     */
    @Override
    public String generateSessionDescription() {
        // mSamplingRate must be one of the table's rates; otherwise the loop runs past the end and
        // throws ArrayIndexOutOfBoundsException.
        int index = 0;
        while (AUDIO_SAMPLING_RATES[index] != mSamplingRate)
            index++;
        // AudioSpecificConfig in 16 bits: object type 2 in the top five bits, the rate index in
        // the next four, and channel configuration 1 in the next four. At 44100 Hz, index 4 gives
        // 0x1000 | 0x200 | 0x8 = 0x1208, written as 1208.
        int config = 2 << 11 | index << 7 | 1 << 3;
        return "m=audio " + getDestinationPorts()[0] + " RTP/AVP 96\r\n" +
                "a=rtpmap:96 mpeg4-generic/" + mSamplingRate + "\r\n" +
                "a=fmtp:96 streamtype=5; profile-level-id=15; mode=AAC-hbr; config=" + Integer.toHexString(config) +
                "; SizeLength=13; IndexLength=3; IndexDeltaLength=3;\r\n";
    }
}
