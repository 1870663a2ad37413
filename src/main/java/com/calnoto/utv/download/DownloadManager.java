/*
 * Runs queued downloads on three worker threads that share one CustomQueue, held by a process-wide
 * singleton. Callers add DownloadTask items, pause or remove them by Id or video id, and read back
 * their DownloadBean objects. Each worker repeatedly takes a task, runs it, and reports success or
 * pause back to the queue by the task's Id. The shared downloadQuite flag and thread interrupts
 * stop the workers. destroy clears the singleton, so the next getInstance builds a new queue and
 * new threads.
 */
package com.calnoto.utv.download;

import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.utils.CustomQueue;
import com.calnoto.utv.utils.CustomQueueItemInterface;
import com.calnoto.utv.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class DownloadManager 
{
	/**
	 * volatile, so the double-checked getInstance never hands out a partly built manager.
	 */
	private static volatile DownloadManager downloadManager = null;
	
	private CustomQueue downloadQueue = null;
	
	/**
	 * Set only by destroy. Every worker reads it before each take, so one true value stops all of
	 * them after their current task.
	 */
	private boolean downloadQuite = false;
	private static final int DOWNLOAD_THREAD_NUM = 3;
	
	private List<DownloadTasker> threadPool = null;
	private static final String TAG = "DownloadManager ";
	
	/**
	 * The threads start inside the constructor, so the first getInstance call both creates the
	 * queue and starts three workers polling it.
	 */
	private DownloadManager()
	{
		downloadQueue = CustomQueue.newInstance();
		
		threadPool = new ArrayList<DownloadTasker>();
		
		for (int i = 0; i < DOWNLOAD_THREAD_NUM; i++) 
		{
			DownloadTasker downloadThread = new DownloadTasker();
			threadPool.add(downloadThread);
			downloadThread.start();
		}
		
	}
	public static DownloadManager getInstance()
	{
		if(downloadManager == null)
		{
			synchronized (DownloadManager.class) 
			{
				if(downloadManager==null)
				{
					downloadManager = new DownloadManager();
				}
			}
		}
		return downloadManager;
	}
	
	public void stopThreads()
	{
		for(int i = 0;i<DOWNLOAD_THREAD_NUM;i++)
		{
			threadPool.get(i).interrupt();
		}
	}
	/**
	 * Interrupting only sets a flag, so an old worker still inside task.run keeps running until
	 * that call returns. Meanwhile three new workers start on the same queue, and the ownership
	 * check in DownloadTasker keeps them off any task the old worker still holds.
	 */
	public void restartThread()
	{
		int listSize = threadPool.size();
		for(int i = 0;i<listSize;i++)
		{
			if(!threadPool.get(i).isInterrupted())
			{
				threadPool.get(i).interrupt();
			}
		}
		threadPool.clear();
		for(int i = 0;i<DOWNLOAD_THREAD_NUM;i++)
		{
			DownloadTasker thread = new DownloadTasker();
			threadPool.add(thread);
			thread.start();
		}
	}
	
	
	/**
	 * 添加下载任务
	 * @param downloadTask
	 */
	public void addDownloadTask(DownloadTask downloadTask)
	{
		downloadQueue.add(downloadTask);
	}

	
	/**
	 * 得到下载列表
	 */
	public List<DownloadBean> getDownloadTaskBeans()
	{
		List<DownloadBean> downloadBeans = new ArrayList<DownloadBean>();
		DownloadTask ut;
		List<CustomQueueItemInterface> list = downloadQueue.getAll();
		for(CustomQueueItemInterface item:list)
		{
			// Every queued item is treated as a DownloadTask; any other CustomQueueItemInterface
			// in the queue would throw ClassCastException here.
			ut = (DownloadTask)item;
			downloadBeans.add(ut.downloadBean);
		}
		 return downloadBeans;
	}
	public DownloadBean getDownloadBeanByVedioId(String vedioId)
	{
		DownloadBean downloadBean = null;
		DownloadTask ut;
		CustomQueueItemInterface item = downloadQueue.getByVid(vedioId);
		if (item != null)
		{
			ut = (DownloadTask) item;
			downloadBean = ut.downloadBean;
		}

		return downloadBean;
	}
	
	/**
	 * 根据vedioId 从新下载
	 * 
	 * @param vedioId
	 */
	public void restartDownload(String path, String title, String des,String tag, String vedioId) {
		// The old task for the video is dropped first. A fresh bean with a new random UUID as its
		// Id is then queued, so later pause and remove calls must use the new Id.
		removeDownloadTaskByVideoid(vedioId);
		DownloadBean downloadBean = new DownloadBean(title,
				UUID.randomUUID().toString(), path);
		downloadBean.des = des;
		downloadBean.tag = tag;
		downloadBean.title = title;
		downloadBean.videoId = vedioId;

		DownloadTask downloadTask = new DownloadTask(downloadBean,
				new DownloadListenerImp(), null);
		DownloadManager.getInstance().addDownloadTask(downloadTask);
	}
	

	
	/**
	 * 根据downloadId pause download task
	 */
	public void pauseDownloadTaskById(String Id)
	{
		downloadQueue.pauseById(Id);
	}

	/**
	 * 根据Id 删除下载队列和下载列表中的该downTask
	 */
	public void removeDownloadTaskById(String Id)
	{
		downloadQueue.removeById(Id);
	}
	
	/**
	 * 根据vedioId 删除下载队列和下载列表中的该downTask
	 * @param videoId
	 */
	public void removeDownloadTaskByVideoid(String videoId)
	{
		// A null or empty video id is ignored instead of being passed to the queue.
		if(videoId!=null && !"".equals(videoId))
		{
			downloadQueue.removeByVid(videoId);
		}
	}
	
	/**
	 * 删除所有的 下载队列和下载列表中的downloadTask
	 */
	public void removeAllDownloadTask()
	{
		downloadQueue.removeAll();
	}
	
	
	/**
	 * 释放资源
	 */
	public void destroy()
	{
		downloadQuite = true;
		removeAllDownloadTask();
		stopThreads();
		// Clearing the singleton after the workers are told to stop means a later getInstance
		// makes a fresh manager instead of reusing one whose threads are exiting.
		downloadManager = null;
	}
	
	/**
	 * Worker loop. task is kept as a field so the cleanup after the loop can release the last task
	 * taken.
	 */
	class DownloadTasker extends Thread
	{
		DownloadTask task = null;
		public void run()
		{
			Thread currentThread = Thread.currentThread();
			while(!Thread.interrupted()&&!downloadQuite)
			{
				// A null take is skipped, and the loop checks the stop conditions again.
				task = (DownloadTask)downloadQueue.take();
				if(task!=null)
				{
					// A task may run only on a worker when it has no owner or this worker owns it.
					// If another worker still owns it, as after restartThread, this worker logs
					// and skips it.
					if( task.getThread() == null || task.getThread() == currentThread )
                    {
						try 
		            	{
		            		task.setThread(currentThread);
		            		String result = task.run();
		            		task.setThread(null);
		            		// DownloadTask.run returns null for pause, missing SD card, short
		            		// stream or error, so all of these leave the item paused rather than
		            		// succeeded.
		            		if(result!=null)
		            		{
								downloadQueue.successById(task.Id);
		            		}else
		            		{
		            			downloadQueue.pauseById(task.Id);
		            		}
		            	}catch (Exception e) {
		            		LogUtil.e(TAG,String.format("task.run execption: Thread(%s) downloadQuite:%s exception:%s", currentThread.toString(),String.valueOf(downloadQuite),e.toString()));
		            		downloadQueue.pauseById(task.Id);
								
						} finally
						{
							// Ownership is released in finally as well, so a task that threw can
							// be taken by any worker later.
							task.setThread(null);
							LogUtil.e(TAG,String.format("While Thread(%s) downloadQuite:%s interrupted:%s", currentThread.toString(),String.valueOf(downloadQuite),String.valueOf(currentThread.isInterrupted())));
						}
                    }else
                    {
                    	LogUtil.e(TAG,String.format("the oldThread(%s) has not method run() return and the currentThread:%s has got the downloadbean:"+task.downloadBean, task.getThread().toString(),currentThread.toString()));
                    	LogUtil.e(TAG,String.format("the oldThread(%s) isAlive:%s  interrupted:%s", task.getThread().toString(),String.valueOf(task.getThread().isAlive()),String.valueOf(task.getThread().isInterrupted())));
                    }
					
				}
			}
			
			if(task!=null)
			{
				task.setThread(null);
			}
			
			LogUtil.e(TAG,String.format("Destroy Thread(%s) downloadQuite:%s", currentThread.toString(),String.valueOf(downloadQuite)));
		}
	}

}
