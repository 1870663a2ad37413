package com.calnoto.medialib.live.nativecodec;

import android.annotation.SuppressLint;
import android.media.MediaCodec;
import android.media.MediaRecorder;
import android.net.LocalServerSocket;
import android.net.LocalSocket;
import android.net.LocalSocketAddress;
import android.util.Log;

import com.calnoto.medialib.live.nativecodec.rtp.RtpAbstractPacketizer;

import java.io.IOException;
import java.net.InetAddress;
import java.util.Random;

/**
 * Don't use this class directly.
 */
public abstract class MediaStream implements Stream {

    protected static final String TAG = "MediaStream";

    /**
     * We use MediaRecorder by default.
     */
    public final static int MODE_MEDIARECORDER_API = 0x00;

    /**
     * Uses the {@link MediaCodec} API.
     */
    public final static int MODE_MEDIACODEC_API = 0x01;

    /**
     * Each new stream copies this value in its constructor, so changing it later does not affect
     * streams that already exist.
     */
    protected static int sSuggestedMode = MODE_MEDIARECORDER_API;

    protected AbstractPacketizer mPacketizer = null;
    protected boolean mStreaming = false;
    protected int mMode = MODE_MEDIARECORDER_API;
    protected MediaRecorder mMediaRecorder;
    protected MediaCodec mMediaCodec;
    protected InetAddress mDestination;

    protected Session session;
    
    protected long mRtmpRef ;
    
    /**
     * Local socket pair used to read the encoder output.
     */
    private LocalServerSocket mLss = null;
    /**
     * The same id names the server socket and is used by the receiver to connect to it, so both
     * must come from one successful attempt.
     */
    private int mSocketId;
    protected LocalSocket mReceiver, mSender = null;
    private final static int BufferSize = 50000 ;

    protected int mRtpPort = 0, mRtcpPort = 0;

    public MediaStream() {
        mMode = sSuggestedMode;
    }

    public void setAPI(int mode) {
        mMode = mode;
    }

    /**
     * Sets the destination of the stream.
     * @param dest The destination address of the stream
     */
    @Override
    public void setDestinationAddress(InetAddress dest) {
        
        mDestination = dest;
    }
    
    @Override
    public void setDestinationRtmp(long rtmpRef) {
        
        mRtmpRef = rtmpRef;
        mPacketizer.setDestinationRtmp(rtmpRef);
    }


    public Session getSession() {
        return  session;
    }

    public void setSession(Session session) {
        // The packetizer must already exist, so a subclass has to create it before the stream is
        // added to a session.
        mPacketizer.setSession(session);
        this.session = session;
    }

    /**
     * Sets the destination ports of the stream.
     * If an odd number is supplied for the destination port then the next 
     * lower even number will be used for RTP and it will be used for RTCP.
     * If an even number is supplied, it will be used for RTP and the next odd 
     * number will be used for RTCP.
     * @param dport The destination port
     */
    @Override
    public void setDestinationPorts(int dport) {
        // Example: 5004 gives RTP 5004 and RTCP 5005, and 5005 gives the same pair. A negative odd
        // port gives -1 here and takes the even branch.
        if (dport % 2 == 1) {
            mRtpPort = dport-1;
            mRtcpPort = dport;
        } else {
            mRtpPort = dport;
            mRtcpPort = dport+1;
        }
    }

    @Override
    public void setDestinationPorts(int rtpPort, int rtcpPort)
    {
        this.mRtpPort = rtpPort;
        this.mRtcpPort = rtcpPort;
    }
    /**
     * If a TTL is specified, packets will be sent with a TTL of 
     * the specified value. This is useful in a multicast context.
     * @param ttl The desired Time To Live
     */
    @Override
    public void setTimeToLive(int ttl) throws IOException {
        mPacketizer.setTimeToLive(ttl);
    }
    
    /** 
     * Returns a pair of destination ports, the first one is the 
     * one used for RTP and the second one is used for RTCP.
     **/
    @Override
    public int[] getDestinationPorts() {
        return new int[] {
                mRtpPort,
                mRtcpPort
        };
    }
    
    /** 
     * Returns a pair of source ports, the first one is the 
     * one used for RTP and the second one is used for RTCP.
     **/
    @Override
    public int[] getLocalPorts() {
        // Returns null in RTMP mode. In any other mode the packetizer must be an
        // RtpAbstractPacketizer, or the cast throws ClassCastException.
        return mPacketizer.mode == AbstractPacketizer.PacketizerMode.RTMP ? null :
            new int[] {
                ((RtpAbstractPacketizer)mPacketizer).getRtpSocket().getLocalPort(),
                ((RtpAbstractPacketizer)mPacketizer).getRtcpSocket().getLocalPort()
        };
    }

