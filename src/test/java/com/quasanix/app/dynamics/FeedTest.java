/*
 * Tests the main screen's feed tab in MiaomiaoFragment: paging, pull-to-refresh, the gender filter
 * dialog, push notices counted into the header bar and the tab dot, and the stored message list in
 * DynamicMessageActivity. Users and Pushes create the server data and the pushes, and Feeds reads
 * rows and texts back from the list. PushConfig.DYNAMIC_COUNT is static and survives between
 * tests, so the push test resets it before counting.
 */
package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.mm.DynamicDetailsActivity;
import com.quasanix.app.activity.mm.DynamicMessageActivity;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.receiver.PushConfig;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The non-friend feed, its gender filter, the push notice in its header. */
@RunWith(AppTestRunner.class)
public class FeedTest {

	@Test
	public void feedPagesByTwentyAndRefreshStartsOver() throws Exception {
		long author = AppTestRunner.newUser("发布者", 1);
		Users.login(author);
		// The nanoTime tag keeps this test's posts apart from others on the shared server; 21
		// posts numbered 0 to 20 make one full page plus one.
		String tag = "p" + System.nanoTime() + " ";
		for (int i = 0; i < 21; i++) {
			Users.post(tag + i, "", 0);
		}
		long reader = AppTestRunner.newUser("读者", 0);
		QuasanixMainActivity main = Ui.enter(reader);
		final ListView list = ((NormalPullToRefreshListView) main.findViewById(R.id.lsv_miaomiao)).getListView();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() > 0; }
		});
		List<String> texts = Feeds.texts(list);
		// The first page holds 20 posts, newest first: index 0 is post 20 and index 19 is post 1,
		// so post 0 only arrives at index 20 once scrolling to the end loads the next page.
		assertEquals(20, texts.size());
		assertEquals(tag + 20, texts.get(0));
		assertEquals(tag + 1, texts.get(19));

		Feeds.scrollToEnd(list); // the next page
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.rows(list).size() > 20; }
		});
		assertEquals(tag + 0, Feeds.texts(list).get(20));

		Users.login(author);
		Users.post(tag + "new", "", 0);
		Users.login(reader);
		// The list is scrolled back to the top before pulling. The refresh starts over from page
		// one, so the 22 posts give 20 rows again with the new post first, and the loaded second
		// page is dropped.
		list.setSelection(0);
		Ui.pass(100);
		Feeds.pull((NormalPullToRefreshListView) main.findViewById(R.id.lsv_miaomiao));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.texts(list).get(0).equals(tag + "new"); }
		});
		assertEquals(20, Feeds.rows(list).size());
	}

	@Test
	public void genderFilterShowsOnlyThatGender() throws Exception {
		String tag = "g" + System.nanoTime();
		Users.login(AppTestRunner.newUser("他", 1));
		Users.post(tag + "他", "", 0);
		Users.login(AppTestRunner.newUser("她", 0));
		Users.post(tag + "她", "", 0);
		QuasanixMainActivity main = Ui.enter(AppTestRunner.newUser("看客", 1));
		final View tab = Ui.fragment(main, MiaomiaoFragment.class).getView();
		final ListView list = ((NormalPullToRefreshListView) tab.findViewById(R.id.lsv_miaomiao)).getListView();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, tag + "他") != null; }
		});

		// btn_title_left opens the filter dialog; choosing rbtn_miaomiao_female closes it at once,
		// and the reload drops the post of the user created with 1 while keeping the one created
		// with 0.
		tab.findViewById(R.id.btn_title_left).performClick();
		Dialog filter = Ui.dialog();
		assertTrue(filter.isShowing());
		filter.findViewById(R.id.rbtn_miaomiao_female).performClick();
		assertFalse(filter.isShowing());
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, tag + "他") == null; }
		});
		assertNotNull(Feeds.row(list, tag + "她"));

		tab.findViewById(R.id.btn_title_left).performClick();
		// rbtn_miaomiao_all brings both posts back.
		Ui.dialog().findViewById(R.id.rbtn_miaomiao_all).performClick();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Feeds.row(list, tag + "他") != null; }
		});
	}

	@Test
	public void pushesShowInTheHeaderAndOpenTheMessages() throws Exception {
		PushConfig.DYNAMIC_COUNT = 0; // a new process
		long author = AppTestRunner.newUser("作者", 1);
		QuasanixMainActivity main = Ui.enter(author);
		View tab = Ui.fragment(main, MiaomiaoFragment.class).getView();
		View bar = tab.findViewById(R.id.lly_miaomiao_message);
		assertEquals(View.GONE, bar.getVisibility());

		// Two pushes for the same dynamic raise the header bar to "2条消息" and the tab dot to "2";
		// iv_new_dynamic stays hidden until the third push, with code 1004.
		Pushes.dynamic(1002, 7, 5, "评论者", "写得好");
		Pushes.dynamic(1001, 7, 6, "点赞者", "");
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals("2条消息", Ui.text(tab, R.id.tv_miaomiao_message));
		assertEquals("2", main.tvDot0.getText().toString());
		assertEquals(View.GONE, tab.findViewById(R.id.iv_new_dynamic).getVisibility());
		Pushes.dynamic(1004, 8, 5, "好友", "");
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_new_dynamic).getVisibility());
		// Tapping the friends circle clears the new-dynamic mark and starts an activity with
		// "from" 18.
		tab.findViewById(R.id.iv_friends_circle).performClick();
		assertEquals(View.GONE, tab.findViewById(R.id.iv_new_dynamic).getVisibility());
		assertEquals(18, shadowOf(main).getNextStartedActivity().getIntExtra("from", 0));

		// Tapping the bar hides it and the dot, opens the messages and resets the static count to
		// 0. The list shows the latest first, so the push sent second (code 1001) is row 0 and the
		// comment text is row 1.
		bar.performClick();
		assertEquals(View.GONE, bar.getVisibility());
		assertEquals(View.INVISIBLE, main.tvDot0.getVisibility());
		DynamicMessageActivity messages = Ui.next(main, DynamicMessageActivity.class);
		assertEquals(0, PushConfig.DYNAMIC_COUNT);
		ListView list = (ListView) messages.findViewById(R.id.lsv_dymsg);
		View first = list.getAdapter().getView(0, null, list);
		assertEquals("点赞者", Ui.text(first, R.id.tv_dymsg_name));
		assertEquals("赞了你的动态", Ui.text(first, R.id.tv_dymsg_desc));
		assertEquals("写得好", Ui.text(list.getAdapter().getView(1, null, list), R.id.tv_dymsg_desc));
	}

	@Test
	public void storedNotificationsShowTenAtATimeAndOpenTheDynamic() throws Exception {
		long author = AppTestRunner.newUser("作者", 1), fan = AppTestRunner.newUser("粉丝", 0);
		Users.login(author);
		long id = Users.post("被赞的" + System.nanoTime(), "", 0);
		for (int i = 0; i < 11; i++) {
			Pushes.dynamic(1001, id, fan, "粉丝", "");
		}
		Pushes.dynamic(1003, id, fan, "粉丝", "回复你了");
		DynamicMessageActivity messages = Ui.start(new Intent(RuntimeEnvironment.getApplication(), DynamicMessageActivity.class));
		ListView list = (ListView) messages.findViewById(R.id.lsv_dymsg);
		// Twelve stored notices, but only ten rows show at first; the last adapter position is a
		// footer holding the history link, hence count - 1.
		assertEquals(10, list.getAdapter().getCount() - 1);
		View history = list.getAdapter().getView(10, null, list).findViewById(R.id.tv_dymsg_history);
		// One click loads the two remaining notices (12 rows); a second click finds none and shows
		// a toast.
		history.performClick();
		assertEquals(12, list.getAdapter().getCount() - 1);
		history.performClick();
		assertEquals("没有更多消息", Ui.toast());

		// The newest row is the 1003 push; its head opens the fan's profile, and tapping the row
		// opens the dynamic's detail, which then loads the author's name.
		View newest = list.getAdapter().getView(0, null, list);
		assertEquals("回复你了", Ui.text(newest, R.id.tv_dymsg_desc));
		newest.findViewById(R.id.iv_dymsg_head).performClick();
		assertEquals(fan, shadowOf(messages).getNextStartedActivity().getIntExtra("ta_id", 0));
		list.performItemClick(newest, 0, 0);
		final DynamicDetailsActivity detail = Ui.next(messages, DynamicDetailsActivity.class);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Ui.text(detail.baseView, R.id.tv_miaomiao_name).equals("作者"); }
		});
		assertFalse(list.getAdapter().isEnabled(12)); // the footer is no row to open
	}
}
