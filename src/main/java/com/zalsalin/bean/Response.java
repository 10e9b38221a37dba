/*
 * Generic wrapper for replies of the form {"data1":[...]}; Gson fills T only through a TypeToken.
 */
package com.zalsalin.bean;

import java.util.List;

/**
 * 接口返回：{"data1":[...]}
 */
public class Response<T>
{
	private List<T> data1;

	public List<T> getData1() {
		return data1;
	}

	public void setData1(List<T> data1) {
		this.data1 = data1;
	}
}
