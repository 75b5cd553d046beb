// Stand-in for the app's own server (which can't be had), for tests and runs: accounts, profiles, uploads, search, version check, feedback.
package com.quasanix.server;

import com.quasanix.server.AppServer.Call;
import com.quasanix.server.AppServer.Reply;
import com.quasanix.server.Store.Dynamic;
import com.quasanix.server.Store.Note;
import com.quasanix.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class AccountRoutes {

	private static final long CAPTCHA_LIFE = 10 * 60 * 1000L;

	private AccountRoutes() {
	}

	static void register(final AppServer s) {
		s.open("/resource/accessable/internet/url", c -> Reply.json(s.baseUrl() + "/res"));
		s.open("/captcha/register/apply/*", c -> captcha(c, "register"));
		s.open("/captcha/password/apply/*", c -> captcha(c, "password"));
		s.open("/user/account/register", AccountRoutes::register);
		s.open("/user/account/login", AccountRoutes::login);
		s.open("/user/forget/password/update", AccountRoutes::forgetPassword);
		s.rbb("/user/password/update", AccountRoutes::changePassword);
		s.rbb("/user/account/logout", c -> {
			c.server.endSession(c.token);
			return Reply.ok("已退出登录");
		});
		s.rbb("/user/account/kickout", c -> {
			c.server.endSession(c.token);
			return Reply.ok("你的账号已在其他设备登录");
		});
		s.rbb("/user/detail/my", c -> Reply.json(c.db.userJson(c.me, true)));
		s.rbb("/user/detail/update", AccountRoutes::updateDetail);
		s.obj("/user/comprehensive", AccountRoutes::comprehensive);
		s.obj("/user/sammary", c -> {
			User u = c.db.user(c.num("userId"));
			return u == null ? Reply.empty() : Reply.json(c.db.userJson(u, u == c.me));
		});
		s.obj("/user/search", AccountRoutes::search);
		s.rbb("/resource/upload/headportrait", c -> upload(c, "headPortrait", "head"));
		s.rbb("/resource/upload/images", c -> upload(c, "images", "img"));
		s.open("/apprelease/queryAppRelease", AccountRoutes::release);
		s.rbb("/feedback/save", AccountRoutes::feedback);
		s.rbb("/tipoff/create", AccountRoutes::tipoff);
	}

	private static boolean phoneOk(String phone) {
		return phone != null && phone.matches("1\\d{10}");
	}

	/** Sends a 6-digit code for register or password reset; the SMS gateway is the server log. */
	private static Reply captcha(Call c, String purpose) {
		String phone = c.tail == null ? "" : c.tail.trim();
		if (!phoneOk(phone)) {
			return Reply.fail("手机号格式不正确");
		}
		boolean known = c.db.byMobile(phone) != null;
		if (purpose.equals("register") && known) {
			return Reply.fail("该手机号已注册");
		}
		if (purpose.equals("password") && !known) {
			return Reply.fail("该手机号未注册");
		}
		String code = AppServer.random6();
		c.db.captchas.put(purpose + ":" + phone, code);
		c.db.captchaTimes.put(purpose + ":" + phone, System.currentTimeMillis());
		c.db.lastSms.put(phone, code);
		System.out.println("[server] SMS to " + phone + ": " + code);
		return Reply.ok("验证码已发送");
	}

	/** Checks and consumes the code; null when right, else the message. */
	private static String checkCaptcha(Call c, String purpose, String phone, String given) {
		String key = purpose + ":" + phone;
		String code = c.db.captchas.get(key);
		Long time = c.db.captchaTimes.get(key);
		if (code == null || given == null || !code.equals(given.trim())) {
			return "验证码错误";
		}
		if (System.currentTimeMillis() - time > CAPTCHA_LIFE) {
			return "验证码已过期";
		}
		c.db.captchas.remove(key);
		c.db.captchaTimes.remove(key);
		return null;
	}

	private static String passwordProblem(String password) {
		return password == null || password.length() < 8 || password.length() > 16 ? "密码长度必须为8~16位" : null;
	}

	private static Reply register(Call c) {
		String mobile = c.text("mobile"), password = c.str("password"), invite = c.text("inviterMiaoId");
		if (!phoneOk(mobile)) {
			return Reply.fail("手机号格式不正确");
		}
		if (c.db.byMobile(mobile) != null) {
			return Reply.fail("该手机号已注册");
		}
		if (passwordProblem(password) != null) {
			return Reply.fail(passwordProblem(password));
		}
		if (!invite.isEmpty() && c.db.byMiaoId(invite) == null) {
			return Reply.fail("邀请码不存在");
		}
		String problem = checkCaptcha(c, "register", mobile, c.str("captcha"));
		if (problem != null) {
			return Reply.fail(problem);
		}
		c.db.newUser(mobile, password).status = 0;
		return Reply.ok("注册成功");
	}

	private static Reply login(Call c) {
		String name = c.text("loginName");
		User u = c.db.byMobile(name);
		if (u == null) {
			u = c.db.byMiaoId(name);
		}
		if (u == null || !Store.passwordMatches(u, c.str("password"))) {
			return Reply.fail("账号或密码错误");
		}
		u.lastLoginTime = c.db.now();
		if (c.str("clientId") != null) {
			u.clientId = c.str("clientId");
		}
		Reply r = Reply.ok("登录成功");
		r.setCookie = AppServer.SESSION + "=" + c.server.newSession(u.id) + "; Path=/; Max-Age=" + AppServer.SESSION_MAX_AGE + "; HttpOnly";
		return r;
	}

	private static Reply forgetPassword(Call c) {
		String mobile = c.text("mobile"), password = c.str("newPassword");
		User u = c.db.byMobile(mobile);
		if (u == null) {
			return Reply.fail("该手机号未注册");
		}
		if (passwordProblem(password) != null) {
			return Reply.fail(passwordProblem(password));
		}
		String problem = checkCaptcha(c, "password", mobile, c.str("captcha"));
		if (problem != null) {
			return Reply.fail(problem);
		}
		u.password = password;
		return Reply.ok("修改密码成功");
	}

	private static Reply changePassword(Call c) {
		if (!Store.passwordMatches(c.me, c.str("originalPassword"))) {
			return Reply.fail("原密码错误");
		}
		String password = c.str("newPassword");
		if (passwordProblem(password) != null) {
			return Reply.fail(passwordProblem(password));
		}
		c.me.password = password;
		return Reply.ok("修改密码成功");
	}

	/** Saves the profile; finishing it is what turns a new account (status 0) into a full one. */
	private static Reply updateDetail(Call c) {
		User u = c.me;
		String nickname = c.text("nickname");
		if (nickname.isEmpty()) {
			return Reply.fail("昵称不能为空");
		}
		int gender = c.integer("gender", u.gender), feeling = c.integer("feelingStatus", u.feelingStatus);
		if (gender != 0 && gender != 1) {
			return Reply.fail("性别不正确");
		}
		if (feeling < 0 || feeling > 3) {
			return Reply.fail("情感状态不正确");
		}
		String birthdayText = c.str("birthday");
		Long birthday = Store.parseBirthday(birthdayText);
		if (birthdayText != null && !birthdayText.trim().isEmpty() && (birthday == null || birthday > System.currentTimeMillis())) {
			return Reply.fail("生日不正确");
		}
		u.nickname = nickname;
		u.gender = gender;
		u.feelingStatus = feeling;
		if (birthday != null) {
			u.birthday = birthday;
		}
		if (c.str("headPortrait") != null) {
			u.headPortrait = c.text("headPortrait");
		}
		u.stature = c.integer("stature", u.stature);
		u.weight = c.integer("weight", u.weight);
		u.bloodType = c.integer("bloodType", u.bloodType);
		u.profession = c.text("profession");
		u.hometown = c.text("hometown");
		u.residence = c.text("residence");
		u.signature = c.text("signature");
		u.photos = Store.paths(c.str("photos"));
		u.status = 1;
		return Reply.ok("保存成功");
	}

	/** TABean: the profile page of a user as the caller sees it; records the visit. */
	private static Reply comprehensive(Call c) {
		User u = c.db.user(c.num("otherSideId"));
		if (u == null) {
			return Reply.empty();
		}
		long me = c.me.id;
		if (u.id != me) {
			Map<Long, Long> v = Store.of(c.db.visits, u.id);
			v.remove(me);
			v.put(me, c.db.now());
		}
		List<Map<String, Object>> simple = new ArrayList<Map<String, Object>>();
		int count = 0;
		for (Dynamic d : Store.reversed(c.db.dynamics.values())) {
			if (d.userId == u.id && DynamicRoutes.visible(c.db, d, me)) {
				count++;
				if (!d.images.isEmpty() && simple.size() < 3) {
					Map<String, Object> m = new LinkedHashMap<String, Object>();
					m.put("firstImage", d.images.split(",")[0]);
					m.put("publishTime", String.valueOf(d.time));
					simple.add(m);
				}
			}
		}
		Map<String, Object> ta = new LinkedHashMap<String, Object>();
		ta.put("relation", c.db.relation(me, u.id));
		ta.put("mySideStatus", c.db.sideStatus(me, u.id));
		ta.put("otherSideStatus", c.db.sideStatus(u.id, me));
		ta.put("recommendCount", c.db.recommendCount(u.id));
		ta.put("commonFriendCount", u.id == me ? 0 : c.db.commonFriends(me, u.id).size());
		ta.put("dynamicCount", count);
		ta.put("simpleDynamics", simple);
		ta.put("userDetailForComprehensive", c.db.userJson(u, u.id == me));
		return Reply.json(ta);
	}

	/** By phone number or miaoId; never oneself, nor someone who blacklisted the caller. */
	private static Reply search(Call c) {
		String key = c.text("keyWord");
		for (User u : c.db.users.values()) {
			if (!key.isEmpty() && (key.equals(u.mobile) || key.equals(u.miaoId)) && u.id != c.me.id && u.status == 1
					&& !c.db.blacklisted(u.id, c.me.id)) {
				Map<String, Object> m = c.db.userJson(u, false);
				m.put("isFriend", c.db.isFriend(c.me.id, u.id));
				m.put("commonFriendCount", c.db.commonFriends(c.me.id, u.id).size());
				return Reply.json(m);
			}
		}
		return Reply.empty();
	}

	/** Stores every file part under dir/<user>/<n>.jpg; data = the paths, comma-joined in part order. */
	private static Reply upload(Call c, String field, String dir) {
		List<byte[]> files = c.files.get(field);
		if (files == null || files.isEmpty()) {
			return Reply.fail("没有收到图片");
		}
		StringBuilder paths = new StringBuilder();
		for (byte[] f : files) {
			if (f.length == 0) {
				return Reply.fail("图片为空");
			}
		}
		for (byte[] f : files) {
			String path = dir + "/" + c.me.id + "/" + c.db.nextId() + ".jpg";
			c.db.images.put(path, f);
			paths.append(paths.length() == 0 ? "" : ",").append(path);
		}
		return Reply.data("上传成功", paths.toString());
	}

	/** AppUpdataMessage: an update when a release newer than the app's version was published (setRelease). */
	private static Reply release(Call c) {
		Store db = c.db;
		boolean upgrade = db.releaseVersion != null && compareVersions(db.releaseVersion, c.text("appVersion")) > 0;
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("upgrade", upgrade ? 1 : 0);
		m.put("isForceUpgrade", upgrade && db.releaseForced ? 1 : 0);
		m.put("updateUrl", upgrade ? db.releaseUrl : "");
		m.put("updateLog", upgrade ? db.releaseLog : "");
		Map<String, String> activities = new LinkedHashMap<String, String>();
		for (String k : new String[] { "dynamic", "recommendToFriend", "seeMePeople", "attentionToMePeople", "dynamicPic",
				"recommendToFriendPic", "seeMePeoplePic", "attentionToMePeoplePic" }) {
			activities.put(k, db.activities != null && db.activities.containsKey(k) ? db.activities.get(k) : "");
		}
		m.put("activitiesUrl", AppServer.GSON.toJson(activities));
		m.put("isEnableActivities", db.activities == null ? 0 : 1);
		return Reply.json(m);
	}

	/** Compares the digit groups of two version texts ("V1.2.10" vs "1.2.9"). */
	static int compareVersions(String a, String b) {
		String[] x = a.replaceAll("[^0-9]+", " ").trim().split(" "), y = b.replaceAll("[^0-9]+", " ").trim().split(" ");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			long p = i < x.length && !x[i].isEmpty() ? Long.parseLong(x[i]) : 0;
			long q = i < y.length && !y[i].isEmpty() ? Long.parseLong(y[i]) : 0;
			if (p != q) {
				return p < q ? -1 : 1;
			}
		}
		return 0;
	}

	private static Reply feedback(Call c) {
		String content = c.text("content");
		if (content.isEmpty()) {
			return Reply.fail("反馈内容不能为空");
		}
		Note n = new Note();
		n.id = c.db.nextId();
		n.userId = c.me.id;
		n.content = content;
		n.time = c.db.now();
		c.db.feedbacks.add(n);
		return Reply.ok("感谢你的反馈");
	}

	private static Reply tipoff(Call c) {
		User u = c.db.user(c.num("tipedId"));
		if (u == null) {
			return Reply.fail("用户不存在");
		}
		if (u.id == c.me.id) {
			return Reply.fail("不能举报自己");
		}
		Note n = new Note();
		n.id = c.db.nextId();
		n.userId = c.me.id;
		n.targetId = u.id;
		n.content = c.text("content");
		n.time = c.db.now();
		c.db.tipoffs.add(n);
		return Reply.ok("举报成功");
	}
}
