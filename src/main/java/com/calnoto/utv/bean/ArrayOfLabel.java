/*
 * Holds one record with text fields for a picture, title, link, date and type, an int target id, a
 * long specialId and an ErrorInfo. Each field has a plain getter and setter with no checks, so
 * null strings and zero numbers are kept as given.
 */
package com.calnoto.utv.bean;

public class ArrayOfLabel {

	private int id;
	private String adpic;
	private String adtitle;
	private String adurl;
	private int adtargetid;
	private String addate;
	private String type;
	/**
	 * Kept beside the data fields, so one object can carry a record, an ErrorInfo, or both;
	 * nothing here ties them together.
	 */
	private ErrorInfo errorInfo;
	/**大专辑ID*/
	private long specialId;
	


	public long getSpecialId() {
		return specialId;
	}

	public void setSpecialId(long specialId) {
		this.specialId = specialId;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getAdpic() {
		return adpic;
	}

	public void setAdpic(String adpic) {
		this.adpic = adpic;
	}

	public String getAdtitle() {
		return adtitle;
	}

	public void setAdtitle(String adtitle) {
		this.adtitle = adtitle;
	}

	public String getAdurl() {
		return adurl;
	}

	public void setAdurl(String adurl) {
		this.adurl = adurl;
	}

	public int getAdtargetid() {
		return adtargetid;
	}

	public void setAdtargetid(int adtargetid) {
		this.adtargetid = adtargetid;
	}

	public String getAddate() {
		return addate;
	}

	public void setAddate(String addate) {
		this.addate = addate;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}





}
