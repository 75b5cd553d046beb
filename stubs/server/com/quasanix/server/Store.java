// Stand-in for the app's own server (which can't be had), for tests and runs: the in-memory state and the rules the areas share.
package com.quasanix.server;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;

/** All server state; callers hold its monitor. Money is kept in cents, times in epoch milliseconds. */
final class Store {

	static final class User {
		long id;
		String miaoId, mobile, password, clientId;
		String nickname = "", headPortrait = "", photos = "", signature = "", profession = "", residence = "", hometown = "";
		int gender, feelingStatus, stature, weight, bloodType, status, bells;
		Long birthday;
		long lastLoginTime, memberExpire, balance, viewLook, followerLook;
	}

	static final class Follow {
		final int type;
		final long time;

		Follow(int type, long time) {
			this.type = type;
			this.time = time;
		}
	}

	static final class Dynamic {
		long id, userId, time;
		String title, content, images, position;
		int visibility;
		final Map<Long, Long> praisers = new LinkedHashMap<Long, Long>();
		final List<Comment> comments = new ArrayList<Comment>();
	}

	static final class Comment {
		long id, userId, repliedId, time;
		String content;
		final List<Comment> replies = new ArrayList<Comment>();
	}

	static final class Listing {
		long ownerId, presenteeId, time;
		String content, photos;
	}

	static final class Message {
		long id, ownerId, userId, time;
		String content;
	}

	static final class Order {
		String id, productId;
		long userId, extId, price, time;
		int quantity;
		boolean paid, used;
	}

	static final class Share {
		long receiverId, amount, openTime;
		int status; // 0 unread, 1 read, 2 received
	}

	static final class Pocket {
		String orderId, productId, letter;
		long senderId, acquId, total, time;
		final List<Share> shares = new ArrayList<Share>();

		Share shareOf(long userId) {
			for (Share s : shares) {
				if (s.receiverId == userId) {
					return s;
				}
			}
			return null;
		}
	}

	static final class Acquaintance {
		long a, b, middleman; // a got to know b
		int type, letterStatus; // type 0 secret, 1 introduction, 2 props
		String productId, orderId, letter;
	}

	static final class Movement {
		long userId, amount, time;
		String productName, headPortrait;
		int direction, payWay; // direction 0 expense, 1 income
	}

	static final class Note {
		long id, userId, targetId, time;
		String content;
	}

	// ---------------------------------------------------------------- state

	final Map<Long, User> users = new LinkedHashMap<Long, User>();
	final Map<String, String> captchas = new HashMap<String, String>(); // "register:phone" / "password:phone" -> code
	final Map<String, Long> captchaTimes = new HashMap<String, Long>();
	final Map<String, String> lastSms = new HashMap<String, String>();
	final Map<String, byte[]> images = new HashMap<String, byte[]>();
	/** friendSides[a][b] = a's side of the friendship with b: 0 normal, 3 deleted. */
	final Map<Long, Map<Long, Integer>> friendSides = new HashMap<Long, Map<Long, Integer>>();
	/** requests[target][requester] = middleman list sent with the request. */
	final Map<Long, Map<Long, String>> requests = new HashMap<Long, Map<Long, String>>();
	final Map<Long, Map<Long, Long>> blacklists = new HashMap<Long, Map<Long, Long>>();
	final Map<Long, Map<Long, Long>> filterlists = new HashMap<Long, Map<Long, Long>>();
	final Map<Long, Map<Long, Follow>> follows = new HashMap<Long, Map<Long, Follow>>();
	final Map<Long, Map<Long, Long>> passes = new HashMap<Long, Map<Long, Long>>();
	/** visits[viewed][viewer] = time of the latest visit, latest last. */
	final Map<Long, Map<Long, Long>> visits = new HashMap<Long, Map<Long, Long>>();
	final Map<Long, Dynamic> dynamics = new LinkedHashMap<Long, Dynamic>();
	final List<Listing> listings = new ArrayList<Listing>();
	final Map<Long, Message> messages = new LinkedHashMap<Long, Message>();
	/** marketPraises[praised][praiser] = time. */
	final Map<Long, Map<Long, Long>> marketPraises = new HashMap<Long, Map<Long, Long>>();
	final Map<String, Order> orders = new LinkedHashMap<String, Order>();
	final Map<String, Pocket> pockets = new LinkedHashMap<String, Pocket>();
	final List<Acquaintance> acquaintances = new ArrayList<Acquaintance>();
	final List<Movement> movements = new ArrayList<Movement>();
	final List<Note> feedbacks = new ArrayList<Note>();
	final List<Note> tipoffs = new ArrayList<Note>();
	String releaseVersion, releaseUrl = "", releaseLog = "";
	boolean releaseForced;
	/** Promotion pages handed out with the version check (ActivitiesUrlBean keys); null = none enabled. */
	Map<String, String> activities;
	private long nextUserId = 3, nextId = 1, lastTime;

