/*
 * Part of the backend stand-in (see BackendServer): the actions, one method each, named by the
 * request's sProName. Each answer is computed from the request and the data.
 */
package stub.backend;

import static stub.backend.BackendServer.row;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class Actions {

	private final BackendServer db;
	private final Map<String, String> p;
	private final Map<String, byte[]> files;

	Actions(BackendServer db, Map<String, String> params, Map<String, byte[]> files) {
		this.db = db;
		this.p = params;
		this.files = files;
	}

	List<Map<String, String>> run(String action) throws Exception {
		switch (action) {
		case "loginUsers": return loginUsers();
		case "sendSMS": return sendSMS();
		case "addUsersInfo": return addUsersInfo();
		case "selectUserByph": return db.find("users", "phone", p.get("ph")) != null ? one(result("1", "")) : one(result("0", "该手机号码未注册"));
		case "forgotPwd": return forgotPwd();
		case "updatePwd": return updatePwd();
		case "selectUserByUserId": return selectUserByUserId();
		case "updateUserInfo": return updateUserInfo();
		case "addUserImg": return addUserImg();
		case "selectActivityTop": return selectActivityTop();
		case "selectActivity": return selectActivity();
		case "selectActivityProgress": return selectActivityProgress();
		case "selectActivityProgress_seat": return seats();
		case "addOrder": return addOrder();
		case "addBuyTest": return addBuyTest();
		case "selectActivityDetail": return selectActivityDetail();
		case "selectActivityCommonent": return selectActivityCommonent();
		case "updateGoodCount": return updateGoodCount();
		case "addCommonent": return addCommonent();
		case "selectShareContent": return selectShareContent();
		case "addCollect": return addCollect();
		case "deleteCollect": return deleteCollect();
		case "selectAttention": return selectAttention();
		case "selectMyReference": return selectMyReference();
		case "selectUserParticipate": return selectUserParticipate();
		case "selectMyEV": return selectMyEV();
		case "isReleseSeat": return isReleseSeat();
		case "updateReleseSeat": return updateReleseSeat();
		case "selectGoodsInfo": return selectGoodsInfo();
		case "updateGetType": return updateGetType();
		case "selectSystemMsg": return selectSystemMsg();
		case "update_readStatus": return updateReadStatus();
		case "addfeedback": return addfeedback();
		case "selectTagAlreadyPust": return selectTagAlreadyPust();
		case "notifyPush": return notifyPush();
		default: return one(result("0", "未知的接口：" + action));
		}
	}

	private static List<Map<String, String>> one(Map<String, String> row) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		list.add(row);
		return list;
	}

	private static Map<String, String> result(String result, String msg) {
		return row("result", result, "msg", msg);
	}

	private static String now() {
		return BackendServer.format(new Date());
	}

	private Map<String, String> user(String userId) {
		return db.find("users", "userId", userId);
	}

	private Map<String, String> activity() {
		return db.find("activities", "activityId", p.get("actId"));
	}

	/** Picture paths as the app's list screens read them: "../Uploads/..." */
	private static String up(String path) {
		return path == null || path.isEmpty() ? "" : ".." + path;
	}

	// ---- users ----

	private List<Map<String, String>> loginUsers() {
		Map<String, String> user = db.find("users", "phone", p.get("usPhone"), "pwd", p.get("userPwd"));
		if (user == null) {
			return one(result("0", "手机号码或密码错误"));
		}
		Map<String, String> answer = result("1", "登录成功");
		answer.put("userid", user.get("userId"));
		answer.put("userName", user.get("userName"));
		answer.put("regTime", user.get("regTime"));
		return one(answer);
	}

	private List<Map<String, String>> sendSMS() {
		db.sendCode(p.get("ph"));
		return one(result("1", "验证码已发送至" + p.get("ph")));
	}

	private List<Map<String, String>> addUsersInfo() {
		String phone = p.get("ph");
		if (db.find("users", "phone", phone) != null) {
			return one(result("0", "该手机号码已注册"));
		}
		if (!db.checkCode(phone, p.get("usCode"))) {
			return one(result("0", "验证码不正确"));
		}
		Map<String, String> user = db.insert("users", "userId", db.nextId(), "phone", phone, "pwd", p.get("pwd"),
				"userName", p.get("usName"), "sex", "", "info", "", "adr", "", "pic", "", "regTime", now(),
				"isBlackUser", "0", "isSuperManager", "0");
		Map<String, String> answer = result("1", "注册成功");
		answer.put("userid", user.get("userId"));
		answer.put("regTime", user.get("regTime"));
		return one(answer);
	}

	private List<Map<String, String>> forgotPwd() {
		Map<String, String> user = db.find("users", "phone", p.get("usPhone"));
		if (user == null) {
			return one(result("0", "该手机号码未注册"));
		}
		if (!db.checkCode(p.get("usPhone"), p.get("usCode"))) {
			return one(result("0", "验证码不正确"));
		}
		user.put("pwd", p.get("usPwd"));
		Map<String, String> answer = result("1", "找回密码成功");
		answer.put("userId", user.get("userId"));
		answer.put("userName", user.get("userName"));
		answer.put("regTime", user.get("regTime"));
		return one(answer);
	}

	private List<Map<String, String>> updatePwd() {
		Map<String, String> user = db.find("users", "phone", p.get("usPhone"), "pwd", p.get("usOldPwd"));
		if (user == null) {
			return one(result("0", "原密码不正确"));
		}
		user.put("pwd", p.get("usNewPwd"));
		return one(result("1", "修改密码成功"));
	}

	private List<Map<String, String>> selectUserByUserId() {
		Map<String, String> user = user(p.get("usId"));
		if (user == null) {
			return new ArrayList<Map<String, String>>();
		}
		int unread = 0;
		for (Map<String, String> msg : messagesOf(user.get("userId"))) {
			if (isUnread(msg, user.get("userId"))) {
				unread++;
			}
		}
		return one(row("userName", user.get("userName"), "pic", user.get("pic"), "info", user.get("info"),
				"phone", user.get("phone"), "adr", user.get("adr"), "sex", user.get("sex"),
				"unReadMsgCount", String.valueOf(unread)));
	}

	private List<Map<String, String>> updateUserInfo() {
		Map<String, String> user = user(p.get("usId"));
		if (user == null) {
			return one(result("0", "用户不存在"));
		}
		user.put("userName", p.get("usName"));
		user.put("info", p.get("info"));
		user.put("adr", p.get("adr"));
		user.put("sex", p.get("mSex"));
		return one(result("1", "修改成功"));
	}

	private List<Map<String, String>> addUserImg() throws IOException {
		Map<String, String> user = user(p.get("usId"));
		if (user == null || !files.containsKey("phone1")) {
			return one(result("0", "上传失败"));
		}
		user.put("pic", db.saveUpload("head", files.get("phone1")));
		return one(result("1", "头像上传成功"));
	}

	// ---- activities ----

	private int reservations(Map<String, String> a) {
		int count = 0;
		for (Map<String, String> order : db.select("orders", "activityId", a.get("activityId"))) {
			count += 1 + Integer.parseInt(order.getOrDefault("virCount", "0"));
		}
		return count;
	}

	private int seatsTaken(Map<String, String> a) {
		return db.select("buys", "activityId", a.get("activityId")).size();
	}

	private List<Map<String, String>> ofType() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : db.table("activities")) {
			if (a.get("actType").equals(p.get("inId"))) {
				list.add(a);
			}
		}
		return list;
	}

	private String url(Map<String, String> a) {
		return a.get("isUrl").equals("1") ? db.self() + detailPage(a) : "";
	}

	/** The activity's detail page, which BackendServer makes from its name and info. */
	private static String detailPage(Map<String, String> a) {
		return "/Uploads/html/detail_" + a.get("activityId") + ".html";
	}

	private List<Map<String, String>> selectActivityTop() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : ofType()) {
			if (a.get("top").equals("1") && list.size() < Integer.parseInt(p.getOrDefault("p_page_size", "5"))) {
				list.add(row("activityId", a.get("activityId"), "name", a.get("name"), "bigPic", up(a.get("bigPic")),
						"statu", a.get("statu"), "isSession", a.get("isSession"), "sessionPwd", a.get("sessionPwd"),
						"isUrl", a.get("isUrl"), "url", url(a)));
			}
		}
		return list;
	}

	private List<Map<String, String>> selectActivity() {
		String name = p.getOrDefault("activityName", "");
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> a : ofType()) {
			if (a.get("name").contains(name)) {
				list.add(row("activityId", a.get("activityId"), "name", a.get("name"), "info", a.get("info"),
						"pic", up(a.get("pic")), "bigPic", up(a.get("bigPic")), "statu", a.get("statu"),
						"isSession", a.get("isSession"), "sessionPwd", a.get("sessionPwd"), "isUrl", a.get("isUrl"),
						"url", url(a), "actType", a.get("actType"), "sumCount", a.get("sumCount"),
						"nowCount", String.valueOf(reservations(a)), "buySumCount", a.get("buySumCount"),
						"buyNowCount", String.valueOf(seatsTaken(a)), "startTime", a.get("startTime"),
						"serviceTime", now(), "partTime", a.get("partTime")));
			}
		}
		return BackendServer.page(list, p);
	}

	private List<Map<String, String>> selectActivityProgress() {
		Map<String, String> a = activity();
		if (a == null) {
			return new ArrayList<Map<String, String>>();
		}
		String usId = p.getOrDefault("usId", "");
		Map<String, String> user = user(usId);
		long sinceGrab = (System.currentTimeMillis() - BackendServer.parse(a.get("grabTime"))) / 1000;
		Map<String, String> row = row("sumCount", a.get("sumCount"), "nowCount", String.valueOf(reservations(a)),
				"buySumCount", a.get("buySumCount"), "buyNowCount", String.valueOf(seatsTaken(a)),
				"isOrder", flag(db.find("orders", "activityId", a.get("activityId"), "userId", usId)),
				"isBuy", flag(db.find("buys", "activityId", a.get("activityId"), "userId", usId)),
				"isRelese", flag(db.find("releases", "activityId", a.get("activityId"), "userId", usId)),
				"isBlackUser", user == null ? "0" : user.get("isBlackUser"),
				"isSuperManager", user == null ? "0" : user.get("isSuperManager"),
				"countTime", String.valueOf(Math.max(0, sinceGrab)), "timeNow", now(), "serviceTime", now(),
				"pic", up(a.get("pic")), "bigPic", up(a.get("bigPic")), "info2", up(detailPage(a)));
		for (String key : Arrays.asList("startTime", "statu", "statu2", "isEnterCode", "sessionPwd", "isSession", "name",
				"info", "partTime", "isElectronicVolume", "isAutomaticAllocation", "isWritePickupMode", "limitBuyUser",
				"ruleExplain", "reservationExplain", "notReservationExplain", "notRuleExplain", "freeReservationExplain",
				"freeRuleExplain", "freeNotReservationExplain", "freeNotRuleExplain")) {
			row.put(key, a.get(key));
		}
		return one(row);
	}

	private static String flag(Object found) {
		return found != null ? "1" : "0";
	}

	private List<Map<String, String>> seats() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> buy : db.select("buys", "activityId", p.get("actId"))) {
			Map<String, String> user = user(buy.get("userId"));
			list.add(row("buyingNum", buy.get("buyingNum"), "userId", buy.get("userId"),
					"userName", user.get("userName"), "pic", up(user.get("pic"))));
		}
		list.sort(Comparator.comparingInt(r -> Integer.parseInt(r.get("buyingNum"))));
		return list;
	}

	private List<Map<String, String>> addOrder() {
		Map<String, String> a = activity();
		Map<String, String> user = user(p.get("usId"));
		String refusal = null;
		if (a == null || user == null) {
			refusal = "活动或用户不存在";
		} else if (!a.get("statu").equals("1")) {
			refusal = "活动不在预约中";
		} else if (user.get("isBlackUser").equals("1")) {
			refusal = "您已经被拉入黑名单,暂时无法参加任何的活动";
		} else if (db.find("orders", "activityId", a.get("activityId"), "userId", user.get("userId")) != null) {
			refusal = "你已成功预约此活动,不需重复预约";
		}
		if (refusal != null) {
			Map<String, String> answer = result("0", refusal);
			answer.put("notifyPush", "0");
			return one(answer);
		}
		int before = reservations(a);
		db.insert("orders", "activityId", a.get("activityId"), "userId", user.get("userId"),
				"virCount", p.getOrDefault("virCount", "0"), "insertTime", now());
		int sum = Integer.parseInt(a.get("sumCount"));
		// the reservation that fills the activity asks for the push to everyone who reserved
		Map<String, String> answer = result("1", "预约成功");
		answer.put("notifyPush", before < sum && reservations(a) >= sum ? "1" : "0");
		return one(answer);
	}

	private List<Map<String, String>> addBuyTest() {
		Map<String, String> a = activity();
		String usId = p.get("usId");
		if (a == null || user(usId) == null) {
			return one(result("0", "活动或用户不存在"));
		}
		String id = a.get("activityId");
		String seat = p.get("byNum");
		if (!a.get("statu").equals("2")) {
			return one(result("0", "活动不在抢购中"));
		}
		if (db.find("orders", "activityId", id, "userId", usId) == null) {
			return one(result("0", "您未预约，下次记得提前预约哦~"));
		}
		if (db.find("releases", "activityId", id, "userId", usId) != null) {
			return one(result("0", "您已经释放过此活动"));
		}
		if (db.find("buys", "activityId", id, "userId", usId) != null) {
			return one(result("0", "您已经抢到过了，不能重复抢"));
		}
		if (db.find("buys", "activityId", id, "buyingNum", seat) != null) {
			return one(result("0", "手慢了，该位置已被抢"));
		}
		if (seatsTaken(a) >= Integer.parseInt(a.get("buySumCount"))) {
			return one(result("0", "已抢光"));
		}
		db.insert("buys", "activityId", id, "userId", usId, "buyingNum", seat, "insertTime", now(),
				"getPwd", db.sendCode(null).substring(2));
		if (a.get("actType").equals("1")) {
			if ("1".equals(p.get("isEV"))) {
				db.insert("tickets", "activityId", id, "userId", usId, "electronicVolumeMsg", "EV-" + db.nextId(),
						"isExpired", "0", "getStatu", "0");
			} else {
				db.insert("prizes", "activityId", id, "userId", usId, "getType", "", "adr", "", "getStatu", "0");
			}
		}
		return one(result("1", "抢购成功"));
	}

	private List<Map<String, String>> selectActivityDetail() {
		Map<String, String> a = activity();
		if (a == null) {
			return new ArrayList<Map<String, String>>();
		}
		return one(row("pic", up(a.get("pic")), "name", a.get("name"), "isSession", a.get("isSession"),
				"partTime", a.get("partTime"), "buySumCount", a.get("buySumCount"), "getAdr", a.get("getAdr"),
				"info2", up(detailPage(a)), "advisoryTel", a.get("advisoryTel"),
				"goodsPrice", a.get("goodsPrice"), "activityType", a.get("actType"), "info", a.get("info"),
				"isElectronicVolume", a.get("isElectronicVolume"), "couponsExplain", a.get("couponsExplain")));
	}

	private List<Map<String, String>> selectShareContent() {
		Map<String, String> a = activity();
		if (a == null) {
			return new ArrayList<Map<String, String>>();
		}
		return one(row("pic", up(a.get("pic")), "name", a.get("name"), "info", a.get("info"),
				"info2", up(detailPage(a))));
	}

	// ---- comments ----

	private List<Map<String, String>> selectActivityCommonent() {
		String usId = p.getOrDefault("usId", "");
		String orderType = p.getOrDefault("orderType", "0");
		List<Map<String, String>> comments = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : db.select("comments", "activityId", p.get("actId"))) {
			if (!orderType.equals("2") || !c.get("pic2").isEmpty()) {
				comments.add(c);
			}
		}
		comments.sort(BackendServer.byTimeDesc("insertTime"));
		if (orderType.equals("1")) {
			comments.sort(Comparator.comparingInt((Map<String, String> c) -> -db.select("likes", "cId", c.get("cId")).size()));
		}
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : BackendServer.page(comments, p)) {
			Map<String, String> user = user(c.get("userId"));
			list.add(row("cId", c.get("cId"), "activityId", c.get("activityId"), "userName", user.get("userName"),
					"pic", up(user.get("pic")), "insertTime", c.get("insertTime"), "msg", c.get("msg"),
					"pic2", c.get("pic2"), "goodCount", String.valueOf(db.select("likes", "cId", c.get("cId")).size()),
					"hasClick", flag(db.find("likes", "cId", c.get("cId"), "userId", usId))));
		}
		return list;
	}

	private List<Map<String, String>> updateGoodCount() {
		if (db.find("comments", "cId", p.get("cId")) == null) {
			return one(result("0", "评论不存在"));
		}
		if (db.find("likes", "cId", p.get("cId"), "userId", p.get("usId")) != null) {
			return one(result("0", "你已点赞过，不能再赞了."));
		}
		db.insert("likes", "cId", p.get("cId"), "userId", p.get("usId"));
		return one(result("1", "点赞成功"));
	}

	private List<Map<String, String>> addCommonent() throws IOException {
		if (activity() == null || user(p.get("usId")) == null) {
			return one(result("0", "活动或用户不存在"));
		}
		String pic = files.containsKey("phone1") ? db.saveUpload("comment", files.get("phone1")) : "";
		db.insert("comments", "cId", db.nextId(), "activityId", p.get("actId"), "userId", p.get("usId"),
				"msg", p.get("msg"), "pic2", pic, "insertTime", now());
		return one(result("1", "评论成功"));
	}

	// ---- collections and participations ----

	private Map<String, String> cap(Map<String, String> a) {
		return row("activityId", a.get("activityId"), "name", a.get("name"), "info", a.get("info"),
				"pic", up(a.get("pic")), "bigPic", up(a.get("bigPic")), "activityType", a.get("actType"),
				"partTime", a.get("partTime"), "couponsExplain", a.get("couponsExplain"),
				"isAutomaticAllocation", a.get("isAutomaticAllocation"), "statu2", a.get("statu").equals("-2") ? "-2" : "0");
	}

	private List<Map<String, String>> addCollect() {
		if (activity() == null) {
			return one(result("0", "活动不存在"));
		}
		if (db.find("collects", "activityId", p.get("actId"), "userId", p.get("usId")) != null) {
			return one(result("0", "您已收藏过该活动"));
		}
		db.insert("collects", "id", db.nextId(), "activityId", p.get("actId"), "userId", p.get("usId"), "insertTime", now());
		return one(result("1", "收藏成功"));
	}

	private List<Map<String, String>> deleteCollect() {
		Map<String, String> collect = db.find("collects", "id", p.get("mid"));
		if (collect == null) {
			return one(result("0", "收藏不存在"));
		}
		db.table("collects").remove(collect);
		return one(result("1", "已取消收藏"));
	}

	private List<Map<String, String>> selectAttention() {
		List<Map<String, String>> collects = db.select("collects", "userId", p.get("usId"));
		collects.sort(BackendServer.byTimeDesc("insertTime"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> c : BackendServer.page(collects, p)) {
			Map<String, String> row = cap(db.find("activities", "activityId", c.get("activityId")));
			row.put("id", c.get("id"));
			row.put("insertTime", c.get("insertTime"));
			list.add(row);
		}
		return list;
	}

	/** The user's activities: released ("0"), reserved ("-1") or won ("1", with the seat's password). */
	private List<Map<String, String>> participations(String usId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> order : db.select("orders", "userId", usId)) {
			String id = order.get("activityId");
			Map<String, String> row = cap(db.find("activities", "activityId", id));
			Map<String, String> buy = db.find("buys", "activityId", id, "userId", usId);
			Map<String, String> prize = db.find("prizes", "activityId", id, "userId", usId);
			String time = buy != null ? buy.get("insertTime") : order.get("insertTime");
			row.put("statu", db.find("releases", "activityId", id, "userId", usId) != null ? "0" : buy != null ? "1" : "-1");
			row.put("getPwd", buy != null ? buy.get("getPwd") : "");
			row.put("insertTime", time);
			row.put("newInsertTime", time);
			row.put("getType", prize != null && !prize.get("getType").isEmpty() ? prize.get("getType") : "0");
			row.put("getStatu", prize != null ? prize.get("getStatu") : "0");
			row.put("statu3", prize != null ? prize.get("getStatu") : "0");
			list.add(row);
		}
		list.sort(BackendServer.byTimeDesc("insertTime"));
		return list;
	}

	private List<Map<String, String>> selectMyReference() {
		return BackendServer.page(participations(p.get("usId")), p);
	}

	private List<Map<String, String>> selectUserParticipate() {
		List<Map<String, String>> won = new ArrayList<Map<String, String>>();
		for (Map<String, String> row : participations(p.get("usId"))) {
			if (!row.get("statu").equals("0")) {
				won.add(row);
			}
		}
		return BackendServer.page(won, p);
	}

	private List<Map<String, String>> selectMyEV() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> t : db.select("tickets", "userId", p.get("usId"))) {
			Map<String, String> row = cap(db.find("activities", "activityId", t.get("activityId")));
			row.put("electronicVolumeMsg", t.get("electronicVolumeMsg"));
			row.put("isExpired", t.get("isExpired"));
			row.put("getStatu", t.get("getStatu"));
			list.add(row);
		}
		Collections.reverse(list);
		return BackendServer.page(list, p);
	}

	/** A seat can be released until two hours before the meal. */
	private List<Map<String, String>> isReleseSeat() {
		Map<String, String> a = activity();
		if (a == null) {
			return one(result("0", "活动不存在"));
		}
		boolean open = BackendServer.parse(a.get("eventTime")) - System.currentTimeMillis() > 2 * 3600 * 1000L;
		return one(open ? result("1", "可以释放") : result("0", "活动即将开始，不能释放"));
	}

	private List<Map<String, String>> updateReleseSeat() {
		Map<String, String> buy = db.find("buys", "activityId", p.get("actId"), "userId", p.get("usId"));
		if (buy == null) {
			return one(result("0", "您没有可释放的位置"));
		}
		db.table("buys").remove(buy);
		db.insert("releases", "activityId", p.get("actId"), "userId", p.get("usId"));
		db.insert("messages", "id", db.nextId(), "userId", p.get("usId"), "msgType", "1", "title", "释放通知",
				"msg", p.get("rMsg"), "readStatus", "0", "activityId", p.get("actId"), "insertTime", now());
		return one(result("1", "释放成功"));
	}

	private List<Map<String, String>> selectGoodsInfo() {
		Map<String, String> a = activity();
		Map<String, String> user = user(p.get("usId"));
		Map<String, String> prize = db.find("prizes", "activityId", p.get("actId"), "userId", p.get("usId"));
		if (a == null || user == null || prize == null) {
			return new ArrayList<Map<String, String>>();
		}
		String adr = prize.get("adr").isEmpty() ? user.get("adr") : prize.get("adr");
		return one(row("adr", adr, "pTime", a.get("pickupTime"), "gAdr", a.get("getAdr")));
	}

	private List<Map<String, String>> updateGetType() {
		Map<String, String> prize = db.find("prizes", "activityId", p.get("actId"), "userId", p.get("usId"));
		if (prize == null) {
			return one(result("0", "没有该奖品"));
		}
		// mGetType: 0 到付 (to the address mAdr), 1 自取
		prize.put("getType", p.get("mGetType"));
		prize.put("adr", "-1".equals(p.get("mAdr")) ? "" : p.get("mAdr"));
		return one(result("1", "1".equals(p.get("mGetType")) ? "已选择自取" : "已选择到付"));
	}

	// ---- messages, feedback, push ----

	/** The user's own messages and the system messages (msgType 2) that go to everyone. */
	private List<Map<String, String>> messagesOf(String usId) {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> msg : db.table("messages")) {
			if (usId.equals(msg.get("userId")) || msg.get("msgType").equals("2")) {
				list.add(msg);
			}
		}
		return list;
	}

	private boolean isUnread(Map<String, String> msg, String usId) {
		if (msg.get("msgType").equals("2")) {
			return db.find("msgReads", "mid", msg.get("id"), "userId", usId) == null;
		}
		return msg.get("readStatus").equals("0");
	}

	private List<Map<String, String>> selectSystemMsg() {
		String usId = p.get("usId");
		List<Map<String, String>> msgs = messagesOf(usId);
		msgs.sort(BackendServer.byTimeDesc("insertTime"));
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (Map<String, String> m : BackendServer.page(msgs, p)) {
			Map<String, String> row = row("id", m.get("id"), "title", m.get("title"), "msg", m.get("msg"),
					"insertTime", m.get("insertTime"), "msgType", m.get("msgType"),
					"readStatus", m.get("msgType").equals("2") ? "1" : m.get("readStatus"),
					"sysMsgStatusRead", isUnread(m, usId) ? "0" : "1", "activityId", m.getOrDefault("activityId", ""),
					"statu", m.getOrDefault("statu", "0"), "isWritePickupMode", "0", "getType", "0", "statu3", "0", "getStatu", "0");
			Map<String, String> a = db.find("activities", "activityId", m.getOrDefault("activityId", ""));
			if (a != null) {
				Map<String, String> prize = db.find("prizes", "activityId", a.get("activityId"), "userId", usId);
				row.putAll(row("activityType", a.get("actType"), "name", a.get("name"), "info", a.get("info"),
						"pic", up(a.get("pic")), "bigPic", up(a.get("bigPic")), "isWritePickupMode", a.get("isWritePickupMode")));
				if (prize != null) {
					row.putAll(row("getType", prize.get("getType").isEmpty() ? "0" : prize.get("getType"),
							"statu3", prize.get("getStatu"), "getStatu", prize.get("getStatu")));
				}
			}
			list.add(row);
		}
		return list;
	}

	private List<Map<String, String>> updateReadStatus() {
		Map<String, String> msg = db.find("messages", "id", p.get("mid"));
		if (msg == null) {
			return one(result("0", "消息不存在"));
		}
		if (msg.get("msgType").equals("2")) {
			if (db.find("msgReads", "mid", msg.get("id"), "userId", p.get("usId")) == null) {
				db.insert("msgReads", "mid", msg.get("id"), "userId", p.get("usId"));
			}
		} else {
			msg.put("readStatus", "1");
		}
		return one(result("1", "已读"));
	}

	private List<Map<String, String>> addfeedback() {
		if (p.get("msg") == null || p.get("msg").trim().isEmpty()) {
			return one(result("0", "内容不能为空"));
		}
		db.insert("feedback", "userId", p.get("usId"), "msg", p.get("msg"), "insertTime", now());
		return one(result("1", "感谢您的反馈"));
	}

	/** Which of the given tags have already been pushed. */
	private List<Map<String, String>> selectTagAlreadyPust() {
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String tag : p.getOrDefault("tags", "").split(",")) {
			if (!tag.isEmpty() && db.find("pushedTags", "tags", tag) != null) {
				list.add(row("tags", tag));
			}
		}
		return list;
	}

	/** Pushes to the activity's tag(s) and records them as pushed. */
	private List<Map<String, String>> notifyPush() {
		for (String tag : p.getOrDefault("actId", "").split(",")) {
			if (!tag.isEmpty() && db.find("pushedTags", "tags", tag) == null) {
				db.insert("pushedTags", "tags", tag, "insertTime", now());
			}
		}
		return one(result("1", "推送成功"));
	}
}
