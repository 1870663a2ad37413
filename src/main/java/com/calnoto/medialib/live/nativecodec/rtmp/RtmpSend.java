/*
 * Drains the session queue on its own thread. It takes the entry that getMinDataEntry returns,
 * sends it through that entry's packetizer, and then sleeps so that sending keeps pace with the
 * timestamps, measured from when the first entry was taken. It also counts the bytes sent and an
 * upload bitrate, which getUploadedBytes and getBitRate read.
 */
package com.calnoto.medialib.live.nativecodec.rtmp;

import android.util.Log;

import com.calnoto.medialib.live.nativecodec.Session;

public class RtmpSend implements Runnable {

	private Session session;
	private Thread t;
	private long mTime = 0, mOldTime = 0, mBitRate = 0, mOctetCount = 0;
	private long mTotal = 0;

	public RtmpSend(Session session) {
		this.session = session;
	}

	public long getUploadedBytes(){
		return mTotal;
	}

	public long getBitRate(){
		return mBitRate;
	}

	public void start(){
		if (t==null) {
			t = new Thread(this);
			t.start();
		}
	}

	public void stop(){
		if (t!=null) {
			t.interrupt();
			try {
				t.join();
			} catch (InterruptedException e) { }
			t = null;
		}
	}

	public void run(){
		DataEntry entry ;
		// time the first entry was taken
		long startTime = 0;
		long loop_cost = 0;
		long sleep_time = 0;
		try {
			while (!Thread.interrupted()) {
				entry = session.getMinDataEntry();

				if(startTime == 0){
					startTime = System.currentTimeMillis();
					mOldTime = 0;
					mTime = 0;
				}

				entry.send();

				loop_cost = System.currentTimeMillis() - startTime;
                // Example: an entry with ts 500 that is sent 420 ms after the first entry gives an
                // 80 ms sleep; when sending lags behind, there is no sleep.
                sleep_time = entry.getTs() - loop_cost;
				// Counts the full data array length, which can exceed getLen when a converted
				// audio frame is shorter than its buffer.
				mTotal += entry.getData().length;
				mOctetCount += entry.getData().length;
				mTime = loop_cost;
				if (mTime - mOldTime > 1500) {
					// Bits per ms times 1000: 200000 bytes over 2000 gives 800000 bit/s. Only
					// recalculated once more than 1500 ms have passed since the last time.
					mBitRate = mOctetCount * 8000 / (mTime - mOldTime);
					mOctetCount = 0;
					mOldTime = mTime;
				}
				Log.d("Session",String.format("RtmpSend entry_type:%d entry.ts:%d", entry.getType() , entry.getTs()));
				if (sleep_time>0)
                {
                    Thread.sleep(sleep_time);
                }
              
			}
		} catch (InterruptedException e) {
			Log.e("Session","rtmpsend InterruptedException error");
		} 

	}

}
