/*
 * Opens FriendsAddActivity through the top-right view of FriendsNewActivity, types into the search
 * field and waits for either the user row or the no-result view. The row's middle text tells
 * whether the found user can still be added. One test sends a friend request, then checks that the
 * server's search for the same number reports isFriend 2. The other test covers a short query, an
 * unknown number, an existing friend and a user on my blacklist.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.message.FriendsAddActivity;
import com.quasanix.app.activity.message.FriendsNewActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Search a user by phone number on FriendsAddActivity (from FriendsNewActivity's "添加") and ask them to be friends. */
@RunWith(AppTestRunner.class)
public class FriendsAddTest {

	static FriendsAddActivity open() throws Exception {
		FriendsNewActivity friendsNew = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsNewActivity.class));
		// The add screen is reached only by this click, so the tests get it through Ui.next.
		friendsNew.topRightView.performClick();
		return Ui.next(friendsNew, FriendsAddActivity.class);
	}

	@Test
	public void foundUserIsAskedToBeFriends() throws Exception {
		Person me = Session.user("Abe", 1), bob = Session.user("Bea", 0);
		Ui.enter(me.id);
		final FriendsAddActivity add = open();
		final View row = add.findViewById(R.id.rl_user);
		Ui.type(add, R.id.edt_fadd_search, bob.mobile);
		// The search answers asynchronously, so the row is waited for before its texts are read.
		Ui.waitFor(() -> row.getVisibility() == View.VISIBLE);
		assertEquals("Bea", Ui.text(row, R.id.tv_fall_name));
		assertEquals("添加", Ui.text(row, R.id.tv_fall_rmiddle));
		// Tapping "添加" sends the request, shows a toast and finishes the screen.
		Ui.click(add, R.id.tv_fall_rmiddle);
		Ui.waitFor(add::isFinishing);
		assertEquals("请求发送成功", Ui.toast());
		assertTrue(me.post("/user/search", "keyWord", bob.mobile).contains("\"isFriend\":2"));
	}

	@Test
	public void shortTextUnknownUsersFriendsAndRefusals() throws Exception {
		Person me = Session.user("Axel", 1), carol = Session.user("Cora", 0), dave = Session.user("Dora", 0);
		// Carol is already a friend, and dave goes on my blacklist before the screen opens.
		Ui.befriend(carol.id, me.id);
		me.post("/friend/blacklist/add/" + dave.id);
		Ui.enter(me.id);
		final FriendsAddActivity add = open();
		final View row = add.findViewById(R.id.rl_user), none = add.findViewById(R.id.tv_no_result);

		Ui.type(add, R.id.edt_fadd_search, "1869");
		// After a four-digit query and a quiet period, the no-result view is still hidden.
		Ui.quiet();
		assertEquals(View.GONE, none.getVisibility());
		// A full-length number that matches nobody shows the no-result view and hides the row.
		Ui.type(add, R.id.edt_fadd_search, "10000000000");
		Ui.waitFor(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row.getVisibility());

		Ui.type(add, R.id.edt_fadd_search, carol.mobile);
		Ui.waitFor(() -> row.getVisibility() == View.VISIBLE);
		assertEquals("已添加", Ui.text(row, R.id.tv_fall_rmiddle));
		// An existing friend shows "已添加", and that text gets no click listener.
		assertFalse(row.findViewById(R.id.tv_fall_rmiddle).hasOnClickListeners());

		Ui.type(add, R.id.edt_fadd_search, dave.mobile);
		Ui.waitFor(() -> Ui.text(row, R.id.tv_fall_name).equals("Dora"));
		// For a blacklisted user the row still shows, but adding is refused with a toast and the
		// screen stays open.
		Ui.click(add, R.id.tv_fall_rmiddle);
		Ui.waitFor(() -> "请先将对方移出黑名单".equals(Ui.toast()));
		assertFalse(add.isFinishing());
	}
}
