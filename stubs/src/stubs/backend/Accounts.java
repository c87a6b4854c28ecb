/*
 * Keeps pending SMS codes, one-time identity checks and login sessions in memory only, while the
 * accounts themselves sit in BackendServer's data; reset clears codes, checks and sessions, and
 * seed calls it on every start.
 */
package stubs.backend;

import static stubs.backend.BackendServer.empty;
import static stubs.backend.BackendServer.fail;
import static stubs.backend.BackendServer.find;
import static stubs.backend.BackendServer.items;
import static stubs.backend.BackendServer.ok;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import stubs.backend.BackendServer.Req;

/**
 * Accounts of the residents (linked by ID card to the registered owners and their houses), SMS auth codes and
 * the personal data.
 */
class Accounts {

	static final Map<String, String> codes = new HashMap<String, String>();
	/** ID cards that passed verifica and may register once */
	static final Set<String> verified = new HashSet<String>();
	static final Random random = new Random();
	/** the accounts by the session cookie that login set on their client: querybill sends no body */
	static final Map<String, JSONObject> sessions = new HashMap<String, JSONObject>();

	static void reset() {
		codes.clear();
		verified.clear();
		sessions.clear();
	}

	static JSONObject account(String account) {
		return find("accounts", "account", account);
	}

	static JSONObject resident(JSONObject account) {
		return find("residents", "idcard", account.getString("idcard"));
	}

	/** The code sent for telnumber and reason, used up by a right answer. */
	static boolean takeCode(String telnumber, String reason, String code) {
		String key = telnumber + " " + reason;
		if (code == null || !code.equals(codes.get(key)))
			return false;
		codes.remove(key);
		return true;
	}

	static JSONObject getauthcode(Req r) {
		String tel = r.str("telnumber"), reason = r.str("reason");
		if (tel == null || !tel.matches("1\\d{10}"))
			return fail("手机号码格式不正确");
		JSONObject resident = find("residents", "telnumber", tel);
		if (resident == null)
			return fail("该手机号不是登记的业主手机号");
		if ("setpw".equals(reason) && find("accounts", "idcard", resident.getString("idcard")) == null)
			return fail("该手机号还没有注册账号");
		// No SMS goes out here, though the reply says one was sent: the six-digit code (100000 to
		// 999999) is only printed and kept under "telnumber reason", where takeCode and
		// BackendServer.authCode find it.
		String code = String.valueOf(100000 + random.nextInt(900000));
		codes.put(tel + " " + reason, code);
		System.out.println("AUTH CODE " + tel + " " + reason + " -> " + code);
		return ok("验证码已发送至" + tel);
	}

	static JSONObject verifica(Req r) {
		String tel = r.str("telnumber");
		JSONObject resident = find("residents", "idcard", r.str("idcard"));
		if (resident == null || !resident.getString("name").equals(r.str("name")) || !resident.getString("telnumber").equals(tel))
			return fail("身份信息与业主登记资料不符");
		if (find("accounts", "idcard", resident.getString("idcard")) != null)
			return fail("该业主已注册过账号");
		if (!takeCode(tel, r.str("reason"), r.str("code")))
			return fail("验证码错误或已失效");
		verified.add(resident.getString("idcard"));
		return ok("验证成功");
	}

	static JSONObject register(Req r) {
		String account = r.str("account");
		if (!verified.contains(r.str("idcard")))
			return fail("请先完成业主身份验证");
		if (empty(account) || empty(r.str("password")))
			return fail("账号和密码不能为空");
		if (account(account) != null)
			return fail("该账号已被注册");
		JSONObject a = new JSONObject();
		a.put("account", account);
		a.put("password", r.str("password"));
		a.put("idcard", r.str("idcard"));
		a.put("nick_name", r.str("nick_name"));
		a.put("sex", 0);
		a.put("signature", "");
		a.put("role", 0);
		a.put("major", "");
		a.put("classes", "业主");
		a.put("depart", "");
		a.put("status", 0);
		a.put("icon", "");
		a.put("large_icon", "");
		items("accounts").add(a);
		verified.remove(r.str("idcard"));
		return ok("注册成功");
	}

	static JSONObject login(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (!a.getString("password").equals(r.str("password")))
			return fail("密码错误");
		a.put("deviceid", r.str("deviceid"));
		// The session is a random hex id that is never removed except by reset; Req maps the
		// client's cookie back to this account, and querybill uses that when no houseid is sent.
		String session = Long.toHexString(random.nextLong());
		sessions.put(session, a);
		r.setCookie = "session=" + session + "; Path=/club";
		// one PeopleInfoVO per house of the owner
		JSONObject resident = resident(a);
		JSONArray people = new JSONArray();
		for (Object houseId : resident.getJSONArray("houses")) {
			JSONObject house = find("houses", "house_id", houseId);
			JSONObject p = new JSONObject();
			p.put("name", resident.getString("name"));
			p.put("telnumber", resident.getString("telnumber"));
			for (String k : new String[] { "nick_name", "sex", "signature", "icon", "large_icon", "major", "classes", "depart", "status" })
				p.put(k, a.get(k));
			for (String k : new String[] { "building", "house_number", "house_id", "communityid" })
				p.put(k, house.get(k));
			people.add(p);
		}
		JSONObject o = ok("登录成功");
		o.put("role", a.getIntValue("role"));
		o.put(a.getIntValue("role") == 1 ? "teacherInfo" : "studentInfo", people);
		o.put("obj", new Object[] { a.getString("account") });
		return o;
	}

	static JSONObject setpasswordverifica(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (!resident(a).getString("telnumber").equals(r.str("telnumber")))
			return fail("手机号与账号登记的不一致");
		if (!takeCode(r.str("telnumber"), "setpw", r.str("code")))
			return fail("验证码错误或已失效");
		a.put("resetcode", r.str("code"));
		return ok("验证成功，请设置新密码");
	}

	static JSONObject setpassword(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (a.getString("resetcode") == null || !a.getString("resetcode").equals(r.str("code")))
			return fail("验证码错误或已失效");
		if (empty(r.str("password")))
			return fail("密码不能为空");
		a.put("password", r.str("password"));
		a.remove("resetcode");
		return ok("密码设置成功");
	}

	static JSONObject updatepassword(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (!a.getString("password").equals(r.str("password")))
			return fail("原密码错误");
		if (empty(r.str("newpassword")))
			return fail("新密码不能为空");
		a.put("password", r.str("newpassword"));
		return ok("密码修改成功");
	}

	static JSONObject editinfo(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (empty(r.str("nick_name")))
			return fail("昵称不能为空");
		a.put("nick_name", r.str("nick_name"));
		a.put("sex", r.num("sex"));
		a.put("signature", r.str("signature"));
		return ok("资料修改成功");
	}

	static JSONObject uploadicon(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("账号不存在");
		if (r.file == null)
			return fail("请选择头像图片");
		String url = r.saveFile("icon");
		a.put("icon", url);
		a.put("large_icon", url);
		JSONObject o = ok("头像上传成功");
		o.put("file_url", url);
		o.put("originalfile_url", url);
		return o;
	}

	static JSONObject getothersinfo(Req r) {
		JSONObject a = account(r.str("account"));
		if (a == null)
			return fail("用户不存在");
		JSONObject o = ok("");
		for (String k : new String[] { "nick_name", "sex", "classes", "signature", "icon", "large_icon" })
			o.put(k, a.get(k));
		return o;
	}
}
