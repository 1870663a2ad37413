/*
 * Holds one serializable posted item with text, attachment links and images, counters, author
 * data, and player and stream links. It also holds an optional nested item of the same type in
 * reBlog, an ArrayOfVUser and an ErrorInfo. Most accessors pass values through, but setContent,
 * setCreatedDate and setAttachLink normalise their input before storing it, so the getters return
 * the cleaned form. toString prints the fields in brackets and recurses into reBlog, so a nested
 * item appears inside the output.
 */
package com.calnoto.utv.bean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serializing an instance also writes reBlog, user and errorInfo. When those are non-null their
 * classes must be Serializable, or writing fails with NotSerializableException.
 */
public class ArrayOfVMicroBlog implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final int VIDEO_STATE_LIVING = 1;
	public static final int VIDEO_STATE_VERIFIERING = 3;
	public static final int VIDEO_STATE_VERIFIERED = 2;
	/**
	 * String constants equal to their own names; getVmicroblog returns the first.
	 */
	public static final String vMicroBlog = "vMicroBlog";
	public static final String ArrayOfVMicroBlog = "ArrayOfVMicroBlog";
	private int commentID;
	private int objectId;

	private int id;
	private String content;
	private int userID;
	private String createdDate;
	private int blogType;
	private int attachType;
	private String attachTitle;
	private String attachLink;
	private String attachVideo;
	private String attachBImg;
	private String attachSImg;
	private int fromID;
	private String attachDefinedImg;
	private String source;
	private int broadCount;
	private int favCount;
	private int commentCount;

	private String userName;
	private String videoplayerS;
	private String rtspLiveUrl;
	private String videoplayer;
	private int userPic;
	private int userCert;
	private int latitude;
	private int longitude;

	private int groupId;

	/**
	 * Same type as the enclosing class, so an item can hold another item; toString and
	 * serialization both follow this link.
	 */
	private ArrayOfVMicroBlog reBlog;

	private ArrayOfVUser user;

	private ErrorInfo errorInfo;

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	private int currentBlogID;

	private String shareUrl;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	public int getobjectId() {
		return objectId;
	}

	/**
	 * Takes a parameter named id but writes objectId, not the id field; setcommentID does the same
	 * for commentID.
	 */
	public void setobjectId(int id) {
		this.objectId = id;
	}

	public int getcommentID() {
		return commentID;
	}

	public void setcommentID(int id) {
		this.commentID = id;
	}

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
		// A null argument is ignored, so an earlier content value is kept rather than cleared.
		// Otherwise full-width colons become ASCII colons and surrounding whitespace is trimmed,
		// so "  Note：hi " becomes "Note:hi".
		if (content != null) {
			this.content = content.replace("：", ":").trim();
		}
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public String getCreatedDate() {
		return createdDate;
	}

	public void setCreatedDate(String createdDate) {
		// Same parsing as the other date setters: "2013-05-07" or "2013-05-07 08:00" is stored as
		// "2013.5.7", and text that cannot be parsed stores the fixed error text.
		DateFormat df = new SimpleDateFormat("yyyy-M-d");
		Date date = null;
		try {
			date = df.parse(createdDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (null == date) {
			this.createdDate = "时间错误";
		} else {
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

	/**
	 * Appends "_440X4000" to the file name of a .jpg link that has no size suffix yet.
	 */
	public void setAttachLink(String attachLink) {
		// A null link throws at the first lastIndexOf; the empty catch swallows it and finally
		// still runs, storing null.
		try {
			int a = attachLink.lastIndexOf(".");
			int b = 0;
			// Any "/_" anywhere in the link skips the rewrite, and so does a link with no dot.
			int isA = attachLink.lastIndexOf("/_");
			if (isA == -1 && a != -1) {
				String sub = attachLink.substring(a, attachLink.length());
				if (sub.equalsIgnoreCase(".jpg")) {
					b = attachLink.lastIndexOf("/") + 1;
					String picN = attachLink.substring(b, a);
					attachLink = attachLink.substring(0, b) + picN + "_440X4000" + attachLink.substring(a);
				}
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, so the field is always assigned: the rewritten link, the
			// original one, or null.
			this.attachLink = attachLink;
		}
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

	public int getFromID() {
		return fromID;
	}

	public void setFromID(int fromID) {
		this.fromID = fromID;
	}

	public String getAttachDefinedImg() {
		return attachDefinedImg;
	}

	public void setAttachDefinedImg(String attachDefinedImg) {
		this.attachDefinedImg = attachDefinedImg;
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

	public String getVideoplayerS() {
		return videoplayerS;
	}

	public void setVideoplayerS(String videoplayerS) {
		this.videoplayerS = videoplayerS;
	}

	public String getRtspLiveUrl() {
		return rtspLiveUrl;
	}

	public void setRtspLiveUrl(String rtspLiveUrl) {
		this.rtspLiveUrl = rtspLiveUrl;
	}

	public String getVideoplayer() {
		return videoplayer;
	}

	public void setVideoplayer(String videoplayer) {
		this.videoplayer = videoplayer;
	}

	public ArrayOfVMicroBlog getReBlog() {
		return reBlog;
	}

	public void setReBlog(ArrayOfVMicroBlog reBlog) {
		this.reBlog = reBlog;
	}

	/**
	 * Static, so it returns the vMicroBlog constant without needing an instance.
	 */
	public static String getVmicroblog() {
		return vMicroBlog;
	}

	public ArrayOfVUser getUser() {
		return user;
	}

	public void setUser(ArrayOfVUser user) {
		this.user = user;
	}

	/**
	 * reBlog is printed through its own toString, nesting a full bracketed item inside this one;
	 * shareUrl is left out.
	 */
	@Override
	public String toString() {
		return "ArrayOfVMicroBlog [commentID=" + commentID + ", objectId="
				+ objectId + ", id=" + id + ", content=" + content
				+ ", userID=" + userID + ", createdDate=" + createdDate
				+ ", blogType=" + blogType + ", attachType=" + attachType
				+ ", attachTitle=" + attachTitle + ", attachLink=" + attachLink
				+ ", attachVideo=" + attachVideo + ", attachBImg=" + attachBImg
				+ ", attachSImg=" + attachSImg + ", fromID=" + fromID
				+ ", attachDefinedImg=" + attachDefinedImg + ", source="
				+ source + ", broadCount=" + broadCount + ", favCount="
				+ favCount + ", commentCount=" + commentCount + ", userName="
				+ userName + ", userPic=" + userPic + ", userCert=" + userCert
				+ ", currentBlogID=" + currentBlogID + ", latitude=" + latitude
				+ ", longitude=" + longitude + ", groupId=" + groupId
				+ ", videoplayerS=" + videoplayerS + ", rtspLiveUrl="
				+ rtspLiveUrl + ", videoplayer=" + videoplayer + ", reBlog="
				+ reBlog + ", user=" + user + ", errorInfo=" + errorInfo + "]";
	}

}
