/*
 * Performs one video download for a DownloadBean and is also the item type that CustomQueue
 * stores. The queue drives its state through taked, pause, success and setNeedThreadToRun. These
 * set the bean's state code and the pause and isdoing flags, which needThreadToRun reads. run
 * streams the URL body to downloadBean.filePath, records progress through UtvDataAdapter, and
 * returns "success" or null. The thread field records which worker owns the task while run
 * executes.
 */
package com.calnoto.utv.download;

import android.os.Handler;

import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.db.UtvDataAdapter;
import com.calnoto.utv.net.NetUtil;
import com.calnoto.utv.utils.CustomQueueItemInterface;
import com.calnoto.utv.utils.LogUtil;
import com.calnoto.utv.utils.MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class DownloadTask implements CustomQueueItemInterface
{
	public DownloadBean downloadBean;
	public String Id;
	private static final String TAG = "DownloadTask";

	private static final int BUFFER_SIZE = 4098;

	private boolean isdoing = false;
	private boolean isCheck = false;
	private boolean finished = false;
	/**
	 * volatile because pause is called from other threads while run's loop reads it between buffer
	 * reads.
	 */
	private volatile boolean pause = false;
	private Thread thread = null;

	public DownloadTask(DownloadBean downloadBean, DownloadListener listener, Handler handler)
	{
		this.downloadBean = downloadBean;
		this.Id = downloadBean.Id;
	}

	public String run()
	{
		InputStream is = null;
		FileOutputStream fos = null;
		byte[] bt = new byte[BUFFER_SIZE];
		int progressStep = 0;
		int downloadSize = 0;
		int fileSize = 0;
		int length = -1;
		LogUtil.d(TAG, String.format("start   thread:%s", Thread.currentThread().toString()));
		try
		{
			/**从远程获取视频流到本地SD卡中*/
			if (downloadBean.url == null || "".equals(downloadBean.url) || !MiscUtils.checkSDCard())
			{
				LogUtil.e(TAG,"get video from network for sdcard not find ");
				return null;
			}

			HttpURLConnection connection = NetUtil.getConnection("GET",downloadBean.url);
			fileSize = connection.getContentLength();
			// The byte count for one percent of the file, but at least 2; e.g. 100000 bytes gives
			// 1000, while a missing length of -1 gives 2.
			int oneStepSize = Math.max(2, Double.valueOf(fileSize*1.0* 0.01).intValue());
			LogUtil.e(TAG,String.format("totalsize = %d, oneStepSize:%d",fileSize,oneStepSize));
			is = connection.getInputStream();

			if (is == null)
			{
				LogUtil.e(TAG,"get inputStream is null;");
				return null;
			}

			File resultFile = new File(downloadBean.filePath);
			fos = new FileOutputStream(resultFile);

			int progress = 0;
			int innerProgress = 0;

			while ((length = is.read(bt)) > 0 && !pause)
			{

				downloadSize += length;
				
				fos.write(bt, 0, length);
				// Whole percent, truncated: with fileSize 1000, 995 bytes gives 99, and only all
				// 1000 bytes give 100.
				progress = Double.valueOf((downloadSize*1.0/fileSize*100)).intValue();
				innerProgress = downloadSize%(oneStepSize/2);
				// Progress is saved when downloadSize modulo half a step is zero or has grown
				// since the last save. E.g. with a half step of 500, reads ending at 200, 450 and
				// 650 save at 200 and 450 but skip 650, whose remainder 150 is below 450.
				if(innerProgress==0||innerProgress>progressStep)
				{
					LogUtil.d(TAG,String.format("downloading2   thread:%s downloadSize:%d progress:%d fileSize:%d size:%d", Thread.currentThread().toString(),downloadSize,progress,fileSize,length));
					downloadBean.progress = String.valueOf(progress);
					UtvDataAdapter.getUtvDataAdapter().updateDownloadVideo(downloadBean.videoId,downloadBean.progress);
					progressStep = innerProgress;
				}
				// Reaching 100 percent ends the download without waiting for the end of the
				// stream, storing the final progress and the saved file path.
				if(progress==100)
				{
					downloadBean.progress = "100";
					//上传下载完成状态
					UtvDataAdapter.getUtvDataAdapter().updateDownloadVideo(downloadBean.videoId,downloadBean.progress);
					//上传downloadBean.filePath到数据库
					UtvDataAdapter.getUtvDataAdapter().updateSaveuri(downloadBean.videoId,downloadBean.filePath);
					return "success";
				}
			}

			// paused, or end of stream before completion; with no length given, the end of the stream completes it
			if(pause || fileSize > 0)
			{
				return null;
			}
			// Only a response without a positive length reaches here, and it counts as finished at
			// the end of the stream.
			downloadBean.progress = "100";
			UtvDataAdapter.getUtvDataAdapter().updateDownloadVideo(downloadBean.videoId,downloadBean.progress);
			UtvDataAdapter.getUtvDataAdapter().updateSaveuri(downloadBean.videoId,downloadBean.filePath);
			return "success";
		} catch (Exception e)
		{
		     LogUtil.e(TAG, String.format(" error:%s", e.getMessage()));
		     return null;
		} finally
		{
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (IOException e1) {
			}
		}
	}

	public void start()
	{
		finished = false;
	}
	
	public Thread getThread()
	{
		return thread;
	}
	public void setThread(Thread thread)
	{
		this.thread = thread;
	}
	@Override
	public String getId() 
	{
		return Id;
	}
	@Override
	public String getVid() 
	{
		return downloadBean.videoId;
	}
	@Override
	public boolean needThreadToRun() 
	{
		// A task is handed to a worker only when it is neither paused nor already taken.
		return !pause&&!isdoing;
	}
	@Override
	public void setNeedThreadToRun(boolean hasExisted) 
	{
		// Resuming clears pause and sets state 0 only when the queue reports the item already
		// exists and it was paused; otherwise nothing changes.
		if(hasExisted&&pause==true)
		{
			pause = false;
			downloadBean.state = 0;
		}
	}
	@Override
	public boolean equalsItem(CustomQueueItemInterface item) 
	{
		// Identity is the Id alone, so two tasks for the same video with different Ids are
		// different items.
		return this.Id.equals(item.getId());
	}
	@Override
	public void taked() 
	{
		// State codes set in this class: 0 on resume, 1 when taken, 2 on success, 3 on pause.
		isdoing = true;
		downloadBean.state = 1;
	}
	@Override
	public void added() 
	{
		
	}
	@Override
	public void pause() 
	{
		pause = true;
		isdoing = false;
		downloadBean.state = 3;
	}
	@Override
	public void success() 
	{
		downloadBean.state = 2;
	}
}
