/*
 * Exercises SendRedPocketActivity opened from the chat window. One test sets a wallet balance with
 * Balances.set on the server that AppTestRunner starts, sends a pocket of 5 and pays it from the
 * balance on PayMeetRedPocketActivity. It then checks the chat row, the remaining balance and the
 * order id on the chat message. The other test types amounts out of range and checks that the put
 * button ends up disabled and that nothing starts. Results go back by hand with receiveResult,
 * from pay to send and then from send to chat, because Robolectric does not return them from
 * started activities.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.PayMeetRedPocketActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.message.SendRedPocketActivity;
import com.quasanix.app.activity.mine.StrangerRedPocketActivity;
import com.quasanix.app.message.Session.Person;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;

/** A red pocket put into the chat, paid from the wallet balance, and the amount rules of SendRedPocketActivity. */
@RunWith(AppTestRunner.class)
public class ChatRedPocketTest {

	@Test
	public void pocketPaidFromBalanceShowsInTheChat() throws Exception {
		Person me = Session.user("Alma", 0), bob = Session.user("Boyd", 1);
		// A balance of 50 means paying 5 leaves "45.00", as checked below.
		Balances.set(AppTestRunner.startServer(), me.id, 50);
		Ui.enter(me.id);
		ChatWindowActivity chat = ChatWindowTest.open(bob);
		Ui.click(chat, R.id.ibtn_chat_red_pocket);
		SendRedPocketActivity send = Ui.next(chat, SendRedPocketActivity.class);
		// The chat passes the peer's id to the send screen as "ta_id".
		assertEquals(bob.id, send.getIntent().getLongExtra("ta_id", 0));
		Ui.type(send, R.id.edt_redpocket_number, "5");
		Ui.type(send, R.id.edt_redpocket_message, "发财");
		// The total echoes the typed amount to two decimals.
		assertEquals("5.00", Ui.text(send.getWindow().getDecorView(), R.id.tv_total_number));
		Ui.click(send, R.id.btn_redpocket_put);

		final PayMeetRedPocketActivity pay = Ui.next(send, PayMeetRedPocketActivity.class);
		// This waits until the pay screen has fetched the balance, so the account row pays from a
		// known amount.
		Ui.waitFor(() -> Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_accounthint).equals("50.00"));
		// Picking the account row pays from the balance and finishes the pay screen.
		Ui.click(pay, R.id.rly_pay_account);
		Ui.waitFor(pay::isFinishing);
		// The order matters: send must receive pay's result, which carries order_id, before chat
		// receives send's result.
		shadowOf(send).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		shadowOf(chat).receiveResult(send.getIntent(), shadowOf(send).getResultCode(), shadowOf(send).getResultIntent());

		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		// The conversation was empty, so the pocket is the only row.
		assertEquals(1, list.getCount());
		assertEquals("发财", Ui.text(Session.row(list, 0), R.id.tv_chat_pocket_text));
		assertEquals("45.00", me.post("/user/balance"));
		EMMessage sent = EMChatManager.getInstance().getConversation(Session.chatName(bob)).getLastMessage();
		// The order_id from pay's result intent travels on the chat message as the "orderId"
		// attribute.
		assertEquals(shadowOf(pay).getResultIntent().getStringExtra("order_id"), sent.getStringAttribute("orderId", null));

		Session.row(list, 0).findViewById(R.id.rly_chat_pocket).performClick(); // one's own, not yet taken
		// For the sender's own pocket, the status reads as waiting for the other side, in a fully
		// opaque color.
		TextView status = (TextView) Ui.next(chat, StrangerRedPocketActivity.class).findViewById(R.id.tv_redp_status);
		assertEquals("等待对方领取", status.getText().toString());
		assertEquals(0xff, Color.alpha(status.getCurrentTextColor()));
	}

	@Test
	public void amountsOutsideTheRangeAreRefused() throws Exception {
		Person me = Session.user("Aida", 0), bob = Session.user("Burt", 1);
		Ui.enter(me.id);
		ChatWindowActivity chat = ChatWindowTest.open(bob);
		Ui.click(chat, R.id.ibtn_chat_red_pocket);
		Activity send = Ui.next(chat, SendRedPocketActivity.class);
		View hint = send.findViewById(R.id.tv_maxhint);
		// 250 is above the maximum, so the hint view shows the max message.
		Ui.type(send, R.id.edt_redpocket_number, "250");
		assertEquals(View.VISIBLE, hint.getVisibility());
		assertEquals(send.getString(R.string.rpsend_hint), Ui.text(send.getWindow().getDecorView(), R.id.tv_maxhint));
		// Pressing put with the out-of-range amount clears the field, disables the button and
		// starts nothing.
		Ui.click(send, R.id.btn_redpocket_put);
		assertEquals("", Ui.text(send.getWindow().getDecorView(), R.id.edt_redpocket_number));
		assertFalse(send.findViewById(R.id.btn_redpocket_put).isEnabled());
		assertNull(shadowOf(send).getNextStartedActivity());

		// A lone "." is below the minimum, and the same hint view switches to the min message; put
		// stays disabled.
		Ui.type(send, R.id.edt_redpocket_number, ".");
		assertEquals(send.getString(R.string.rpsend_hint_min), Ui.text(send.getWindow().getDecorView(), R.id.tv_maxhint));
		Ui.click(send, R.id.btn_redpocket_put);
		assertFalse(send.findViewById(R.id.btn_redpocket_put).isEnabled());
		assertNull(shadowOf(send).getNextStartedActivity());
	}
}
