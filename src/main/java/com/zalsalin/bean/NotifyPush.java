/*
 * Reply to a reservation request; besides result and msg it carries notifyPush, a string flag
 * whose value "1" marks that a push is wanted.
 */
package com.zalsalin.bean;

/**
 * 预约结果
 */
public class NotifyPush
{
	/** 结果，1成功 */
	private String result;
	/** 提示信息 */
	private String msg;
	/** 1表示需要推送 */
	private String notifyPush;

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

	public String getNotifyPush() {
		return notifyPush;
	}

	public void setNotifyPush(String notifyPush) {
		this.notifyPush = notifyPush;
	}
}
