/*
 * Checks the wallet home screen: the balance it shows, the title bell that changes on a red-pocket
 * push and resets once the messages screen opens, and the screen each button starts.
 */
package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.CashActivity;
import com.quasanix.app.activity.mine.MyWalletActivtity;
import com.quasanix.app.activity.mine.PocketMoneyActivity;
import com.quasanix.app.activity.mine.RechargeActivity;
import com.quasanix.app.activity.mine.RedPocketBillsActivity;
import com.quasanix.app.activity.mine.WalletMessageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Wallet home. */
@RunWith(AppTestRunner.class)
public class WalletTest {

	@Test
	public void walletShowsBalanceOpensItsScreensAndRingsOnPocketPush() throws Exception {
		Session.app("钱包主人", 12.5);
		final MyWalletActivtity wallet = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MyWalletActivtity.class));
		// The seeded 12.5 shows as 12.50 once loaded.
		Ui.waitFor(() -> "12.50".equals(Wallets.text(wallet, R.id.tv_mywallet_money)));
		assertEquals(R.drawable.icon_bell, bell(wallet));

		// A push of message type 4002 carrying an unread pocket turns on the new-message bell.
		Ui.push("{\"msgType\":4002,\"orderId\":\"BAL1\",\"productId\":\"P0008\",\"status\":0,\"nickname\":\"友\",\"timestamp\":1}");
		assertEquals(R.drawable.icon_bell_newmessage, bell(wallet));
		assertOpens(wallet, R.id.btn_title_right, WalletMessageActivity.class);
		// Opening the messages screen clears the new-message bell.
		assertEquals(R.drawable.icon_bell, bell(wallet));
		assertOpens(wallet, R.id.tv_wallet_to_cash, CashActivity.class);
		assertOpens(wallet, R.id.btn_pocket_money_recharge, RechargeActivity.class);
		assertOpens(wallet, R.id.btn_pocket_money_details, PocketMoneyActivity.class);
		assertOpens(wallet, R.id.btn_red_pocket_details, RedPocketBillsActivity.class);
	}

	/**
	 * Reads the bell as the resource that the right compound drawable was made from; index 2 is
	 * the right side in the order left, top, right, bottom.
	 */
	private static int bell(Activity a) {
		return shadowOf(((TextView) a.findViewById(R.id.btn_title_right)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	/**
	 * Taps the view and checks the class of the next started activity. getNextStartedActivity
	 * takes that intent off the queue, so each call sees only its own tap. PocketTest uses this
	 * too.
	 */
	static void assertOpens(Activity a, int id, Class<? extends Activity> screen) {
		Ui.click(a, id);
		assertEquals(screen.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
