/*
 * Pairs a long URL and its short form with an ErrorInfo. Both URLs start as empty strings, so the
 * getters return non-null until null is set.
 */
package com.calnoto.utv.bean;

/**
 * 短连接信息
 */
public class ShorurlInfo {

	private ErrorInfo errorInfo;

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

	/**
	 * 长地址
	 */
	private String url = "";

	/**
	 * 短地址
	 */
	private String shorturl = "";

	public String geturl() {
		return url;
	}

	public void seturl(String url) {
		this.url = url;
	}

	public String getShorturl() {
		return shorturl;
	}

	public void setShorturl(String shorturl) {
		this.shorturl = shorturl;
	}

	@Override
	public String toString() {
		// Also appends the class, hash code and Object's own toString through super, which avoids
		// calling this method again.
		return "ShorurlInfo 【getErrorInfo()=" + getErrorInfo() + ", geturl()="
				+ geturl() + ", getShorturl()=" + getShorturl()
				+ ", getClass()=" + getClass() + ", hashCode()=" + hashCode()
				+ ", toString()=" + super.toString() + "】";
	}

}
