/*
 * Downloads one byte range of a URL into a shared file at the same offset, so several instances
 * can each fill part of one file. The caller reads isFinished and getDownloadSize to follow its
 * progress.
 */
package com.calnoto.utv.download;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.URL;
import java.net.URLConnection;

public class DownloadThread extends Thread
{
	private static final int BUFFER_SIZE = 1024;
	private URL url;
	private File file;
	private int startPosition;
	private int curPosition;
	private int endPosition;
	private boolean finished = false;

	private int downloadSize = 0;

	public DownloadThread(URL url, File file, int startPosition, int endPosition)
	{
		this.url = url;
		this.file = file;
		this.startPosition = startPosition;
		this.curPosition = startPosition;
		this.endPosition = endPosition;
	}

	public void run()
	{
		BufferedInputStream bis = null;
		RandomAccessFile fos = null;
		byte[] buf = new byte[BUFFER_SIZE];
		URLConnection con = null;
		try
		{
			con = url.openConnection();
			con.setAllowUserInteraction(true);
			// 定义当前线程处理的资源从哪开始
			con.setRequestProperty("Range", "bytes=" + startPosition + "-" + endPosition);
			// The file is opened read-write and positioned at startPosition, so this range lands
			// in its place without overwriting others.
			fos = new RandomAccessFile(file, "rw");
			fos.seek(startPosition);
			bis = new BufferedInputStream(con.getInputStream());
		} catch (IOException e)
		{
			// If the connection or the file can't be opened, the thread ends with finished false
			// and downloadSize 0.
			return;
		}

		try
		{
			while (curPosition < endPosition)
			{
				int len = bis.read(buf, 0, BUFFER_SIZE);
				if (len == -1)
				{
					break;
				}
				fos.write(buf, 0, len);
				curPosition = curPosition + len;
				if (curPosition > endPosition)
				{
					// Counts only bytes up to endPosition inclusive; e.g. start 0, end 1000 and
					// one 1024-byte read give cur 1024 and add 1024 - 24 + 1 = 1001.
					downloadSize += len - (curPosition - endPosition) + 1;
				} else
				{
					downloadSize += len;
				}
			}
			// Set after the range is covered or the stream ends early; an IOException while
			// reading skips it.
			this.finished = true;
			bis.close();
			fos.close();
		} catch (IOException e)
		{

		}
	}

	/**
	 * 下载是否完成
	 * 
	 * @return
	 */
	public boolean isFinished()
	{
		return finished;
	}

	/**
	 * 已经下载的内容大小
	 * 
	 * @return
	 */
	public int getDownloadSize()
	{
		return downloadSize;
	}
}