    /**
     * The mode of packetization used by the {@link Stream}.
     * Can be {@link MediaStream#MODE_MEDIARECORDER_API} or {@link MediaStream#MODE_MEDIACODEC_API}.
     **/
    public void setMode(int mode) throws IllegalStateException {
        // start() picks the encoder from mMode and stop() releases the encoder that mMode names,
        // so the two must agree for the whole time the stream runs.
        if (mStreaming)
            throw new IllegalStateException("Can't be called while streaming !");
        else
            mMode = mode;
    }

    public AbstractPacketizer getPacketizer() {
        return mPacketizer;
    }

    /**
     * Returns an approximation of the bit rate consumed by the stream in bit per second.
     */
    @Override
    public long getBitrate() {
        // Reports 0 whenever the stream is not running, whatever the packetizer last measured.
        return !mStreaming ? 0 : mPacketizer.getBitrate() ;
    }

    @Override
    public boolean isStreaming() {
        return mStreaming;
    }

    /**
     * Starts the stream.
     *
     * @throws IllegalStateException Thrown when no destination address or ports were set.
     *
     * @throws IOException Something happened with the socket !
     **/
    @Override
    public synchronized void start() throws IllegalStateException, IOException {
        if (mDestination == null) {
            throw new IllegalStateException("No destination ip address set for the stream !");
        }

        // Both ports are required even when only RTMP is used.
        if (mRtpPort <= 0 || mRtcpPort <= 0) {
            throw new IllegalStateException("No destination ports set for the stream !");
        }
    	
        // A mode other than the two constants starts nothing and throws nothing.
        switch (mMode) {
            case MODE_MEDIARECORDER_API:
                encodeWithMediaRecorder();
                break;
            case MODE_MEDIACODEC_API:
                encodeWithMediaCodec();
                break;
        }


    }

    /** Stops the stream. */
    @SuppressLint("NewApi")
    @Override
    public synchronized void stop() {
        if (mStreaming) {
            // The packetizer is stopped first, then the encoder, then the sockets.
            mPacketizer.stop();
            try {
            	if (mMode == MODE_MEDIARECORDER_API) {
                    Log.e(TAG, "mediarecorder stop");
                	try {
                		mMediaRecorder.stop();
                	} catch (RuntimeException e) {
                		// A recorder stopped before it wrote any data throws; it is released all the same.
                	}
                    Log.e(TAG, "mediarecorder release");
                	mMediaRecorder.release();
                	mMediaRecorder = null;
                } else {
                    mMediaCodec.stop();
                    mMediaCodec.release(); 
                    mMediaCodec = null;
                }
            	closeSockets();
            } catch (Exception e) {}
            mStreaming = false;
        }
    }

    /**
     * Returns the SSRC of the stream, or 0 in RTMP mode.
     **/
    @Override
    public int getSSRC() {
        // Returns 0 in RTMP mode; otherwise the packetizer must be RTP-based for the cast.
        return mPacketizer.mode == AbstractPacketizer.PacketizerMode.RTMP ? 0 :((RtpAbstractPacketizer)getPacketizer()).getSSRC();
    }

    /**
     * Opens a {@link LocalServerSocket} under a random name (up to 10 tries)
     * and connects {@link #mReceiver} and {@link #mSender} through it.
     */
    protected void createSockets() throws IOException {
    	// A name already in use throws IOException, so another random id is tried, up to ten
    	// times.
    	for (int i = 0; i < 10; i++ ) {
            try {
            	mSocketId = new Random().nextInt();
            	mLss = new LocalServerSocket("com.calnoto.medialib-" + mSocketId);
            	break;
            } catch (IOException e1) {
            	continue;
    		}
    	}

        // The receiver connects before accept() is called. The pending connection lets accept()
        // return at once on this same thread instead of blocking.
        mReceiver = new LocalSocket();
        mReceiver.connect(new LocalSocketAddress("com.calnoto.medialib-" + mSocketId ));
        // Both ends get 50000-byte buffers.
        mReceiver.setReceiveBufferSize(BufferSize);
        mSender = mLss.accept();
        mSender.setSendBufferSize(BufferSize);

    }

    protected void closeSockets() {
    	// Closed in this order. The first exception stops the rest, and the fields after it keep
    	// their old values.
    	try {
        	mSender.close();
        	mSender = null;
        	mReceiver.close();
        	mReceiver = null;
        	mLss.close();
        	mLss = null;
    	} catch (Exception e) {}
    }

    protected abstract void encodeWithMediaRecorder() throws IOException;
    protected abstract void encodeWithMediaCodec() throws IOException;

    @Override
    public abstract String generateSessionDescription() throws IllegalStateException, IOException;

}
