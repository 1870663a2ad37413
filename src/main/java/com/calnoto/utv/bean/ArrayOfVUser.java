/*
 * Holds one user's profile: location, gender, avatar URL, certification level and type, text
 * fields, many counters, follow and relation flags, and an ErrorInfo for a failed request. Almost
 * every accessor stores or returns its field unchanged, but setUserPicUrl keeps a URL rewritten
 * for 43 by 43 pixels. userId and favCount can each be reached through two accessor pairs, so a
 * write through either pair is seen by both. The class implements Serializable, and its ErrorInfo
 * field is Serializable too, so a whole instance can go through Java serialization.
 */
package com.calnoto.utv.bean;

import com.calnoto.utv.utils.MiscUtils;

import java.io.Serializable;

/**
 * 用户信息
 */
public class ArrayOfVUser implements Serializable {

	/**
	 * Fixed stream ID: keeping it unchanged lets serialized instances be read back after
	 * compatible edits to the fields, while changing it makes earlier serialized data fail with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = -5475634807536075937L;
	/**
	 * Plain String constants, each holding its own name as text. The one named ArrayOfVUser shares
	 * the class name, and in expression position a bare ArrayOfVUser resolves to this field.
	 */
	public static final String ArrayOfVUser = "ArrayOfVUser";
	public static final String ARRAYOFVUSERFOLLOWER = "ArrayOfVUserFollower";
	public static final String vUser = "vUser";
	public static final String VUSERFOLLOWER = "vUserFollower";
	/**
	 * 用户所在城市
	 */
	private String city;
	/**
	 * 性别
	 */
	private String gender;
	/**
	 * 用户头像
	 */
	private String userPicUrl;
	/**
	 * 用户ID
	 */
	private int userId;
	/**
	 * 用户的性质等级
	 */
	private int userCert;
	/**
	 * 用户名字
	 */
	private String userName;
	/**
	 * 标签
	 */
	private String tags;
	/**
	 * 邮件
	 */
	private String email;
	/**
	 * 视频数量
	 */
	private int videoCount;
	/**
	 * 微博数量
	 */
	private int blogCount;
	/**
	 * 收藏个数
	 */
	private int favCount;
	/**
	 * 台标所在省份
	 */
	private String province;
	/**
	 * 台标所在城市
	 */
	private String school;

	/**
	 * 直播数量
	 */
	private int liveCount;
	/**
	 * 台标来源
	 */
	private String source;
	/**
	 * 台标领域
	 */
	private String edu_special;
	/**
	 * 验证简介
	 */
	private String validateIntroduction;
	/**
	 * 简介
	 */
	private String introduction;
	/**
	 * 描述
	 */
	private String work;
	/**
	 * 手机
	 */
	private String mobile;
	/**
	 * 分享数量
	 */
	private int paiCount;

	/**
	 * tpUserId is an int declared further down, and it reads 0 until setTpUserId is called.
	 */
	public int getTpUserId() {
		return tpUserId;
	}

	public void setTpUserId(int tpUserId) {
		this.tpUserId = tpUserId;
	}

	/**
	 * userCertType 认证字段
	 */
	private String userCertType;

	private int tpUserId;

	/**
	 * 是否关注
	 */
	private boolean isFollow;

	/**
	 * Boolean accessors in the is/set style, so bean tools see a property named follow. isRelated
	 * below follows the same pattern, with property related.
	 */
	public boolean isFollow() {
		return isFollow;
	}

	public void setFollow(boolean isFollow) {
		this.isFollow = isFollow;
	}

	public boolean isRelated() {
		return isRelated;
	}

	public void setRelated(boolean isRelated) {
		this.isRelated = isRelated;
	}

	/**
	 * 是否有关联
	 */
	private boolean isRelated;

	private int scrawlCount;

	private int picCount;

	/**
	 * Stays null until setErrorInfo is called. A non-null value is how this object carries failure
	 * details alongside the profile fields.
	 */
	private ErrorInfo errorInfo;

	private int topicCount;

	public String getUserPicUrl() {
		return userPicUrl;
	}

