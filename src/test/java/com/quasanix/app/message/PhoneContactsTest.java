/*
 * Tests matching the device's contacts against server users. The phone book is filled before
 * login, because the main screen reads it on entry, stores the numbers in the prefs and sends
 * friend requests to registered contacts who are not yet friends. A user registered after that
 * read is then checked on the phone-contact screen. That screen must show one row per contact, and
 * asking or inviting from a row must change the button or show the invite choices.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.message.FriendsAddActivity;
import com.quasanix.app.activity.message.FriendsAddPhoneContactActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;

/** The phone's contacts matched with the server's users; unregistered ones invited by WeChat or QQ. */
@RunWith(AppTestRunner.class)
public class PhoneContactsTest {

	@Test
	public void contactsAreMatchedAskedAndInvited() throws Exception {
		Person me = Session.user("Andy", 1), bob = Session.user("Babs", 0), carol = Session.user("Coco", 0);
		Ui.befriend(carol.id, me.id);
		// This mobile is in the phone book but gets an account only after the main screen has read
		// the contacts.
		String later = AppTestRunner.newMobile();
		// The numbers come in several forms: with a +86 prefix, with dashes and plain. The dashed
		// one is expected in the prefs as digits only.
		PhoneBook.fill("Bob B", "+86 " + bob.mobile, "Uncle", "186-9000-0001", "Cara C", carol.mobile, "Dan D", later);
		Ui.enter(me.id);
		// the main screen reads the phone book into the prefs and asks the registered contacts to be friends
		Ui.waitFor(() -> me.post("/user/search", "keyWord", bob.mobile).contains("\"isFriend\":2"));
		assertTrue(SharedPreferencesUtils.get("_phone_contact", "").toString().contains("18690000001"));
		Person dan = Session.user(later, "Dan", 1);

		FriendsAddActivity add = FriendsAddTest.open();
		// WeChat and QQ are tapped with neither app installed; the test goes on only if these taps
		// do not throw.
		Ui.click(add, R.id.rly_fadd_wechat); // the share stand-in: WeChat and QQ are not installed
		Ui.click(add, R.id.rly_fadd_qq);
		Ui.click(add, R.id.rly_fadd_phone_contact);
		FriendsAddPhoneContactActivity contacts = Ui.next(add, FriendsAddPhoneContactActivity.class);
		final ListView list = (ListView) contacts.findViewById(R.id.lsv_friends);
		Ui.waitFor(() -> list.getCount() == 4);
		// Expected order: the newly registered contact, then the friend, then the pending one,
		// then the unregistered number last.
		String[][] rows = {{"Dan D", "妙喵：Dan", "添加"}, {"Cara C", "妙喵：Coco", "已添加"}, {"Bob B", "妙喵：Babs", "等待验证"},
				{"Uncle", "该用户尚未注册", "邀请"}};
		for (int i = 0; i < rows.length; i++) {
			View row = Session.row(list, i);
			assertEquals(rows[i][0], Ui.text(row, R.id.tv_fall_name));
			assertEquals(rows[i][1], Ui.text(row, R.id.tv_fall_infos));
			assertEquals(rows[i][2], Ui.text(row, R.id.tv_fall_rmiddle));
		}

		View ask = Session.row(list, 0).findViewById(R.id.tv_fall_rmiddle);
		ask.performClick();
		// The button changes to the waiting text at once, before the server answers.
		assertEquals("等待验证", ((TextView) ask).getText().toString());
		Ui.waitFor(() -> "请求发送成功".equals(Ui.toast()));
		assertTrue(me.post("/user/search", "keyWord", dan.mobile).contains("\"isFriend\":2"));

		// An unregistered contact's button opens a dialog with two ways to invite. Picking QQ
		// closes the dialog but leaves the contact screen open.
		Session.row(list, 3).findViewById(R.id.tv_fall_rmiddle).performClick();
		AlertDialog invite = (AlertDialog) Ui.dialog();
		ListView ways = invite.getListView();
		assertEquals("邀请微信好友", ((TextView) Session.row(ways, 0)).getText().toString());
		assertEquals("邀请QQ好友", ((TextView) Session.row(ways, 1)).getText().toString());
		Session.tap(ways, 1);
		assertFalse(invite.isShowing());
		assertFalse(contacts.isFinishing());
	}
}
