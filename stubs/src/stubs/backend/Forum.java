package stubs.backend;

import static stubs.backend.BackendServer.db;
import static stubs.backend.BackendServer.empty;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.list;
import static stubs.backend.BackendServer.newestFirst;
import static stubs.backend.BackendServer.nextId;
import static stubs.backend.BackendServer.ok;
import static stubs.backend.BackendServer.page;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer.Req;

/**
 * The community forum: post types, posts with their pictures, replies, and per account how many replies it
 * has seen of each post (the new replies of "my notes").
 */
class Forum {

	/** Replies of others after the ones account has seen. */
	static int newReplies(JSONObject post, String account) {
		List<JSONObject> replys = list(post.getJSONArray("replys"));
		int n = 0;
		for (JSONObject reply : replys.subList(Math.min(post.getJSONObject("seen").getIntValue(account), replys.size()), replys.size()))
			n += reply.getString("replier").equals(account) ? 0 : 1;
		return n;
	}

	static boolean repliedBy(JSONObject post, String account) {
		return !post.getString("account").equals(account) && find(list(post.getJSONArray("replys")), "replier", account) != null;
	}

	/** A post as PostVO for the viewing account. */
	static JSONObject view(JSONObject post, String viewer) {
		JSONObject a = Accounts.account(post.getString("account"));
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "title", "content", "account", "createtime", "file" })
			o.put(k, post.get(k));
		o.put("name", Accounts.resident(a).getString("name"));
		o.put("nick_name", a.getString("nick_name"));
		o.put("role", a.getString("role"));
		o.put("replynum", post.getJSONArray("replys").size());
		o.put("newReplyNum", viewer == null ? 0 : newReplies(post, viewer));
		return o;
	}

	static JSONObject posts(Req r, List<JSONObject> list, String viewer) {
		List<JSONObject> views = new ArrayList<JSONObject>();
		for (JSONObject post : list)
			views.add(view(post, viewer));
		return page(ok(""), "notelist", newestFirst(views, "createtime"), r.num("currentpage"), "totalpage");
	}

	static JSONObject queryposttype(Req r) {
		JSONObject o = ok("");
		o.put("typelist", db.getJSONArray("post_types"));
		return o;
	}

	static JSONObject addpost(Req r) {
		JSONObject a = Accounts.account(r.str("account"));
		int typeid = r.num("typeid");
		if (a == null)
			return fail("请先登录");
		if (a.getIntValue("status") != 0)
			return fail("您已被禁言，不能发帖");
		if (typeid == 1 || typeid == -1 || find("post_types", "id", typeid) == null)
			return fail("请选择帖子类型");
		if (empty(r.str("title")))
			return fail("标题不能为空");
		JSONObject post = new JSONObject();
		post.put("id", nextId());
		post.put("typeid", typeid);
		post.put("title", r.str("title"));
		post.put("content", r.str("content"));
		post.put("account", a.getString("account"));
		post.put("createtime", System.currentTimeMillis());
		post.put("file", new JSONArray());
		post.put("replys", new JSONArray());
		post.put("seen", new JSONObject());
		items("posts").add(post);
		JSONObject o = ok("发帖成功");
		o.put("postid", post.getString("id"));
		return o;
	}

	static JSONObject uploadpostfile(Req r) {
		JSONObject post = find("posts", "id", r.str("postid"));
		if (post == null)
			return fail("帖子不存在");
		if (r.file == null)
			return fail("请选择图片");
		JSONObject f = new JSONObject();
		f.put("file_url", r.saveFile("post"));
		f.put("originalfile_url", f.get("file_url"));
		post.getJSONArray("file").add(f);
		JSONObject o = ok("图片上传成功");
		o.putAll(f);
		return o;
	}

	/** Posts of typeid (null or 0: all types) whose title or content holds key. */
	static JSONObject querynotelist(Req r) {
		String key = r.str("key");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : items("posts"))
			if ((r.num("typeid") == 0 || r.num("typeid") == post.getIntValue("typeid"))
					&& (empty(key) || post.getString("title").contains(key) || post.getString("content").contains(key)))
				list.add(post);
		return posts(r, list, null);
	}

	/** type "mynotes": the account's posts; "myreplynotes": others' posts it replied to. */
	static JSONObject querymynotelist(Req r) {
		String account = r.str("account"), type = r.str("type");
		if (Accounts.account(account) == null)
			return fail("请先登录");
		if (!"mynotes".equals(type) && !"myreplynotes".equals(type))
			return fail("帖子类型不正确");
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject post : items("posts"))
			if ("mynotes".equals(type) ? post.getString("account").equals(account) : repliedBy(post, account))
				list.add(post);
		return posts(r, list, account);
	}

	/** The replies, oldest first; the account reading them has seen them all. */
	static JSONObject queryreplys(Req r) {
		JSONObject post = find("posts", "id", r.str("id"));
		if (post == null)
			return fail("帖子不存在");
		List<JSONObject> replys = new ArrayList<JSONObject>();
		for (JSONObject reply : list(post.getJSONArray("replys"))) {
			JSONObject a = Accounts.account(reply.getString("replier"));
			JSONObject v = (JSONObject) reply.clone();
			v.put("nick_name", a.getString("nick_name"));
			v.put("usericon", a.getString("icon"));
			replys.add(v);
		}
		if (!empty(r.str("account")))
			post.getJSONObject("seen").put(r.str("account"), replys.size());
		return page(ok(""), "replys", replys, r.num("currentpage"), "totalpage");
	}

	static JSONObject addreply(Req r) {
		JSONObject post = find("posts", "id", r.str("id"));
		JSONObject a = Accounts.account(r.str("account"));
		if (a == null)
			return fail("请先登录");
		if (post == null)
			return fail("帖子不存在");
		if (a.getIntValue("status") != 0)
			return fail("您已被禁言，不能回复");
		if (empty(r.str("content")))
			return fail("回复内容不能为空");
		JSONObject reply = new JSONObject();
		reply.put("replier", a.getString("account"));
		reply.put("reply_content", r.str("content"));
		reply.put("reply_time", System.currentTimeMillis());
		post.getJSONArray("replys").add(reply);
		return ok("回复成功");
	}

	/** New replies on the account's posts (1) and on the posts it replied to (2). */
	static JSONObject postnotemanage(Req r) {
		String account = r.str("account");
		if (Accounts.account(account) == null)
			return fail("请先登录");
		int mine = 0, replied = 0;
		for (JSONObject post : items("posts")) {
			if (post.getString("account").equals(account))
				mine += newReplies(post, account);
			else if (repliedBy(post, account))
				replied += newReplies(post, account);
		}
		JSONObject o = ok("");
		o.put("newReplyCount1", mine);
		o.put("newReplyCount2", replied);
		return o;
	}
}
