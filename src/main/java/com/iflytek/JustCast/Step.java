/*
 * Holds one step-guide page: its title, description text and the resource id of its picture, all
 * fixed at construction.
 */
package com.iflytek.JustCast;

/**
 * 操作步骤的一页：标题、说明和图片
 */
public class Step {
	private String title;
	private String description;
	private int resId;

	public Step(String name, String title, String description, int resId) {
		this.title = title;
		this.description = description;
		this.resId = resId;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public int getResId() {
		return resId;
	}
}
