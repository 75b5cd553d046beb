// Stand-in for the app's own server (which can't be had), for tests and runs: the single market (listings, messages, praise).
package com.quasanix.server;

import com.quasanix.server.AppServer.Call;
import com.quasanix.server.AppServer.Reply;
import com.quasanix.server.Store.Listing;
import com.quasanix.server.Store.Message;
import com.quasanix.server.Store.User;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A market belongs to a user (owner) and lists some of the owner's single friends (presentees). The official
 * accounts' market shows everyone listed anywhere.
 */
final class MarketRoutes {

	private MarketRoutes() {
	}

	static void register(AppServer s) {
		s.list("/singlemarket/friends", MarketRoutes::unlistedFriends);
		s.rbb("/singlemarket/recommend/create", c -> save(c, true));
		s.rbb("/singlemarket/recommend/update", c -> save(c, false));
		s.rbb("/singlemarket/delete/*", c -> {
			Listing l = listing(c.db, c.me.id, c.id());
			if (l == null) {
				return Reply.fail("你没有上架TA");
			}
			c.db.listings.remove(l);
			return Reply.ok("已下架");
		});
		s.list("/singlemarket/recommends/show", MarketRoutes::show);
		s.list("/singlemarket/recommends/manager", MarketRoutes::manager);
		s.list("/singlemarket/markets", MarketRoutes::markets);
		s.list("/singlemarket/users", MarketRoutes::users);
		s.obj("/singlemarket/user/detail/*", MarketRoutes::detail);
		s.rbb("/singlemarket/interaction/create", MarketRoutes::addMessage);
		s.rbb("/singlemarket/interaction/delete/*", MarketRoutes::deleteMessage);
		s.list("/singlemarket/interactions", MarketRoutes::messages);
		s.rbb("/user/praise/create", MarketRoutes::praise);
		s.list("/user/praise/list", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Long id : Store.reversed(Store.of(c.db.marketPraises, c.num("userId")).keySet())) {
				User u = c.db.user(id);
				if (u != null) {
					out.add(Store.portrait(u));
				}
			}
			return Reply.json(Store.page(out, c.page(), c.size()));
		});
	}

	private static Listing listing(Store db, long owner, long presentee) {
		for (Listing l : db.listings) {
			if (l.ownerId == owner && l.presenteeId == presentee) {
				return l;
			}
		}
		return null;
	}

	private static boolean single(User u) {
		return u.feelingStatus != 2 && u.feelingStatus != 3;
	}

	private static boolean genderOk(Call c, User u) {
		int g = c.integer("gender", -1);
		return g < 0 || u.gender == g;
	}

	/** My single friends that my market does not list yet. */
	private static Reply unlistedFriends(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (User f : c.db.friendsOf(c.me.id)) {
			if (single(f) && listing(c.db, c.me.id, f.id) == null && genderOk(c, f)) {
				out.add(c.db.userJson(f, false));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	private static Reply save(Call c, boolean create) {
		User p = c.db.user(c.num("presenteeId"));
		if (p == null) {
			return Reply.fail("用户不存在");
		}
		Listing l = listing(c.db, c.me.id, p.id);
		if (create) {
			if (l != null) {
				return Reply.fail("你已经上架了TA");
			}
			if (!c.db.friends(c.me.id, p.id)) {
				return Reply.fail("只能推荐你的好友");
			}
			if (!single(p)) {
				return Reply.fail("TA不是单身");
			}
			l = new Listing();
			l.ownerId = c.me.id;
			l.presenteeId = p.id;
			l.time = c.db.now();
			c.db.listings.add(l);
		} else if (l == null) {
			return Reply.fail("你没有上架TA");
		}
		l.content = c.text("content");
		l.photos = Store.paths(c.str("photos"));
		return Reply.ok(create ? "上架成功" : "修改成功");
	}

	/** Listings of one market (all markets for the official accounts), newest first, one row per presentee. */
	private static List<Listing> marketOf(Store db, long owner) {
		List<Listing> out = new ArrayList<Listing>();
		Set<Long> seen = new LinkedHashSet<Long>();
		for (Listing l : Store.reversed(db.listings)) {
			if ((l.ownerId == owner || Store.official(owner)) && seen.add(l.presenteeId)) {
				out.add(l);
			}
		}
		return out;
	}

	private static Reply show(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Listing l : marketOf(c.db, c.num("userId", c.me.id))) {
			User p = c.db.user(l.presenteeId);
			if (p != null && genderOk(c, p) && !c.db.blocked(c.me.id, p.id)) {
				out.add(c.db.userJson(p, false));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	private static Reply manager(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Listing l : marketOf(c.db, c.me.id)) {
			User p = c.db.user(l.presenteeId);
			if (p != null && genderOk(c, p)) {
				out.add(listingJson(p, l));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	private static Map<String, Object> listingJson(User u, Listing l) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("headPortrait", u.headPortrait);
		m.put("nickname", u.nickname);
		m.put("content", l.content);
		m.put("photos", l.photos);
		m.put("createTime", String.valueOf(l.time));
		return m;
	}

	/** My friends who run a market (list at least one person). */
	private static Reply markets(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (User f : c.db.friendsOf(c.me.id)) {
			if (!marketOf(c.db, f.id).isEmpty() && genderOk(c, f)) {
				out.add(c.db.userJson(f, false));
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	/** The photo wall: everyone listed in any market except me and people across a blacklist. */
	private static Reply users(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Listing l : marketOf(c.db, 1)) {
			User p = c.db.user(l.presenteeId);
			if (p != null && p.id != c.me.id && !c.db.blocked(c.me.id, p.id) && genderOk(c, p)) {
				Map<String, Object> m = c.db.userJson(p, false);
				m.put("attentionTotal", c.db.followerCount(p.id));
				m.put("recommendCount", c.db.recommendCount(p.id));
				out.add(m);
			}
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	/** A listed person with praise state and every recommendation written for them. */
	private static Reply detail(Call c) {
		User p = c.db.user(c.id());
		if (p == null) {
			return Reply.empty();
		}
		Map<String, Object> m = c.db.userJson(p, false);
		Map<Long, Long> praises = Store.of(c.db.marketPraises, p.id);
		m.put("relationType", c.db.relation(c.me.id, p.id));
		m.put("hasPraised", praises.containsKey(c.me.id) ? 1 : 0);
		m.put("praisedTotal", praises.size());
		m.put("commonFriendCount", p.id == c.me.id ? 0 : c.db.commonFriends(c.me.id, p.id).size());
		List<Object> recommends = new ArrayList<Object>();
		for (Listing l : Store.reversed(c.db.listings)) {
			User owner = c.db.user(l.ownerId);
			if (l.presenteeId == p.id && owner != null) {
				recommends.add(listingJson(owner, l));
			}
		}
		m.put("recommends", recommends);
		return Reply.json(m);
	}

	private static Reply addMessage(Call c) {
		User owner = c.db.user(c.num("ownerId"));
		if (owner == null) {
			return Reply.fail("市场不存在");
		}
		if (c.db.blocked(owner.id, c.me.id)) {
			return Reply.fail("对方已将你拉黑");
		}
		String content = c.text("content");
		if (content.isEmpty()) {
			return Reply.fail("留言不能为空");
		}
		Message m = new Message();
		m.id = c.db.nextId();
		m.ownerId = owner.id;
		m.userId = c.me.id;
		m.content = content;
		m.time = c.db.now();
		c.db.messages.put(m.id, m);
		return Reply.data("留言成功", String.valueOf(m.id));
	}

	/** The market's owner or the author may delete. */
	private static Reply deleteMessage(Call c) {
		Message m = c.db.messages.get(c.id());
		if (m == null) {
			return Reply.fail("留言不存在");
		}
		if (m.ownerId != c.me.id && m.userId != c.me.id) {
			return Reply.fail("只能删除自己市场或自己的留言");
		}
		c.db.messages.remove(m.id);
		return Reply.ok("删除成功");
	}

	private static Reply messages(Call c) {
		long owner = c.num("userId", c.me.id);
		List<Object> out = new ArrayList<Object>();
		for (Message m : Store.reversed(c.db.messages.values())) {
			if (m.ownerId == owner) {
				Map<String, Object> j = messageJson(c.db, m);
				j.put("replays", new ArrayList<Object>());
				out.add(j);
			}
		}
		return Reply.json(Store.page(out, c.page(), c.integer("pageSize", 0)));
	}

	private static Map<String, Object> messageJson(Store db, Message m) {
		User u = db.user(m.userId);
		Map<String, Object> j = new LinkedHashMap<String, Object>();
		j.put("id", m.id);
		j.put("ownerId", m.ownerId);
		j.put("userId", m.userId);
		j.put("headPortrait", u == null ? "" : u.headPortrait);
		j.put("nickname", u == null ? "" : u.nickname);
		j.put("content", m.content);
		j.put("createTime", String.valueOf(m.time));
		return j;
	}

	private static Reply praise(Call c) {
		User p = c.db.user(c.num("praisedId"));
		if (p == null) {
			return Reply.fail("用户不存在");
		}
		if (p.id == c.me.id) {
			return Reply.fail("不能给自己点赞");
		}
		Map<Long, Long> praises = Store.of(c.db.marketPraises, p.id);
		if (praises.containsKey(c.me.id)) {
			return Reply.biz("您已经点过赞啦");
		}
		praises.put(c.me.id, c.db.now());
		return Reply.ok("点赞成功");
	}
}
