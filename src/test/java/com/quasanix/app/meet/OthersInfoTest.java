/*
 * Robolectric tests of another user's profile screen: details, photo wall, dynamics, common
 * friends, following, friend requests, blacklisting and chat. open starts OthersInfoActivity with
 * ta_id as an int and polls until taBean is set; the other test classes use it as their entry
 * point too. Each test seeds relations over the server API before logging in, drives buttons and
 * dialogs through Robolectric shadows, then confirms the change on the server. Actions that change
 * the relation finish the page, so the tests wait for isFinishing before reading the toast.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.easemob.chat.EMChat;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.chat.utils.UserUtils;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** Another user's page, follow, friend request and relation menu, chat. */
@RunWith(AppTestRunner.class)
public class OthersInfoTest {

	static OthersInfoActivity open(long taId) throws Exception {
		// The id is cast to int, the type used for ta_id throughout these tests.
		final OthersInfoActivity page = Ui.start(People.intent(OthersInfoActivity.class).putExtra("ta_id", (int) taId));
		// The condition holds once the profile response has filled taBean.
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return page.taBean != null; }
		});
		return page;
	}

	@Test
	public void profileShowsDetailsWallDynamicsAndCommonFriends() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("小红", 0);
		long f1 = AppTestRunner.newUser("阿花", 0), f2 = AppTestRunner.newUser("阿明", 1);
		for (long f : new long[] { f1, f2 }) {
			Ui.befriend(me, f);
			Ui.befriend(ta, f);
		}
		// ta's details include three wall photos, a signature and a stature of 165.
		Ui.postAs(ta, "/user/detail/update", "nickname", "小红", "gender", "0", "feelingStatus", "1", "photos", "w/1.jpg,w/2.jpg,w/3.jpg",
				"signature", "你好", "stature", "165", "bloodType", "1");
		Ui.logInAs(ta); // ta's pictures, from ta's phone
		for (int i = 0; i < 2; i++) {
			// Two dynamics give the dynamic counter its value of 2.
			Ui.postAs(ta, "/dynamic/create", "content", "动态" + i, "images", Ui.upload(1), "visibility", "0");
		}
		Ui.logInAs(me);
		final OthersInfoActivity page = open(ta);

		assertEquals("小红", Ui.text(page.getWindow().getDecorView(), R.id.btn_title));
		assertEquals("2", Ui.text(page.getWindow().getDecorView(), R.id.tv_dynamic_number));
		// f1 and f2 are friends of both users.
		assertEquals("2个共同好友", Ui.text(page.getWindow().getDecorView(), R.id.tv_common_friends));
		assertEquals("陌生人", Ui.text(page.getWindow().getDecorView(), R.id.tv_relation));
		assertEquals("你好", Ui.text(page.getWindow().getDecorView(), R.id.tv_signature));
		assertEquals("165cm", Ui.text(page.getWindow().getDecorView(), R.id.tv_stature));
		assertEquals(View.VISIBLE, page.btnKnow.getVisibility());
		assertEquals(View.VISIBLE, page.btnAttention.getVisibility());
		assertEquals(View.VISIBLE, page.ivDynamic2.getVisibility());
		assertEquals("小红", UserUtils.getUserInfo("emidmiaoqutech" + ta).getNick()); // for the chat screens
		GridView wall = (GridView) page.findViewById(R.id.asgv_photo_wall);
		assertEquals(3, wall.getAdapter().getCount());

		// Tapping wall cell 1 opens the picture viewer with the full list and index 1, so the
		// viewer opens on that photo.
		wall.getAdapter().getView(1, null, wall).findViewById(R.id.iv_mine_info_pw_item).performClick();
		Intent picture = shadowOf(page).getNextStartedActivity();
		assertEquals(CheckPictureActivitiy.class.getName(), picture.getComponent().getClassName());
		// Wall paths are served under the server's res path.
		assertTrue(picture.getStringArrayListExtra("key_get_picture_list").get(1).endsWith("/res/w/2.jpg"));
		assertEquals(1, picture.getIntExtra("key_selected_picture", -1));

		Ui.click(page, R.id.rl_dynamic);
		Intent moments = shadowOf(page).getNextStartedActivity();
		assertEquals(FriendsMomentsActivity.class.getName(), moments.getComponent().getClassName());
		// The moments screen receives from 19 and ta's id.
		assertEquals(19, moments.getIntExtra("from", 0));
		assertEquals((int) ta, moments.getIntExtra("ta_id", 0));

		Ui.click(page, R.id.rl_common_friends);
		Dialog friends = ShadowDialog.getLatestDialog();
		assertTrue(friends.isShowing());
		assertEquals("2位共同好友", Ui.text(friends.getWindow().getDecorView(), R.id.tv_commonfriend_number));
		GridView cells = (GridView) friends.findViewById(R.id.gv_commen_friends);
		assertEquals(2, cells.getAdapter().getCount()); // a stranger sees the count by gender: 1 female, 1 male
		// The first cell's count is 1.
		assertEquals("1", Ui.text(cells.getAdapter().getView(0, null, cells), R.id.tv_number));
	}

	@Test
	public void followAndUnfollowFromTheMenu() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("路人", 0);
		Ui.logInAs(me);
		OthersInfoActivity page = open(ta);

		// Following hides the follow button and changes the relation text.
		Ui.click(page, R.id.btn_attention);
		Ui.waitFor(() -> "关注成功".equals(Ui.toast()));
		assertEquals(View.GONE, page.btnAttention.getVisibility());
		assertEquals("关注", Ui.text(page.getWindow().getDecorView(), R.id.tv_relation));
		assertTrue(Ui.postAs(me, "/contacts/my/attention/list").contains("\"userId\":" + ta + ","));

		Ui.click(page, R.id.btn_title_right);
		Dialog menu = ShadowDialog.getLatestDialog();
		// After following, the menu offers unfollow.
		assertEquals(View.VISIBLE, menu.findViewById(R.id.btn_othersinfo_cancle_attention).getVisibility());
		menu.findViewById(R.id.btn_othersinfo_cancle_attention).performClick();
		Ui.waitFor(() -> "取消关注成功".equals(Ui.toast()));
		// Unfollowing restores the follow button and the stranger relation, and empties my
		// attention list.
		assertEquals(View.VISIBLE, page.btnAttention.getVisibility());
		assertEquals("陌生人", Ui.text(page.getWindow().getDecorView(), R.id.tv_relation));
		assertEquals("[]", Ui.postAs(me, "/contacts/my/attention/list"));
	}

	@Test
	public void friendRequestRestoreAndDeleteAFriendWhoLeft() throws Exception {
		long me = AppTestRunner.newUser("我", 1), known = AppTestRunner.newUser("认识的", 0), left = AppTestRunner.newUser("走了的", 0), gone = AppTestRunner.newUser("删了的", 1);
		Balances.set(AppTestRunner.startServer(), me, 100);
		// A bell bought with extId known makes known an acquaintance before the page opens.
		Ui.postAs(me, "/app/balance/placeorder", "productId", "P0007", "amount", "8.88", "quantity", "1", "discount", "1", "extId", "" + known);
		Ui.befriend(me, left);
		Ui.befriend(me, gone);
		// left and gone both delete me on their side, so opening either page asks whether to
		// restore or delete.
		Ui.postAs(left, "/friend/delete/" + me);
		Ui.postAs(gone, "/friend/delete/" + me);
		Ui.logInAs(me);

		OthersInfoActivity page = open(known); // an acquaintance: add friend and chat
		assertEquals("认识的人", Ui.text(page.getWindow().getDecorView(), R.id.tv_relation));
		Ui.click(page, R.id.btn_add_friend);
		Ui.waitFor(() -> "请求发送成功".equals(Ui.toast()));
		assertTrue(Ui.postAs(me, "/user/search", "keyWord", "" + (100000 + known)).contains("\"isFriend\":2"));

		page = open(left);
		AlertDialog asked = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("对方已与你删除好友", shadowOf(asked).getMessage().toString());
		// Restoring sends a friend request and closes the page.
		asked.getButton(AlertDialog.BUTTON_POSITIVE).performClick(); // 恢复关系
		final OthersInfoActivity restoring = page;
		Ui.waitFor(() -> restoring.isFinishing());
		assertEquals("请求发送成功", Ui.toast());
		assertTrue(Ui.postAs(me, "/user/search", "keyWord", "" + (100000 + left)).contains("\"isFriend\":2"));

		page = open(gone);
		// Deleting removes the friendship on both sides.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick(); // 删除好友
		final OthersInfoActivity deleting = page;
		Ui.waitFor(() -> deleting.isFinishing());
		assertEquals("删除好友成功", Ui.toast());
		// gone's friend list is empty and mine no longer holds gone.
		assertEquals("[]", Ui.postAs(gone, "/friend/list"));
		assertFalse(Ui.postAs(me, "/friend/list").contains("\"userId\":" + gone + ","));
	}

	@Test
	public void relationMenuBlacklistsReportsAndReleases() throws Exception {
		long me = AppTestRunner.newUser("我", 1), friend = AppTestRunner.newUser("好友", 0), other = AppTestRunner.newUser("陌生人", 1);
		Ui.befriend(me, friend);
		Ui.logInAs(me);

		OthersInfoActivity page = open(other);
		Ui.click(page, R.id.btn_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_othersinfo_black_report).performClick();
		// Reporting leaves the page open, unlike blocking.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // 举报
		Ui.waitFor(() -> "举报成功".equals(Ui.toast()));
		assertFalse(page.isFinishing());

		Ui.click(page, R.id.btn_title_right);
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_othersinfo_black_report).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // 拉黑
		// Blocking needs a second confirm.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		final OthersInfoActivity blocking = page;
		Ui.waitFor(() -> blocking.isFinishing());
		assertEquals("拉黑成功", Ui.toast());
		assertTrue(Ui.postAs(me, "/acquaintance/blacklist/query").contains("\"userId\":" + other + ","));

		page = open(other); // blacklisted: no buttons, only "remove from blacklist" in the menu
		assertEquals(View.GONE, page.btnKnow.getVisibility());
		Ui.click(page, R.id.btn_title_right);
		Dialog menu = ShadowDialog.getLatestDialog();
		// The report entry is hidden for a blacklisted user.
		assertEquals(View.GONE, menu.findViewById(R.id.btn_othersinfo_black_report).getVisibility());
		menu.findViewById(R.id.btn_othersinfo_remove_black).performClick();
		final OthersInfoActivity unblocking = page;
		Ui.waitFor(() -> unblocking.isFinishing());
		assertEquals("移除黑名单成功", Ui.toast());
		assertEquals("[]", Ui.postAs(me, "/acquaintance/blacklist/query"));

		page = open(friend);
		Ui.click(page, R.id.btn_title_right);
		// Releasing the relation deletes the friend and closes the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_othersinfo_release_relationship).performClick();
		final OthersInfoActivity releasing = page;
		Ui.waitFor(() -> releasing.isFinishing());
		assertEquals("删除好友成功", Ui.toast());
		assertEquals("[]", Ui.postAs(me, "/friend/list"));
	}

	@Test
	public void chatOpensTheChatWindow() throws Exception {
		long me = AppTestRunner.newUser("我", 1), friend = AppTestRunner.newUser("聊天的", 0);
		Ui.befriend(me, friend);
		Ui.enter(me);
		// The chat button needs the EMChat login that Ui.enter starts, so the test waits for it
		// first.
		Ui.waitFor(() -> EMChat.getInstance().isLoggedIn());
		OthersInfoActivity page = open(friend);
		assertEquals("好友", Ui.text(page.getWindow().getDecorView(), R.id.tv_relation));
		Ui.click(page, R.id.btn_chat);
		Intent chat = shadowOf(page).getNextStartedActivity();
		assertEquals(ChatWindowActivity.class.getName(), chat.getComponent().getClassName());
		// only_id is the friend's chat id, built from the fixed prefix and the friend's id.
		assertEquals("emidmiaoqutech" + friend, chat.getStringExtra("only_id"));
		// The profile finishes as the chat window opens.
		assertTrue(page.isFinishing());
	}
}
