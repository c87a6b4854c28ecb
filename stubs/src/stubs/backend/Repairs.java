package stubs.backend;

import static stubs.backend.BackendServer.db;
import static stubs.backend.BackendServer.empty;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.list;
import static stubs.backend.BackendServer.match;
import static stubs.backend.BackendServer.newestFirst;
import static stubs.backend.BackendServer.nextId;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Req;

/**
 * Repair orders of the owners (NEW, ACCEPTED, REPAIRED, CANCELED, COMPLETED), their pictures and replies, the
 * reasons and the service staff who take them.
 */
class Repairs {

	static JSONObject order(Req r) {
		return find("repair_orders", "id", r.str("repair_order_id"));
	}

	/** An order as RepairOrderVO: without its replies, with the owner's unread replies counted. */
	static JSONObject view(JSONObject order) {
		JSONObject o = (JSONObject) order.clone();
		o.remove("replies");
		o.put("newReplyCount", o.remove("unread"));
		return o;
	}

	static JSONObject getrepairhotline(Req r) {
		JSONObject o = ok("");
		o.put("hotline", db.getString("hotline"));
		return o;
	}

	static JSONObject getrepairorderreasons(Req r) {
		JSONArray reasons = db.getJSONObject("repair_reasons").getJSONArray(r.str("type"));
		if (reasons == null)
			return fail("原因类型不正确");
		JSONObject o = ok("");
		o.put("reasons", reasons);
		return o;
	}

	static JSONObject submitrepairorder(Req r) {
		JSONObject a = Accounts.account(r.str("account"));
		if (a == null)
			return fail("请先登录");
		JSONObject resident = Accounts.resident(a);
		JSONObject house = find("houses", "house_id", r.str("house_id"));
		JSONObject reason = find(list(db.getJSONObject("repair_reasons").getJSONArray("REPAIR")), "id", r.str("order_reason_id"));
		if (house == null || !resident.getJSONArray("houses").contains(house.getString("house_id")))
			return fail("房屋信息不正确");
		if (reason == null)
			return fail("请选择报修类型");
		if (empty(r.str("content")))
			return fail("请填写报修内容");
		long now = System.currentTimeMillis();
		String id = nextId();
		List<JSONObject> staff = items("service_users");
		JSONObject worker = staff.get(items("repair_orders").size() % staff.size());
		JSONObject serviceUser = new JSONObject();
		for (String k : new String[] { "service_account", "service_name", "service_telnumber" })
			serviceUser.put(k, worker.get(k));
		JSONObject order = new JSONObject();
		order.put("id", id);
		order.put("repair_no", "BX" + new SimpleDateFormat("yyyyMMdd").format(now) + id);
		order.put("account", a.getString("account"));
		order.put("name", resident.getString("name"));
		for (String k : new String[] { "house_id", "building", "house_number" })
			order.put(k, house.get(k));
		order.put("content", r.str("content"));
		order.put("telnumber", r.str("telnumber"));
		order.put("status", "NEW");
		order.put("createtime", now);
		order.put("update_time", now);
		order.put("file", new JSONArray());
		order.put("serviceUser", serviceUser);
		order.put("service_order_reason_desc", reason.getString("reason"));
		order.put("unread", 0);
		order.put("replies", new JSONArray());
		items("repair_orders").add(order);
		JSONObject o = ok("报修已提交");
		o.put("id", id);
		return o;
	}

	static JSONObject uploadrepairorderpicture(Req r) {
		JSONObject order = order(r);
		if (order == null)
			return fail("工单不存在");
		if (r.file == null)
			return fail("请选择图片");
		JSONObject f = new JSONObject();
		f.put("file_url", r.saveFile("repair"));
		f.put("originalfile_url", f.get("file_url"));
		order.getJSONArray("file").add(f);
		JSONObject o = ok("图片上传成功");
		o.putAll(f);
		return o;
	}

