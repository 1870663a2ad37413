/*
 * Merges encoded audio and video entries from the tracks' packetizers into one timestamp-ordered
 * feed for a single consumer, and starts and stops the tracks and the native RTMP connection.
 * Producers call pushDataEntry, which files each entry into a per-kind sorted set and signals a
 * shared condition. The consumer blocks in getMinDataEntry until it can return the earliest entry,
 * using per-kind next-expected timestamps so one track need not wait forever on the other. start()
 * needs a destination resolved by setRtmpUrl and opens the RTMP handle before the sender and the
 * tracks; stop() tears them down on a background thread.
 */
package com.calnoto.medialib.live.nativecodec;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.calnoto.medialib.live.nativecodec.audio.AudioStream;
import com.calnoto.medialib.live.nativecodec.rtmp.DataEntry;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpAbstractPacketizer;
import com.calnoto.medialib.live.nativecodec.rtmp.RtmpSend;
import com.calnoto.medialib.live.nativecodec.rtsp.UriParser;
import com.calnoto.medialib.live.nativecodec.video.VideoStream;

import java.io.IOException;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.TreeSet;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A session holds an
 * {@link com.calnoto.medialib.live.nativecodec.audio.AudioStream} and a 
 * {@link com.calnoto.medialib.live.nativecodec.video.VideoStream}.
 * 
 * You should not directly control a {@link Stream} but rather use the 
 * session in which they are registered.
 */
public class Session {

    public final static String TAG = "Session";

    /**
     * Static, so start, stop, flush and getSessionDescription are serialized across every Session
     * instance, not just this one.
     */
    private static Object sLock = new Object();
   

    private InetAddress mDestination;
    private int mTimeToLive = 64;
    private Context mContext = null;
    private WifiManager.MulticastLock mLock = null;

    private String rtmpUrl = null;

    private int poolSize = 30;
    private long mTimestamp = -1;
    private AudioStream mAudioStream = null;
    private VideoStream mVideoStream = null;
    private InetAddress mOrigin;
    private RtmpSend rtmpSend = null;

    /**
     * Volatile so a flag set on one thread is seen by another without locking.
     */
    private volatile boolean switchCameraing = false;

    /**
     * Written by audioSendSwitch and read by the consumer in getMinDataEntry, so a change applies
     * to the next audio entry handed out.
     */
    private volatile boolean closeAudioSwitch = false;

    private volatile boolean stopLive = false;

    /**
     * Native RTMP handle from native_rtmp_init; 0 until start() succeeds and again after stopRtmp.
     */
    private long rtmpRef;
    
    private ReentrantLock dataLock;
    
    private Condition dataCondition;  
    
    /**
     * Sorted by DataEntry's own ordering, so pollFirst yields the earliest queued entry; an entry
     * comparing equal to one already queued is not added.
     */
    private TreeSet<DataEntry> audioDatas;
    
    private TreeSet<DataEntry> videoDatas;
    
    /**
     * Timestamp of the last entry handed out by getMinDataEntry.
     */
    private long ts;
    
    /**
     * Earliest timestamp the next audio entry is expected at: last audio timestamp plus the audio
     * packetizer's delta; video older than this may be sent without waiting for audio.
     */
    private long aNextTs;
    
    /**
     * Video counterpart of aNextTs, used to decide whether audio may go out while the video queue
     * is empty.
     */
    private long vNextTs;
    
    /**
     * Sets up the lock, its condition, both queues and the RtmpSend consumer; both addresses may
     * be null here and are filled later by setOrigin or setRtmpUrl.
     */
    public Session(InetAddress origin, InetAddress destination)
    {
    	
        long uptime = System.currentTimeMillis();
        mDestination = destination;
        mOrigin = origin;
        mTimestamp  = (uptime / 1000) << 32 & (((uptime - ((uptime / 1000) * 1000)) >> 32) / 1000); // NTP timestamp
        this.dataLock = new ReentrantLock();
        this.dataCondition = this.dataLock.newCondition();
        this.audioDatas = new TreeSet<DataEntry>();
        this.videoDatas = new TreeSet<DataEntry>();
        this.rtmpSend = new RtmpSend(this);
        this.ts  = 0;
        this.aNextTs = 0;
        this.vNextTs = 0;
        
        this.poolSize = 1;
    }
    
