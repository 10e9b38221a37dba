/*
 * Holds three text fields and declares no constructor, so the default one leaves each field null
 * until its setter is called.
 */
package com.zalsalin.bean;

/**
 * 抽奖结果
 */
public class GoodsInfo
{
	/**奖品名*/
	private String adr;
	/**奖品总数*/
	private String pTime;
	/**已经中奖数*/
	private String gAdr;



	public String getAdr()
	{
		return adr;
	}

	public void setAdr(String adr)
	{
		this.adr = adr;
	}

	public String getpTime()
	{
		return pTime;
	}

	public void setpTime(String pTime)
	{
		this.pTime = pTime;
	}

	public String getgAdr()
	{
		return gAdr;
	}

	public void setgAdr(String gAdr)
	{
		this.gAdr = gAdr;
	}
}
