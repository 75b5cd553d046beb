/*
 * Tests of FriendsMomentsActivity in the three modes chosen by the "from" extra. Data is seeded
 * first on the server through Users, switching the logged-in user as needed. Then the screen is
 * started and loaded waits for a given number of dynamic rows. Pagination is checked by scrolling
 * to the end, and refresh by a simulated pull from the top.
 */
package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.mm.DynamicMessageActivity;
import com.quasanix.app.activity.mm.ReleaseDynamicActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** The friends' circle (from 18), a user's dynamics (19) and my dynamics (20). */
@RunWith(AppTestRunner.class)
public class MomentsTest {

	private static FriendsMomentsActivity moments(Intent extras) {
		// The extras are copied onto an explicit intent, so each test only has to state the mode
		// and its arguments.
		return Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsMomentsActivity.class).putExtras(extras));
	}

	/**
	 * Rows arrive asynchronously, so this waits for the exact count. Feeds.rows leaves headers and
	 * footers out of that count.
	 */
	private static ListView loaded(FriendsMomentsActivity moments, final int rows) throws Exception {
		final ListView list = (ListView) moments.findViewById(R.id.lsv_miaomiao);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() == rows; }
		});
		return list;
	}

	@Test
	public void friendsCircleAndMyDynamics() throws Exception {
		// Setup order matters. befriend leaves the friend logged in, so the friend's post goes out
		// as that user with visibility 1. Only then does "me" log in and post.
		long me = AppTestRunner.newUser("我", 1), friend = AppTestRunner.newUser("好友", 0);
		String stamp = "" + System.nanoTime();
		Users.login(AppTestRunner.newUser("陌生人", 0));
		Users.post("陌生人的" + stamp, "", 0);
		Users.befriend(me, friend);
		Users.post("好友的" + stamp, "", 1);
		Users.login(me);
		Users.post("我的" + stamp, "", 0);

		FriendsMomentsActivity circle = moments(new Intent().putExtra("from", 18));
		// Two rows: the stranger's post is public but is left out because the stranger is no
		// friend. The newest post comes first.
		List<String> texts = Feeds.texts(loaded(circle, 2));
		assertEquals("我的" + stamp, texts.get(0));
		assertEquals("好友的" + stamp, texts.get(1));
		ListView list = (ListView) circle.findViewById(R.id.lsv_miaomiao);
		// The arrow is hidden on the viewer's own dynamic.
		assertEquals(View.GONE, Feeds.row(list, "我的" + stamp).findViewById(R.id.iv_miaomiao_arrow).getVisibility());
		assertEquals(View.VISIBLE, circle.findViewById(R.id.btn_title_right).getVisibility());
		Ui.click(circle, R.id.btn_title_right);
		IntentForResult release = shadowOf(circle).getNextStartedActivityForResult();
		assertEquals(ReleaseDynamicActivity.class.getName(), release.intent.getComponent().getClassName());

		FriendsMomentsActivity mine = moments(new Intent().putExtra("from", 20));
		// Mode 20 lists only the logged-in user's own post.
		assertEquals("我的" + stamp, Feeds.texts(loaded(mine, 1)).get(0));
		assertEquals(View.VISIBLE, mine.findViewById(R.id.lly_miaomiao_release).getVisibility());
		Ui.click(mine, R.id.btn_title_message);
		assertEquals(DynamicMessageActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void aUsersDynamicsPageByTenAndRefreshStartsOver() throws Exception {
		long author = AppTestRunner.newUser("话痨", 0);
		Users.login(author);
		// Eleven posts, one more than a page of ten, so the second page holds a single row.
		for (int i = 0; i < 11; i++) {
			Users.post("第" + i + "条", "", 0);
		}
		Users.login(AppTestRunner.newUser("访客", 1));
		// The author id is narrowed to int for the "ta_id" extra.
		FriendsMomentsActivity theirs = moments(new Intent().putExtra("from", 19).putExtra("ta_id", (int) author)
				.putExtra("nickname", "话痨").putExtra("headPortrait", ""));
		assertEquals("话痨", Ui.text(theirs.baseView, R.id.tv_fmh_name));
		final ListView list = loaded(theirs, 10);
		// The first page starts with the newest post, the one with index 10.
		assertEquals("第10条", Feeds.texts(list).get(0));

		Feeds.scrollToEnd(list);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() == 11; }
		});
		// Scrolling to the end appends the second page, whose only row is the oldest post.
		assertEquals("第0条", Feeds.texts(list).get(10));

		// The list is scrolled back to the top first, because the pull gesture starts from the top
		// of the view.
		list.setSelection(0);
		Ui.pass(100);
		Feeds.pull(list);
		Ui.waitFor(new Ui.Condition() {
			// Ten rows again means the refresh replaced the list with the first page instead of
			// appending to it.
			public boolean holds() { return Feeds.rows(list).size() == 10; }
		});
		assertEquals("第10条", Feeds.texts(list).get(0));
	}
}
