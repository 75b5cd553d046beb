package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.KnownRedPocketActivity;
import com.quasanix.app.activity.mine.WalletMessageActivity;
import com.quasanix.receiver.PushEventRedPocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** W8 red-pocket messages and the open popup. */
@RunWith(AppTestRunner.class)
public class PocketTest {

	@Test
	public void messagesListPocketsAndTheirPopupOpensThem() throws Exception {
		Session me = Session.app("中间人", 0);
		WalletMessageActivity none = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		Ui.waitFor(() -> "你还没有收到红包\n快去单身市场推荐几个朋友吧".equals(Wallets.text(none, R.id.tv_base_update0)));

		Session friend = Session.user("小明", 100), ta = Session.user("小红", 0);
		friend.befriend(me);
		String known = friend.introducePocket(me, ta);
		WalletMessageActivity messages = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WalletMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.lsv_wmsg);
		Ui.waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("来自小明的", Ui.text(row, R.id.tv_pkmsg_from));
		assertEquals(View.VISIBLE, row.findViewById(R.id.iv_flag_unread).getVisibility());

		// a chat pocket comes by push while the list is open, as the server lists it
		friend.chatPocket(me, 5);
		Wallets.push(new JsonParser().parse(me.post("/redpackage/unreceive")).getAsJsonArray().get(0).toString());
		assertEquals(2, list.getAdapter().getCount());
		shadowOf(list).performItemClick(1);
		Dialog popup = Wallets.dialog(R.id.tv_redp_name, "小明");
		assertEquals("给你发了一个红包", Ui.text(popup.getWindow().getDecorView(), R.id.tv_redp_sysprompt));
		Wallets.click(popup, R.id.iv_redp_close);
		assertFalse(popup.isShowing());
		assertEquals(1, ((PushEventRedPocket) list.getAdapter().getItem(1)).getStatus());

		shadowOf(list).performItemClick(0);
		popup = Wallets.dialog(R.id.tv_redp_message, "帮我介绍下TA");
		Wallets.click(popup, R.id.iv_redp_open);
		Wallets.Started open = Wallets.started(messages);
		assertEquals(KnownRedPocketActivity.class, open.screen.getClass());
		assertEquals(known, ((PushEventRedPocket) open.intent.getSerializableExtra("pushevent_redpocket")).getOrderId());
		for (PushEventRedPocket p : SharedPreferencesUtils.PushDataUtils.getPushRedPocket()) {
			assertEquals(p.getOrderId(), 1, p.getStatus()); // both marked read
		}
	}
}
