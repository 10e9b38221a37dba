/*
 * Reply to a password-recovery request: result "1" marks success, msg carries the server's text,
 * and the remaining fields describe the account. All are strings filled through setters, so a
 * missing key leaves its field null.
 */
package com.zalsalin.bean;

/**
 * 找回密码结果
 */
public class ForgotPwdInfo
{
	/** 结果，1成功 */
	private String result;
	/** 提示信息 */
	private String msg;
	/** 用户ID */
	private String userId;
	/** 昵称 */
	private String userName;
	/** 注册时间 */
	private String regTime;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
