/*
 * Describes one video download. The constructor creates the MainConstants.URL_LOCAL directory if
 * it is missing, and sets filePath to that directory, a slash, the title and .mp4. position,
 * progress and state are public fields that start at 0, "0.00" and 0.
 */
package com.calnoto.utv.bean;

import com.calnoto.utv.constants.MainConstants;

import java.io.File;

public class DownloadBean {
	public DownloadBean(String title, String id,String url) {
		super();
		Id = id;
		this.url=url;
		this.title = title;
		cacheDir = new File(MainConstants.URL_LOCAL);
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		filePath = cacheDir + "/" + title + ".mp4";
	}
    public String videoId;
	public String Id;
	public String url;
	// 标题
	public String title;
	// 文件保存路径
	public String filePath;
	// 描述
	public String des;
	// 标记
	public String tag;
	public long position;// 下载位置

	public String progress = "0.00";
	public int downloadType = 10; // 设置一个默认值
	// 0表示，没有下载，1表示等待，2表示下载，3表示已下载
	public int state=0;
	private File cacheDir;
}
