// Stand-in for the app's own server (which can't be had), for tests and runs: friends, requests, follows, black/filter lists, meet, visitors.
package com.quasanix.server;

import com.quasanix.server.AppServer.Call;
import com.quasanix.server.AppServer.Reply;
import com.quasanix.server.Store.Follow;
import com.quasanix.server.Store.User;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

final class SocialRoutes {

	private SocialRoutes() {
	}

	static void register(AppServer s) {
		s.rbb("/friend/add", SocialRoutes::addFriend);
		s.rbb("/friend/accept", SocialRoutes::acceptFriend);
		s.rbb("/friend/delete/*", SocialRoutes::deleteFriend);
		s.list("/friend/list", SocialRoutes::friendList);
		s.list("/friend/commons/*", c -> {
			List<Object> out = new ArrayList<Object>();
			for (User f : c.db.commonFriends(c.me.id, c.id())) {
				out.add(c.db.userJson(f, false));
			}
			return Reply.json(out);
		});
		s.rbb("/friend/blacklist/add/*", c -> addToList(c, c.db.blacklists, "已加入黑名单"));
		s.rbb("/acquaintance/blacklist/add/*", c -> addToList(c, c.db.blacklists, "已加入黑名单"));
		s.rbb("/friend/filterlist/add/*", c -> addToList(c, c.db.filterlists, "已屏蔽"));
		s.rbb("/acquaintance/filterlist/add/*", c -> addToList(c, c.db.filterlists, "已屏蔽"));
		s.rbb("/friend/reset/*", SocialRoutes::reset);
		s.list("/acquaintance/blacklist/query", c -> listed(c, c.db.blacklists));
		s.list("/friend/possible/list", SocialRoutes::possible);
		s.rbb("/friend/possible/auto/add", SocialRoutes::autoAdd);
		s.rbb("/attention/manual/*", SocialRoutes::follow);
		s.rbb("/attention/cancel/*", c -> {
			if (Store.of(c.db.follows, c.me.id).remove(c.id()) == null) {
				return Reply.fail("你还没有关注TA");
			}
			return Reply.ok("已取消关注");
		});
		s.rbb("/attention/inverse/*", SocialRoutes::pass);
		s.list("/contacts/my/attention/list", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Map.Entry<Long, Follow> e : Store.reversed(Store.of(c.db.follows, c.me.id).entrySet())) {
				User u = c.db.user(e.getKey());
				if (u != null) {
					out.add(Store.person(u, "type", e.getValue().type));
				}
			}
			return Reply.json(Store.page(out, c.page(), c.size()));
		});
		s.list("/attention/follower/list", SocialRoutes::followers);
		s.list("/user/detail/viewmy", SocialRoutes::viewers);
		s.obj("/user/detail/fans/count", SocialRoutes::fansCount);
		s.list("/meet/users", SocialRoutes::meetUsers);
		s.list("/meet/losings", c -> meetPeople(c, c.db.passes.get(c.me.id)));
	}

	private static Reply addFriend(Call c) {
		long me = c.me.id;
		User t = c.db.user(c.num("friendId"));
		if (t == null) {
			return Reply.fail("用户不存在");
		}
		if (t.id == me) {
			return Reply.fail("不能添加自己为好友");
		}
		if (c.db.blacklisted(me, t.id)) {
			return Reply.fail("请先将对方移出黑名单");
		}
		if (c.db.blacklisted(t.id, me)) {
			return Reply.fail("对方拒绝了你的好友请求");
		}
		Integer mine = c.db.friendSide(me, t.id), theirs = c.db.friendSide(t.id, me);
		if (mine != null && theirs != null && theirs == 0) {
			// friends already, or I deleted them while they kept me: taking them back needs no consent
			boolean already = mine == 0;
			c.db.makeFriends(me, t.id);
			return Reply.biz(already ? "已经是好友" : "已添加成功");
		}
		if (Store.of(c.db.requests, me).containsKey(t.id)) {
			c.db.makeFriends(me, t.id); // they asked first
			return Reply.biz("已添加成功");
		}
		Map<Long, String> r = Store.of(c.db.requests, t.id);
		r.remove(me);
		r.put(me, Store.paths(c.str("middleman")));
		return Reply.ok("请求发送成功");
	}

	private static Reply acceptFriend(Call c) {
		long from = c.num("friendId");
		if (c.db.friends(c.me.id, from)) {
			return Reply.ok("已经是好友");
		}
		if (!Store.of(c.db.requests, c.me.id).containsKey(from)) {
			return Reply.fail("没有该好友请求");
		}
		if (c.db.blacklisted(c.me.id, from)) {
			return Reply.fail("请先将对方移出黑名单");
		}
		c.db.makeFriends(c.me.id, from);
		return Reply.ok("已添加好友");
	}

	private static Reply deleteFriend(Call c) {
		long me = c.me.id, other = c.id();
		Integer mine = c.db.friendSide(me, other), theirs = c.db.friendSide(other, me);
		if (mine == null || mine == 3) {
			return Reply.fail("你们还不是好友");
		}
		if (theirs == null || theirs == 3) {
			Store.of(c.db.friendSides, me).remove(other);
			Store.of(c.db.friendSides, other).remove(me);
		} else {
			Store.of(c.db.friendSides, me).put(other, 3);
		}
		return Reply.ok("删除好友成功");
	}

	private static Reply friendList(Call c) {
		String key = c.text("keyWord");
		List<Object> out = new ArrayList<Object>();
		for (User f : c.db.friendsOf(c.me.id)) {
			if (key.isEmpty() || f.nickname.contains(key)) {
				out.add(c.db.userJson(f, false));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	private static Reply addToList(Call c, Map<Long, Map<Long, Long>> lists, String done) {
		long other = c.id();
		if (c.db.user(other) == null) {
			return Reply.fail("用户不存在");
		}
		if (other == c.me.id) {
			return Reply.fail("不能对自己操作");
		}
		Map<Long, Long> l = Store.of(lists, c.me.id);
		if (!l.containsKey(other)) {
			l.put(other, c.db.now());
		}
		return Reply.ok(done);
	}

	private static Reply reset(Call c) {
		long other = c.id();
		boolean was = Store.of(c.db.blacklists, c.me.id).remove(other) != null;
		was |= Store.of(c.db.filterlists, c.me.id).remove(other) != null;
		return was ? Reply.ok("移除成功") : Reply.fail("对方不在你的名单中");
	}

	private static Reply listed(Call c, Map<Long, Map<Long, Long>> lists) {
		List<Object> out = new ArrayList<Object>();
		for (Long id : Store.reversed(Store.of(lists, c.me.id).keySet())) {
			User u = c.db.user(id);
			if (u != null) {
				out.add(c.db.userJson(u, false));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	/** Registered users among the given phone numbers (any separator). */
	private static List<User> registered(Call c, String mobiles) {
		List<User> out = new ArrayList<User>();
		for (String m : mobiles.split("[^0-9]+")) {
			User u = m.isEmpty() ? null : c.db.byMobile(m);
			if (u != null && u.id != c.me.id && !out.contains(u)) {
				out.add(u);
			}
		}
		return out;
	}

	private static Reply possible(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (User u : registered(c, c.text("mobiles"))) {
			Map<String, Object> m = c.db.userJson(u, true);
			m.put("isFriend", c.db.isFriend(c.me.id, u.id));
			out.add(m);
		}
		return Reply.json(out);
	}

	/** Sends a friend request to every registered number that is neither a friend nor already asked. */
	private static Reply autoAdd(Call c) {
		String mobiles = c.raw.isEmpty() ? c.text("mobiles") : c.raw;
		int n = 0;
		for (User u : registered(c, mobiles)) {
			if (c.db.isFriend(c.me.id, u.id) == 0 && !c.db.blocked(c.me.id, u.id)) {
				Store.of(c.db.requests, u.id).put(c.me.id, "");
				n++;
			}
		}
		return Reply.ok("已向" + n + "位通讯录好友发送请求");
	}

	private static Reply follow(Call c) {
		long other = c.id();
		if (c.db.user(other) == null) {
			return Reply.fail("用户不存在");
		}
		if (other == c.me.id) {
			return Reply.fail("不能关注自己");
		}
		if (c.db.blacklisted(other, c.me.id)) {
			return Reply.fail("对方已将你拉黑");
		}
		Map<Long, Follow> f = Store.of(c.db.follows, c.me.id);
		if (!f.containsKey(other)) {
			f.put(other, new Follow(1, c.db.now()));
		}
		Store.of(c.db.passes, c.me.id).remove(other);
		return Reply.ok("关注成功");
	}

	/** "Pass" a meet card: remembered for /meet/losings and no longer suggested. */
	private static Reply pass(Call c) {
		long other = c.id();
		if (c.db.user(other) == null) {
			return Reply.fail("用户不存在");
		}
		if (other == c.me.id) {
			return Reply.fail("不能对自己操作");
		}
		Map<Long, Long> p = Store.of(c.db.passes, c.me.id);
		p.remove(other);
		p.put(other, c.db.now());
		Store.of(c.db.follows, c.me.id).remove(other);
		return Reply.ok("擦肩而过");
	}

	private static Reply followers(Call c) {
		List<Object> out = new ArrayList<Object>();
		List<long[]> rows = new ArrayList<long[]>();
		for (Map.Entry<Long, Map<Long, Follow>> e : c.db.follows.entrySet()) {
			Follow f = e.getValue().get(c.me.id);
			if (f != null) {
				rows.add(new long[] { e.getKey(), f.time });
			}
		}
		Collections.sort(rows, new Comparator<long[]>() {
			@Override
			public int compare(long[] a, long[] b) {
				return Long.compare(b[1], a[1]);
			}
		});
		for (long[] r : rows) {
			User u = c.db.user(r[0]);
			if (u != null) {
				out.add(Store.person(u, "createTime", r[1]));
			}
		}
		if (c.page() == 1) {
			c.me.followerLook = c.db.now();
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	private static Reply viewers(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Map.Entry<Long, Long> e : Store.reversed(Store.of(c.db.visits, c.me.id).entrySet())) {
			User u = c.db.user(e.getKey());
			if (u != null) {
				out.add(Store.person(u, "createTime", e.getValue()));
			}
		}
		if (c.page() == 1) {
			c.me.viewLook = c.db.now();
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	/** InterestMeBean: visitors and followers, and how many of them came since the lists were last opened. */
	private static Reply fansCount(Call c) {
		int viewers = 0, newViewers = 0, followers = 0, newFollowers = 0;
		for (Long t : Store.of(c.db.visits, c.me.id).values()) {
			viewers++;
			newViewers += t > c.me.viewLook ? 1 : 0;
		}
		for (Map<Long, Follow> m : c.db.follows.values()) {
			Follow f = m.get(c.me.id);
			if (f != null) {
				followers++;
				newFollowers += f.time > c.me.followerLook ? 1 : 0;
			}
		}
		Map<String, Object> m = new java.util.LinkedHashMap<String, Object>();
		m.put("viewerCount", viewers);
		m.put("newViewerCount", newViewers);
		m.put("attentionedCount", followers);
		m.put("newAttentionedCount", newFollowers);
		return Reply.json(m);
	}

	/**
	 * Meet cards: finished accounts that are not me, official, friends, followed, passed or blocked, filtered by
	 * gender and feeling status (-1 = any); friends of friends first (most common friends), then newest.
	 */
	private static Reply meetUsers(Call c) {
		final long me = c.me.id;
		int gender = c.integer("gender", -1), feeling = c.integer("feelingStatus", -1);
		final Store db = c.db;
		List<User> cands = new ArrayList<User>();
		for (User u : Store.reversed(db.users.values())) {
			if (u.id == me || Store.official(u.id) || u.status != 1 || db.friends(me, u.id) || db.follow(me, u.id) != null
					|| Store.of(db.passes, me).containsKey(u.id) || db.blocked(me, u.id)) {
				continue;
			}
			if ((gender >= 0 && u.gender != gender) || (feeling >= 0 && u.feelingStatus != feeling)) {
				continue;
			}
			cands.add(u);
		}
		final Map<Long, Integer> common = new java.util.HashMap<Long, Integer>();
		for (User u : cands) {
			common.put(u.id, db.commonFriends(me, u.id).size());
		}
		Collections.sort(cands, new Comparator<User>() {
			@Override
			public int compare(User a, User b) {
				return Integer.compare(common.get(b.id), common.get(a.id));
			}
		});
		List<Object> out = new ArrayList<Object>();
		for (User u : Store.page(cands, c.page(), c.size())) {
			Map<String, Object> m = Store.person(u, "photos", Store.paths(u.photos).isEmpty() ? 0 : u.photos.split(",").length,
					"feelingStatus", u.feelingStatus, "residence", u.residence, "commonFriendCount", common.get(u.id));
			out.add(m);
		}
		return Reply.json(out);
	}

	/** MeetAttentionBean rows for the given ids, newest first. */
	private static Reply meetPeople(Call c, Map<Long, Long> times) {
		List<Object> out = new ArrayList<Object>();
		if (times != null) {
			for (Long id : Store.reversed(times.keySet())) {
				User u = c.db.user(id);
				if (u != null) {
					out.add(Store.person(u, "feelingStatus", u.feelingStatus, "residence", u.residence, "commonFriendNum",
							c.db.commonFriends(c.me.id, u.id).size()));
				}
			}
		}
		return Reply.json(out);
	}
}
