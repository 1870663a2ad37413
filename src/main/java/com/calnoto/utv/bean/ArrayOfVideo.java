/*
 * Holds one post: its ids, text, counters, attachment URLs and title, coordinates, author name,
 * picture and certification, an embedded ArrayOfUser and an ErrorInfo. Setters store values
 * unchanged except setCreatedDate. That setter parses the date text and stores a dotted
 * year.month.day string, or a fixed error text when parsing fails, so getCreatedDate returns that
 * normalised form. toString joins every field except errorInfo into one key=value line.
 */
package com.calnoto.utv.bean;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 微博中各个属性的信息
 */
public class ArrayOfVideo {

	/**
	 * 微博Id
	 */
	private int id;

	/**
	 * 微博内容
	 */
	private String content;
	/**
	 * 用户ID
	 */
	private int userId;
	/**
	 * 转发量
	 */
	private int broadCount;
	/**
	 * 收藏量
	 */
	private int favCount;
	/**
	 * 回复数
	 */
	private int commentCount;

	/**
	 * 发布时间
	 */
	private String createdDate;
	/**
	 * 微博类型
	 */
	private int blogType;

	/**
	 * 微博附件类型
	 */
	private int attachType;

	/**
	 * 微博附件地址
	 */
	private String attachLink;
	/**
	 * 微博附件视频
	 */
	private String attachVideo;
	/**
	 * 微博附件大图
	 */
	private String attachBImg;
	/**
	 * 微博附件小图
	 */
	private String attachSImg;

	/**
	 * 转发Id
	 */
	private int fromId;

	/**
	 * 微博来源
	 */
	private String source;
	/**
	 * 纬度
	 */
	private int latitude;
	/**
	 * 经度
	 */
	private int longitude;

	/**
	 * 微博属组id
	 */
	private int groupId;

	/**
	 * 转发文字
	 */
	private String fromStatus;
	/**
	 * An int distinct from id. Nothing here ties the two together, and toString prints both.
	 */
	private int currentBlogID;
	/**
	 * 用户姓名
	 */
	private String userName;
	/**
	 * 用户头像地址
	 */
	private int userPic;
	/**
	 * 加"v"
	 */
	private int userCert;
	/**
	 * 微博标题
	 */
	private String attachTitle;

	/**
	 * 用户信息
	 */
	private ArrayOfUser user;

	/**
	 * 错误信息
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

	/**
	 * 方法说明 将发布日期格式化为 年.月.日，解析失败时记为时间错误。
	 */
	public void setCreatedDate(String date) {
		// A new formatter is built on each call, so no formatter is shared between threads. The
		// pattern accepts one- or two-digit month and day when parsing, and writes them without
		// padding when formatting.
		DateFormat df = new SimpleDateFormat("yyyy-M-d");

		Date d = null;

		try {
			// parse reads from the start of the text and may stop early, so trailing text such as
			// a time after the date is ignored. The default lenient mode rolls out-of-range parts
			// over, so month 13 becomes month 1 of the next year.
			d = df.parse(date);
		} catch (ParseException e) {
			// Only ParseException is caught. Afterwards d is still null, and the branch below
			// stores the error text.
			e.printStackTrace();
		}

		if (d == null) {
			// The fallback text, meaning a time error, goes into the same field. Once this setter
			// returns normally, getCreatedDate therefore holds either a dotted date or this text,
			// never null.
			this.createdDate = "时间错误";

		} else {
			// Formatting back with the same pattern gives year-month-day with leading zeros
			// dropped, so an input month 05 and day 09 come out as 5 and 9. Splitting on - then
			// yields the three parts.
			String[] timeChar = df.format(d).split("-");
			String finalDate = "";

			// Joins the parts with dots, e.g. the year, 5 and 9 become year.5.9.
			finalDate = timeChar[0] + "." + timeChar[1] + "." + timeChar[2];
			this.createdDate = finalDate;
		}
	}

	/**
	 * Null until setCreatedDate is called, and afterwards either the dotted date or the error
	 * text.
	 */
	public String getCreatedDate() {
		return createdDate;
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

	/**
	 * userPic is an int, so this returns a number, not a URL string.
	 */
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

	/**
	 * Coordinates are ints, so a fractional part of a degree cannot be stored in these fields.
	 */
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

	public String getFromStatus() {
		return fromStatus;
	}

	public void setFromStatus(String fromStatus) {
		this.fromStatus = fromStatus;
	}

	/**
	 * The embedded author object. toString prints it through String.valueOf, so a null user shows
	 * as null.
	 */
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

	/**
	 * toString
	 */
	@Override
	public String toString() {
		// Concatenates key=value pairs with commas in the order listed. Null strings print as
		// null, and errorInfo is left out.
		String idText = "id=" + this.getId();
		String contentText = ",content=" + this.getContent();
		String userIdText = ",userId=" + this.getUserId();
		String createdDateText = ",createdDate=" + this.getCreatedDate();
		String blogTypeText = ",blogType=" + this.getBlogType();
		String attachTypeText = ",attachType=" + this.getAttachType();
		String attachTitleText = ",attachTitle=" + this.getAttachTitle();
		String attachLinkText = ",attachLink=" + this.getAttachLink();
		String attachVideoText = ",attachVideo=" + this.getAttachVideo();
		String attachBImgText = ",attachBImg=" + this.getAttachBImg();
		String attachSImgText = ",attachSImg=" + this.getAttachSImg();
		String fromIdText = ",fromId=" + this.getFromId();
		String sourceText = ",source=" + this.getSource();
		String broadCountText = ",broadCount=" + this.getBroadCount();
		String favCountText = ",favCount=" + this.getFavCount();
		String commentCountText = ",commentCount=" + this.getCommentCount();
		String userNameText = ",userName=" + this.getUserName();
		String userPicText = ",userPic=" + this.getUserPic();
		String userCertText = ",userCert=" + this.getUserCert();
		String currentBlogIDText = ",currentBlogID=" + this.getCurrentBlogID();
		String latitudeText = ",latitude=" + this.getLatitude();
		String longitudeText = ",longitude=" + this.getLongitude();
		String groupIdText = ",groupId=" + this.getGroupId();
		String fromStatusText = ",fromStatus=" + this.getFromStatus();
		String usersText = ",users=" + String.valueOf(this.getUser());

		return idText + contentText + userIdText + createdDateText
				+ blogTypeText + attachTypeText + attachTitleText
				+ attachLinkText + attachVideoText + attachBImgText
				+ attachSImgText + fromIdText + sourceText + broadCountText
				+ favCountText + commentCountText + userNameText + userPicText
				+ userCertText + currentBlogIDText + latitudeText
				+ longitudeText + groupIdText + fromStatusText + usersText;
	}
}
