/*
 * Holds one posted item with its text, attachment links and images, counters, author details,
 * position and player links, plus an ErrorInfo and a nested ArrayOfUser. Nearly all members store
 * and return values unchanged. The exception is setCreatedDate, which parses the incoming date
 * text and keeps a dotted year.month.day form or a fixed error text, so after a set getCreatedDate
 * no longer returns the raw input. toString joins every field except shareUrl and errorInfo into
 * one comma-separated line.
 */
package com.calnoto.utv.bean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mutable holder with only the default constructor, so numeric fields start at zero and object
 * fields at null until set.
 */
public class ArrayOfLive {
	private int id;
	/**
	 * 内容
	 */
	private String content;
	/**
	 * 日期
	 */
	private String createdDate;
	/**
	 * 博客类型
	 */
	private int blogType;
	private int attachType;
	/**
	 * 标题
	 */
	private String attachTitle;
	private String attachLink;
	private String attachVideo;
	private String attachBImg;
	/**
	 * 缩略小图片
	 */
	private String attachSImg;
	private int fromId;
	private String source;
	/**
	 * 广播次数
	 */
	private int broadCount;
	private int favCount;
	private int userId;
	private int commentCount;
	private int currentBlogID;

	private String userName;
	private int userPic;
	private int userCert;
	private int latitude;
	private int longitude;

	private int groupId;

	private String videoplayer;

	private String flashPlayUrl;

	private String fromStatus;

	private String shareUrl;

	/**
	 * Stored and returned unchanged, and left out of toString.
	 */
	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * Not part of the toString output; it is reached only through its getter and setter.
	 */
	private ErrorInfo errorInfo;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	/**
	 * 时间日期格式化
	 * 
	 * @param createdDate
	 */
	public void setCreatedDate(String createdDate) {
		// With single M and d in the pattern, both "2013-05-07" and "2013-5-7" parse, and
		// re-formatting drops leading zeros, so both end up as "2013.5.7".
		DateFormat df = new SimpleDateFormat("yyyy-M-d");
		Date date = null;
		try {
			// DateFormat.parse needs only a leading match, so trailing text such as a time after
			// the date is ignored. The default lenient mode rolls out-of-range values over, so
			// "2013-13-1" becomes January 2014 and is stored as "2014.1.1".
			date = df.parse(createdDate);
		} catch (ParseException e) {
			// A ParseException leaves date null, so the branch below stores the fixed error text
			// and the setter returns normally; only the stack trace is printed.
			e.printStackTrace();
		}
		// The error text replaces any earlier value, so a bad date in a later call overwrites a
		// good one.
		if (null == date) {
			this.createdDate = "时间错误";
		} else {
			// Formatting with the same pattern gives year, month and day joined by dashes, which
			// are then rejoined with dots.
			String[] timeChar = df.format(date).split("-");
			String finalDate = timeChar[0] + "." + timeChar[1] + "."
					+ timeChar[2];
			this.createdDate = finalDate;
		}
	}

	public int getBlogType() {
		return blogType;
	}

	public void setBlogType(int blogType) {
		this.blogType = blogType;
	}

	public int getAttachType() {
		return attachType;
	}

	public void setAttachType(int attachType) {
		this.attachType = attachType;
	}

	public String getAttachTitle() {
		return attachTitle;
	}

	public void setAttachTitle(String attachTitle) {
		this.attachTitle = attachTitle;
	}

	public String getAttachLink() {
		return attachLink;
	}

	public void setAttachLink(String attachLink) {
		this.attachLink = attachLink;
	}

	public String getAttachVideo() {
		return attachVideo;
	}

	public void setAttachVideo(String attachVideo) {
		this.attachVideo = attachVideo;
	}

	public String getAttachBImg() {
		return attachBImg;
	}

	public void setAttachBImg(String attachBImg) {
		this.attachBImg = attachBImg;
	}

