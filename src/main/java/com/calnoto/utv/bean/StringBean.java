/*
 * Carries a string result and an ErrorInfo, plus update details: two int flags and an info text in
 * the m_ fields, reached through lowercase accessors such as getisUpdate. The ints default to 0
 * and the strings to null until set.
 */
package com.calnoto.utv.bean;

public class StringBean {

	private String resultStr;
	private ErrorInfo errorInfo;
	private int m_isUpdate;
	private int m_mustUpdate;
	private String m_updateInfo;

	public int getmustUpdate() {
		return m_mustUpdate;
	}
	
	public void setmustUpdate(int mustUpdate) {
		this.m_mustUpdate = mustUpdate;
	}
	
	public String getupdateInfo() {
		return m_updateInfo;
	}
	
	public void setupdateInfo(String updateInfo) {
		this.m_updateInfo = updateInfo;
	}

	public int getisUpdate() {
		return m_isUpdate;
	}
	

	public void setisUpdate(int isUpdate) {
		this.m_isUpdate = isUpdate;
	}

	public String getResultStr() {
		return resultStr;
	}

	public void setResultStr(String resultStr) {
		this.resultStr = resultStr;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

}