	/** type "User": the orders of house_id; otherwise the orders of service_account, of status if given. */
	static JSONObject getrepairorderlist(Req r) {
		boolean user = "User".equals(r.str("type"));
		if (!user && find("service_users", "service_account", r.str("service_account")) == null)
			return fail("服务人员不存在");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject order : items("repair_orders"))
			if (user ? order.getString("house_id").equals(r.str("house_id"))
					: order.getJSONObject("serviceUser").getString("service_account").equals(r.str("service_account"))
							&& match(r.str("status"), order.get("status")))
				list.add(view(order));
		JSONObject o = page(ok(""), "repairOrderList", newestFirst(list, "createtime"), r.num("currentpage"), "totalpage");
		o.put("totalCount", list.size());
		return o;
	}

	/** The replies, newest first; the owner ("User") reading them marks them read. */
	static JSONObject getrepairorderreply(Req r) {
		JSONObject order = order(r);
		if (order == null)
			return fail("工单不存在");
		if ("User".equals(r.str("type")))
			order.put("unread", 0);
		List<JSONObject> replies = new ArrayList<JSONObject>();
		for (JSONObject reply : list(order.getJSONArray("replies"))) {
			JSONObject v = new JSONObject();
			JSONObject worker = find("service_users", "service_account", reply.getString("account"));
			JSONObject a = Accounts.account(reply.getString("account"));
			v.put("name", worker != null ? worker.getString("service_name") : a.getString("nick_name"));
			v.put("icon", worker != null ? "" : a.getString("icon"));
			v.put("supplement_content", reply.getString("supplement_content"));
			v.put("reply_time", reply.getLongValue("reply_time"));
			replies.add(v);
		}
		return page(ok(""), "repairOrderReply", newestFirst(replies, "reply_time"), r.num("currentpage"), "totalpage");
	}

	/** A reply of the owner or of the worker of the order; the worker's count as unread for the owner. */
	static JSONObject setrepairorderreply(Req r) {
		JSONObject order = order(r);
		String account = r.str("account");
		if (order == null)
			return fail("工单不存在");
		boolean worker = order.getJSONObject("serviceUser").getString("service_account").equals(account);
		if (!worker && !order.getString("account").equals(account))
			return fail("无权回复该工单");
		if ("CANCELED".equals(order.getString("status")) || "COMPLETED".equals(order.getString("status")))
			return fail("工单已结束，不能再补充");
		if (empty(r.str("supplement_content")))
			return fail("补充内容不能为空");
		long now = System.currentTimeMillis();
		JSONObject reply = new JSONObject();
		reply.put("account", account);
		reply.put("supplement_content", r.str("supplement_content"));
		reply.put("reply_time", now);
		order.getJSONArray("replies").add(reply);
		order.put("update_time", now);
		if (worker)
			order.put("unread", order.getIntValue("unread") + 1);
		return ok("回复成功");
	}

	/** CANCELL (by the owner, cancels the order), POSTPONED or NON_COMPLETE (by the worker): a reason from the list and/or a text. */
	static JSONObject updaterepairorderreason(Req r) {
		JSONObject order = order(r);
		String type = r.str("type");
		JSONArray reasons = db.getJSONObject("repair_reasons").getJSONArray(type);
		if (order == null)
			return fail("工单不存在");
		if (reasons == null || "REPAIR".equals(type))
			return fail("原因类型不正确");
		boolean nonComplete = "NON_COMPLETE".equals(type);
		JSONObject reason = find(list(reasons), "id", r.str(nonComplete ? "non_complete_reason_id" : "reason_id"));
		String desc = r.str(nonComplete ? "non_complete_reason_desc" : "reason_desc");
		if (reason == null && empty(desc))
			return fail("请选择或填写原因");
		if ("CANCELL".equals(type)) {
			if (!"NEW".equals(order.getString("status")) && !"ACCEPTED".equals(order.getString("status")))
				return fail("当前状态不能撤单");
			order.put("status", "CANCELED");
		} else if ("POSTPONED".equals(type)) {
			desc = "预约延期" + r.json.getFloatValue("days") + "天" + (empty(desc) ? "" : "，" + desc);
		}
		long now = System.currentTimeMillis();
		JSONObject status = new JSONObject();
		status.put("type", type);
		status.put("reason_desc", reason == null ? "" : reason.getString("reason"));
		status.put("reason_status_desc", desc == null ? "" : desc);
		status.put("last_update_time", now);
		order.put("repairOrderReason", status);
		order.put("update_time", now);
		JSONObject o = ok("CANCELL".equals(type) ? "撤单成功" : "提交成功");
		o.put("status", order.getString("status"));
		o.put("update_time", now);
		o.put("repairOrderReason", status);
		return o;
	}

	static JSONObject setrepairvalue(Req r) {
		JSONObject order = order(r);
		if (order == null)
			return fail("工单不存在");
		if (!"REPAIRED".equals(order.getString("status")))
			return fail("工单尚未完工，不能评价");
		if (r.num("comment_level") < 1 || r.num("comment_level") > 5)
			return fail("请选择评价等级");
		long now = System.currentTimeMillis();
		JSONObject comment = new JSONObject();
		comment.put("comment_level", r.num("comment_level"));
		comment.put("comment", r.str("comment"));
		comment.put("createtime", now);
		order.put("comment", comment);
		order.put("status", "COMPLETED");
		order.put("update_time", now);
		return ok("评价成功，感谢您的反馈");
	}

	static JSONObject serviceuserlogin(Req r) {
		JSONObject worker = find("service_users", "service_account", r.str("service_account"));
		if (worker == null || !worker.getString("password").equals(r.str("password")))
			return fail("账号或密码错误");
		return ok("登录成功");
	}

	/** The worker's orders by status, and how many of them are new or changed since begin. */
	static JSONObject gettaskcount(Req r) {
		if (find("service_users", "service_account", r.str("service_account")) == null)
			return fail("服务人员不存在");
		long begin = r.json.getLongValue("begin");
		int news = 0, newsSince = 0, accepted = 0, acceptedSince = 0, repaired = 0;
		for (JSONObject order : items("repair_orders")) {
			if (!order.getJSONObject("serviceUser").getString("service_account").equals(r.str("service_account")))
				continue;
			String status = order.getString("status");
			if ("NEW".equals(status)) {
				news++;
				newsSince += order.getLongValue("createtime") > begin ? 1 : 0;
			} else if ("ACCEPTED".equals(status)) {
				accepted++;
				acceptedSince += order.getLongValue("update_time") > begin ? 1 : 0;
			} else if ("REPAIRED".equals(status)) {
				repaired++;
			}
		}
		JSONObject o = ok("");
		o.put("new_status_count", news);
		o.put("new_staus_newCount", newsSince);
		o.put("accepted_status_count", accepted);
		o.put("accepted_status_newCount", acceptedSince);
		o.put("repaired_status", repaired);
		o.put("present_time", System.currentTimeMillis());
		return o;
	}
}
