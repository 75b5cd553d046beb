package com.quasanix.app.wallet;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.server.Balances;


/** Users for the wallet tests: the app's user logs in through LoginActivity; other users talk to the server as their own app would. */
final class Session {

	final long id;

	private Session(long id) {
		this.id = id;
	}

	/** A new user ({@link AppTestRunner#newUser}) with this balance (yuan), not logged in anywhere. */
	static Session user(String nickname, double balance) {
		long id = AppTestRunner.newUser(nickname, 1);
		Balances.set(AppTestRunner.startServer(), id, balance);
		return new Session(id);
	}

	/** A new user logged in in the app, through the login screen. */
	static Session app(String nickname, double balance) throws Exception {
		return app(nickname, balance, false);
	}

	/** A new user logged in in the app, through the login screen, on to the main screen (which signs in to chat) when main. */
	static Session app(String nickname, double balance, boolean main) throws Exception {
		return user(nickname, balance).inApp(main);
	}

	/** This user logged in in the app, as in {@link #app(String, double, boolean)}. */
	Session inApp(boolean main) throws Exception {
		if (main) {
			Ui.enter(id);
		} else {
			Ui.logInAs(id);
		}
		return this;
	}

	/** This user's own POST to the server (form fields as name, value pairs); the body answered. */
	String post(String path, Object... form) throws Exception {
		return Ui.postAs(id, path, form);
	}

	/** Makes this user and the other friends (request and acceptance). */
	void befriend(Session other) throws Exception {
		Ui.befriend(id, other.id);
	}

	/** Pays from the balance for a red pocket to get to know target (P0001 8.88) and has friend introduce them; the order id. */
	String introducePocket(Session friend, Session target) throws Exception {
		String order = data(post("/app/balance/placeorder", "amount", 8.88, "quantity", 1, "productId", "P0001", "discount", 1, "extId", target.id));
		post("/acquaintance/save", "acquId", target.id, "type", 1, "middleman", friend.id, "orderId", order, "letter", "");
		return order;
	}

	/** Pays from the balance for a red pocket to get to know target and splits it among friends as a secret pocket; the order id. */
	String secretPocket(Session target, String letter, Session... friends) throws Exception {
		String order = data(post("/app/balance/placeorder", "amount", 8.88, "quantity", 1, "productId", "P0001", "discount", 1, "extId", target.id));
		StringBuilder ids = new StringBuilder();
		for (Session f : friends) ids.append(ids.length() == 0 ? "" : ",").append(f.id);
		post("/acquaintance/save", "acquId", target.id, "type", 0, "middleman", ids, "orderId", order, "letter", letter);
		return order;
	}

	/** A chat red pocket of this amount to someone, paid from the balance; the order id. */
	String chatPocket(Session to, double amount) throws Exception {
		return data(post("/app/balance/placeorder", "amount", amount, "quantity", 1, "productId", "P0008", "discount", 1, "extId", to.id));
	}

	static String data(String reply) {
		return new com.google.gson.JsonParser().parse(reply).getAsJsonObject().get("data").getAsString();
	}
}
