/*
 * Shared networking constants plus a few mutable static fields. MNetUtil.getCurrentNetStatus
 * writes CURRENT_NET_STATUS, and executeRequest reads it to choose a proxy. The request-map keys
 * here tell setXmlRequestData which map entries are headers, body, skipped entries or form fields.
 */
package com.calnoto.utv.net;

public class Globe {
	public static final String CM_WAP = "CMWAP";
	public static final String CT_WAP = "CTWAP";
	/**
	 * Port paired with PROXY_IP_CW or PROXY_IP_CT when executeRequest sets an HTTP proxy for the
	 * CMWAP or CTWAP status.
	 */
	public static final int PROXY_PORT = 80;
	public static final String PROXY_IP_CW = "10.0.0.172";
	public static final String PROXY_IP_CT = "10.0.0.200";
	/**
	 * Null until getCurrentNetStatus first runs; after that it holds the wifi type name, CM_WAP,
	 * CT_WAP, "cmnet" or "ERROR".
	 */
	public static String CURRENT_NET_STATUS = null;
	public static final String ACCEPT = "Accept";
	public static final String CONTENT_TYPE = "Content-Type";
	/**
	 * Milliseconds: MNetUtil uses TIMEOUT_SOCKET as the read timeout and TIMEOUT_CONNECTION as the
	 * connect timeout.
	 */
	public static final int TIMEOUT_SOCKET = 20000;
	public static final int TIMEOUT_CONNECTION = 30000;
	public static final int THREAD_SLEEP_TIME = 5000;
	public static final int RETRY_TIMES = 2;
	public static final int TIMEOUT_READ = 50000;

	/**
	 * 请求页面的URL的key
	 */
	public static final String REQUEST_URL = "request_url";
	/**
	 * 请求XML的key
	 */
	public static final String REQUEST_BODY = "request_body";
	/**
	 * 请求类型的key
	 */
	public static String REQUEST_TYPE = "request_type";
	/**
	 * POST请求类型
	 */
	public static String REQUEST_TYPE_POST = "POST";
	/**
	 * GET请求类型
	 */
	public static String REQUEST_TYPE_GET = "GET";
	/** 单页数据的分页大小 **/
	public static int REQUEST_PAGE_SIZE = 25;
	/**
	 * 返回XML数据
	 */
	public static final String RESPONSE_BODYS = "bodys";
	/**
	 * 返回状态的key
	 */
	public static String RESPONSE_RESULT = "response_result";

	public static final String IP_USERSERVICE = "http://sso.example/userservice.asmx/";
	public static final String IP_BLOGSERVICE = "http://blogservice.example/microblogservice.asmx/";

	public static final String URL_GETUSERINFO = IP_USERSERVICE + "GetUserInfo";// 获取用户信息

	public static final String URL_ADDMICROBLOG = IP_BLOGSERVICE
			+ "AddMicroBlog";// 发微博

	public static final String URL_StopMicroLive = IP_BLOGSERVICE
			+ "StopMicroLive";// 停止微直播
	
}
