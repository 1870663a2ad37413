/*
 * Callbacks for a download's progress text, its completion with a returned result, and its
 * failure.
 */
package com.calnoto.utv.download;

import com.calnoto.utv.bean.DownloadBean;

public interface DownloadListener
{
	public void downloadProgress(DownloadBean downloadBean,String progress);
	public String downloadOver(DownloadBean downloadBean,String result);
	public void downloadError(DownloadBean downloadBean);
	
}
