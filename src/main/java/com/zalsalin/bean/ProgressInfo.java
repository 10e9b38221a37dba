/*
 * Holds the per-user progress state of one activity: counts, start and countdown times, many
 * yes/no flags, the password and several alternative notice texts. The 21-argument constructor
 * fills the first group of fields. The six notice fields declared after bigPic, plus countTime,
 * serviceTime, partTime, timeNow, info2, isElectronicVolume, isAutomaticAllocation,
 * isWritePickupMode and limitBuyUser, are filled only by setters and are otherwise null. Every
 * value is a String, and nothing here parses, validates or cross-checks them, so choosing a notice
 * variant or reading a flag is left to the caller.
 */
package com.zalsalin.bean;

public class ProgressInfo
{
	/**套组总份数*/
	private String sumCount;
	/**已领取份数*/
	private String nowCount;
	/**购买总份数*/
	private String buySumCount;
	/**已购买份数*/
	private String buyNowCount;
	/**开始时间*/
	private String startTime;
	/**活动状态*/
	private String statu;
	/**是否需要补充领取码*/
	private String isEnterCode;
	/**是否需要预约信息*/
	private String isOrder;
	/**是否需要缴费*/
	private String isBuy;
	/**是否是黑名单*/
	private String isBlackUser;
	/**是否已经领取过了*/
	private String isRelese;
	/**自己是否是管理员*/
	private String isSuperManager;
	/**活动密码*/
	private String sessionPwd;
	/**是否有活动密码*/
	private String isSession;
	/**领取时的须知*/
	private String ruleExplain;
	/**预约时的须知*/
	private String reservationExplain;
	/**当前用户审核状态*/
	private String statu2;
	/**总图*/
	private String pic;
	/**活动说明*/
	private String info;
	/**活动名称*/
	private String name;
	/**大图*/
	private String bigPic;
	/**预约时的备注*/
	private String notReservationExplain;
	/**领取时的备注*/
	private String notRuleExplain;
	/**免费活动预约时的须知（已过领取时间）*/
	private String freeReservationExplain;
	/**免费活动领取时的须知（已过领取时间）*/
	private String freeRuleExplain;
	/**免费活动预约时的须知（未过领取时间）*/
	private String freeNotReservationExplain;
	/**免费活动领取时的须知（未过领取时间）*/
	private String freeNotRuleExplain;
	/**离领取/结束还剩的时间（毫秒）*/
	private String countTime;
	/**服务期*/
	private String serviceTime;
	/**剩余份数*/
	private String partTime;
	/**现在的时间（毫秒数）*/
	private String timeNow;
	/**第二层说明*/
	private String info2;
	/**是否为悦券码*/
	private String isElectronicVolume;
	/**是否为自动分配(0 不是 1是)*/
	private String isAutomaticAllocation;
	/**核销方式（0扫码  1写码） */
	private String isWritePickupMode;
	//限购条件
	private String limitBuyUser;//0不限 1未登录者不能领（等同于需要登陆） 2疑似快递业务领取者不能领（等同于需登录已认证的手机号） 3快递业务领取者不能领


	/**
	 * Leaves all 36 fields null.
	 */
	public ProgressInfo()
	{
	}

	/**
	 * Parameters follow the declaration order of the first 21 fields, from sumCount to bigPic. The
	 * remaining 15 fields stay null, so code that reads, say, countTime from an object built here
	 * gets null until setCountTime runs.
	 */
	public ProgressInfo(
			String sumCount,
			String nowCount,
			String buySumCount,
			String buyNowCount,
			String startTime,
			String statu,
			String isEnterCode,
			String isOrder,
			String isBuy,
			String isBlackUser,
			String isRelese,
			String isSuperManager,
			String sessionPwd,
			String isSession,
			String ruleExplain,
			String reservationExplain,
			String statu2,
			String pic,
			String info,
			String name,
			String bigPic)
	{
		super();
		this.sumCount = sumCount;
		this.nowCount = nowCount;
		this.buySumCount = buySumCount;
		this.buyNowCount = buyNowCount;
		this.startTime = startTime;
		this.statu = statu;
		this.isEnterCode = isEnterCode;
		this.isOrder = isOrder;
		this.isBuy = isBuy;
		this.isBlackUser = isBlackUser;
		this.isRelese = isRelese;
		this.isSuperManager = isSuperManager;
		this.sessionPwd = sessionPwd;
		this.isSession = isSession;
		this.ruleExplain = ruleExplain;
		this.reservationExplain = reservationExplain;
		this.statu2 = statu2;
		this.pic = pic;
		this.info = info;
		this.name = name;
		this.bigPic = bigPic;
	}
	public String getReservationExplain()
	{
		return reservationExplain;
	}

