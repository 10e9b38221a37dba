/*
 * Carries one carousel entry as text fields that its single constructor sets together and that
 * setters can change afterward. With no no-arg constructor, building one requires all eight
 * values.
 */
package com.zalsalin.bean;

public class CarouselInfo
{
	private String activityId;
	private String name;
	private String bigPic;
	private String statu;
	private String isSession;
	private String sessionPwd;
	private String isUrl;
	private String url;

	/**
	 * name is the last parameter though it is declared second, and bigPic comes second, so two
	 * swapped string arguments still compile and land in the wrong fields.
	 */
	public CarouselInfo(String activityId, String bigPic, String statu, String isSession, String sessionPwd, String isUrl, String url, String name)
	{
		super();
		this.activityId = activityId;
		this.bigPic = bigPic;
		this.statu = statu;
		this.isSession = isSession;
		this.sessionPwd = sessionPwd;
		this.isUrl = isUrl;
		this.url = url;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getActivityId()
	{
		return activityId;
	}

	public void setActivityId(String activityId)
	{
		this.activityId = activityId;
	}

	public String getBigPic()
	{
		return bigPic;
	}

	public void setBigPic(String bigPic)
	{
		this.bigPic = bigPic;
	}

	public String getStatu()
	{
		return statu;
	}

	public void setStatu(String statu)
	{
		this.statu = statu;
	}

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

	/**
	 * Stores whatever it is given, null included, without checking it against isUrl.
	 */
	public void setUrl(String url)
	{
		this.url = url;
	}
}
