/*
 * Records the microphone into the socket pair that createSockets sets up, then starts the
 * packetizer on the reading end; any step that throws does so before mStreaming turns true.
 */
package com.calnoto.medialib.live.nativecodec.audio;

import android.media.MediaRecorder;

import com.calnoto.medialib.live.nativecodec.MediaStream;

import java.io.IOException;

/**
 * The microphone recorded with MediaRecorder into the local socket that the packetizer reads.
 * Subclasses create the packetizer and choose the output format and the encoder.
 */
public abstract class AudioStream extends MediaStream {

    protected int mOutputFormat, mAudioEncoder;
    /**
     * Defaults of 44100 Hz and 32000 bit/s; AACStream's SDP needs the rate to be in its table.
     */
    protected int mSamplingRate = 44100, mBitRate = 32000;

    @Override
    protected void encodeWithMediaRecorder() throws IOException {
        // Must run first: the recorder writes to mSender's descriptor and the packetizer reads
        // from mReceiver.
        createSockets();
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
        mMediaRecorder.setOutputFormat(mOutputFormat);
        mMediaRecorder.setAudioEncoder(mAudioEncoder);
        // Mono, which matches channel configuration 1 in AACStream's SDP.
        mMediaRecorder.setAudioChannels(1);
        mMediaRecorder.setAudioSamplingRate(mSamplingRate);
        mMediaRecorder.setAudioEncodingBitRate(mBitRate);
        mMediaRecorder.setOutputFile(mSender.getFileDescriptor());
        mMediaRecorder.prepare();
        mMediaRecorder.start();
        mPacketizer.setInputStream(mReceiver.getInputStream());
        mPacketizer.start();
        mStreaming = true;
    }

    /**
     * The packetizers read MediaRecorder's output only, so the stream records with MediaRecorder.
     */
    @Override
    protected void encodeWithMediaCodec() throws IOException {
        // Overwrites the requested mode, so mMode reports the path actually taken.
        mMode = MODE_MEDIARECORDER_API;
        encodeWithMediaRecorder();
    }
}