	public void setReservationExplain(String reservationExplain)
	{
		this.reservationExplain = reservationExplain;
	}

	/**
	 * Counts come back as text, so parse them before comparing: sumCount "100" and nowCount "40"
	 * parse to 100 and 40, a difference of 60, whereas comparing the strings ranks "40" above
	 * "100".
	 */
	public String getSumCount()
	{
		return sumCount;
	}

	public void setSumCount(String sumCount)
	{
		this.sumCount = sumCount;
	}

	public String getNowCount()
	{
		return nowCount;
	}

	public void setNowCount(String nowCount)
	{
		this.nowCount = nowCount;
	}

	public String getBuySumCount()
	{
		return buySumCount;
	}

	public void setBuySumCount(String buySumCount)
	{
		this.buySumCount = buySumCount;
	}

	public String getBuyNowCount()
	{
		return buyNowCount;
	}

	public void setBuyNowCount(String buyNowCount)
	{
		this.buyNowCount = buyNowCount;
	}

	public String getStartTime()
	{
		return startTime;
	}

	public void setStartTime(String startTime)
	{
		this.startTime = startTime;
	}

	public String getStatu()
	{
		return statu;
	}

	public void setStatu(String statu)
	{
		this.statu = statu;
	}

	/**
	 * The is* flags hold whatever text the source supplied. Test them with equals on a string
	 * literal rather than ==, and treat null as its own case, since neither the constructor nor
	 * the setter substitutes a default.
	 */
	public String getIsEnterCode()
	{
		return isEnterCode;
	}

	public void setIsEnterCode(String isEnterCode)
	{
		this.isEnterCode = isEnterCode;
	}

	public String getIsOrder()
	{
		return isOrder;
	}

	public void setIsOrder(String isOrder)
	{
		this.isOrder = isOrder;
	}

	public String getIsBuy()
	{
		return isBuy;
	}

	public void setIsBuy(String isBuy)
	{
		this.isBuy = isBuy;
	}

	public String getIsBlackUser()
	{
		return isBlackUser;
	}

	public void setIsBlackUser(String isBlackUser)
	{
		this.isBlackUser = isBlackUser;
	}

	public String getIsRelese()
	{
		return isRelese;
	}

	public void setIsRelese(String isRelese)
	{
		this.isRelese = isRelese;
	}

	public String getIsSuperManager()
	{
		return isSuperManager;
	}

	public void setIsSuperManager(String isSuperManager)
	{
		this.isSuperManager = isSuperManager;
	}

	/**
	 * Returns the stored text as is; no check against isSession happens here.
	 */
	public String getSessionPwd()
	{
		return sessionPwd;
	}

	public void setSessionPwd(String sessionPwd)
	{
		this.sessionPwd = sessionPwd;
	}

	public String getIsSession()
	{
		return isSession;
	}

	public void setIsSession(String isSession)
	{
		this.isSession = isSession;
	}

	/**
	 * ruleExplain, notRuleExplain and the four free* variants are separate fields with no
	 * precedence among them in this class, and setting one never clears another.
	 */
	public String getRuleExplain()
	{
		return ruleExplain;
	}

	public void setRuleExplain(String ruleExplain)
	{
		this.ruleExplain = ruleExplain;
	}

