package com.zalsalin.bean;

/**
 * Public fields with no accessors and only the implicit constructor. Any field not assigned reads
 * as null.
 */
public class ShareContent
{
	/** 缩略图url */
	public String pic;
	/** 活动标题 */
	public String name;
	/** 介绍 */
	public String info;
	/** 二级页面详情 */
	public String info2;
}
