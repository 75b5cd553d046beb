/*
 * Checks the messages tab of the main screen for a user who already has one friend. A chat message
 * sent from the friend's account must show as one conversation row with an unread count and a tab
 * dot, and tapping it opens the chat. The address-book view is then checked for a letter header,
 * the friend's row and the four header entries. Each tap only records a started intent, so several
 * screens can be checked in turn from the same main activity.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.message.FriendsAddActivity;
import com.quasanix.app.activity.message.FriendsFocusActivity;
import com.quasanix.app.activity.message.FriendsKnowActivity;
import com.quasanix.app.activity.message.FriendsNewActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The messages tab, its conversations and address book. */
@RunWith(AppTestRunner.class)
public class MessagesTabTest {

	@Test
	public void conversationsAndAddressBookOpenTheirScreens() throws Exception {
		Person me = Session.user("Alice", 0), bob = Session.user("Bob", 1);
		Ui.befriend(bob.id, me.id);
		QuasanixMainActivity main = Ui.enter(me.id);
		// The message is sent from Bob's chat account, then Alice is signed back in so that the
		// app sees it as received.
		Session.chat(bob, me, Session.text("hi Alice", Constant.KEY_IS_NORMAL_TEXT), me);
		Ui.click(main, R.id.rb_main_message);

		final ListView chats = (ListView) main.findViewById(R.id.lv_message_chat);
		// Waits for the nickname as well as the count, since a row can exist before the name is
		// shown.
		Ui.waitFor(() -> chats.getCount() == 1 && Ui.text(Session.row(chats, 0), R.id.tv_chat_item_name).equals("Bob"));
		assertEquals("hi Alice", Ui.text(Session.row(chats, 0), R.id.tv_chat_item_content));
		assertEquals("1", Ui.text(Session.row(chats, 0), R.id.tv_chat_item_unread));
		assertEquals(View.VISIBLE, main.tvDot3.getVisibility());
		Session.tap(chats, 0);
		Intent chat = shadowOf(main).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(Session.chatName(bob), chat.getStringExtra("only_id"));

		Ui.click(main, R.id.tv_message_tab_book);
		final ListView book = (ListView) main.findViewById(R.id.pslv_message_book);
		// Three rows: the entry header, the letter section for B and Bob's row.
		Ui.waitFor(() -> book.getCount() == 3);
		assertEquals("B", Ui.text(Session.row(book, 1), R.id.tv_book_letter));
		assertEquals("Bob", Ui.text(Session.row(book, 2), R.id.tv_book_nickname));
		Session.tap(book, 2);
		Intent others = shadowOf(main).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), others.getComponent().getClassName());
		assertEquals(bob.id, others.getIntExtra("ta_id", 0));

		View header = Session.row(book, 0);
		// The two arrays are parallel: tapping entry i must start screen i.
		int[] entries = {R.id.rly_book_new, R.id.rly_book_know, R.id.rly_book_focus, R.id.rly_book_add};
		Class<?>[] screens = {FriendsNewActivity.class, FriendsKnowActivity.class, FriendsFocusActivity.class, FriendsAddActivity.class};
		for (int i = 0; i < entries.length; i++) {
			header.findViewById(entries[i]).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