	public String getStatu2()
	{
		return statu2;
	}

	public void setStatu2(String statu2)
	{
		this.statu2 = statu2;
	}

	public String getPic()
	{
		return pic;
	}

	public void setPic(String pic)
	{
		this.pic = pic;
	}

	public String getInfo()
	{
		return info;
	}

	public void setInfo(String info)
	{
		this.info = info;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getBigPic()
	{
		return bigPic;
	}

	public void setBigPic(String bigPic)
	{
		this.bigPic = bigPic;
	}

	public String getNotReservationExplain()
	{
		return notReservationExplain;
	}

	public void setNotReservationExplain(String notReservationExplain)
	{
		this.notReservationExplain = notReservationExplain;
	}

	public String getNotRuleExplain()
	{
		return notRuleExplain;
	}

	public void setNotRuleExplain(String notRuleExplain)
	{
		this.notRuleExplain = notRuleExplain;
	}

	public String getFreeReservationExplain() {
		return freeReservationExplain;
	}

	public void setFreeReservationExplain(String freeReservationExplain) {
		this.freeReservationExplain = freeReservationExplain;
	}

	public String getFreeRuleExplain() {
		return freeRuleExplain;
	}

	public void setFreeRuleExplain(String freeRuleExplain) {
		this.freeRuleExplain = freeRuleExplain;
	}

	public String getFreeNotReservationExplain() {
		return freeNotReservationExplain;
	}

	public void setFreeNotReservationExplain(String freeNotReservationExplain) {
		this.freeNotReservationExplain = freeNotReservationExplain;
	}

	public String getFreeNotRuleExplain() {
		return freeNotRuleExplain;
	}

	public void setFreeNotRuleExplain(String freeNotRuleExplain) {
		this.freeNotRuleExplain = freeNotRuleExplain;
	}

	/**
	 * countTime and timeNow are millisecond counts stored as text. Long.parseLong("90000") yields
	 * 90000, which is 90 seconds, while a null or non-numeric value makes that call throw
	 * NumberFormatException.
	 */
	public String getCountTime()
	{
		return countTime;
	}

	public void setCountTime(String countTime)
	{
		this.countTime = countTime;
	}

	public String getServiceTime()
	{
		return serviceTime;
	}

	public void setServiceTime(String serviceTime)
	{
		this.serviceTime = serviceTime;
	}

	public String getPartTime()
	{
		return partTime;
	}

	public void setPartTime(String partTime)
	{
		this.partTime = partTime;
	}

	/**
	 * The stored figure is not updated as time passes; the object keeps whatever millisecond value
	 * it was given.
	 */
	public String getTimeNow()
	{
		return timeNow;
	}

	public void setTimeNow(String timeNow)
	{
		this.timeNow = timeNow;
	}

	public String getIsElectronicVolume() {
		return isElectronicVolume;
	}

	public void setIsElectronicVolume(String isElectronicVolume) {
		this.isElectronicVolume = isElectronicVolume;
	}

	public String getInfo2() {
		return info2;
	}

	public void setInfo2(String info2) {
		this.info2 = info2;
	}

	public String getIsAutomaticAllocation() {
		return isAutomaticAllocation;
	}

	public void setIsAutomaticAllocation(String isAutomaticAllocation) {
		this.isAutomaticAllocation = isAutomaticAllocation;
	}

	/**
	 * Accepts any string; values other than the two in the field note, null included, are stored
	 * unchanged.
	 */
	public String getIsWritePickupMode() {
		return isWritePickupMode;
	}

	public void setIsWritePickupMode(String isWritePickupMode) {
		this.isWritePickupMode = isWritePickupMode;
	}

	public String getLimitBuyUser() {
		return limitBuyUser;
	}

	/**
	 * The codes are stored as given; a value such as "4" or null is kept too, because nothing here
	 * checks the range.
	 */
	public void setLimitBuyUser(String limitBuyUser) {
		this.limitBuyUser = limitBuyUser;
	}
}
