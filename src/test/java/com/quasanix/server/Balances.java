package com.quasanix.server;

/**
 * Test code only: seeds a wallet balance in the replacement server's store. The server itself gives no one money
 * (the billing stand-ins answer unpaid), so a test that needs a user with money sets it here.
 */
public final class Balances {

	private Balances() {}

	/** Sets the stored wallet balance of a user (yuan). */
	public static void set(AppServer server, long userId, double amount) {
		synchronized (server.db) {
			server.db.user(userId).balance = Store.cents(amount);
		}
	}
}
