/*
 * Describes one entry in a user's list of claimed activity items. Twelve values come through the
 * full constructor, and the other eight fields, including statu2, statu3, isExpired and the coupon
 * text, come only through setters, so they stay null until the code that builds the entry sets
 * them. Several status fields hold separate codes as text, and nothing here relates one to
 * another.
 */
package com.zalsalin.bean;

public class MyCAP
{
	/**
	 * These three fields share one declaration and no constructor sets them.
	 */
	private String couponsExplain,partTime,isExpired;

	/** 活动id */
	private String activityId;
	/** 活动名称 */
	private String name;
	/** 活动说明 */
	private String info;
	/** 领取时间*/
	private String insertTime;
	/** 活动缩略图 */
	private String pic;
	/** 活动类型 */
	private String statu;
	/** 密码 */
	private String getPwd;
	/** 大图 */
	private String bigPic;
	/** 活动类型 */
	private String activityType;
	/** 条目顺序 */
	private String id;
	private String statu2;//0领取成功、1领取成功、已失效、2已赠送
	private String newInsertTime;//更新后的时间,如果是转赠了的说明文字
	private String getStatu;//よ券抠：是否已领取，0未领取、1已领取、2已过期   秒杀：是否审核 0未审核 1审核通过 2审核失败

	//自动分配非自动分配、自动领取成功：领取码提示
	private String electronicVolumeMsg,isAutomaticAllocation;
	private String getType;//用来区分自动领取成功与缴费码

	/**
	 * statu3's accessors appear before its declaration; Java allows this, because member order
	 * inside a class does not affect access from methods.
	 */
	public String getStatu3() {
		return statu3;
	}

	public void setStatu3(String statu3) {
		this.statu3 = statu3;
	}

	private String statu3;//部分接口中使用的status字段，0未领取；1领取成功；2自动领取成功

	public MyCAP()
	{
	}

	/**
	 * Takes twelve strings in the declaration order of those fields; none is checked, so null or
	 * empty values are stored as given.
	 */
	public MyCAP(
			String activityId,
			String name,
			String info,
			String insertTime,
			String pic,
			String statu,
			String getPwd,
			String bigPic,
			String activityType,
			String id,
			String getStatu,
			String getType)
	{
		super();
		this.activityId = activityId;
		this.name = name;
		this.info = info;
		this.insertTime = insertTime;
		this.pic = pic;
		this.statu = statu;
		this.getPwd = getPwd;
		this.bigPic = bigPic;
		this.activityType = activityType;
		this.id = id;
		this.getStatu = getStatu;
		this.getType = getType;
	}

	public String getGetType() {
		return getType;
	}

	public void setGetType(String getType) {
		this.getType = getType;
	}

	/**
	 * Returns the raw code without reference to activityType; to read a value such as "1"
	 * correctly, the caller must know separately which kind of activity this entry belongs to.
	 */
	public String getGetStatu() {
		return getStatu;
	}

	public void setGetStatu(String getStatu) {
		this.getStatu = getStatu;
	}

	public String getActivityId()
	{
		return activityId;
	}

	public void setActivityId(String activityId)
	{
		this.activityId = activityId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getInsertTime()
	{
		return insertTime;
	}

	public void setInsertTime(String insertTime)
	{
		this.insertTime = insertTime;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getStatu()
	{
		return statu;
	}

	public void setStatu(String statu)
	{
		this.statu = statu;
	}

	/**
	 * Returns the stored text unchanged; the doubled prefix only reflects the field name getPwd.
	 */
	public String getGetPwd()
	{
		return getPwd;
	}

	public void setGetPwd(String getPwd)
	{
		this.getPwd = getPwd;
	}

	public String getBigPic()
	{
		return bigPic;
	}

	public void setBigPic(String bigPic)
	{
		this.bigPic = bigPic;
	}

	public String getActivityType()
	{
		return activityType;
	}

	public void setActivityType(String activityType)
	{
		this.activityType = activityType;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	/**
	 * statu2, statu3 and getStatu are independent fields, and setting one leaves the others
	 * unchanged.
	 */
	public String getStatu2() {
		return statu2;
	}

	public void setStatu2(String statu2) {
		this.statu2 = statu2;
	}

	public String getNewInsertTime() {
		return newInsertTime;
	}

	public void setNewInsertTime(String newInsertTime) {
		this.newInsertTime = newInsertTime;
	}

	public String getElectronicVolumeMsg() {
		return electronicVolumeMsg;
	}

	public void setElectronicVolumeMsg(String electronicVolumeMsg) {
		this.electronicVolumeMsg = electronicVolumeMsg;
	}

	public String getIsExpired() {
		return isExpired;
	}

	public void setIsExpired(String isExpired) {
		this.isExpired = isExpired;
	}

	public String getPartTime() {
		return partTime;
	}

	public void setPartTime(String partTime) {
		this.partTime = partTime;
	}

	public String getCouponsExplain() {
		return couponsExplain;
	}

	public void setCouponsExplain(String couponsExplain) {
		this.couponsExplain = couponsExplain;
	}

	/**
	 * Null unless set, because neither constructor assigns it.
	 */
	public String getIsAutomaticAllocation() {
		return isAutomaticAllocation;
	}

	public void setIsAutomaticAllocation(String isAutomaticAllocation) {
		this.isAutomaticAllocation = isAutomaticAllocation;
	}
}
