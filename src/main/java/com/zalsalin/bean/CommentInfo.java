/*
 * Holder for one comment on an activity, every value kept as the server's string; counts such as
 * goodCount and flags such as hasClick are not converted. When parsed with Gson, JSON keys map to
 * these field names, so renaming a field leaves it null.
 */
package com.zalsalin.bean;

/**
 * 活动评论
 */
public class CommentInfo
{
	/** 评论ID */
	private String cId;
	/** 活动ID */
	private String activityId;
	/** 评论人 */
	private String userName;
	/** 评论人头像 */
	private String pic;
	/** 时间 */
	private String insertTime;
	/** 内容 */
	private String msg;
	/** 评论图片 */
	private String pic2;
	/** 点赞数 */
	private String goodCount;
	/** 当前用户是否点过赞，1是 */
	private String hasClick;

	public String getcId() {
		return cId;
	}

	public void setcId(String cId) {
		this.cId = cId;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getPic2() {
		return pic2;
	}

	public void setPic2(String pic2) {
		this.pic2 = pic2;
	}

	/**
	 * A string; parse it before adding one for a new like, and expect null if the reply omitted
	 * it.
	 */
	public String getGoodCount() {
		return goodCount;
	}

	public void setGoodCount(String goodCount) {
		this.goodCount = goodCount;
	}

	/**
	 * Compare with "1" using equals; a null value fails the comparison only if called as
	 * "1".equals(...).
	 */
	public String getHasClick() {
		return hasClick;
	}

	public void setHasClick(String hasClick) {
		this.hasClick = hasClick;
	}
}