	Store() {
		seedOfficial(1, "妙妙官方", 0, new int[] { 0xFF, 0x6F, 0x91 });
		seedOfficial(2, "妙妙小秘书", 1, new int[] { 0x4A, 0x90, 0xE2 });
	}

	private void seedOfficial(long id, String nickname, int gender, int[] rgb) {
		User u = new User();
		u.id = id;
		u.miaoId = String.valueOf(100000 + id);
		u.nickname = nickname;
		u.gender = gender;
		u.feelingStatus = 0;
		u.status = 1;
		u.lastLoginTime = now();
		u.signature = "官方账号";
		byte[] avatar = solidJpeg(rgb);
		if (avatar != null) {
			u.headPortrait = "official/" + id + ".jpg";
			u.photos = u.headPortrait;
			images.put(u.headPortrait, avatar);
		}
		users.put(id, u);
	}

	/** A 96x96 JPEG of one colour (the official accounts' avatars), or null where imaging is unavailable. */
	private static byte[] solidJpeg(int[] rgb) {
		try {
			java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(96, 96, java.awt.image.BufferedImage.TYPE_INT_RGB);
			int color = (rgb[0] << 16) | (rgb[1] << 8) | rgb[2];
			for (int x = 0; x < 96; x++) {
				for (int y = 0; y < 96; y++) {
					img.setRGB(x, y, color);
				}
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			return javax.imageio.ImageIO.write(img, "jpg", out) ? out.toByteArray() : null;
		} catch (Throwable e) {
			return null;
		}
	}

	/** Strictly increasing clock, so "newest first" is well defined even within one millisecond. */
	long now() {
		long t = System.currentTimeMillis();
		lastTime = t > lastTime ? t : lastTime + 1;
		return lastTime;
	}

	long nextId() {
		return nextId++;
	}

	User newUser(String mobile, String password) {
		User u = new User();
		u.id = nextUserId++;
		u.miaoId = String.valueOf(100000 + u.id);
		u.mobile = mobile;
		u.password = password;
		u.lastLoginTime = now();
		users.put(u.id, u);
		return u;
	}

	User user(long id) {
		return users.get(id);
	}

	User byMobile(String mobile) {
		for (User u : users.values()) {
			if (mobile != null && mobile.equals(u.mobile)) {
				return u;
			}
		}
		return null;
	}

	User byMiaoId(String miaoId) {
		for (User u : users.values()) {
			if (u.miaoId.equals(miaoId)) {
				return u;
			}
		}
		return null;
	}

	static boolean official(long id) {
		return id == 1 || id == 2;
	}

	// ---------------------------------------------------------------- passwords and money

	/** Accepts the plain password and the login form base64(sha256hex(password)). */
	static boolean passwordMatches(User u, String given) {
		if (u.password == null || given == null) {
			return false;
		}
		String hex = ByteString.encodeUtf8(u.password).sha256().hex();
		return given.equals(u.password) || given.equals(ByteString.encodeUtf8(hex).base64());
	}

	static long cents(double yuan) {
		return Math.round(yuan * 100);
	}

	static double yuan(long cents) {
		return BigDecimal.valueOf(cents, 2).doubleValue();
	}

	static String yuanText(long cents) {
		return BigDecimal.valueOf(cents, 2).toPlainString();
	}

	/** Moves money on a user's wallet and writes the bill row (AccountDetailBean) for /order/list. */
	void move(User u, long amount, int direction, String productName, String headPortrait, int payWay) {
		u.balance += direction == 1 ? amount : -amount;
		Movement m = new Movement();
		m.userId = u.id;
		m.amount = amount;
		m.direction = direction;
		m.productName = productName;
		m.headPortrait = headPortrait;
		m.payWay = payWay;
		m.time = now();
		movements.add(m);
	}

	static String productName(String productId) {
		String[][] names = { { "P0001", "普通红包" }, { "P0002", "土豪红包" }, { "P0003", "偷偷认识红包" }, { "P0004", "会员特权" },
				{ "P0005", "微信提现" }, { "P0006", "账户充值" }, { "P0007", "道具铃铛" }, { "P0008", "聊天红包" } };
		for (String[] n : names) {
			if (n[0].equals(productId)) {
				return n[1];
			}
		}
		return null;
	}

	boolean member(User u) {
		return u.memberExpire > System.currentTimeMillis();
	}

	// ---------------------------------------------------------------- relations

	static <V> Map<Long, V> of(Map<Long, Map<Long, V>> m, long key) {
		Map<Long, V> sub = m.get(key);
		if (sub == null) {
			sub = new LinkedHashMap<Long, V>();
			m.put(key, sub);
		}
		return sub;
	}

	Integer friendSide(long a, long b) {
		Map<Long, Integer> m = friendSides.get(a);
		return m == null ? null : m.get(b);
	}

	boolean blacklisted(long owner, long other) {
		Map<Long, Long> m = blacklists.get(owner);
		return m != null && m.containsKey(other);
	}

	boolean blocked(long a, long b) {
		return blacklisted(a, b) || blacklisted(b, a);
	}

	/** Both sides keep the friendship and neither blacklisted the other. */
	boolean friends(long a, long b) {
		Integer x = friendSide(a, b), y = friendSide(b, a);
		return x != null && y != null && x == 0 && y == 0 && !blocked(a, b);
	}

	void makeFriends(long a, long b) {
		of(friendSides, a).put(b, 0);
		of(friendSides, b).put(a, 0);
		of(requests, a).remove(b);
		of(requests, b).remove(a);
	}

	List<User> friendsOf(long a) {
		List<User> out = new ArrayList<User>();
		Map<Long, Integer> m = friendSides.get(a);
		if (m != null) {
			for (Long b : m.keySet()) {
				if (friends(a, b) && users.containsKey(b)) {
					out.add(users.get(b));
				}
			}
		}
		return out;
	}

	List<User> commonFriends(long a, long b) {
		List<User> out = new ArrayList<User>();
		for (User f : friendsOf(a)) {
			if (f.id != b && friends(f.id, b)) {
				out.add(f);
			}
		}
		return out;
	}

	/** a's side towards b as the app knows it: 2 blacklisted, 1 filtered, 3 friendship deleted, else 0. */
	int sideStatus(long a, long b) {
		if (blacklisted(a, b)) {
			return 2;
		}
		Map<Long, Long> f = filterlists.get(a);
		if (f != null && f.containsKey(b)) {
			return 1;
		}
		Integer side = friendSide(a, b);
		return side != null && side == 3 ? 3 : 0;
	}

	Follow follow(long follower, long followed) {
		Map<Long, Follow> m = follows.get(follower);
		return m == null ? null : m.get(followed);
	}

	boolean acquainted(long a, long b) {
		for (Acquaintance q : acquaintances) {
			if ((q.a == a && q.b == b) || (q.a == b && q.b == a)) {
				return true;
			}
		}
		return false;
	}

	/** InfoCode.RelationShipCode of other as seen by me: 5 myself, 6 official, 4 friend, 3 acquainted, 2 followed, 1 follows me, 0 stranger. */
	int relation(long me, long other) {
		if (me == other) {
			return 5;
		}
		if (official(other)) {
			return 6;
		}
		if (friends(me, other)) {
			return 4;
		}
		if (acquainted(me, other)) {
			return 3;
		}
		if (follow(me, other) != null) {
			return 2;
		}
		return follow(other, me) != null ? 1 : 0;
	}

	/** FriendsAdd's isFriend: 1 friend, 2 my request pending, 0 none. */
	int isFriend(long me, long other) {
		if (friends(me, other)) {
			return 1;
		}
		Map<Long, String> r = requests.get(other);
		return r != null && r.containsKey(me) ? 2 : 0;
	}

	int followerCount(long id) {
		int n = 0;
		for (Map<Long, Follow> m : follows.values()) {
			if (m.containsKey(id)) {
				n++;
			}
		}
		return n;
	}

	int recommendCount(long id) {
		int n = 0;
		for (Listing l : listings) {
			if (l.presenteeId == id) {
				n++;
			}
		}
		return n;
	}

	// ---------------------------------------------------------------- user views

	static int age(User u) {
		if (u.birthday == null) {
			return 0;
		}
		Calendar b = Calendar.getInstance();
		b.setTimeInMillis(u.birthday);
		Calendar n = Calendar.getInstance();
		int age = n.get(Calendar.YEAR) - b.get(Calendar.YEAR);
		if (n.get(Calendar.DAY_OF_YEAR) < b.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return Math.max(0, age);
	}

	/** Index into R.array.horoscope (0 Aries .. 11 Pisces). */
	static int horoscope(User u) {
		if (u.birthday == null) {
			return 0;
		}
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(u.birthday);
		int md = (c.get(Calendar.MONTH) + 1) * 100 + c.get(Calendar.DAY_OF_MONTH);
		// first day of each sign in calendar order, with its index: Aquarius from 1-20 ... Capricorn from 12-22
		int[][] starts = { { 120, 10 }, { 219, 11 }, { 321, 0 }, { 420, 1 }, { 521, 2 }, { 622, 3 }, { 723, 4 }, { 823, 5 },
				{ 923, 6 }, { 1024, 7 }, { 1123, 8 }, { 1222, 9 } };
		int sign = 9; // 1-1 .. 1-19 is still Capricorn
		for (int[] st : starts) {
			if (md >= st[0]) {
				sign = st[1];
			}
		}
		return sign;
	}

	/** yyyy-MM-dd (as the app sends it) or epoch-ms text (as the server sent it); null when neither. */
	static Long parseBirthday(String s) {
		if (s == null || s.trim().isEmpty()) {
			return null;
		}
		s = s.trim();
		if (s.matches("-?\\d{6,}")) {
			return Long.parseLong(s);
		}
		try {
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			f.setLenient(false);
			return f.parse(s).getTime();
		} catch (Exception e) {
			return null;
		}
	}

	/** The UserBean JSON of u; the mobile only when asked for (own profile, address-book match). */
	Map<String, Object> userJson(User u, boolean withMobile) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("id", u.id);
		m.put("userId", u.id);
		m.put("miaoId", u.miaoId);
		if (withMobile) {
			m.put("mobile", u.mobile);
		}
		m.put("nickname", u.nickname);
		m.put("headPortrait", u.headPortrait);
		m.put("photos", u.photos);
		m.put("gender", u.gender);
		m.put("age", age(u));
		m.put("birthday", u.birthday == null ? "" : String.valueOf(u.birthday));
		m.put("horoscope", horoscope(u));
		m.put("feelingStatus", u.feelingStatus);
		m.put("signature", u.signature);
		m.put("stature", u.stature);
		m.put("weight", u.weight);
		m.put("bloodType", u.bloodType);
		m.put("profession", u.profession);
		m.put("residence", u.residence);
		m.put("hometown", u.hometown);
		m.put("memberType", member(u) ? 1 : 0);
		m.put("status", u.status);
		m.put("lastLoginTime", String.valueOf(u.lastLoginTime));
		return m;
	}

	/** {userId, headPortrait, nickname, age, gender} plus the given extra pairs (FriendsBean, InterestPeopleBean, ...). */
	static Map<String, Object> person(User u, Object... extra) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("headPortrait", u.headPortrait);
		m.put("nickname", u.nickname);
		m.put("age", age(u));
		m.put("gender", u.gender);
		for (int i = 0; i + 1 < extra.length; i += 2) {
			m.put((String) extra[i], extra[i + 1]);
		}
		return m;
	}