	public String getAttachSImg() {
		return attachSImg;
	}

	public void setAttachSImg(String attachSImg) {
		this.attachSImg = attachSImg;
	}

	public int getFromId() {
		return fromId;
	}

	public void setFromId(int fromId) {
		this.fromId = fromId;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getBroadCount() {
		return broadCount;
	}

	public void setBroadCount(int broadCount) {
		this.broadCount = broadCount;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public int getUserPic() {
		return userPic;
	}

	public void setUserPic(int userPic) {
		this.userPic = userPic;
	}

	public int getUserCert() {
		return userCert;
	}

	public void setUserCert(int userCert) {
		this.userCert = userCert;
	}

	public int getCurrentBlogID() {
		return currentBlogID;
	}

	public void setCurrentBlogID(int currentBlogID) {
		this.currentBlogID = currentBlogID;
	}

	public int getLatitude() {
		return latitude;
	}

	public void setLatitude(int latitude) {
		this.latitude = latitude;
	}

	public int getLongitude() {
		return longitude;
	}

	public void setLongitude(int longitude) {
		this.longitude = longitude;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getVideoplayer() {
		return videoplayer;
	}

	public void setVideoplayer(String videoplayer) {
		this.videoplayer = videoplayer;
	}

	public String getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(String fromStatus) {
		this.fromStatus = fromStatus;
	}

	/**
	 * Printed by toString through its own toString, so a null user appears as "users=null".
	 */
	private ArrayOfUser user;

	public ArrayOfUser getUser() {
		return user;
	}

	public void setUser(ArrayOfUser user) {
		this.user = user;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public String getFlashPlayUrl() {
		return flashPlayUrl;
	}

	public void setFlashPlayUrl(String flashPlayUrl) {
		this.flashPlayUrl = flashPlayUrl;
	}

	/**
	 * Reads through the getters, so createdDate shows the reformatted value. flashPlayUrl is read
	 * from the field directly, which gives the same value because its getter returns it unchanged.
	 */
	@Override
	public String toString() {
		String id = "id=" + getId();
		String content = ",content=" + getContent();
		String userId = ",userId=" + getUserId();
		String createdDate = ",createdDate=" + getCreatedDate();
		String blogType = ",blogType=" + getBlogType();
		String atttachType = ",attachType=" + getAttachType();
		String attachTitle = ",attachTitle=" + getAttachTitle();
		String attachLink = ",attachLink=" + getAttachLink();
		String attachVideo = ",attachVideo=" + getAttachVideo();
		String attachBImg = ",attachBImg=" + getAttachBImg();
		String attachSImg = ",attachSImg=" + getAttachSImg();
		String from = ",fromId=" + getFromId();
		String source = ",source=" + getSource();
		String broadCount = ",broadCount=" + getBroadCount();
		String favCount = ",favCount=" + getFavCount();
		String commentCount = ",commentCount=" + getCommentCount();
		String userName = ",userName=" + getUserName();
		String userPic = ",userPic=" + getUserPic();
		String userCert = ",userCert=" + getUserCert();
		String currentBlogID = ",currentBlogID=" + getCurrentBlogID();
		String latitude = ",latitude=" + getLatitude();
		String longitude = ",longitude=" + getLongitude();
		String groupId = ",groupId=" + getGroupId();
		String videoplayer = ",videoplayer=" + getVideoplayer();
		String fromStatus = ",fromStatus=" + getFromStatus();
		String users = ",users=" + getUser();
		String flashPlayUrl = ",flashPlayUrl=" + this.flashPlayUrl;
		return id + content + userId + createdDate + blogType + atttachType
				+ attachTitle + attachLink + attachVideo + attachBImg
				+ attachSImg + from + source + broadCount + favCount
				+ commentCount + userName + userPic + userCert + currentBlogID
				+ latitude + longitude + groupId + videoplayer + fromStatus
				+ users + flashPlayUrl;
	}

}
