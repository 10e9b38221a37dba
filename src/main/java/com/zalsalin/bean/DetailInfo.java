/*
 * Holds the text shown for one activity's detail. Every field is a String that any setter can
 * replace, and nothing here validates or converts values, so numeric ones such as goodsPrice and
 * partTime stay text.
 */
package com.zalsalin.bean;

public class DetailInfo
{
	/** 缩略图地址 */
	private String pic;
	/** 活动标题 */
	private String name;
	/** 是否有自定义的说明页面*/
	private String isSession;
	/** 剩余份数*/
	private String partTime;
	/** 已购份数*/
	private String buySumCount;
	/**获取地址*/
	private String getAdr;
	/**详情说明*/
	private String info2;
	/**咨询电话*/
	private String advisoryTel;
	/**单价（仅秒杀活动有值）*/
	private String goodsPrice;
	/**活动类型*/
	private String activityType;
	/**活动说明*/
	private String info;
	/**是否为悦券码*/
	private String isElectronicVolume;
	/**券规则*/
	private String couponsExplain;

	/**
	 * Leaves all thirteen fields null until they are set.
	 */
	public DetailInfo()
	{
	}

	/**
	 * Sets eleven fields in their declaration order; isElectronicVolume and couponsExplain are not
	 * parameters and stay null until their setters run.
	 */
	public DetailInfo(
			String pic,
			String name,
			String isSession,
			String partTime,
			String buySumCount,
			String getAdr,
			String info2,
			String advisoryTel,
			String goodsPrice,
			String activityType,
			String info)
	{
		super();
		this.pic = pic;
		this.name = name;
		this.isSession = isSession;
		this.partTime = partTime;
		this.buySumCount = buySumCount;
		this.getAdr = getAdr;
		this.info2 = info2;
		this.advisoryTel = advisoryTel;
		this.goodsPrice = goodsPrice;
		this.activityType = activityType;
		this.info = info;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getIsSession()
	{
		return isSession;
	}

	public void setIsSession(String isSession)
	{
		this.isSession = isSession;
	}

	public String getPartTime()
	{
		return partTime;
	}

	public void setPartTime(String partTime)
	{
		this.partTime = partTime;
	}

	public String getBuySumCount()
	{
		return buySumCount;
	}

	public void setBuySumCount(String buySumCount)
	{
		this.buySumCount = buySumCount;
	}

	/**
	 * Just returns the stored getAdr field; the doubled prefix comes from the field name, not from
	 * any lookup.
	 */
	public String getGetAdr()
	{
		return getAdr;
	}

	public void setGetAdr(String getAdr)
	{
		this.getAdr = getAdr;
	}

	public String getInfo2()
	{
		return info2;
	}

	public void setInfo2(String info2)
	{
		this.info2 = info2;
	}

	public String getAdvisoryTel()
	{
		return advisoryTel;
	}

	public void setAdvisoryTel(String advisoryTel)
	{
		this.advisoryTel = advisoryTel;
	}

	/**
	 * The price is text, and where it is unset this returns null. Converting it, e.g. new
	 * java.math.BigDecimal("12.50"), keeps both decimals exactly, while a null or empty value
	 * makes that conversion throw.
	 */
	public String getGoodsPrice()
	{
		return goodsPrice;
	}

	public void setGoodsPrice(String goodsPrice)
	{
		this.goodsPrice = goodsPrice;
	}

	public String getActivityType()
	{
		return activityType;
	}

	public void setActivityType(String activityType)
	{
		this.activityType = activityType;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getIsElectronicVolume() {
		return isElectronicVolume;
	}

	public void setIsElectronicVolume(String isElectronicVolume) {
		this.isElectronicVolume = isElectronicVolume;
	}

	public String getCouponsExplain() {
		return couponsExplain;
	}

	public void setCouponsExplain(String couponsExplain) {
		this.couponsExplain = couponsExplain;
	}
}
