/*
 * Follows two users on the server, opens FriendsFocusActivity and checks that the hint can be
 * closed and that the close is stored in preferences. It also checks the followed rows and that
 * tapping a row opens that user's page. unfollow taps the row's icon and confirms the dialog. The
 * last check unfollows a user already dropped on the server, so the row stays and a toast reports
 * it.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.message.FriendsFocusActivity;
import com.quasanix.app.message.Session.Person;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The people I follow (from the address book), and unfollowing them. */
@RunWith(AppTestRunner.class)
public class FriendsFocusTest {

	/** Taps the unfollow icon of the row and confirms. */
	static void unfollow(ListView list, int position) {
		Session.row(list, position).findViewById(R.id.iv_fall_rright).performClick();
		AlertDialog confirm = (AlertDialog) Ui.dialog();
		assertEquals("确定要取消关注吗？", shadowOf(confirm).getMessage().toString());
		// Only the positive button carries out the unfollow.
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void followedPeopleAreListedAndUnfollowed() throws Exception {
		Person me = Session.user("Ames", 1), bob = Session.user("Bess", 0), carol = Session.user("Cate", 0);
		me.post("/attention/manual/" + bob.id);
		// Carol is followed after bob and shows above him in the list.
		me.post("/attention/manual/" + carol.id);
		Ui.enter(me.id);
		FriendsFocusActivity focus = Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsFocusActivity.class));
		Ui.click(focus, R.id.ibtn_close_hint);
		assertEquals(View.GONE, focus.findViewById(R.id.lly_hint).getVisibility());
		// Closing the hint stores false under "_attention_hint", whose default is true.
		assertEquals(false, SharedPreferencesUtils.get("_attention_hint", true));

		final ListView list = ((NormalPullToRefreshListView) focus.findViewById(R.id.lsv_friends)).getListView();
		// The ListView sits inside the pull-to-refresh wrapper. Followed users start at position
		// 1, so a count above 2 means both rows have loaded.
		Ui.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		// Index 1 of attention_type is the label that manual follows show.
		String manual = focus.getResources().getStringArray(R.array.attention_type)[1];
		assertEquals("Cate", Ui.text(Session.row(list, 1), R.id.tv_fall_name));
		assertEquals(manual, Ui.text(Session.row(list, 1), R.id.tv_fall_infos));
		assertEquals("Bess", Ui.text(Session.row(list, 2), R.id.tv_fall_name));
		Session.tap(list, 1);
		Intent others = shadowOf(focus).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), others.getComponent().getClassName());
		assertEquals(carol.id, others.getIntExtra("ta_id", 0));

		unfollow(list, 1);
		// Unfollowing Cate moves Bess up to row 1, and the server no longer lists Cate.
		Ui.waitFor(() -> Ui.text(Session.row(list, 1), R.id.tv_fall_name).equals("Bess"));
		assertFalse(me.post("/contacts/my/attention/list").contains("Cate"));

		me.post("/attention/cancel/" + bob.id); // from another device meanwhile
		unfollow(list, 1);
		// The server refuses this unfollow with a toast, and Bess's row stays in place.
		Ui.waitFor(() -> "你还没有关注TA".equals(Ui.toast()));
		assertEquals("Bess", Ui.text(Session.row(list, 1), R.id.tv_fall_name));
	}
}
