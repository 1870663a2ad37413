/*
 * Logs each download event and changes nothing else.
 */
package com.calnoto.utv.download;

import com.calnoto.utv.bean.DownloadBean;
import com.calnoto.utv.utils.LogUtil;

/**
 * 下载进度监听：只记日志，进度本身由 DownloadTask 写入数据库。
 */
public class DownloadListenerImp implements DownloadListener {

	@Override
	public void downloadProgress(DownloadBean downloadBean, String progress) {
		// The progress text is followed by a percent sign, so a progress of 42 logs as the title
		// and then 42%.
		LogUtil.i("download " + downloadBean.title + " " + progress + "%");
	}

	@Override
	public String downloadOver(DownloadBean downloadBean, String result) {
		LogUtil.i("download over " + downloadBean.title + " " + result);
		// The result comes back unchanged, so callers get the string they passed.
		return result;
	}

	@Override
	public void downloadError(DownloadBean downloadBean) {
		LogUtil.e("download error " + downloadBean.title);
	}
}
