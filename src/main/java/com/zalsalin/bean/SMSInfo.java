/*
 * Smallest reply shape, only result and msg; CommonTools.sendSMS reads it to decide whether to
 * start the countdown.
 */
package com.zalsalin.bean;

/**
 * 接口通用结果：result 为 "1" 表示成功，msg 为服务器的提示
 */
public class SMSInfo
{
	/** 结果，1成功 */
	private String result;
	/** 提示信息 */
	private String msg;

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
}
