/*
 * Builds bills on the test server through Session, with one user for the app and others as plain
 * users, then opens the pocket-money and red-pocket bill screens and reads rows straight from
 * their adapters. The pull-to-refresh list wraps its adapter in a HeaderViewListAdapter, so rows
 * are counted and drawn from the wrapped adapter, where row 0 is the first bill and not a header.
 * In the red-pocket lists row 0 of the adapter is the summary header, so N pockets give N + 1
 * rows.
 */
package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.PocketMoneyActivity;
import com.quasanix.app.activity.mine.RedPocketBillsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Pocket-money bill and red-pocket statements. */
@RunWith(AppTestRunner.class)
public class BillsTest {

	@Test
	public void pocketMoneyBillListsIncomeAndSpending() throws Exception {
		Session me = Session.app("记账", 20);
		Session friend = Session.user("阿财", 50);
		me.chatPocket(friend, 3);
		String got = friend.chatPocket(me, 5);
		// The 3 sent and the opened 5 make two rows, the later one first: +5.00, then -3.00.
		me.post("/redpackage/chat/open", "orderId", got);
		PocketMoneyActivity bill = Ui.start(new Intent(RuntimeEnvironment.getApplication(), PocketMoneyActivity.class));
		ListAdapter rows = ((HeaderViewListAdapter) ((NormalPullToRefreshListView) bill.findViewById(R.id.lsv_pm_details_money)).getRefreshableView().getAdapter()).getWrappedAdapter();
		Ui.waitFor(() -> rows.getCount() == 2);
		View income = rows.getView(0, null, null), spent = rows.getView(1, null, null);
		assertEquals("+5.00", Ui.text(income, R.id.tv_pocket_money_bills_money));
		// The first row carries the month header; the second does not, and its date is INVISIBLE,
		// not GONE, so its space is kept.
		assertEquals(View.GONE, income.findViewById(R.id.tv_pocket_money_bills_to).getVisibility());
		assertEquals(View.VISIBLE, income.findViewById(R.id.tv_pocket_money_bills_month).getVisibility());
		assertEquals("-3.00", Ui.text(spent, R.id.tv_pocket_money_bills_money));
		assertEquals("账户余额支付", Ui.text(spent, R.id.tv_pocket_money_bills_to));
		assertEquals(View.GONE, spent.findViewById(R.id.tv_pocket_money_bills_month).getVisibility());
		assertEquals(View.INVISIBLE, spent.findViewById(R.id.tv_pocket_money_bills_date).getVisibility());
	}

	@Test
	public void pocketMoneyBillLoadsTenMoreAtTheBottom() throws Exception {
		Session me = Session.app("翻页", 1);
		Session friend = Session.user("阿页", 0);
		// Twelve pockets: the first page holds ten, and reaching the bottom loads the other two.
		for (int i = 0; i < 12; i++) me.chatPocket(friend, 0.01);
		PocketMoneyActivity bill = Ui.start(new Intent(RuntimeEnvironment.getApplication(), PocketMoneyActivity.class));
		ListView list = ((NormalPullToRefreshListView) bill.findViewById(R.id.lsv_pm_details_money)).getRefreshableView();
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		Ui.waitFor(() -> rows.getCount() == 10);
		Ui.pass(100); // laid out
		assertEquals(10, rows.getCount());
		// A scroll far past the end puts the list at its bottom, where the next page loads.
		list.scrollListBy(10000);
		Ui.waitFor(() -> rows.getCount() == 12);
	}

	@Test
	public void redPocketStatementsTotalReceivedAndSent() throws Exception {
		Session me = Session.app("红包账", 20);
		Session friend = Session.user("阿发", 50), ta = Session.user("阿秀", 0);
		friend.befriend(me);
		// Received: 8.88 from the secret pocket and 5 from chat, so the header shows 13.88 over 2
		// pockets, 8.88 the largest; the sent list holds the single 3.
		me.post("/redpackage/open", "orderId", friend.secretPocket(ta, "", me));
		me.post("/redpackage/chat/open", "orderId", friend.chatPocket(me, 5));
		me.chatPocket(friend, 3);
		RedPocketBillsActivity bills = Ui.start(new Intent(RuntimeEnvironment.getApplication(), RedPocketBillsActivity.class));
		ListView received = (ListView) bills.findViewById(R.id.lv_bills_received), sent = (ListView) bills.findViewById(R.id.lv_bills_send);
		Ui.waitFor(() -> received.getAdapter() != null && sent.getAdapter() != null);
		// The header and the two rows make three; the chat pocket's row shows the sender, and the
		// secret pocket's row does not name one.
		View head = received.getAdapter().getView(0, null, received);
		assertEquals("收到的红包", Ui.text(head, R.id.btn_redb_title_center));
		assertEquals("13.88", Ui.text(head, R.id.tv_redp_money));
		assertEquals("2", Ui.text(head, R.id.tv_redb_number));
		assertEquals("8.88", Ui.text(head, R.id.tv_redp_max));
		assertEquals(3, received.getAdapter().getCount());
		assertEquals("阿发", Ui.text(received.getAdapter().getView(1, null, received), R.id.tv_receive_from));
		assertEquals("5.0 元", Ui.text(received.getAdapter().getView(1, null, received), R.id.tv_receive_number));
		assertEquals("匿名好友", Ui.text(received.getAdapter().getView(2, null, received), R.id.tv_receive_from));

		// The header's right button switches to the sent list; the left button closes the screen.
		head.findViewById(R.id.btn_redb_title_right).performClick();
		assertEquals(View.GONE, received.getVisibility());
		assertEquals(View.VISIBLE, sent.getVisibility());
		View sentHead = sent.getAdapter().getView(0, null, sent);
		assertEquals("发出的红包", Ui.text(sentHead, R.id.btn_redb_title_center));
		// The sent total has one decimal while the received total has two.
		assertEquals("3.0", Ui.text(sentHead, R.id.tv_redp_money));
		assertEquals(2, sent.getAdapter().getCount());
		assertEquals("阿发", Ui.text(sent.getAdapter().getView(1, null, sent), R.id.tv_receive_from));
		assertEquals("3.0 元", Ui.text(sent.getAdapter().getView(1, null, sent), R.id.tv_receive_number));
		sentHead.findViewById(R.id.btn_redb_title_left).performClick();
		assertTrue(bills.isFinishing());
	}
}