    public Session() {
        this(null, null);
        try {
            mOrigin = InetAddress.getLocalHost();
        } catch (Exception e) {
            mOrigin = null;
        }
    }
    

    
    /**
     * Producer side: called by packetizers with a new entry; the lock is held only while the entry
     * is queued and the consumer signalled.
     */
    public void pushDataEntry(DataEntry dataEntry)
    {
    	AbstractPacketizer packetizer = dataEntry.getPacketizer();
    	this.dataLock.lock();
    	
    	try
    	{
    		// An entry with a valid timestamp older than its packetizer's current ts is rejected
    		// with a RuntimeException, so the queue never goes back in time for that packetizer.
    		if (dataEntry.isValidTs() && dataEntry.getTs() < packetizer.ts)
    		{
    			throw new RuntimeException("push current entry ts is less than before entry`s.");
    		}
	    	// Audio entries are recognised by the RTMP audio packet type; anything else, including
	    	// video config entries, goes to the video queue.
	    	if(dataEntry.getType() == RtmpAbstractPacketizer.PacketType.RTMP_PACKET_TYPE_AUDIO.getType()) {
	    		this.audioDatas.add(dataEntry);
	    		Log.i(TAG,	String.format("pushDataEntry audio ts:%d type:%d", dataEntry.getTs(), dataEntry.getType()));
	    		this.dataCondition.signal();
	    	} else {
	    		this.videoDatas.add(dataEntry);
	    		Log.i(TAG,	String.format("pushDataEntry video ts:%d type:%d", dataEntry.getTs(), dataEntry.getType()));
	    		this.dataCondition.signal();
	    	}
    	}
    	finally
    	{
    		this.dataLock.unlock();
    		// Sleeps 1 ms after releasing the lock, so each push costs at least that long; an
    		// interrupt during the sleep is swallowed and the interrupt flag is left cleared.
    		try {
				Thread.sleep(1);
			} catch (InterruptedException e) {}
    	}
    	
    }
    
