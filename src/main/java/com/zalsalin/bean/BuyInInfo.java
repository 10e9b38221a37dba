/*
 * Immutable slot record: all four values are set once in the constructor and exposed only through
 * getters.
 */
package com.zalsalin.bean;

/**
 * 抢购位：buyingNum 为位置序号，没有用户名的为空位
 */
public class BuyInInfo
{
	/** 抢到该位的用户名 */
	private String userName;
	/** 头像，空位时为占位图 */
	private String pic;
	/** 位置序号 */
	private String buyingNum;
	/** 用户ID */
	private String userId;

	/**
	 * No checks are made; an empty slot is whatever the caller passes for userName and userId.
	 */
	public BuyInInfo(String userName, String pic, String buyingNum, String userId)
	{
		this.userName = userName;
		this.pic = pic;
		this.buyingNum = buyingNum;
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getPic() {
		return pic;
	}

	public String getBuyingNum() {
		return buyingNum;
	}

	public String getUserId() {
		return userId;
	}
}
