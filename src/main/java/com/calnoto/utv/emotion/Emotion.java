/*
 * Immutable pair of name and resource id: both are set only in the constructor.
 */
package com.calnoto.utv.emotion;

/**
 * 表情：文字名称（如"[ok]"）和图片资源。资源为 -1 的是空白格，名称为 DELETE 的是每页的删除格。
 */
public class Emotion {

	public static final String DELETE = "delete";

	private String name;

	private int resId;

	public Emotion(String name, int resId) {
		this.name = name;
		this.resId = resId;
	}

	public String getName() {
		return name;
	}

	public int getResId() {
		return resId;
	}
}