    /**
     * Consumer side: blocks until an entry can be released and returns it, updating ts and the
     * matching next-expected timestamp; the finally block unlocks on every return and on an
     * interrupt from await.
     */
    public DataEntry getMinDataEntry() throws InterruptedException {
    	// The packetizers are read once per call, before taking the lock, so a track added or
    	// removed while waiting is not noticed until the next call.
    	AbstractPacketizer vPacketizer = getVideoTrack() == null ? null : getVideoTrack().getPacketizer();
    	AbstractPacketizer aPacketizer = getAudioTrack() == null ? null : getAudioTrack().getPacketizer();
    	
    	DataEntry result = null;
    	
    	Log.d(TAG, "getMinDataEntry goto get lock closeAudioSwitch:" + closeAudioSwitch);
    	this.dataLock.lock();
    	try 
    	{ 
    		
	    	// Loops until an entry is picked; with a single track, each continue either returns to
	    	// the check after a successful poll or retries after a wakeup.
	    	while(result == null) {
	    		Log.d(TAG, "getMinDataEntry begin");
	    		// With only one track, that track's queue head is returned as it comes, audio
	    		// silenced while the switch is closed.
	    		if (vPacketizer == null) {
	    			result = this.audioDatas.pollFirst();
	    			if (result == null) {
	    				this.dataCondition.await();
	    			} else if (this.closeAudioSwitch) {
	    				result.silence();
	    			}
	    			continue;
	    		}
	    		
	    		if (aPacketizer == null) {
	    			result = this.videoDatas.pollFirst();
	    			if (result == null) {
	    				this.dataCondition.await();
	    			}
	    			continue;
	    		}
	
	    		// Waits while either queue is empty, except that the non-empty side's head may go
	    		// early when it is older than the empty side's next expected timestamp.
	    		while(audioDatas.isEmpty() || videoDatas.isEmpty()) 
	    		{
	    			
	    			Log.d(TAG, "getMinDataEntry someone is empty");
	    			if (audioDatas.isEmpty() && !videoDatas.isEmpty())
	    			{
	    				int size = videoDatas.size();
	    				result = videoDatas.first();
	    				Log.i(TAG, String.format("getMinDataEntry audio is null and video has %d entrys enTs:%d, aNextTs:%d aDelta:%d vDelta:%d", size, result.getTs(), aNextTs,aPacketizer.delta, vPacketizer.delta));
	    				// Example: last audio at 977 with delta 23 gives aNextTs 1000; a video
	    				// head at 990 is sent now, while one at 1010 waits for audio to arrive.
	    				if (result.getTs() < aNextTs)
	    				{
	    					result = videoDatas.pollFirst();
	    					vNextTs = result.getTs() + vPacketizer.delta;
	    					ts = result.getTs();
	    					
	    					// These early returns skip the shared tail, so ts is set here instead.
	    					return result;
	    				}
	    				
	    				
	    			}
	    			else if (videoDatas.isEmpty() && !audioDatas.isEmpty())
	    			{
	    				int size = audioDatas.size();
	    				result = audioDatas.first();
	    				Log.i(TAG, String.format("getMinDataEntry video is null and audio has %d entrys enTs:%d, vNextTs:%d aDelta:%d vDelta:%d", size, result.getTs(), vNextTs,aPacketizer.delta, vPacketizer.delta));
	    				
	    				
	    				if (result.getTs() < vNextTs)
	    				{
	    					result = audioDatas.pollFirst();
	    					aNextTs = result.getTs() + aPacketizer.delta;
	    					ts = result.getTs();
	    					
	    					if (this.closeAudioSwitch) {
			    				result.silence();
			    			}
	    					
	    					return result;
	    				}
	    				
	    			}
	    			else
	    			{
	    				Log.i(TAG, "getMinDataEntry  both audio and video are null");
	    			}
	    			
	    			// Woken by pushDataEntry's signal; the loop then re-checks both queues, which
	    			// also covers spurious wakeups.
	    			this.dataCondition.await();
	
	    		}
	    		
	    		result = this.audioDatas.first();
	    		DataEntry videoDataEntry = this.videoDatas.first();
	    		
	    		// Strictly earlier video wins; on equal timestamps the audio entry goes first.
	    		if (videoDataEntry.getTs() < result.getTs()) {
	    			result = this.videoDatas.pollFirst();
	    			vNextTs = result.getTs() + vPacketizer.delta;
	    		}
	    		else {
	    			result = this.audioDatas.pollFirst();
	    			aNextTs = result.getTs() + aPacketizer.delta;
	    			
	    			if (this.closeAudioSwitch) {
	    				result.silence();
	    			}
	    		}
			}
	    	
	    	ts = result.getTs();
	    	Log.i(TAG, String.format("getMinDataEntry entry_ts:%d type:%d ts:%d aNextTs:%d(%d) vNextTs:%d(%d)", result.getTs(), result.getType(), ts, aNextTs, aPacketizer == null ? 0 : aPacketizer.delta, vNextTs, vPacketizer == null ? 0 : vPacketizer.delta));
	    	return result; 
    	} finally
    	{
    		this.dataLock.unlock();
    		
    		Log.d(TAG, "getMinDataEntry goto release lock");
    	}
    }
    
    
    public long getTs()
    {
    	return ts;
    }
    
    /**
     * Awaiting or signalling this condition requires holding dataLock, which only this class's own
     * methods acquire.
     */
    public Condition getDataCondition()
    {
    	return this.dataCondition;
    }
    
    
    /**
     * Hands this session to the track; a track already set is replaced without being stopped.
     */
    public void addAudioTrack(AudioStream track) {
        mAudioStream = track;
        mAudioStream.setSession(this);
    }

    public void addVideoTrack(VideoStream track) {
        mVideoStream = track;
        mVideoStream.setSession(this);

    }

    /**
     * Only drops the reference; the track keeps running unless stopped first, as flush does.
     */
    public void removeAudioTrack() {
        mAudioStream = null;
    }

    public void removeVideoTrack() {
        mVideoStream = null;
    }

    public AudioStream getAudioTrack() {
        return mAudioStream;
    }

    public VideoStream getVideoTrack() {
        return mVideoStream;
    }

