/*
 * One entry of the system message list, every value a string as the server sends it. msgType picks
 * the kind of notice, codes "0" to "3", and the activity fields describe the activity the notice
 * concerns. For prize notices statu, getType, statu3, getStatu and isWritePickupMode together
 * record the win and how far pickup has got.
 */
package com.zalsalin.bean;

/**
 * 系统消息
 */
public class SystemMsg
{
	/** 消息ID */
	private String id;
	/** 标题 */
	private String title;
	/** 内容 */
	private String msg;
	/** 时间 */
	private String insertTime;
	/** 0拉黑通知，1释放通知，2系统信息，3获奖通知 */
	private String msgType;
	/** 0未读，1已读 */
	private String readStatus;
	/** 系统信息的阅读状态，0未读，1已读 */
	private String sysMsgStatusRead;
	/** 活动ID */
	private String activityId;
	/** 活动类型 */
	private String activityType;
	/** 活动名 */
	private String name;
	/** 活动介绍 */
	private String info;
	/** 活动图片 */
	private String pic;
	/** 活动大图 */
	private String bigPic;
	/** 是否填写领取方式 */
	private String isWritePickupMode;
	/** 1获奖 */
	private String statu;
	/** 领取方式 */
	private String getType;
	/** 领取状态 */
	private String statu3;
	/** 是否已领取 */
	private String getStatu;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getInsertTime() {
		return insertTime;
	}

	public void setInsertTime(String insertTime) {
		this.insertTime = insertTime;
	}

	/**
	 * Codes are strings "0" to "3", so compare them with equals; an unknown code matches none of
	 * the four kinds.
	 */
	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	/**
	 * Read flag of the message itself, "0" unread and "1" read.
	 */
	public String getReadStatus() {
		return readStatus;
	}

	public void setReadStatus(String readStatus) {
		this.readStatus = readStatus;
	}

	/**
	 * Kept apart from readStatus; the field comment ties it to system-information messages,
	 * msgType "2".
	 */
	public String getSysMsgStatusRead() {
		return sysMsgStatusRead;
	}

	public void setSysMsgStatusRead(String sysMsgStatusRead) {
		this.sysMsgStatusRead = sysMsgStatusRead;
	}

	public String getActivityId() {
		return activityId;
	}

	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	public String getActivityType() {
		return activityType;
	}

	public void setActivityType(String activityType) {
		this.activityType = activityType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getBigPic() {
		return bigPic;
	}

	public void setBigPic(String bigPic) {
		this.bigPic = bigPic;
	}

	public String getIsWritePickupMode() {
		return isWritePickupMode;
	}

	public void setIsWritePickupMode(String isWritePickupMode) {
		this.isWritePickupMode = isWritePickupMode;
	}

	/**
	 * Only "1" is documented, meaning the user won; any other value means no win is recorded.
	 */
	public String getStatu() {
		return statu;
	}

	public void setStatu(String statu) {
		this.statu = statu;
	}

	/**
	 * Pickup method as a string code; its values are not documented on this class.
	 */
	public String getGetType() {
		return getType;
	}

	public void setGetType(String getType) {
		this.getType = getType;
	}

	/**
	 * statu3 and getStatu both describe pickup progress; which one a screen reads is up to that
	 * screen.
	 */
	public String getStatu3() {
		return statu3;
	}

	public void setStatu3(String statu3) {
		this.statu3 = statu3;
	}

	public String getGetStatu() {
		return getStatu;
	}

	public void setGetStatu(String getStatu) {
		this.getStatu = getStatu;
	}
}
