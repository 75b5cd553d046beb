// Stand-in for the app's own server (which can't be had), for tests and runs: dynamics (posts) with visibility, praise, comments, replies.
package com.quasanix.server;

import com.quasanix.server.AppServer.Call;
import com.quasanix.server.AppServer.Reply;
import com.quasanix.server.Store.Comment;
import com.quasanix.server.Store.Dynamic;
import com.quasanix.server.Store.Follow;
import com.quasanix.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class DynamicRoutes {

	private DynamicRoutes() {
	}

	static void register(AppServer s) {
		s.rbb("/dynamic/create", DynamicRoutes::create);
		s.rbb("/dynamic/delete/*", c -> {
			Dynamic d = c.db.dynamics.get(c.id());
			if (d == null) {
				return Reply.fail("动态不存在");
			}
			if (d.userId != c.me.id) {
				return Reply.fail("只能删除自己的动态");
			}
			c.db.dynamics.remove(d.id);
			return Reply.ok("删除成功");
		});
		s.obj("/dynamic/detail/*", c -> {
			Dynamic d = c.db.dynamics.get(c.id());
			return d == null || !visible(c.db, d, c.me.id) ? Reply.empty() : Reply.json(json(c.db, d, c.me.id));
		});
		s.list("/dynamic/list/notfriend", c -> feed(c, 0));
		s.list("/dynamic/list/friend", c -> feed(c, 1));
		s.list("/dynamic/list/aboutuser", c -> feed(c, 2));
		s.rbb("/dynamic/interaction/create", DynamicRoutes::comment);
		s.rbb("/dynamic/replay/create", DynamicRoutes::reply);
		s.rbb("/dynamic/praise/save", c -> {
			Dynamic d = c.db.dynamics.get(c.num("dynamicId"));
			if (d == null || !visible(c.db, d, c.me.id)) {
				return Reply.fail("动态不存在");
			}
			if (!d.praisers.containsKey(c.me.id)) {
				d.praisers.put(c.me.id, c.db.now());
			}
			return Reply.ok("点赞成功");
		});
		s.rbb("/dynamic/praise/delete", c -> {
			Dynamic d = c.db.dynamics.get(c.num("dynamicId"));
			if (d == null) {
				return Reply.fail("动态不存在");
			}
			d.praisers.remove(c.me.id);
			return Reply.ok("已取消点赞");
		});
	}

	/** Own posts always; nothing across a blacklist; visibility 1 = friends only. */
	static boolean visible(Store db, Dynamic d, long viewer) {
		if (d.userId == viewer) {
			return true;
		}
		if (db.blocked(d.userId, viewer)) {
			return false;
		}
		return d.visibility == 0 || db.friends(d.userId, viewer);
	}

	private static Reply create(Call c) {
		String content = c.text("content"), images = Store.paths(c.str("images"));
		if (content.isEmpty() && images.isEmpty()) {
			return Reply.fail("动态内容不能为空");
		}
		for (String p : images.isEmpty() ? new String[0] : images.split(",")) {
			if (!c.db.images.containsKey(p)) {
				return Reply.fail("图片不存在：" + p);
			}
		}
		Dynamic d = new Dynamic();
		d.id = c.db.nextId();
		d.userId = c.me.id;
		d.title = c.text("title");
		d.content = content;
		d.images = images;
		d.position = c.text("position");
		d.visibility = c.integer("visibility", 0) == 1 ? 1 : 0;
		d.time = c.db.now();
		c.db.dynamics.put(d.id, d);
		return Reply.data("发布成功", String.valueOf(d.id));
	}

	/** kind 0: non-friends' posts, 1: friends' (and my own), 2: one user's (none given = mine). Newest first. */
	private static Reply feed(Call c, int kind) {
		long me = c.me.id;
		long who = c.num("otherSideId", -1);
		if (kind == 2 && who <= 0) {
			who = me;
		}
		int gender = c.integer("gender", -1);
		List<Object> out = new ArrayList<Object>();
		for (Dynamic d : Store.reversed(c.db.dynamics.values())) {
			User author = c.db.user(d.userId);
			if (author == null || !visible(c.db, d, me)) {
				continue;
			}
			boolean friend = c.db.friends(me, d.userId);
			boolean take = kind == 0 ? d.userId != me && !friend : kind == 1 ? d.userId == me || friend : d.userId == who;
			if (take && (gender < 0 || author.gender == gender)) {
				out.add(d);
			}
		}
		List<Object> page = new ArrayList<Object>();
		for (Object d : Store.page(out, c.page(), c.size())) {
			page.add(json(c.db, (Dynamic) d, me));
		}
		return Reply.json(page);
	}

	/** DynamicDetailBean of d as the viewer sees it. */
	static Map<String, Object> json(Store db, Dynamic d, long viewer) {
		User a = db.user(d.userId);
		Follow f = db.follow(viewer, d.userId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", d.id);
		m.put("userId", d.userId);
		m.put("headPortrait", a.headPortrait);
		m.put("nickname", a.nickname);
		m.put("gender", a.gender);
		m.put("age", Store.age(a));
		m.put("feelingStatus", a.feelingStatus);
		m.put("memberType", db.member(a) ? 1 : 0);
		m.put("relation", db.relation(viewer, d.userId));
		m.put("type", f == null ? 1 : f.type);
		m.put("title", d.title);
		m.put("content", d.content);
		m.put("images", d.images);
		m.put("position", d.position);
		m.put("publishTime", d.time);
		m.put("praiseCount", d.praisers.size());
		List<Object> praisers = new ArrayList<Object>();
		for (Long id : Store.reversed(d.praisers.keySet())) {
			User u = db.user(id);
			if (u != null) {
				praisers.add(Store.portrait(u));
			}
		}
		m.put("praisers", praisers);
		List<Object> comments = new ArrayList<Object>();
		int count = 0;
		for (Comment cm : d.comments) {
			Map<String, Object> cj = commentJson(db, cm);
			List<Object> replies = new ArrayList<Object>();
			for (Comment r : cm.replies) {
				Map<String, Object> rj = commentJson(db, r);
				User replied = db.user(r.repliedId);
				rj.put("parentNickname", replied == null ? "" : replied.nickname);
				replies.add(rj);
			}
			cj.put("replaies", replies);
			comments.add(cj);
			count += 1 + replies.size();
		}
		m.put("commentCount", count);
		m.put("comments", comments);
		return m;
	}

	private static Map<String, Object> commentJson(Store db, Comment cm) {
		User u = db.user(cm.userId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", cm.id);
		m.put("userId", cm.userId);
		m.put("headPortrait", u == null ? "" : u.headPortrait);
		m.put("nickname", u == null ? "" : u.nickname);
		m.put("content", cm.content);
		m.put("createTime", cm.time);
		return m;
	}

	private static Reply comment(Call c) {
		Dynamic d = c.db.dynamics.get(c.num("dynamicId"));
		if (d == null || !visible(c.db, d, c.me.id)) {
			return Reply.fail("动态不存在");
		}
		String content = c.text("content");
		if (content.isEmpty()) {
			return Reply.fail("评论内容不能为空");
		}
		Comment cm = new Comment();
		cm.id = c.db.nextId();
		cm.userId = c.me.id;
		cm.repliedId = d.userId;
		cm.content = content;
		cm.time = c.db.now();
		d.comments.add(cm);
		return Reply.data("评论成功", String.valueOf(cm.id));
	}

	/** A reply under a top comment, to that comment or to one of its replies (parentId), addressed to repliedId. */
	private static Reply reply(Call c) {
		Dynamic d = c.db.dynamics.get(c.num("dynamicId"));
		if (d == null || !visible(c.db, d, c.me.id)) {
			return Reply.fail("动态不存在");
		}
		long commentId = c.num("commentId"), parentId = c.num("parentId", commentId);
		Comment top = null;
		for (Comment cm : d.comments) {
			if (cm.id == commentId) {
				top = cm;
			}
		}
		if (top == null) {
			return Reply.fail("评论不存在");
		}
		boolean parentFound = parentId == top.id;
		for (Comment r : top.replies) {
			parentFound |= r.id == parentId;
		}
		if (!parentFound) {
			return Reply.fail("回复的评论不存在");
		}
		String content = c.text("content");
		if (content.isEmpty()) {
			return Reply.fail("回复内容不能为空");
		}
		User replied = c.db.user(c.num("repliedId", top.userId));
		if (replied == null) {
			return Reply.fail("用户不存在");
		}
		Comment r = new Comment();
		r.id = c.db.nextId();
		r.userId = c.me.id;
		r.repliedId = replied.id;
		r.content = content;
		r.time = c.db.now();
		top.replies.add(r);
		return Reply.data("回复成功", String.valueOf(r.id));
	}
}