    /**
     * Requires a video track to have been added; with none it fails with a NullPointerException.
     */
    public boolean videoConfigReadyed() {
        return mVideoStream.mVideoConfigReadyed;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public Context getContext() {
        return mContext;
    }
    
    public void setOrigin(InetAddress origin) {
        mOrigin = origin;
    }
    

    /**
     * Sets the destination address of the session.
     * @param destination The destination address
     */
    public void setDestination(InetAddress destination) throws IllegalStateException {
        mDestination = destination;
    }
    
    /**
     * Null or empty URLs are ignored and the previous URL kept; otherwise the host is resolved by
     * a blocking DNS lookup and becomes the destination.
     */
    public void setRtmpUrl(String rtmpUrl) {
    	if (rtmpUrl == null || "".equals(rtmpUrl)) {
    		return;
    	}

		this.rtmpUrl = rtmpUrl;
    	String host = UriParser.parseHost(rtmpUrl);
    	
    	try {
			InetAddress in = InetAddress.getByName(host);
			setDestination(in);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
    }

    /**
     * Sets the Time To Live of the session. In other words, it specifies the 
     * number of routers the packets should go through before being destroyed. This is useful
     * when one streams Multicast streams.
     * @param ttl The Time To Live
     */
    public void setTimeToLive(int ttl) {
        mTimeToLive = ttl;
    }

    /**
     * Returns a description of the session using SDP.
     * Each track has to call <code>setDestinationPorts</code> before this 
     * method so that the ports are setup inside the SDP.
     * @return A String containing the description of the session
     * @throws IllegalStateException Thrown when {@link #setDestination(InetAddress)} was not called.
     * @throws IOException 
     * @see #addAudioTrack(AudioStream) 
     * @see #addVideoTrack(VideoStream) 
     * @see #setDestination(InetAddress)
     */
    public String getSessionDescription() throws IllegalStateException, IOException {
        // The SDP below lists audio as trackID 0 and video as trackID 1, the same ids used by
        // getTrack and start(int).
        if (mDestination == null) {
            throw new IllegalStateException("setDestination() has not been called !");
        }
        synchronized (sLock) {
            StringBuilder sessionDescription = new StringBuilder();
            sessionDescription.append("v=0\r\n");
            // TODO: Add IPV6 support
            sessionDescription.append("o=- " + mTimestamp + " " + mTimestamp + " IN IP4 " + (mOrigin==null?"127.0.0.1":mOrigin.getHostAddress()) + "\r\n");
            sessionDescription.append("s=Unnamed\r\n");
            sessionDescription.append("i=N/A\r\n");
            sessionDescription.append("c=IN IP4 " + mDestination.getHostAddress() + "\r\n");
            // t=0 0 means the session is permanent (we don't know when it will stop)
            sessionDescription.append("t=0 0\r\n");
            sessionDescription.append("a=recvonly\r\n"); 
            if (mAudioStream != null ) {
                sessionDescription.append(mAudioStream.generateSessionDescription());
                sessionDescription.append("a=control:trackID=" + 0 + "\r\n");

            }
            if (mVideoStream != null) {

                sessionDescription.append(mVideoStream.generateSessionDescription());
                sessionDescription.append("a=control:trackID=" + 1 + "\r\n");
            }
            return sessionDescription.toString();
        }
    }

    
    
    public boolean isSwitchCameraing() {
		return switchCameraing;
	}

	public void setSwitchCameraing(boolean switchCameraing) {
		this.switchCameraing = switchCameraing;
	}

	public InetAddress getDestination() {
        return mDestination;
    }

    /**
     * Returns true if the Stream identified by id exists.
     * @param id The id of the Stream (0 or 1)
     */
    public boolean trackExists(int id) {
        // Any id other than 0 means video, so 5 is treated like 1.
        if (id==0)
            return mAudioStream!=null;
        else
            return mVideoStream!=null;
    }

    /**
     * Returns the Stream identified by id: 0 -> audio, 1 -> video.
     * @param id The id of the Stream (0 or 1)
     */
    public Stream getTrack(int id) {
        return id == 0? mAudioStream : mVideoStream ;
    }

    /**  
     * Returns an approximation of the total bitrate consumed by the session in 
     * bit per second.
     **/
    public long getBitrate() {
        long sum = 0;
        if (mAudioStream != null) sum += mAudioStream.getBitrate();
        if (mVideoStream != null) sum += mVideoStream.getBitrate();
        return sum;
    }

    /**
     * Returns true if at least one Stream is streaming. 
     **/
    public boolean isStreaming() {
        return (mAudioStream!=null&&mAudioStream.isStreaming())||(mVideoStream!=null&&mVideoStream.isStreaming());
    }
    
    
    public boolean isStopLive() {
        return stopLive;
    }

    /**
     * turn on/off audio send
     * @param turnonoroff
     */
    public void audioSendSwitch(boolean turnonoroff) {
    	
    	// Off does not drop audio: entries still flow but getMinDataEntry passes each one through
    	// silence(), so timing is kept.
    	this.closeAudioSwitch = !turnonoroff;
    }

    // 开启某一路消息流
    public void start(int id) throws IllegalStateException, IOException {

        synchronized (sLock) {
            // Only a track that exists and is not yet streaming is configured and started; calling
            // again for a running track does nothing.
            Stream track = id==0 ? mAudioStream : mVideoStream;
            if (track != null && !track.isStreaming()) {
                track.setTimeToLive(mTimeToLive);
                track.setDestinationAddress(mDestination);
                // rtmpRef is 0 until start() has opened the connection, so a track started through
                // start(int) alone gets no valid handle.
                track.setDestinationRtmp(rtmpRef);
                track.start();

            }
        }
    }

    /**
     * Starts all streams of the session.
     **/
    public void start() throws IllegalStateException, IOException {
    	synchronized (sLock) {

            // mDestination stays null when the host of the rtmp url could not be resolved.
            if (mDestination == null) {
                throw new IllegalStateException(String.format("the host of the rtmp url(%s) is not resolved", rtmpUrl));
            }
            // The native call returns an int; zero or negative means failure and nothing else has
            // been started yet.
            rtmpRef = NativeRtmp.native_rtmp_init(rtmpUrl);
    		if (rtmpRef <= 0) {
    			throw new IllegalStateException(String.format("init the rtmp url(%s) error", rtmpUrl));
    		}
            // A Wi-Fi multicast lock is taken only for a multicast destination and only when a
            // context was set.
            if(mDestination.isMulticastAddress() && mContext != null) {
                WifiManager wifi = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
                if(wifi != null) {
                    mLock  = wifi.createMulticastLock("com.calnoto.medialib.live");
                    mLock.acquire();
                }
            }
        }

        // The sender is started before the tracks, and video before audio.
        rtmpSend.start();
        
        this.start(1);
        this.start(0);

        Log.i(TAG, String.format("test stream: start %s%s mAudioStream.istring:%s mVideoStream.istring:%s", mAudioStream, mVideoStream, String.valueOf(mAudioStream != null && mAudioStream.isStreaming()), String.valueOf(mVideoStream != null && mVideoStream.isStreaming()))); 

    }
    
    public void stop(int id) {
        synchronized (sLock) {
            // The multicast lock is released on the first stop(int) call, whichever track it is
            // for.
            if (mLock != null) {
                if(mLock.isHeld())
                    mLock.release();
                mLock = null;
            }
            Stream track = id==0 ? mAudioStream : mVideoStream;
            Log.i(TAG, String.format("test stream: stop %s%s  mAudioStream.istring:%s mVideoStream.istring:%s", mAudioStream, mVideoStream, String.valueOf(mAudioStream != null && mAudioStream.isStreaming()), String.valueOf(mVideoStream != null && mVideoStream.isStreaming()))); 
            if (track != null) track.stop();
        }
    }

    /**
     * Synchronized on this rather than sLock; after the first call rtmpSend is null, so a repeat
     * call does nothing and the byte and rate getters return 0.
     */
    public synchronized void stopRtmp() {
        if (rtmpRef > 0 && rtmpSend != null) {
            rtmpSend.stop();

            NativeRtmp.native_rtmp_release(rtmpRef);
            rtmpRef = 0;
            rtmpSend = null;
        }
    }

    /**
     * Stops all existing streams.
     **/
    public void stop() {
        // The flag is set at once, but the teardown runs on a new thread, so this returns before
        // the streams have stopped.
        this.stopLive = true;
        
        new Thread(new Runnable(){

			@Override
			public void run() {
				// The sender and native handle are released before the audio track and then the
				// video track are stopped.
				Session.this.stopRtmp();
				Session.this.stop(0);
				Session.this.stop(1);
			}
        }).start();

    }
    
    /**
     * Deletes all existing tracks & all encoders.
     **/
    public void flush() {
        // Unlike stop(), runs on the calling thread and removes both tracks, video first.
        synchronized (sLock) {
            if (mVideoStream != null) {
                mVideoStream.stop();
                mVideoStream = null;
            }
            if (mAudioStream != null) {
                mAudioStream.stop();
                mAudioStream = null;
            }
        }
    }

    public long getBitRate() {
        return rtmpSend != null ? rtmpSend.getBitRate() : 0;
    }
    
    public long getUploadedBytes() {
    	
    	return rtmpSend != null ? rtmpSend.getUploadedBytes() : 0;
    }
}
