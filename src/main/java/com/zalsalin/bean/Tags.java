/*
 * Holds one push tag string that has already been pushed.
 */
package com.zalsalin.bean;

/**
 * 已推送过的标签
 */
public class Tags
{
	/** 标签 */
	private String tags;

	public String getTags() {
		return tags;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}
}
