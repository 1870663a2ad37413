/*
 * Plain data holder with no logic beyond its accessors and toString; the fields default to null, 0
 * or false until set, and no setter checks its input.
 */
package com.calnoto.utv.bean;

import android.net.Uri;

import java.io.Serializable;

/**
 * A university station (a user of the portal). Serializable, so that it can travel in Intent
 * extras; subscribe is local state, set from the subscriptions in the provider.
 */
public class ArrayOfUser implements Serializable {

	/**
	 * A fixed UID keeps serialized copies readable after compatible changes to the class.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The user table's URI under the com.calnoto.utv.provider authority.
	 */
	public static final Uri CONTENT_URI = Uri.parse("content://com.calnoto.utv.provider/user");

	/**
	 * id is an int, so 0 is also the value of a user whose id was never set.
	 */
	private int id;
	private String name;
	/**
	 * imageurl and banner are kept as strings; nothing here checks that they parse as URLs.
	 */
	private String imageurl;
	private String email;
	private String province;
	private String city;
	private String school;
	private String source;
	/**
	 * The counts are plain ints and stay 0 when never set.
	 */
	private int followCount;
	private int fansCount;
	private int statusCount;
	private int favCount;
	private int videoCount;
	private int liveCount;
	/**
	 * usercert is an int and userCertType a string; nothing here ties one to the other.
	 */
	private int usercert;
	private String userCertType;
	private String introduction;
	private String gender;
	private String banner;
	/**
	 * When non-null, ErrorInfo must itself be Serializable, or writing this object throws
	 * NotSerializableException.
	 */
	private ErrorInfo errorInfo;
	/**
	 * False until set; UtcAct runs ResolverProxy.checkSubscribe on its list before each adapter
	 * update.
	 */
	private boolean subscribe;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageurl() {
		return imageurl;
	}

	public void setImageurl(String imageurl) {
		this.imageurl = imageurl;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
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

	public int getFollowCount() {
		return followCount;
	}

	public void setFollowCount(int followCount) {
		this.followCount = followCount;
	}

	public int getFansCount() {
		return fansCount;
	}

	public void setFansCount(int fansCount) {
		this.fansCount = fansCount;
	}

	public int getStatusCount() {
		return statusCount;
	}

	public void setStatusCount(int statusCount) {
		this.statusCount = statusCount;
	}

	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	public int getVideoCount() {
		return videoCount;
	}

	public void setVideoCount(int videoCount) {
		this.videoCount = videoCount;
	}

	public int getLiveCount() {
		return liveCount;
	}

	public void setLiveCount(int liveCount) {
		this.liveCount = liveCount;
	}

	public int getUsercert() {
		return usercert;
	}

	public void setUsercert(int usercert) {
		this.usercert = usercert;
	}

	public String getUserCertType() {
		return userCertType;
	}

	public void setUserCertType(String userCertType) {
		this.userCertType = userCertType;
	}

	public String getIntroduction() {
		return introduction;
	}

	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getBanner() {
		return banner;
	}

	public void setBanner(String banner) {
		this.banner = banner;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public boolean isSubscribe() {
		return subscribe;
	}

	/**
	 * Changes only this object; nothing here writes the subscription to the provider.
	 */
	public void setSubscribe(boolean subscribe) {
		this.subscribe = subscribe;
	}

	/**
	 * Only id and name appear, which keeps log lines short.
	 */
	@Override
	public String toString() {
		return "ArrayOfUser [id=" + id + ", name=" + name + "]";
	}
}
