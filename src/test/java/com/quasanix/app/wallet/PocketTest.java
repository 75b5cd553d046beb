/*
 * Follows red pockets from the messages list to their detail screens: other users send them
 * through the server, and the app's user receives them. Sessions place the orders and save the
 * acquaintances, and the list fills both from the server and from pushes, with each row's status
 * kept in SharedPreferencesUtils.PushDataUtils. Tapping a row opens a popup. Closing the popup
 * marks the pocket read; opening it starts a detail screen for a result, which Wallets.started
 * runs and back() returns from. Status 1 marks a pocket read and 2 one claimed, as the asserts
 * show.
 */
package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.KnownRedPocketActivity;
import com.quasanix.app.activity.mine.RedPocketBillsActivity;
import com.quasanix.app.activity.mine.WalletMessageActivity;
import com.quasanix.receiver.PushEventRedPocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Red-pocket messages and the open popup, acquaintance pocket and letter, secret and chat pockets. */
@RunWith(AppTestRunner.class)
public class PocketTest {

	@Test
	public void messagesListPocketsAndTheirPopupOpensThem() throws Exception {
		Session me = Session.app("中间人", 0);
		WalletMessageActivity none = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		// With no pockets, the list's empty text asks the user to recommend friends.
		Ui.waitFor(() -> "你还没有收到红包\n快去单身市场推荐几个朋友吧".equals(Wallets.text(none, R.id.tv_base_update0)));

		Session friend = Session.user("小明", 100), ta = Session.user("小红", 0);
		// The users become friends first because the introduce pocket names this user as
		// middleman.
		friend.befriend(me);
		String known = friend.introducePocket(me, ta);
		WalletMessageActivity messages = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.lsv_wmsg);
		Ui.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("来自小明的", Ui.text(row, R.id.tv_pkmsg_from));
		// A new row shows its sender and the unread flag.
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_flag_unread).getVisibility());

		// a chat pocket comes by push while the list is open, as the server lists it
		friend.chatPocket(me, 5);
		// The push payload is taken from the server's own unreceived list, and the list grows to 2
		// without being reopened.
		Ui.push(new JsonParser().parse(me.post("/redpackage/unreceive")).getAsJsonArray().get(0).toString());
		assertEquals(2, list.getAdapter().getCount());
		// Row 1 holds the chat pocket, whose popup names its sender.
		shadowOf(list).performItemClick(1);
		Dialog popup = Wallets.dialog(R.id.tv_redp_name, "小明");
		assertEquals("给你发了一个红包", Ui.text(popup.getWindow().getDecorView(), R.id.tv_redp_sysprompt));
		Wallets.click(popup, R.id.iv_redp_close);
		assertFalse(popup.isShowing());
		// Closing the popup without opening the pocket still marks it read, status 1.
		assertEquals(1, ((PushEventRedPocket) list.getAdapter().getItem(1)).getStatus());

		shadowOf(list).performItemClick(0);
		// Row 0 is the introduce pocket, recognised by its request message.
		popup = Wallets.dialog(R.id.tv_redp_message, "帮我介绍下TA");
		Wallets.click(popup, R.id.iv_redp_open);
		Wallets.Started open = Wallets.started(messages);
		assertEquals(KnownRedPocketActivity.class, open.screen.getClass());
		// The detail screen gets the pocket itself as a serializable extra, carrying the order id
		// that introducePocket returned.
		assertEquals(known, ((PushEventRedPocket) open.intent.getSerializableExtra("pushevent_redpocket")).getOrderId());
		for (PushEventRedPocket p : SharedPreferencesUtils.PushDataUtils.getPushRedPocket()) {
			assertEquals(p.getOrderId(), 1, p.getStatus()); // both marked read
		}
	}

	@Test
	public void acquaintancePocketIsClaimedByWritingTheLetterThenShared() throws Exception {
		// The true flag carries the login on to the main screen, which signs in to chat.
		Session me = Session.app("介绍人", 0, true);
		Session friend = Session.user("阿明", 100), ta = Session.user("阿红", 0);
		friend.befriend(me);
		friend.introducePocket(me, ta);
		WalletMessageActivity messages = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.lsv_wmsg);
		Ui.waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		Wallets.click(Wallets.dialog(R.id.tv_redp_name, "阿明"), R.id.iv_redp_open);
		Wallets.Started known = Wallets.started(messages);
		Activity pocket = known.screen;
		Ui.waitFor(() -> "阿明的红包".equals(Wallets.text(pocket, R.id.tv_redp_from)) && "阿红".equals(Wallets.text(pocket, R.id.tv_redp_who)));
		assertEquals("8.88", Wallets.text(pocket, R.id.tv_redp_money));
		assertEquals("帮我介绍下TA", Wallets.text(pocket, R.id.tv_redp_message));
		// The share bar stays hidden until the pocket is claimed.
		assertEquals(View.GONE, pocket.findViewById(R.id.lly_share).getVisibility());

		Ui.click(pocket, R.id.btn_receive);
		Wallets.Started letter = Wallets.started(pocket);
		// The letter screen opens with a greeting to the target that names the friend.
		assertTrue(Wallets.text(letter.screen, R.id.nbet_letter).startsWith("亲爱的阿红:\n\t应朋友阿明之托，给你介绍TA"));
		// A letter of only spaces is refused, and nothing is paid out.
		Ui.type(letter.screen, R.id.nbet_letter, "  ");
		Ui.click(letter.screen, R.id.btn_title_right);
		assertEquals("写了介绍信才可以领哦~", Ui.toast());
		assertEquals("0.00", me.post("/user/balance"));
		Ui.type(letter.screen, R.id.nbet_letter, "阿红你好，阿明人很好。");
		Ui.click(letter.screen, R.id.btn_title_right);
		// A real letter claims the pocket; the letter screen finishes, and back() returns to the
		// pocket screen.
		Ui.waitFor(() -> letter.screen.isFinishing());
		letter.back();
		assertEquals(View.VISIBLE, pocket.findViewById(R.id.lly_share).getVisibility());
		assertEquals(View.GONE, pocket.findViewById(R.id.btn_receive).getVisibility());
		// The whole 8.88 reaches the middleman, who began at 0.
		assertEquals("8.88", me.post("/user/balance"));
		assertTrue(ta.post("/acquaintance/list").contains("\"letter\":\"阿红你好，阿明人很好。\""));
		assertEquals("[]", me.post("/redpackage/unreceive"));
		// Once claimed, the pocket leaves the unread list for the history with status 2.
		PushEventRedPocket kept = SharedPreferencesUtils.PushDataUtils.getHistoryRedPocket().get(0);
		assertEquals(2, kept.getStatus());
		assertTrue(SharedPreferencesUtils.PushDataUtils.getPushRedPocket().isEmpty());

		Ui.click(pocket, R.id.iv_share_wxcircle);
		assertEquals("分享失败", Ui.toast()); // WeChat is not installed
		// The letter button opens an envelope addressed to the target and signed with the app
		// user's nickname.
		Ui.click(pocket, R.id.btn_letter);
		Dialog envelope = Wallets.dialog(R.id.tv_addressee, "阿红（收）");
		assertEquals("介绍人", Ui.text(envelope.getWindow().getDecorView(), R.id.tv_sender));
		Wallets.click(envelope, R.id.rly_envelope);
		// The reader screen is started by hand and shows the letter read-only.
		Activity read = Ui.start(shadowOf(pocket).getNextStartedActivity());
		assertEquals("阿红你好，阿明人很好。", Wallets.text(read, R.id.nbet_letter));
		assertFalse(read.findViewById(R.id.nbet_letter).isFocusable());
	}

	@Test
	public void secretAndChatPocketsOpenToTheirDetail() throws Exception {
		Session me = Session.app("树洞", 0);
		Session friend = Session.user("阿强", 100), other = Session.user("阿伟", 0), ta = Session.user("阿美", 0);
		friend.befriend(me);
		friend.befriend(other);
		// The secret pocket for ta is split between this user and other, with an empty letter.
		friend.secretPocket(ta, "", me, other);
		friend.chatPocket(me, 5);
		WalletMessageActivity messages = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.lsv_wmsg);
		Ui.waitFor(() -> list.getAdapter().getCount() == 2);
		// Row 1 is the secret pocket, its sender hidden behind an anonymous label.
		assertEquals("来自匿名好友的“偷偷认识”", Ui.text(list.getAdapter().getView(1, null, list), R.id.tv_pkmsg_from));

		shadowOf(list).performItemClick(1);
		Dialog popup = Wallets.dialog(R.id.tv_redp_sysprompt, "一位神秘好友给你发了一个红包");
		assertEquals("", Ui.text(popup.getWindow().getDecorView(), R.id.tv_redp_name));
		Wallets.click(popup, R.id.iv_redp_open);
		Wallets.Started secret = Wallets.started(messages);
		// 8.88 split between two friends gives 4.44 each.
		Ui.waitFor(() -> "4.44".equals(Wallets.text(secret.screen, R.id.tv_redp_money)));
		assertEquals("看不见我~看不见我~", Wallets.text(secret.screen, R.id.tv_redp_message));
		// One of the two shares has been taken, by this user.
		assertEquals("已领取1/2", Wallets.text(secret.screen, R.id.tv_hint_received));
		assertEquals(1, ((ListAdapter) ((AdapterView<?>) secret.screen.findViewById(R.id.lv_receiced)).getAdapter()).getCount());
		assertEquals(View.VISIBLE, secret.screen.findViewById(R.id.lly_share).getVisibility());
		Ui.click(secret.screen, R.id.btn_rp_title_left);
		// back() returns to the list, which is rebuilt from the stored pockets.
		secret.back();
		assertEquals(2, ((PushEventRedPocket) list.getAdapter().getItem(1)).getStatus()); // rebuilt: the opened one is in the history

		shadowOf(list).performItemClick(0);
		popup = Wallets.dialog(R.id.tv_redp_name, "阿强");
		Wallets.click(popup, R.id.iv_redp_open);
		Wallets.Started chat = Wallets.started(messages);
		// The chat pocket's intent is flagged as coming from chat, and its detail screen shows no
		// share bar.
		assertTrue(chat.intent.getBooleanExtra("isFromChat", false));
		Ui.waitFor(() -> "阿强的红包".equals(Wallets.text(chat.screen, R.id.tv_redp_from)));
		assertEquals("5.00", Wallets.text(chat.screen, R.id.tv_redp_money));
		assertEquals("已领取1/1", Wallets.text(chat.screen, R.id.tv_hint_received));
		assertEquals(View.GONE, chat.screen.findViewById(R.id.lly_share).getVisibility());
		// 4.44 + 5.00 = 9.44, with both pockets now in the balance.
		assertEquals("9.44", me.post("/user/balance"));
		WalletTest.assertOpens(chat.screen, R.id.tv_read_my_rprecore, RedPocketBillsActivity.class);
	}
}
