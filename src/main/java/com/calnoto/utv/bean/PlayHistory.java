/*
 * Holds one video record for play history, favourites and downloads: name, share, play, picture,
 * download and site URLs, click count, int flags, progress text and save path. Two constructors
 * take every field from arguments, one with id and one without. The no-argument constructor leaves
 * all fields at null or 0 for the setters to fill. No constructor sets isDelete, so it starts at 0
 * and changes only through setIsDelete.
 */
package com.calnoto.utv.bean;

/**
 * 播放历史
 */
public class PlayHistory {
	/**
	 * id
	 */
	private int id;
	/**
	 * 分享地址
	 */
	private String shareurl;
	/**
	 * name 名字
	 */
	private String name;
	/**
	 * videoId id
	 */
	private String videoId;
	/**
	 * time 时间
	 */
	private String time;

	/** 收藏时间 */
	private String collecttime;
	/** 下载时间 */
	private String downloadtime;
	/**
	 * clickcount播放次数
	 */
	private int clickcount;
	/**
	 * 播放url
	 */
	private String playurl;
	/**
	 * 缩略图url
	 */
	private String picurl;
	/**
	 * 下载url
	 */
	private String downloadurl;

	/**
	 * isDelete 是否被删除
	 */
	private int isDelete;

	// 是否被收藏
	/** isCollection */
	private int isCollection;
	// 是否被下载
	/** isDownload */
	private int isDownload;
	// 下载进度
	/** 进度 */
	private String progress;

	/**
	 * 保存路径
	 */
	private String saveuri;
	/**
	 * 台标微传播地址
	 */
	private String cuctvurl;
	/** 用户名字 */
	private String userName;

	/**
	 * 构造函数
	 * 
	 * @param id
	 * @param shareurl
	 * @param name
	 * @param videoId
	 * @param time
	 * @param collecttime
	 * @param downloadtime
	 * @param clickcount
	 * @param playurl
	 * @param picurl
	 * @param downloadurl
	 * @param isCollection
	 * @param isDownload
	 * @param progress
	 * @param saveuri
	 * @param cuctvurl
	 * @param userName
	 */
	public PlayHistory(int id, String shareurl, String name, String videoId,
			String time, String collecttime, String downloadtime,
			int clickcount, String playurl, String picurl, String downloadurl,
			int isCollection, int isDownload, String progress, String saveuri,
			String cuctvurl, String userName) {
		super();
		// Only this constructor takes id. The remaining parameters match the next constructor in
		// the same order, so a new field has to be added to both.
		this.id = id;
		this.shareurl = shareurl;
		this.name = name;
		this.videoId = videoId;
		this.time = time;
		this.collecttime = collecttime;
		this.downloadtime = downloadtime;
		this.clickcount = clickcount;
		this.playurl = playurl;
		this.picurl = picurl;
		this.downloadurl = downloadurl;
		this.isCollection = isCollection;
		this.isDownload = isDownload;
		this.progress = progress;
		this.saveuri = saveuri;
		this.cuctvurl = cuctvurl;
		this.userName = userName;
	}

	/**
	 * Makes the same assignments as above but without id, which stays 0 until setId is called.
	 */
	public PlayHistory(String shareurl, String name, String videoId,
			String time, String collecttime, String downloadtime,
			int clickcount, String playurl, String picurl, String downloadurl,
			int isCollection, int isDownload, String progress, String saveuri,
			String cuctvurl, String userName) {
		super();
		this.shareurl = shareurl;
		this.name = name;
		this.videoId = videoId;
		this.time = time;
		this.collecttime = collecttime;
		this.downloadtime = downloadtime;
		this.clickcount = clickcount;
		this.playurl = playurl;
		this.picurl = picurl;
		this.downloadurl = downloadurl;
		this.isCollection = isCollection;
		this.isDownload = isDownload;
		this.progress = progress;
		this.saveuri = saveuri;
		this.cuctvurl = cuctvurl;
		this.userName = userName;
	}
	
	/**
	 * All strings stay null and all ints 0, including isCollection, isDownload and clickcount.
	 */
	public PlayHistory() {
		super();
	
	}
	
	
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * Collect and download times are plain text, and no format is checked here.
	 */
	public String getCollecttime() {
		return collecttime;
	}

	public void setCollecttime(String collecttime) {
		this.collecttime = collecttime;
	}

	public String getDownloadtime() {
		return downloadtime;
	}

	public void setDownloadtime(String downloadtime) {
		this.downloadtime = downloadtime;
	}

	/**
	 * An int flag, so callers compare it with numbers. The class sets no allowed range.
	 */
	public int getIsDelete() {
		return isDelete;
	}

	public void setIsDelete(int isDelete) {
		this.isDelete = isDelete;
	}

	public String getShareurl() {
		return shareurl;
	}

	public void setShareurl(String shareurl) {
		this.shareurl = shareurl;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * videoId is a String while id is an int. The two are separate identifiers.
	 */
	public String getVideoId() {
		return videoId;
	}

	public void setVideoId(String videoId) {
		this.videoId = videoId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	/**
	 * clickcount is not incremented here, so callers pass in the new count.
	 */
	public int getClickcount() {
		return clickcount;
	}

	public void setClickcount(int clickcount) {
		this.clickcount = clickcount;
	}

	public String getPlayurl() {
		return playurl;
	}

	public void setPlayurl(String playurl) {
		this.playurl = playurl;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getDownloadurl() {
		return downloadurl;
	}

	public void setDownloadurl(String downloadurl) {
		this.downloadurl = downloadurl;
	}

	/**
	 * isCollection and isDownload are ints as well, and their values are stored without any range
	 * check.
	 */
	public int getIsCollection() {
		return isCollection;
	}

	public void setIsCollection(int isCollection) {
		this.isCollection = isCollection;
	}

	public int getIsDownload() {
		return isDownload;
	}

	public void setIsDownload(int isDownload) {
		this.isDownload = isDownload;
	}

	/**
	 * Progress is kept as text, so callers format and parse it themselves.
	 */
	public String getProgress() {
		return progress;
	}

	public void setProgress(String progress) {
		this.progress = progress;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * saveuri is stored as given, and no file or directory check happens here.
	 */
	public String getSaveuri() {
		return saveuri;
	}

	public void setSaveuri(String saveuri) {
		this.saveuri = saveuri;
	}

	public String getCuctvurl() {
		return cuctvurl;
	}

	public void setCuctvurl(String cuctvurl) {
		this.cuctvurl = cuctvurl;
	}

	/**
	 * Brackets the dump in 【】 and prints cuctvurl before saveuri, the reverse of their declaration
	 * order. userName is not included.
	 */
	@Override
	public String toString() {
		return "【"+"id=" + id + ","+"shareurl=" + shareurl + ","+"name=" + name
				+ ","+"videoId=" + videoId + ","+"time=" + time + ","+"collecttime=" + collecttime
				+ ","+"downloadtime=" + downloadtime + ","+"clickcount=" + clickcount
				+ ","+"playurl=" + playurl + ","+"picurl=" + picurl + ","+"downloadurl="
				+ downloadurl + ","+"isDelete=" + isDelete + ","+"isCollection="
				+ isCollection + ","+"isDownload=" + isDownload + ","+"progress="
				+ progress+","+"cuctvurl="+cuctvurl+","+"saveuri="+saveuri+"】";
	}
}