	static Map<String, Object> portrait(User u) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("userId", u.id);
		m.put("headPortrait", u.headPortrait);
		return m;
	}

	// ---------------------------------------------------------------- helpers

	/** The page (1-based) of the list; pageSize <= 0 means everything. */
	static <T> List<T> page(List<T> all, int currentPage, int pageSize) {
		if (pageSize <= 0) {
			return all;
		}
		long from = (long) (currentPage - 1) * pageSize;
		if (from >= all.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(all.subList((int) from, (int) Math.min(all.size(), from + pageSize)));
	}

	static <T> List<T> reversed(java.util.Collection<T> c) {
		List<T> l = new ArrayList<T>(c);
		Collections.reverse(l);
		return l;
	}

	/** Comma list of ids ("5,9," and "null" tolerated). */
	static Set<Long> ids(String list) {
		Set<Long> out = new LinkedHashSet<Long>();
		if (list != null) {
			for (String s : list.split(",")) {
				s = s.trim();
				if (s.matches("\\d+")) {
					out.add(Long.parseLong(s));
				}
			}
		}
		return out;
	}

	/** Comma list of image paths, blanks and "null" dropped. */
	static String paths(String list) {
		StringBuilder sb = new StringBuilder();
		if (list != null) {
			for (String s : list.split(",")) {
				s = s.trim();
				if (!s.isEmpty() && !s.equals("null")) {
					sb.append(sb.length() == 0 ? "" : ",").append(s);
				}
			}
		}
		return sb.toString();
	}
}
