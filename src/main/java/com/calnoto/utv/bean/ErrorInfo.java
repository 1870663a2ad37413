/*
 * Holds an error reply (request, numeric code, short error and description) and turns it into
 * feedback through dealError. dealError logs the code, may show a Toast, and returns whether the
 * caller can treat the error as handled.
 */
package com.calnoto.utv.bean;

import android.content.Context;
import android.widget.Toast;

import com.calnoto.utv.utils.LogUtil;

import java.io.Serializable;

/**
 * 错误信息
 */
public class ErrorInfo implements Serializable {

	private static final long serialVersionUID = -6693431999931347475L;
	/**
	 * 错误相关链接
	 */
	private String request;
	/**
	 * 错误代码
	 */
	private int error_code;
	/**
	 * 错误信息
	 */
	private String error;
	/**
	 * 错误描述
	 */
	private String error_description;

	public String getRequest() {
		return request;
	}

	public void setRequest(String request) {
		this.request = request;
	}

	public int getError_code() {
		return error_code;
	}

	public void setError_code(int error_code) {
		this.error_code = error_code;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getError_description() {
		return error_description;
	}

	public void setError_description(String error_description) {
		this.error_description = error_description;
	}

	/**
	 * 方法说明： 对错误请求处理，20010、20011 不处理并返回 false
	 */
	public boolean dealError(Context context) {

		// Starts true, so every code except the two below reports handled.
		boolean isHandler = true;
		LogUtil.e("error_code：" + error_code);
		switch (error_code) {
		// 20010 and 20011 show no message and return false, leaving the reaction to the caller.
		case 20010:
		case 20011:
			isHandler = false;
			break;
		// 20014 shows a fixed expired-account message instead of error_description.
		case 20014:
			Toast.makeText(context,
					"您的帐号信息已过期，请重新登录", Toast.LENGTH_SHORT)
					.show();
			break;
		default:
			// Any other code, including 0 when none was set, shows error_description. A Toast
			// needs a thread with a Looper, normally the main thread.
			Toast.makeText(context, this.error_description, Toast.LENGTH_SHORT).show();
			break;
		}
		return isHandler;
	}

	/**
	 * 方法说明： toString
	 */
	@Override
	public String toString() {
		String requestText = "request=" + this.getRequest();
		String error_codeText = ",error_code=" + this.getError_code();
		String errorText = ",error=" + this.getError();
		String error_descriptionText = ",error_description="
				+ this.getError_description();

		return requestText + error_codeText + errorText
				+ error_descriptionText;
	}
}