	public void setUserPicUrl(String userPicUrl) {
		// Stores whatever MiscUtils.convertPicURLDimensions returns for the given URL with 43 and
		// 43, so getUserPicUrl can differ from the value passed in.
		this.userPicUrl = MiscUtils.convertPicURLDimensions(userPicUrl, 43, 43);
	}

	/**
	 * Uses the same userId field as getUserId and setUserId below. Both pairs stay in step because
	 * there is only one field.
	 */
	public int getUserID() {
		return userId;
	}

	public void setUserID(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getUserCert() {
		return userCert;
	}

	public void setUserCert(int userCert) {
		this.userCert = userCert;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getBlogCount() {
		return blogCount;
	}

	public void setBlogCount(int blogCount) {
		this.blogCount = blogCount;
	}

	/**
	 * Reads and writes favCount, the same field as getFavCount and setFavCount.
	 */
	public int getFavariteCount() {
		return favCount;
	}

	public void setFavariteCount(int favCount) {
		this.favCount = favCount;
	}

	/**
	 * Separate from fansCount. The two counters are set independently, and nothing here keeps them
	 * equal.
	 */
	private int followerCount;

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	private int collegeYear;
	private int fansCount;

	/**
	 * An int rather than a boolean, so callers compare it with numbers. This class puts no limit
	 * on its values.
	 */
	private int mobileIsValidate;

	public int getMobileIsValidate() {
		return mobileIsValidate;
	}

	public void setMobileIsValidate(int mobileIsValidate) {
		this.mobileIsValidate = mobileIsValidate;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public int getFollowerCount() {
		return followerCount;
	}

	public void setFollowerCount(int followerCount) {
		this.followerCount = followerCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getLiveCount() {
		return liveCount;
	}

	public void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getValidateIntroduction() {
		return validateIntroduction;
	}

	public void setValidateIntroduction(String validateIntroduction) {
		this.validateIntroduction = validateIntroduction;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getUserCertType() {
		return userCertType;
	}

	public void setUserCertType(String userCertType) {
		this.userCertType = userCertType;
	}

	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * @param mobile
	 *            the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	private String lastSysMessage;

	public String getLastSysMessage() {
		return lastSysMessage;
	}

	public void setLastSysMessage(String lastSysMessage) {
		this.lastSysMessage = lastSysMessage;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * @return the scrawlCount
	 */
	public int getScrawlCount() {
		return scrawlCount;
	}

	/**
	 * @param scrawlCount
	 *            the scrawlCount to set
	 */
	public void setScrawlCount(int scrawlCount) {
		this.scrawlCount = scrawlCount;
	}

	/**
	 * @return the picCount
	 */
	public int getPicCount() {
		return picCount;
	}

	/**
	 * @param picCount
	 *            the picCount to set
	 */
	public void setPicCount(int picCount) {
		this.picCount = picCount;
	}

	/**
	 * @return the recType
	 */
	public int getRecType() {
		return recType;
	}

	/**
	 * @param recType
	 *            the recType to set
	 */
	public void setRecType(int recType) {
		this.recType = recType;
	}

	/**
	 * Declared after its accessors, which is fine because field order has no effect on how
	 * instance fields are read.
	 */
	private int recType;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public String getWork() {
		return work;
	}

	public void setWork(String work) {
		this.work = work;
	}

	/**
	 * birthday is declared at the end of the class and kept as raw text, with no parsing or format
	 * check.
	 */
	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getEdu_special() {
		return edu_special;
	}

	public void setEdu_special(String edu_special) {
		this.edu_special = edu_special;
	}

	/**
	 * @return the paiCount
	 */
	public int getPaiCount() {
		return paiCount;
	}

	/**
	 * @param paiCount
	 *            the paiCount to set
	 */
	public void setPaiCount(int paiCount) {
		this.paiCount = paiCount;
	}

	public int getTopicCount() {
		return topicCount;
	}

	public void setTopicCount(int topicCount) {
		this.topicCount = topicCount;
	}

	public int getCollegeYear() {
		return collegeYear;
	}

	public void setCollegeYear(int collegeYear) {
		this.collegeYear = collegeYear;
	}

	/**
	 * 生日
	 */
	private String birthday;

}
