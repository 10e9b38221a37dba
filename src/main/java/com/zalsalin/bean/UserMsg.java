/*
 * User profile as the server sends it: name, avatar path, signature, phone, address, sex and
 * unread count, all as strings. sex uses "0" for male and "1" for female; unReadMsgCount must be
 * parsed before any arithmetic, and a missing key leaves it null.
 */
package com.zalsalin.bean;

/**
 * 用户资料
 */
public class UserMsg
{
	/** 昵称 */
	private String userName;
	/** 头像 */
	private String pic;
	/** 个性签名 */
	private String info;
	/** 手机号 */
	private String phone;
	/** 地址 */
	private String adr;
	/** 性别，0男1女 */
	private String sex;
	/** 未读消息数 */
	private String unReadMsgCount;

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

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAdr() {
		return adr;
	}

	public void setAdr(String adr) {
		this.adr = adr;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getUnReadMsgCount() {
		return unReadMsgCount;
	}

	public void setUnReadMsgCount(String unReadMsgCount) {
		this.unReadMsgCount = unReadMsgCount;
	}
}
