// Stand-in for the app's own server (which can't be had), for tests and runs: wallet, orders, membership, props, red pockets, acquaintances.
package com.quasanix.server;

import com.quasanix.server.AppServer.Call;
import com.quasanix.server.AppServer.Reply;
import com.quasanix.server.Store.Acquaintance;
import com.quasanix.server.Store.Movement;
import com.quasanix.server.Store.Order;
import com.quasanix.server.Store.Pocket;
import com.quasanix.server.Store.Share;
import com.quasanix.server.Store.User;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Billing can't be had: Alipay and WeChat orders are recorded and stay unpaid; only the wallet balance pays.
 * A paid P0001/P0002 order is a red pocket for getting to know its extId: /acquaintance/save hands it to the
 * chosen middleman (introduction) or splits it among all middlemen as a secret pocket (P0003).
 */
final class WalletRoutes {

	static final int PAY_ALIPAY = 0, PAY_WECHAT = 5, PAY_BALANCE = 7;
	private static final List<String> POCKETS = Arrays.asList("P0001", "P0002", "P0003");

	private WalletRoutes() {
	}

	static void register(AppServer s) {
		s.num("/user/balance", c -> Reply.text(Store.yuanText(c.me.balance)));
		s.num("/user/member/expire", c -> Reply.text(String.valueOf(c.me.memberExpire)));
		s.list("/user/prop/list", c -> {
			List<Object> out = new ArrayList<Object>();
			if (c.me.bells > 0) {
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("productId", "P0007");
				m.put("num", c.me.bells);
				out.add(m);
			}
			return Reply.json(out);
		});
		s.rbb("/user/prop/use", WalletRoutes::useProp);
		s.rbb("/app/balance/placeorder", c -> placeOrder(c, PAY_BALANCE));
		s.rbb("/app/alipay/placeorder", c -> placeOrder(c, PAY_ALIPAY));
		s.rbb("/app/wechatpay/placeorder", c -> placeOrder(c, PAY_WECHAT));
		s.rbb("/app/wechat/cash", WalletRoutes::cash);
		s.rbb("/payment/status", c -> {
			Order o = c.db.orders.get(c.text("orderId"));
			Map<String, Object> status = new LinkedHashMap<String, Object>();
			if (o == null || o.userId != c.me.id) {
				status.put("trade_status", "TRADE_NOT_EXIST");
				return Reply.code("-0001", "订单不存在", status);
			}
			status.put("trade_status", o.paid ? "TRADE_SUCCESS" : "WAIT_BUYER_PAY");
			return Reply.data(o.paid ? "支付成功" : "等待支付", status);
		});
		s.list("/order/list", c -> {
			List<Object> out = new ArrayList<Object>();
			for (Movement m : Store.reversed(c.db.movements)) {
				if (m.userId == c.me.id) {
					Map<String, Object> j = new LinkedHashMap<String, Object>();
					j.put("productName", m.productName);
					j.put("headPortrait", m.headPortrait);
					j.put("fundDirection", m.direction);
					j.put("amount", Store.yuan(m.amount));
					j.put("type", m.payWay);
					j.put("submitTime", m.time);
					out.add(j);
				}
			}
			return Reply.json(Store.page(out, c.page(), c.size()));
		});
		s.obj("/redpackage/open", c -> open(c, "P0003"));
		s.obj("/redpackage/chat/open", c -> open(c, "P0008"));
		s.obj("/redpackage/letter/open", c -> open(c, null));
		s.obj("/redpackage/received/detail", c -> bills(c, true));
		s.obj("/redpackage/sended/detail", c -> bills(c, false));
		s.list("/redpackage/unreceive", WalletRoutes::unreceived);
		s.rbb("/acquaintance/uncomplete", WalletRoutes::uncomplete);
		s.obj("/acquaintance/middleman", WalletRoutes::middlemen);
		s.rbb("/acquaintance/save", WalletRoutes::saveAcquaintance);
		s.list("/acquaintance/list", WalletRoutes::acquaintances);
		s.rbb("/acquaintance/letter/save", WalletRoutes::saveLetter);
		s.rbb("/acquaintance/letter", WalletRoutes::letter);
	}

	// ---------------------------------------------------------------- orders

