/*
 * Answers the estate URLs from the in-memory data. Maintain and suggest messages get a fixed reply
 * stored at once, so nothing waits on staff.
 */
package stubs.backend;

import static stubs.backend.BackendServer.db;
import static stubs.backend.BackendServer.empty;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.fmt;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.match;
import static stubs.backend.BackendServer.newestFirst;
import static stubs.backend.BackendServer.nextId;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.backend.BackendServer.Req;

/**
 * Notices, unread counts, maintain and suggest messages, feedback, bills, shops, houses for sale, ads,
 * weather, version and pay verification.
 */
class Estate {

	static JSONObject querypubnotification(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : items("pub_notices"))
			if (match(r.str("communityid"), n.get("communityid")))
				list.add(n);
		return page(ok(""), "notifications", newestFirst(list, "createTime"), r.num("currentpage"), "totalPage");
	}

	static JSONObject queryprinotification(Req r) {
		if (Accounts.account(r.str("account")) == null)
			return fail("请先登录");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject n : items("pri_notices"))
			if (n.getString("account").equals(r.str("account")))
				list.add(n);
		return page(ok(""), "notifications", newestFirst(list, "createTime"), r.num("currentpage"), "totalPage");
	}

	static JSONObject readprino(Req r) {
		JSONObject n = find("pri_notices", "id", r.str("notificationid"));
		if (n == null || !n.getString("account").equals(r.str("account")))
			return fail("通知不存在");
		n.put("status", 1);
		return ok("");
	}

	static JSONObject querynoreadmessagecount(Req r) {
		JSONObject a = Accounts.account(r.str("account"));
		long since = 0;
		if (!empty(r.str("begin"))) {
			try {
				since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(r.str("begin")).getTime();
			} catch (ParseException e) {
				// unreadable: every notice is new
			}
		}
		int pub = 0;
		for (JSONObject n : items("pub_notices"))
			if (match(r.str("communityid"), n.get("communityid")) && n.getLongValue("createTime") > since)
				pub++;
		JSONObject o = ok("");
		o.put("pub_no_count", pub);
		if (a != null) {
			int pri = 0;
			for (JSONObject n : items("pri_notices"))
				if (n.getString("account").equals(a.getString("account")) && n.getIntValue("status") == 0)
					pri++;
			o.put("pri_no_count", pri);
			o.put("maintain_count", unread("maintain", a.getString("account")).size());
			o.put("suggest_count", unread("suggest", a.getString("account")).size());
		}
		// the account logged in since on another device
		boolean sameDevice = a == null || a.getString("deviceid") == null || a.getString("deviceid").equals(r.str("deviceid"));
		o.put("verify_result", sameDevice ? "success" : "false");
		o.put("present_time", fmt(System.currentTimeMillis()));
		return o;
	}

	/** The staff's messages to the account not read yet. */
	static List<JSONObject> unread(String kind, String account) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject m : items(kind))
			if (!m.getBooleanValue("read") && !m.getBooleanValue("mine") && m.getString("account").equals(account))
				list.add(m);
		return list;
	}

	/** Keeps the owner's message (text, or the uploaded file's URL) and the staff's acknowledgement. */
	static JSONObject message(Req r, String kind, String reply) {
		if (Accounts.account(r.str("account")) == null)
			return fail("请先登录");
		String content = r.file != null ? r.saveFile(kind) : r.str("content");
		if (empty(content))
			return fail("内容不能为空");
		// The owner's message is stored as mine and read, and the fixed reply as neither, so only
		// the reply shows up in unread, the counts and the lists.
		keep(r, kind, content, true);
		keep(r, kind, reply, false);
		return ok("发送成功");
	}

	static void keep(Req r, String kind, String content, boolean mine) {
		JSONObject m = new JSONObject();
		m.put("id", nextId());
		for (String k : new String[] { "account", "houseid", "communityid", "type" })
			m.put(k, r.str(k));
		m.put("content", content);
		m.put("createtime", fmt(System.currentTimeMillis()));
		m.put("mine", mine);
		m.put("read", mine);
		items(kind).add(m);
	}

	static JSONObject addmaintain(Req r) {
		return message(r, "maintain", "您好，已收到您的报修信息，维修人员会尽快与您联系。");
	}

	static JSONObject addsuggest(Req r) {
		return message(r, "suggest", "您好，已收到您的意见，我们会尽快处理并回复您。");
	}

	static JSONObject messages(Req r, String kind) {
		JSONObject o = ok("");
		o.put("notifications", unread(kind, r.str("account")));
		return o;
	}

	static JSONObject querymaintainlist(Req r) {
		return messages(r, "maintain");
	}

	static JSONObject querysuggestlist(Req r) {
		return messages(r, "suggest");
	}

	/** notificationid holds the ids read, comma separated. */
	static JSONObject read(Req r, String kind) {
		for (String id : r.str("notificationid").split(",")) {
			JSONObject m = find(kind, "id", id);
			if (m != null && m.getString("account").equals(r.str("account")))
				m.put("read", true);
		}
		return ok("");
	}

	static JSONObject readmaintain(Req r) {
		return read(r, "maintain");
	}

	static JSONObject readsuggest(Req r) {
		return read(r, "suggest");
	}

	static JSONObject feedback(Req r) {
		if (empty(r.str("content")))
			return fail("请填写反馈内容");
		r.json.put("createtime", fmt(System.currentTimeMillis()));
		items("feedback").add(r.json);
		return ok("感谢您的反馈");
	}

	/** The bills of a house (default: the first house of the account logged in on this client), newest month first. */
	static JSONObject querybill(Req r) {
		String house = r.str("houseid");
		if (house == null && r.account != null)
			house = Accounts.resident(r.account).getJSONArray("houses").getString(0);
		if (house == null)
			return fail("请先登录");
		List<JSONObject> bills = new ArrayList<JSONObject>();
		for (JSONObject b : items("bills"))
			if (b.getString("house_id").equals(house)) {
				// Each bill is copied so that the createTime added for the client leaves the
				// stored bill unchanged.
				JSONObject bill = (JSONObject) b.clone();
				bill.put("createTime", b.getString("date"));
				bills.add(bill);
			}
		JSONObject o = ok("");
		o.put("bills", newestFirst(bills, "date"));
		if (!bills.isEmpty()) {
			// the month's average over all houses, and the share of houses that used less
			JSONObject current = bills.get(0);
			List<JSONObject> month = new ArrayList<JSONObject>();
			for (JSONObject b : items("bills"))
				if (b.getString("date").equals(current.getString("date")))
					month.add(b);
			float ton = 0, kw = 0;
			int lessWater = 0, lessEle = 0;
			for (JSONObject b : month) {
				ton += b.getFloatValue("ton");
				kw += b.getFloatValue("kilowatt");
				lessWater += b.getFloatValue("ton") < current.getFloatValue("ton") ? 1 : 0;
				lessEle += b.getFloatValue("kilowatt") < current.getFloatValue("kilowatt") ? 1 : 0;
			}
			o.put("wateravg", ton / month.size());
			o.put("eleavg", kw / month.size());
			o.put("waterPosition", String.valueOf(lessWater * 100 / month.size()));
			o.put("electricityPosition", String.valueOf(lessEle * 100 / month.size()));
		}
		return o;
	}

	static JSONObject queryshops(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject s : items("shops"))
			if (match(r.str("scope"), s.get("scope")) && (empty(r.str("name")) || s.getString("name").contains(r.str("name"))))
				list.add(s);
		return page(ok(""), "shops", list, r.num("currentpage"), "totalpage");
	}

	static JSONObject querysellselection(Req r) {
		JSONArray types = new JSONArray();
		for (JSONObject h : items("sale_houses")) {
			JSONObject t = new JSONObject(true);
			t.put("room", h.getIntValue("room"));
			t.put("hall", h.getIntValue("hall"));
			if (!types.contains(t))
				types.add(t);
		}
		JSONObject selection = new JSONObject();
		selection.put("communityids", db.getJSONArray("communities"));
		selection.put("pricelist", db.getJSONArray("price_ranges"));
		selection.put("typelist", types);
		JSONObject o = ok("");
		o.put("selection", selection);
		return o;
	}

	static JSONObject queryhouselist(Req r) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject h : items("sale_houses")) {
			int price = h.getIntValue("price"), floor = h.getIntValue("floor");
			if (match(r.str("type"), h.get("sell_type")) && match(r.str("communityid"), h.get("communityid"))
					&& match(r.str("hall"), h.get("hall")) && match(r.str("room"), h.get("room"))
					&& (r.str("minprice") == null || price >= r.num("minprice")) && (r.str("maxprice") == null || price <= r.num("maxprice"))
					&& (r.str("minfloor") == null || floor >= r.num("minfloor")) && (r.str("maxfloor") == null || floor <= r.num("maxfloor")))
				list.add(h);
		}
		return page(ok(""), "houselist", list, r.num("currentpage"), "totalpage");
	}

	static JSONObject queryad(Req r) {
		JSONArray ads = new JSONArray();
		for (JSONObject ad : items("ads"))
			if (match(r.str("communityid"), ad.get("communityid"))) {
				JSONObject a = new JSONObject();
				a.put("img_path", r.base + ad.getString("img_path"));
				a.put("url", r.base + ad.getString("url"));
				ads.add(a);
			}
		JSONObject o = ok("");
		o.put("adlist", ads);
		return o;
	}

	static JSONObject queryweather(Req r) {
		String city = r.str("cityName");
		for (JSONObject w : items("weather"))
			if (city != null && city.contains(w.getString("city"))) {
				JSONObject o = ok("");
				o.put("weatherinfo", w);
				return o;
			}
		return fail("暂无该城市的天气信息");
	}

	static JSONObject checkversion(Req r) {
		if (!"Android".equals(r.str("deviceType")))
			return fail("不支持的设备类型");
		JSONObject v = db.getJSONObject("version");
		JSONObject o = ok("");
		for (String k : Arrays.asList("version_no", "update_content", "upgrade"))
			o.put(k, v.get(k));
		o.put("url", r.base + "files/" + v.getString("file"));
		return o;
	}

	/**
	 * Only checks that the id card belongs to a registered resident of that name; no payment is
	 * involved.
	 */
	static JSONObject payverifica(Req r) {
		JSONObject resident = find("residents", "idcard", r.str("idcard"));
		if (resident == null || !resident.getString("name").equals(r.str("name")))
			return fail("身份证号与姓名不符");
		return ok("验证通过");
	}
}
