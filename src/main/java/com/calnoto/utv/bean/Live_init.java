/*
 * Holds the reply to starting a live stream: id, timestamp, stream name, live URL and status code.
 * Every field is a String with plain accessors, so code and timestamp must be compared as text,
 * e.g. code against "0" rather than 0.
 */
package com.calnoto.utv.bean;

/**
 * 直播初始
 */
public class Live_init {

	/**
	 * 直播id
	 */
	private String liveid;
	/**
	 * 时间戳
	 */
	private String timestamp;
	/**
	 * 流名字
	 */
	private String stream_name;
	/**
	 * 直播地址
	 */
	private String live_url;
	/**
	 * 0为正常，1为无次直播源
	 */
	private String code;
	public String getLiveid() {
		return liveid;
	}
	public void setLiveid(String liveid) {
		this.liveid = liveid;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getStream_name() {
		return stream_name;
	}
	public void setStream_name(String stream_name) {
		this.stream_name = stream_name;
	}
	public String getLive_url() {
		return live_url;
	}
	public void setLive_url(String live_url) {
		this.live_url = live_url;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	
}
