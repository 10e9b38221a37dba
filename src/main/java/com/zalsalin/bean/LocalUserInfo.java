/*
 * Stores a local user's phone, name, id and registration time as strings; the three-argument
 * constructor sets all but userRegTime, which only setUserRegTime fills.
 */
package com.zalsalin.bean;

public class LocalUserInfo
{
	/** 手机号 */
	private String phone;
	/** 名字 */
	private String naem;
	/** ID*/
	private String userId;
	/**用户注册时间*/
	private String userRegTime;


	public LocalUserInfo()
	{
	}

	public LocalUserInfo(String phone, String naem, String userId)
	{
		super();

		this.phone = phone;
		this.naem = naem;
		this.userId = userId;

	}

	public String getPhone()
	{
		return phone;
	}

	public void setPhone(String phone)
	{
		this.phone = phone;
	}

	/**
	 * Returns whatever string was last stored, or null if neither the constructor nor setNaem
	 * supplied one.
	 */
	public String getNaem()
	{
		return naem;
	}

	public void setNaem(String naem)
	{
		this.naem = naem;
	}

	public String getUserId()
	{
		return userId;
	}

	public void setUserId(String userId)
	{
		this.userId = userId;
	}

	public String getUserRegTime() {
		return userRegTime;
	}

	public void setUserRegTime(String userRegTime) {
		this.userRegTime = userRegTime;
	}
}