	private static Reply placeOrder(Call c, int payWay) {
		String product = c.text("productId");
		String name = Store.productName(product);
		double amount = c.dbl("amount", 0), discount = c.dbl("discount", 1);
		int quantity = Math.max(1, c.integer("quantity", 1));
		long extId = c.num("extId", 0);
		if (name == null || product.equals("P0005")) {
			return Reply.fail("商品不存在");
		}
		if (discount <= 0 || discount > 1) {
			discount = 1;
		}
		long price = Store.cents(amount * discount);
		if (price <= 0) {
			return Reply.fail("金额不正确");
		}
		if (product.equals("P0001") && Store.cents(amount) != 888) {
			return Reply.fail("普通红包金额为8.88元");
		}
		if (product.equals("P0002") && (amount < 10 || amount > 200)) {
			return Reply.fail("土豪红包金额为10~200元");
		}
		if (product.equals("P0008") && amount > 200) {
			return Reply.fail("红包金额不能超过200元");
		}
		if (POCKETS.contains(product) || product.equals("P0008")) {
			User target = c.db.user(extId);
			if (target == null || target.id == c.me.id || Store.official(target.id)) {
				return Reply.fail("红包接收人不存在");
			}
			if (!product.equals("P0008") && (c.db.acquainted(c.me.id, target.id) || c.db.friends(c.me.id, target.id))) {
				return Reply.fail("你们已经认识了");
			}
		}
		if (payWay == PAY_BALANCE && product.equals("P0006")) {
			return Reply.fail("余额不能用于充值");
		}
		if (payWay == PAY_BALANCE && c.me.balance < price) {
			return Reply.fail("余额不足");
		}
		Order o = new Order();
		o.id = (payWay == PAY_ALIPAY ? "AMP" : payWay == PAY_WECHAT ? "WXP" : "BAL") + new SimpleDateFormat("yyyyMMdd").format(new Date())
				+ String.format("%06d", c.db.nextId());
		o.userId = c.me.id;
		o.productId = product;
		o.price = price;
		o.quantity = quantity;
		o.extId = extId;
		o.time = c.db.now();
		c.db.orders.put(o.id, o);
		if (payWay == PAY_BALANCE) {
			User target = c.db.user(extId);
			c.db.move(c.me, price, 0, name, target != null ? target.headPortrait : c.me.headPortrait, PAY_BALANCE);
			o.paid = true;
			deliver(c.db, o);
			return Reply.data("支付成功", o.id);
		}
		Map<String, Object> data = new LinkedHashMap<String, Object>();
		if (payWay == PAY_ALIPAY) {
			// the order as the Alipay SDK takes it; there is no merchant key here to sign it with
			data.put("out_trade_no", o.id);
			data.put("subject", name);
			data.put("body", name + " x" + quantity);
			data.put("total_fee", Store.yuanText(price));
			data.put("service", "mobile.securitypay.pay");
			data.put("payment_type", "1");
			data.put("_input_charset", "utf-8");
			data.put("it_b_pay", "30m");
		} else {
			data.put("orderId", o.id);
			// appid, partnerid, prepayid and sign are left empty here, so the WeChat SDK has
			// nothing it can start a payment with. A server that really takes WeChat Pay returns
			// the app id, a prepay id from WeChat's unified order and a signature in these fields.
			data.put("appid", "");
			data.put("partnerid", "");
			data.put("prepayid", "");
			data.put("packagevalue", "Sign=WXPay");
			data.put("noncestr", AppServer.random6() + AppServer.random6());
			data.put("timestamp", String.valueOf(o.time / 1000));
			data.put("sign", "");
		}
		return Reply.data("下单成功，等待支付", data);
	}

