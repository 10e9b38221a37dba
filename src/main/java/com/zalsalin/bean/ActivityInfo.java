/*
 * Holds one activity as a plain value object whose every field is a String, filled either by the
 * full constructor or by the no-arg constructor plus setters, and read back through matching
 * getters. No method checks, parses or converts a value, so counts, flags and type codes stay text
 * and any arithmetic or comparison is the caller's job.
 */
package com.zalsalin.bean;

public class ActivityInfo
{
	/** 总份数  */
	private String sumCount;
	/** 已抢份数  */
	private String nowCount;
	/** 总购买份数  */
	private String buySumCount;
	/** 已购买份数  */
	private String buyNowCount;
	/** 此条活动的服务期  */
	private String serviceTime;
	/** 剩余份数  */
	private String partTime;
	/** 活动Id */
	private String activityId;
	/** 活动名称 */
	private String name;
	/** 活动说明 */
	private String info;
	/** 开始时间*/
	private String startTime;
	/** 活动缩略图 */
	private String pic;
	/** 活动大图*/
	private String bigPic;
	/** 活动类型 ：100000悦券抠、200000直播、300000秒杀、400000优惠、500000公告、600000投票*/
	private String statu;
	/** 是否有密码（1有）*/
	private String isSession;
	/** 活动密码*/
	private String sessionPwd;
	/** 是否有连接（1有）*/
	private String isUrl;
	/** 链接*/
	private String url;
	/** 公告样式（1系统 2服务类）*/
	private String actType;

	public ActivityInfo()
	{
	}

	/**
	 * Parameters run in a different order from the fields: activityId comes first, while the four
	 * counts, declared first, sit near the end, so values passed in field order land in the wrong
	 * fields. serviceTime and partTime are not parameters and stay null until their setters run.
	 */
	public ActivityInfo(
			String activityId,
			String name,
			String info,
			String startTime,
			String pic,
			String bigPic,
			String statu,
			String isSession,
			String sessionPwd,
			String isUrl,
			String url,
			String sumCount,
			String nowCount,
			String buySumCount,
			String buyNowCount,
			String actType)
	{
		super();
		this.sumCount = sumCount;
		this.nowCount = nowCount;
		this.buySumCount = buySumCount;
		this.buyNowCount = buyNowCount;
		this.activityId = activityId;
		this.name = name;
		this.info = info;
		this.startTime = startTime;
		this.pic = pic;
		this.bigPic = bigPic;
		this.statu = statu;
		this.isSession = isSession;
		this.sessionPwd = sessionPwd;
		this.isUrl = isUrl;
		this.url = url;
		this.actType = actType;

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

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getBigPic()
	{
		return bigPic;
	}

	public void setBigPic(String bigPic)
	{
		this.bigPic = bigPic;
	}

	/**
	 * The type code comes back as text, so compare it with equals, e.g.
	 * "300000".equals(getStatu()), because == on equal strings from different sources can be
	 * false.
	 */
	public String getStatu()
	{
		return statu;
	}

	public void setStatu(String statu)
	{
		this.statu = statu;
	}

	/**
	 * Any value other than the one the field note gives for yes, null included, is simply stored,
	 * and the caller decides what counts as no.
	 */
	public String getIsSession()
	{
		return isSession;
	}

	public void setIsSession(String isSession)
	{
		this.isSession = isSession;
	}

	public String getSessionPwd()
	{
		return sessionPwd;
	}

	public void setSessionPwd(String sessionPwd)
	{
		this.sessionPwd = sessionPwd;
	}

	public String getIsUrl()
	{
		return isUrl;
	}

	public void setIsUrl(String isUrl)
	{
		this.isUrl = isUrl;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url)
	{
		this.url = url;
	}

	/**
	 * The count getters return text, so parse before doing arithmetic: as strings "40" sorts after
	 * "100", while parsed they give 100 minus 40, which is 60.
	 */
	public String getSumCount() {
		return sumCount;
	}

	public void setSumCount(String sumCount) {
		this.sumCount = sumCount;
	}

	public String getNowCount() {
		return nowCount;
	}

	public void setNowCount(String nowCount) {
		this.nowCount = nowCount;
	}

	public String getBuySumCount() {
		return buySumCount;
	}

	public void setBuySumCount(String buySumCount) {
		this.buySumCount = buySumCount;
	}

	public String getBuyNowCount() {
		return buyNowCount;
	}

	public void setBuyNowCount(String buyNowCount) {
		this.buyNowCount = buyNowCount;
	}

	public String getActType() {
		return actType;
	}

	public void setActType(String actType) {
		this.actType = actType;
	}

	public String getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(String serviceTime) {
		this.serviceTime = serviceTime;
	}

	public String getPartTime() {
		return partTime;
	}

	public void setPartTime(String partTime) {
		this.partTime = partTime;
	}



}
