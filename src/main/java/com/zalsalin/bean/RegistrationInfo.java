/*
 * Reply to a registration request: result "1" means success, msg is the text to show, and userid
 * with regTime identify the new account. The key is userid in lowercase, unlike ForgotPwdInfo's
 * userId, and must match the reply.
 */
package com.zalsalin.bean;

/**
 * 注册结果
 */
public class RegistrationInfo
{
	/** 结果，1成功 */
	private String result;
	/** 提示信息 */
	private String msg;
	/** 用户ID */
	private String userid;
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

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getRegTime() {
		return regTime;
	}

	public void setRegTime(String regTime) {
		this.regTime = regTime;
	}
}