	/** What a paid order gives. Red pockets P0001..P0003 wait for /acquaintance/save. */
	private static void deliver(Store db, Order o) {
		User u = db.user(o.userId);
		if (o.productId.equals("P0004")) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(Math.max(System.currentTimeMillis(), u.memberExpire));
			cal.add(Calendar.MONTH, o.quantity);
			u.memberExpire = cal.getTimeInMillis();
		} else if (o.productId.equals("P0007")) {
			u.bells += o.quantity;
			User target = db.user(o.extId);
			// bells bought from someone's profile are spent on getting to know them at once
			if (target != null && target.id != u.id && !db.acquainted(u.id, target.id) && !db.friends(u.id, target.id)) {
				u.bells--;
				acquaint(db, u.id, target.id, 2, 0, "P0007", o.id);
			}
		} else if (o.productId.equals("P0008")) {
			Pocket p = pocket(db, o, "P0008", "");
			Share s = new Share();
			s.receiverId = o.extId;
			s.amount = o.price;
			p.shares.add(s);
			o.used = true;
		}
	}

	private static Pocket pocket(Store db, Order o, String productId, String letter) {
		Pocket p = new Pocket();
		p.orderId = o.id;
		p.productId = productId;
		p.senderId = o.userId;
		p.acquId = o.extId;
		p.total = o.price;
		p.letter = letter;
		p.time = db.now();
		db.pockets.put(p.orderId, p);
		return p;
	}

	private static Acquaintance acquaint(Store db, long a, long b, int type, long middleman, String productId, String orderId) {
		Acquaintance q = new Acquaintance();
		q.a = a;
		q.b = b;
		q.type = type;
		q.middleman = middleman;
		q.productId = productId;
		q.orderId = orderId;
		db.acquaintances.add(q);
		return q;
	}

	/** Cash-out goes through WeChat's transfer API, which can't be had: checked, then refused, nothing deducted. */
	private static Reply cash(Call c) {
		double amount = c.dbl("amount", 0);
		if (amount < 10) {
			return Reply.fail("提现金额不能少于10元");
		}
		if (c.text("openid").isEmpty()) {
			return Reply.fail("请先授权微信");
		}
		if (Store.cents(amount) > c.me.balance) {
			return Reply.fail("余额不足");
		}
		return Reply.fail("微信转账服务不可用，提现失败");
	}

	private static Reply useProp(Call c) {
		if (!"P0007".equals(c.str("productId"))) {
			return Reply.fail("道具不存在");
		}
		if (c.me.bells <= 0) {
			return Reply.fail("你还没有道具");
		}
		User t = c.db.user(c.num("acquId"));
		if (t == null || t.id == c.me.id) {
			return Reply.fail("用户不存在");
		}
		if (c.db.acquainted(c.me.id, t.id) || c.db.friends(c.me.id, t.id)) {
			return Reply.fail("你们已经认识了");
		}
		c.me.bells--;
		acquaint(c.db, c.me.id, t.id, 2, 0, "P0007", null);
		return Reply.ok("使用成功");
	}

	// ---------------------------------------------------------------- acquaintances

	private static Order unfinished(Call c) {
		Order last = null;
		for (Order o : c.db.orders.values()) {
			if (o.userId == c.me.id && o.paid && !o.used && POCKETS.contains(o.productId)) {
				last = o;
			}
		}
		return last;
	}

	private static Reply uncomplete(Call c) {
		Order o = unfinished(c);
		User t = o == null ? null : c.db.user(o.extId);
		if (t == null) {
			return Reply.biz("无未完成的红包");
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("acquId", t.id);
		m.put("orderId", o.id);
		m.put("acquNickname", t.nickname);
		m.put("acquHeadPortrait", t.headPortrait);
		return Reply.data("你有一个认识" + t.nickname + "的红包还没有发出", m);
	}

	/**
	 * My friends who can introduce me to acquId: first those who are friends of acquId, then those with a friend
	 * in common with acquId, then those who follow acquId or know them.
	 */
	private static Reply middlemen(Call c) {
		User t = c.db.user(c.num("acquId"));
		if (t == null) {
			return Reply.empty();
		}
		List<Object> first = new ArrayList<Object>(), second = new ArrayList<Object>(), third = new ArrayList<Object>();
		for (User f : c.db.friendsOf(c.me.id)) {
			if (f.id == t.id) {
				continue;
			}
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("userId", f.id);
			m.put("nickname", f.nickname);
			m.put("headPortrait", f.headPortrait);
			if (c.db.friends(f.id, t.id)) {
				first.add(m);
			} else if (!c.db.commonFriends(f.id, t.id).isEmpty()) {
				second.add(m);
			} else if (c.db.follow(f.id, t.id) != null || c.db.acquainted(f.id, t.id)) {
				third.add(m);
			}
		}
		Map<String, Object> r = new LinkedHashMap<String, Object>();
		r.put("firstMiddlemans", first);
		r.put("secondMiddlemans", second);
		r.put("thirdMiddlemans", third);
		return Reply.json(r);
	}

	private static Reply saveAcquaintance(Call c) {
		User t = c.db.user(c.num("acquId"));
		int type = c.integer("type", -1);
		if (t == null || t.id == c.me.id) {
			return Reply.fail("用户不存在");
		}
		if (type != 0 && type != 1) {
			return Reply.fail("邀约方式不正确");
		}
		if (c.db.acquainted(c.me.id, t.id) || c.db.friends(c.me.id, t.id)) {
			return Reply.fail("你们已经认识了");
		}
		Order o = c.db.orders.get(c.text("orderId"));
		if (o == null || o.userId != c.me.id || !o.paid || o.used || !POCKETS.contains(o.productId) || o.extId != t.id) {
			return Reply.fail("红包订单无效");
		}
		Set<Long> middle = Store.ids(c.str("middleman"));
		for (Long id : middle) {
			if (id == t.id || !c.db.friends(c.me.id, id)) {
				return Reply.fail("中间人必须是你的好友");
			}
		}
		if (type == 1 && middle.size() != 1) {
			return Reply.fail("请选择一位中间人");
		}
		if (type == 0 && middle.isEmpty()) {
			return Reply.fail("没有可以帮你的中间人");
		}
		Pocket p = pocket(c.db, o, type == 1 ? o.productId : "P0003", c.text("letter"));
		long each = o.price / middle.size(), rest = o.price % middle.size();
		for (Long id : middle) {
			Share s = new Share();
			s.receiverId = id;
			s.amount = each + (rest-- > 0 ? 1 : 0);
			p.shares.add(s);
		}
		o.used = true;
		acquaint(c.db, c.me.id, t.id, type, type == 1 ? middle.iterator().next() : 0, o.productId, o.id);
		return Reply.ok("邀约已发出");
	}

	private static Reply acquaintances(Call c) {
		long me = c.me.id;
		List<Object> out = new ArrayList<Object>();
		for (Acquaintance q : Store.reversed(c.db.acquaintances)) {
			if (q.a != me && q.b != me) {
				continue;
			}
			User other = c.db.user(q.a == me ? q.b : q.a);
			if (other == null) {
				continue;
			}
			Map<String, Object> m = Store.person(other, "way", q.a == me ? 0 : 1, "type", q.type, "letterStatus", q.letterStatus,
					"letter", q.letter, "commonFriendNum", c.db.commonFriends(me, other.id).size(), "productId", q.productId);
			User introducer = q.type == 1 ? c.db.user(q.middleman) : null;
			if (introducer != null) {
				m.put("introducer", Store.portrait(introducer));
			}
			out.add(m);
		}
		return Reply.json(Store.page(out, c.page(), c.size()));
	}

	/** The introduction letter from userId's middleman to acquId; reading it as acquId marks it read. */
	private static Reply letter(Call c) {
		long a = c.num("userId"), b = c.num("acquId");
		for (Acquaintance q : c.db.acquaintances) {
			if (q.a == a && q.b == b && (c.me.id == a || c.me.id == b || c.me.id == q.middleman)) {
				if (c.me.id == b && q.letter != null) {
					q.letterStatus = 1;
				}
				return Reply.data(q.letter == null ? "还没有介绍信" : "", q.letter);
			}
		}
		return Reply.fail("没有找到介绍信");
	}

	/** The middleman writes the introduction: the letter goes to the acquaintance, the pocket to the middleman. */
	private static Reply saveLetter(Call c) {
		Pocket p = c.db.pockets.get(c.text("orderId"));
		long sender = c.num("userId"), acquId = c.num("acquId");
		Share s = p == null ? null : p.shareOf(c.me.id);
		if (s == null || p.senderId != sender || p.acquId != acquId || !(p.productId.equals("P0001") || p.productId.equals("P0002"))) {
			return Reply.fail("红包不存在");
		}
		if (s.status == 2) {
			return Reply.fail("你已经写过介绍信了");
		}
		String text = c.text("letter");
		if (text.isEmpty()) {
			return Reply.fail("介绍信不能为空");
		}
		for (Acquaintance q : c.db.acquaintances) {
			if (p.orderId.equals(q.orderId)) {
				q.letter = text;
				q.letterStatus = 0;
			}
		}
		receive(c.db, p, s);
		return Reply.ok("介绍信已发送");
	}

	// ---------------------------------------------------------------- red pockets

	private static void receive(Store db, Pocket p, Share s) {
		User sender = db.user(p.senderId), me = db.user(s.receiverId);
		s.status = 2;
		s.openTime = db.now();
		db.move(me, s.amount, 1, Store.productName(p.productId), sender == null ? "" : sender.headPortrait, PAY_BALANCE);
	}

	/**
	 * RedPocketBean of a pocket I sent or received. Secret and chat pockets (productId given) are credited on
	 * opening; introduction pockets (null) are only marked read: they are credited by the letter.
	 */
	private static Reply open(Call c, String productId) {
		Pocket p = c.db.pockets.get(c.text("orderId"));
		if (p == null || (productId == null ? !(p.productId.equals("P0001") || p.productId.equals("P0002")) : !p.productId.equals(productId))) {
			return Reply.empty();
		}
		Share mine = p.shareOf(c.me.id);
		if (mine == null && p.senderId != c.me.id) {
			return Reply.empty();
		}
		if (mine != null && mine.status != 2) {
			if (productId != null) {
				receive(c.db, p, mine);
			} else {
				mine.status = 1;
			}
		}
		User sender = c.db.user(p.senderId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("headPortrait", sender == null ? "" : sender.headPortrait);
		m.put("nickname", sender == null ? "" : sender.nickname);
		m.put("letter", p.letter);
		m.put("amount", Store.yuan(productId == null && mine != null ? mine.amount : p.total));
		m.put("currentAmount", Store.yuan(mine == null ? 0 : mine.amount));
		m.put("count", p.shares.size());
		List<Object> receivers = new ArrayList<Object>();
		for (Share s : p.shares) {
			User r = c.db.user(s.receiverId);
			Map<String, Object> j = new LinkedHashMap<String, Object>();
			j.put("status", s.status);
			j.put("amount", Store.yuan(s.amount));
			j.put("headPortrait", r == null ? "" : r.headPortrait);
			j.put("nickname", r == null ? "" : r.nickname);
			j.put("submitTime", s.status == 2 ? s.openTime : p.time);
			receivers.add(j);
		}
		m.put("receivers", receivers);
		return Reply.json(m);
	}

	/** RedPocketDetailBean: pockets I received (opened) or sent, with totals. */
	private static Reply bills(Call c, boolean received) {
		long total = 0, max = 0;
		List<Object> details = new ArrayList<Object>();
		for (Pocket p : Store.reversed(c.db.pockets.values())) {
			long amount;
			long time;
			User who;
			if (received) {
				Share s = p.shareOf(c.me.id);
				if (s == null || s.status != 2) {
					continue;
				}
				amount = s.amount;
				time = s.openTime;
				who = c.db.user(p.senderId);
			} else {
				if (p.senderId != c.me.id) {
					continue;
				}
				amount = p.total;
				time = p.time;
				who = c.db.user(p.acquId);
			}
			total += amount;
			max = Math.max(max, amount);
			Map<String, Object> d = new LinkedHashMap<String, Object>();
			d.put("name", who == null ? "" : who.nickname);
			d.put("createTime", time);
			d.put("amount", Store.yuan(amount));
			d.put("productId", p.productId);
			details.add(d);
		}
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("amount", Store.yuan(total));
		m.put("count", details.size());
		m.put("maxAmount", Store.yuan(max));
		m.put("details", details);
		return Reply.json(m);
	}

	/** PushEventRedPocket rows (msgType 4002) for every pocket share of mine not received yet, newest first. */
	private static Reply unreceived(Call c) {
		List<Object> out = new ArrayList<Object>();
		for (Pocket p : Store.reversed(c.db.pockets.values())) {
			Share s = p.shareOf(c.me.id);
			User sender = c.db.user(p.senderId);
			if (s == null || s.status == 2 || sender == null) {
				continue;
			}
			out.add(Store.person(sender, "msgType", 4002, "status", s.status, "productId", p.productId, "orderId", p.orderId,
					"timestamp", p.time, "acquId", p.acquId, "signature", sender.signature, "letter", p.letter));
		}
		return Reply.json(out);
	}
}
