/*
 * Checks ChatWindowActivity against messages placed in the local chat conversation. Session.chat
 * stores incoming notice, card, pocket or text messages from the peer before open starts the
 * window on that peer's chat name. Tests then assert on rows, started intents, the clipboard,
 * toasts and the stored conversation. longPress drives the long-click listener directly and
 * returns the dialog it opens. lastText reads the newest stored message back as text.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.market.ContactActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.mine.StrangerRedPocketActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The chat window shows what arrives, sends text, and offers copy, delete and forward on a long press. */
@RunWith(AppTestRunner.class)
public class ChatWindowTest {

	static ChatWindowActivity open(Person peer) {
		// The window picks its conversation from the "only_id" extra, set to the chat name Session
		// derives for the peer.
		return Ui.start(new Intent(RuntimeEnvironment.getApplication(), ChatWindowActivity.class)
				.putExtra("only_id", Session.chatName(peer)));
	}

	static String lastText(Person peer) {
		EMMessage last = EMChatManager.getInstance().getConversation(Session.chatName(peer)).getLastMessage();
		// This returns null for an empty conversation; otherwise it casts the body to
		// TextMessageBody, so it only fits text messages.
		return last == null ? null : ((TextMessageBody) last.getBody()).getMessage();
	}

	/** Long-presses the message row and returns the menu that opens. */
	static Dialog longPress(ListView list, int position) {
		// The real row view is passed to the listener, and both position and id are the row index.
		list.getOnItemLongClickListener().onItemLongClick(list, Session.row(list, position), position, position);
		return Ui.dialog();
	}

	@Test
	public void showsNoticesCardsAndPocketsAndSendsText() throws Exception {
		Person me = Session.user("Amy", 0), bob = Session.user("Bill", 1), carol = Session.user("Cara", 0);
		Ui.enter(me.id);
		// Each message is typed by a Constant key. The card carries the shown user's id, name and
		// signature, and the pocket carries an order id.
		Session.chat(bob, me, Session.text("你们已成为好友", Constant.KEY_IS_NOTIFY), me);
		EMMessage card = Session.text("", Constant.KEY_IS_SHARE);
		card.setAttribute("userCarduserId", "" + carol.id);
		card.setAttribute("userCardName", "Cara");
		card.setAttribute("userCardQianMing", "sunny");
		Session.chat(bob, me, card, me);
		EMMessage pocket = Session.text("恭喜发财", Constant.KEY_IS_RED_POCKET);
		pocket.setAttribute("orderId", "BAL1");
		Session.chat(bob, me, pocket, me);

		final ChatWindowActivity chat = open(bob);
		// The title is filled in with the peer's nickname after the window opens, hence the wait.
		Ui.waitFor(() -> "Bill".equals(chat.topTitle.getText().toString()));
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);
		assertEquals(3, list.getCount());
		assertEquals("你们已成为好友", Ui.text(Session.row(list, 0), R.id.tv_chat_notify));
		assertEquals("Cara", Ui.text(Session.row(list, 1), R.id.tv_chat_card_name));
		assertEquals("sunny", Ui.text(Session.row(list, 1), R.id.tv_chat_card_sign));
		assertEquals("恭喜发财", Ui.text(Session.row(list, 2), R.id.tv_chat_pocket_text));
		Session.row(list, 1).findViewById(R.id.lly_chat_card).performClick();
		Intent others = shadowOf(chat).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), others.getComponent().getClassName());
		// The card opens OthersInfoActivity with carol's id as an int "ta_id" extra.
		assertEquals(carol.id, others.getIntExtra("ta_id", 0));
		Session.row(list, 2).findViewById(R.id.rly_chat_pocket).performClick();
		Intent opened = shadowOf(chat).getNextStartedActivity();
		assertEquals(StrangerRedPocketActivity.class.getName(), opened.getComponent().getClassName());
		// The pocket opens StrangerRedPocketActivity with the message's order id and isFromChat
		// set.
		assertEquals("BAL1", opened.getStringExtra("order_id"));
		assertTrue(opened.getBooleanExtra("isFromChat", false));

		// Input of only spaces is not sent, so the row count stays at 3.
		Ui.type(chat, R.id.edt_chat_input, "   ");
		Ui.click(chat, R.id.btn_chat_send);
		assertEquals(3, list.getCount());
		Ui.type(chat, R.id.edt_chat_input, "hello Bill");
		Ui.click(chat, R.id.btn_chat_send);
		// Sending real text adds a fourth row and clears the input, and the text becomes the last
		// stored message.
		assertEquals(4, list.getCount());
		assertEquals("hello Bill", Ui.text(Session.row(list, 3), R.id.tv_chat_text));
		assertEquals("", Ui.text(chat.getWindow().getDecorView(), R.id.edt_chat_input));
		assertEquals("hello Bill", lastText(bob));
	}

	@Test
	public void longPressCopiesDeletesAndForwards() throws Exception {
		Person me = Session.user("Abby", 0), bob = Session.user("Bert", 1), carol = Session.user("Cleo", 0), dora = Session.user("Dora", 1);
		for (Person friend : new Person[] { carol, dora }) {
			Ui.befriend(friend.id, me.id);
		}
		dora.post("/user/detail/update", "nickname", "Dora", "feelingStatus", "2"); // not single
		Ui.enter(me.id);
		Session.chat(bob, me, Session.text("one", Constant.KEY_IS_NORMAL_TEXT), me);
		Session.chat(bob, me, Session.text("two", Constant.KEY_IS_NORMAL_TEXT), me);
		ChatWindowActivity chat = open(bob);
		ListView list = (ListView) chat.findViewById(R.id.lv_chat);

		longPress(list, 0).findViewById(R.id.tv_copy).performClick();
		ClipboardManager clipboard = (ClipboardManager) chat.getSystemService(Context.CLIPBOARD_SERVICE);
		// Copy puts the row's text on the clipboard and shows the "已复制" toast.
		assertEquals("one", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		assertEquals("已复制", Ui.toast());

		Dialog menu = longPress(list, 0);
		// Delete closes the menu and removes "one" from both the list and the stored conversation,
		// leaving only "two".
		menu.findViewById(R.id.tv_delete).performClick();
		assertFalse(menu.isShowing());
		assertEquals(1, list.getCount());
		assertEquals(1, EMChatManager.getInstance().getConversation(Session.chatName(bob)).getAllMessages().size());

		// The remaining row, "two", is forwarded through the contact picker.
		longPress(list, 0).findViewById(R.id.tv_forward).performClick();
		final Activity contacts = Ui.next(chat, ContactActivity.class);
		final ListView friends = (ListView) contacts.findViewById(R.id.pslv_book);
		Ui.waitFor(() -> friends.getCount() == 4); // C Cleo, D Dora
		// Position 3 is Dora's row.
		Session.tap(friends, 3);
		// The chat sends the forward when it receives the picker's result, which is handed over
		// here.
		shadowOf(chat).receiveResult(contacts.getIntent(), shadowOf(contacts).getResultCode(), shadowOf(contacts).getResultIntent());
		assertEquals("已转发", Ui.toast());
		assertEquals("two", lastText(dora));
	}
}
