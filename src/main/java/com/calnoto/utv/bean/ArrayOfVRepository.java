/*
 * Holds one serializable record with title, description, file data, duration, date, counters,
 * status codes, author data, several player and stream links, and an ErrorInfo. Most accessors
 * pass values through, but setCreatedDate reformats the date. timeLength has two setters, one
 * formatting milliseconds and one storing text as given, and the last call wins. toString prints
 * the record with a string-constant prefix and ends with a newline.
 */
package com.calnoto.utv.bean;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Serialization also writes errorInfo, whose class must be Serializable when the field is
 * non-null.
 */
public class ArrayOfVRepository implements Serializable {
	private static final long serialVersionUID = 1L;
	public static final String vRepository = "vRepository";
	public static final String ArrayOfVRepository = "ArrayOfVRepository";
	private int id;
	private int userId;
	private String title;
	private String description;
	private String fileName;
	private String fileSize;
	private String timeLength;
	private String createdDate;
	private int commentCount;
	private int playCount;
	private int examineStatus;
	private int encodingStatus;
	private String userName;
	private String source;
	/**
	 * Explicit 0 matches the int default, so an unset value reads as 0 either way.
	 */
	private int userCert = 0;
	private int userPic;
	private String videopic;
	private String videoplayer;
	private String webplayurl;

	private String flashPlayUrl;

	private String livePlayUrl;

	private String videoplayerS;

	private ErrorInfo errorInfo;

	public int getUserPic() {
		return userPic;
	}

	public void setUserPic(int userPic) {
		this.userPic = userPic;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public String getFileSize() {
		return fileSize;
	}

	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}

	public String getTimeLength() {
		return timeLength;
	}

	public void setTimeLength(long timeLength) {
		// The argument is milliseconds, shown as mm:ss, and from an hour on as H:mm:ss:
		// 3,723,000 ms (1 h 2 min 3 s) gives "1:02:03".
		long seconds = timeLength / 1000;
		// Integer division drops leftover milliseconds, so 59,999 ms gives "00:59". Under an hour
		// the minutes stay below 60 and print as two digits, so 125,000 ms gives "02:05"; from an
		// hour on, the hours have no padding.
		String longTime = seconds < 3600 ? String.format("%02d:%02d", seconds / 60, seconds % 60)
				: String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
		this.timeLength = longTime;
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
		// Same parsing as the other date setters: "2013-05-07" is stored as "2013.5.7", and
		// unparseable text stores the fixed error text.
		DateFormat df = new SimpleDateFormat("yyyy-M-d");
		Date date = null;
		try {
			date = df.parse(createdDate);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if (null == date) {
			// The error text overwrites any earlier date, so getCreatedDate then returns it
			// instead of a date.
			this.createdDate = "时间错误";
		} else {
			String[] timeChar = df.format(date).split("-");
			String finalDate = timeChar[0] + "." + timeChar[1] + "."
					+ timeChar[2];
			this.createdDate = finalDate;
		}
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getPlayCount() {
		return playCount;
	}

	public void setPlayCount(int playCount) {
		this.playCount = playCount;
	}

	public int getExamineStatus() {
		return examineStatus;
	}

	public void setExamineStatus(int examineStatus) {
		this.examineStatus = examineStatus;
	}

	public int getEncodingStatus() {
		return encodingStatus;
	}

	public void setEncodingStatus(int encodingStatus) {
		this.encodingStatus = encodingStatus;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public int getUserCert() {
		return userCert;
	}

	public void setUserCert(int userCert) {
		this.userCert = userCert;
	}

	public String getVideopic() {
		return videopic;
	}

	public void setVideopic(String videopic) {
		this.videopic = videopic;
	}

	public String getVideoplayer() {
		return videoplayer;
	}

	public void setVideoplayer(String videoplayer) {
		this.videoplayer = videoplayer;
	}

	public String getWebplayurl() {
		return webplayurl;
	}

	public void setWebplayurl(String webplayurl) {
		this.webplayurl = webplayurl;
	}

	public String getFlashPlayUrl() {
		return flashPlayUrl;
	}

	public void setFlashPlayUrl(String flashPlayUrl) {
		this.flashPlayUrl = flashPlayUrl;
	}

	/**
	 * This pair reads and writes the livePlayUrl field.
	 */
	public String getVideolivePlayUrl() {
		return livePlayUrl;
	}

	public void setVideolivePlayUrl(String livePlayUrl) {
		this.livePlayUrl = livePlayUrl;
	}

	public String getVideoplayerS() {
		return videoplayerS;
	}

	public void setVideoplayerS(String videoplayerS) {
		this.videoplayerS = videoplayerS;
	}

	/**
	 * Stores the text unchanged, bypassing the formatting done by the long overload.
	 */
	public void setTimeLength(String timeLength) {
		// Either overload replaces the other's result; text given here is not checked against the
		// mm:ss or H:mm:ss shapes.
		this.timeLength = timeLength;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * Set and read only through setRtspLiveUrl and getRtspLiveUrl; toString labels it
	 * m_rtspLiveUrl.
	 */
	private String m_rtspLiveUrl;

	public void setRtspLiveUrl(String url) {
		this.m_rtspLiveUrl = url;
	}

	public String getRtspLiveUrl() {
		return m_rtspLiveUrl;
	}

	private String m_attachVideo;

	public void setAttachVideo(String url) {
		this.m_attachVideo = url;
	}

	/**
	 * Returns what setAttachVideo stored in m_attachVideo.
	 */
	public String GetAttachVideo() {
		return m_attachVideo;
	}

	@Override
	public String toString() {
		// The prefix is the string constant ArrayOfVRepository and the fields sit between
		// full-width brackets. errorInfo is printed through its own toString, and the trailing
		// newline makes several records print one per line.
		return ArrayOfVRepository + " 【id=" + id + ", userId=" + userId
				+ ", userName=" + userName + ", userPic=" + userPic
				+ ", userCert=" + userCert + ", title=" + title
				+ ", description=" + description + ", fileName=" + fileName
				+ ", fileSize=" + fileSize + ", timeLength=" + timeLength
				+ ", createdDate=" + createdDate + ", commentCount="
				+ commentCount + ", playCount=" + playCount
				+ ", examineStatus=" + examineStatus + ", encodingStatus="
				+ encodingStatus + ", source=" + source + ", videopic="
				+ videopic + ", videoplayer=" + videoplayer + ", webplayurl="
				+ webplayurl + ", flashPlayUrl=" + flashPlayUrl
				+ ", videoplayerS=" + videoplayerS + ", livePlayUrl="
				+ livePlayUrl + ", m_rtspLiveUrl=" + m_rtspLiveUrl
				+ ", m_attachVideo=" + m_attachVideo + ", errorInfo="
				+ errorInfo + "】\n";
	}

}
