/*
 * Plain holder with no logic; every field is null or 0 until its setter runs, and nothing checks
 * the tokens against each other or against user.
 */
package com.calnoto.utv.bean;

/** The reply to a login: the OAuth tokens and the signed-in user. */
public class UserLoginInfo {

	private ErrorInfo errorInfo;
	/**
	 * Stored as received; nothing here turns it into an expiry time or checks it.
	 */
	private int expires_in;
	private String access_token;
	private String refresh_token;
	/**
	 * user, userId and userName are set separately, so they need not agree.
	 */
	private ArrayOfVUser user;
	private int userId;
	private String userName;

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	public int getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(int expires_in) {
		this.expires_in = expires_in;
	}

	public String getAccess_token() {
		return access_token;
	}

	public void setAccess_token(String access_token) {
		this.access_token = access_token;
	}

	public String getRefresh_token() {
		return refresh_token;
	}

	public void setRefresh_token(String refresh_token) {
		this.refresh_token = refresh_token;
	}

	public ArrayOfVUser getUser() {
		return user;
	}

	public void setUser(ArrayOfVUser user) {
		this.user = user;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
