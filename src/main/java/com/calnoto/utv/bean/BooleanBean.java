/*
 * Pairs one boolean result with an ErrorInfo for failure details. The flag reads false until
 * setBolean is called.
 */
package com.calnoto.utv.bean;

public class BooleanBean {

	private boolean bolean;
	private ErrorInfo errorInfo;

	public boolean getBolean() {
		return bolean;
	}

	public void setBolean(boolean bool) {
		this.bolean = bool;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}

}
