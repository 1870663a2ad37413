package com.calnoto.utv.net;

import android.content.Context;

/**
 * 获取网络资源
 * 
 */
public class NetTask {
	// 终止请求判断变量
	boolean isCancel = false;

	//上下文
	Context context;

	String commURL;

	String paramURL;

	/**
	 * Must be "POST" or "GET", compared ignoring case; sendRequest handles no other method.
	 */
	String method = "POST";

	int serviceKey = -1;//默认该值

	/**
	 * False stops sendRequest from showing the network-error toast; the five-argument constructor
	 * leaves this true.
	 */
	boolean m_isShow = true;//默认为true
	
	/**
	 * 网络请求唯一参数
	 * @param commURL
	 * @param paramURL
	 * @param method
	 * @param serviceKey
	 * @param context
	 */
	public NetTask(String commURL, String paramURL, String method,
			int serviceKey, Context context) {
		this.commURL = commURL;
		this.paramURL = paramURL;
		this.method = method;
		this.serviceKey = serviceKey;
		this.context = context;
	}

	/**
	 * 
	 * @param commURL
	 * @param paramURL
	 * @param method
	 * @param serviceKey
	 * @param context
	 * @param isShow
	 */
	public NetTask(String commURL, String paramURL, String method,
			int serviceKey, Context context, boolean isShow) {
		this.m_isShow = isShow;
		this.commURL = commURL;
		this.paramURL = paramURL;
		this.method = method;
		this.serviceKey = serviceKey;
		this.context = context;
	}
}
