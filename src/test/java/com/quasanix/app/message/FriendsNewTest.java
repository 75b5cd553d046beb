/*
 * Covers the new-friends screen, opened through the second intent of the app's notification.
 * Friend-request pushes build the rows: isAdd 0 gives a request with an accept button and isAdd 1
 * a suggestion with an add button. Row clicks call the server, and the results are read back
 * through /user/search. The main test relies on an order of steps: the server request is made
 * first, the contacts must be saved to the prefs next, and only then are the pushes sent.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.easemob.chat.EMChatManager;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.message.FriendsNewActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;

/** New friends from pushed requests and contact suggestions, opened from the notification: accept, add. */
@RunWith(AppTestRunner.class)
public class FriendsNewTest {

	@Test
	public void requestsAreAcceptedAndSuggestionsAdded() throws Exception {
		Person me = Session.user("Arlo", 1), bob = Session.user("Bree", 0), carol = Session.user("Cici", 0), dave = Session.user("Dina", 0);
		// Carol is in the phone book under another name, so her suggestion row shows that name
		// with her nickname as the second line.
		PhoneBook.fill("Carol C", carol.mobile);
		// Only Bree sends a real request to the server; Dina's push below has no request behind
		// it.
		bob.post("/friend/add", "middleman", "", "friendId", "" + me.id);
		Ui.enter(me.id);
		// Waits until the main screen has stored the phone contacts under _phone_contact_2 before
		// any push arrives.
		Ui.waitFor(() -> !"".equals(SharedPreferencesUtils.get("_phone_contact_2", "")));
		Session.friendRequestPush(bob, 0);
		Session.friendRequestPush(carol, 1);
		Session.friendRequestPush(dave, 0); // a request the server does not know (withdrawn)

		final FriendsNewActivity friendsNew = Ui.start(Ui.opens(Ui.notification())[1]);
		ListView list = (ListView) friendsNew.findViewById(R.id.lsv_friends);
		assertEquals(4, list.getCount()); // header, dave, carol, bob
		// Each entry gives name, second line and button text, in the order the pushes are expected
		// to appear: last pushed first.
		String[][] rows = {{"Dina", "hello", "接受"}, {"Carol C", "妙喵：Cici", "添加"}, {"Bree", "hello", "接受"}};
		for (int i = 0; i < rows.length; i++) {
			// Position 0 is the header, so the pushed rows start at position 1.
			View row = Session.row(list, i + 1);
			assertEquals(rows[i][0], Ui.text(row, R.id.tv_fall_name));
			assertEquals(rows[i][1], Ui.text(row, R.id.tv_fall_infos));
			assertEquals(rows[i][2], Ui.text(row, R.id.tv_fall_rmiddle));
		}

		// Accepting Dina's request fails on the server, so a toast appears and the button keeps
		// its accept text.
		Session.row(list, 1).findViewById(R.id.tv_fall_rmiddle).performClick();
		Ui.waitFor(() -> "没有该好友请求".equals(Ui.toast()));
		assertEquals("接受", Ui.text(Session.row(list, 1), R.id.tv_fall_rmiddle));

		// Adding Carol switches the button to the waiting text before the reply comes; the server
		// then reports isFriend 2, a pending request.
		Session.row(list, 2).findViewById(R.id.tv_fall_rmiddle).performClick();
		assertEquals("等待验证", Ui.text(Session.row(list, 2), R.id.tv_fall_rmiddle));
		Ui.waitFor(() -> "请求发送成功".equals(Ui.toast()));
		assertTrue(me.post("/user/search", "keyWord", carol.mobile).contains("\"isFriend\":2"));

		// Accepting Bree finishes this screen and opens a chat with her, whose newest message
		// carries the notify type. The stored push event is rewritten with isAdd 2.
		Session.row(list, 3).findViewById(R.id.tv_fall_rmiddle).performClick();
		Ui.waitFor(friendsNew::isFinishing);
		assertEquals("已添加", Ui.text(Session.row(list, 3), R.id.tv_fall_rmiddle));
		assertTrue(me.post("/user/search", "keyWord", bob.mobile).contains("\"isFriend\":1"));
		assertTrue(SharedPreferencesUtils.get("_push_event", "").toString().contains("\"isAdd\":2"));
		ChatWindowActivity chat = Ui.next(friendsNew, ChatWindowActivity.class);
		assertEquals(Session.chatName(bob), chat.getIntent().getStringExtra("only_id"));
		assertEquals(Constant.KEY_IS_NOTIFY, EMChatManager.getInstance().getConversation(Session.chatName(bob))
				.getLastMessage().getStringAttribute("type", null));
		assertFalse(((ListView) chat.findViewById(R.id.lv_chat)).getCount() == 0);
	}

	@Test
	public void suggestionOutsideThePhoneBookShowsTheNickname() throws Exception {
		Person me = Session.user("Aron", 1), carol = Session.user("Ciara", 0);
		Ui.enter(me.id);
		Session.friendRequestPush(carol, 1);
		FriendsNewActivity friendsNew = Ui.start(Ui.opens(Ui.notification())[1]);
		View row = Session.row((ListView) friendsNew.findViewById(R.id.lsv_friends), 1);
		assertEquals("Ciara", Ui.text(row, R.id.tv_fall_name));
		assertEquals("添加", Ui.text(row, R.id.tv_fall_rmiddle));
	}
}
