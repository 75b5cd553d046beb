/*
 * Robolectric tests of the discover tab and of the card screen for meeting people. Each test makes
 * users on the server with AppTestRunner.newUser, logs one in, drives the screens with clicks and
 * touch events, and uses Ui.waitFor wherever a server reply has to land first. Outgoing intents
 * are read back from the activity shadows instead of actually opening the next screen. The
 * waitCards and topName helpers read the card stack, where the last child is the card on top.
 */
package com.quasanix.app.dynamics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.AttentionActivity;
import com.quasanix.app.activity.find.FindFragment;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.find.MeetActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.market.RecommendedDetailsActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.request.AttentionListBean;
import com.quasanix.network.response.MeetBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** The discover tab, meeting people on cards, the people passed by. */
@RunWith(AppTestRunner.class)
public class FindTest {

	@Test
	public void discoverTabShowsNewPeopleAndOpensMeetAndFriends() throws Exception {
		// The id is thrown away, because only the fact that this user exists matters. The viewer
		// is created after it, and the test then expects the tab to flag something new.
		AppTestRunner.newUser("新人", 0);
		QuasanixMainActivity main = Ui.enter(AppTestRunner.newUser("发现者", 1));
		final View tab = Ui.fragment(main, FindFragment.class).getView();
		// The new marker only appears once the tab's data has loaded, so the test polls for it
		// rather than asserting right away.
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return tab.findViewById(R.id.iv_new).getVisibility() == View.VISIBLE; }
		});
		assertEquals(View.VISIBLE, main.ivDot1.getVisibility());
		assertEquals(View.VISIBLE, tab.findViewById(R.id.iv_new_meet_head).getVisibility());

		// The click both starts the meet screen and clears both markers. The main dot ends up
		// INVISIBLE, not GONE, so the two checks below use different constants.
		tab.findViewById(R.id.rly_find_meet).performClick();
		assertEquals(MeetActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		assertEquals(View.GONE, tab.findViewById(R.id.iv_new).getVisibility());
		assertEquals(View.INVISIBLE, main.ivDot1.getVisibility());
		tab.findViewById(R.id.rly_find_friends).performClick();
		Intent friends = shadowOf(main).getNextStartedActivity();
		assertEquals(FriendsMomentsActivity.class.getName(), friends.getComponent().getClassName());
		// 18 is the "from" value that MomentsTest uses for the friends' circle.
		assertEquals(18, friends.getIntExtra("from", 0));
	}

	/**
	 * Both conditions are needed, because the stack can already be visible while it still shows
	 * earlier cards. Waiting for a given name on top pins the state down.
	 */
	private static void waitCards(final MeetActivity meet, final String firstName) throws Exception {
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() {
				View stack = meet.findViewById(R.id.cs_meet_card);
				return stack.getVisibility() == View.VISIBLE && firstName.equals(topName(meet));
			}
		});
	}

	/** The name on the top card (the last child drawn). */
	private static String topName(MeetActivity meet) {
		android.view.ViewGroup stack = (android.view.ViewGroup) meet.findViewById(R.id.cs_meet_card);
		// An empty stack gives null, so the equals check in waitCards just stays false instead of
		// throwing.
		return stack.getChildCount() == 0 ? null : Ui.text(stack.getChildAt(stack.getChildCount() - 1), R.id.tv_meet_name);
	}

	@Test
	public void meetPeopleOnCardsFollowPassAndFilter() throws Exception {
		// A suffix of at most five digits taken from nanoTime, so that this run's names differ
		// from users made in other runs.
		String stamp = "" + (System.nanoTime() % 100000);
		// The creation order sets the order of the cards. The first card expected is the man; once
		// the filter is on, the followed user is on top, with the passed user under it.
		long passed = AppTestRunner.newUser("擦肩" + stamp, 0), followed = AppTestRunner.newUser("关注" + stamp, 0), man = AppTestRunner.newUser("男士" + stamp, 1);
		// feelings leaves this user logged in, so the login on the next line has to come after it.
		Users.feelings(passed, 0); // keeps it a secret
		Users.login(AppTestRunner.newUser("遇见者", 1));
		MeetActivity meet = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class));
		// Each guide card is dismissed with a pause between clicks, so the next card is in place
		// before the next click.
		for (int i = 0; i < 4; i++) { // the guide cards
			Ui.click(meet, R.id.iv_meet_pass);
			Ui.pass(300);
		}
		waitCards(meet, "男士" + stamp);

		// The first click opens the filter dialog and the second applies the radio choice. The
		// wait then proves the man has been filtered off the top.
		Ui.click(meet, R.id.btn_title_right); // the filter
		Ui.dialog().findViewById(R.id.rbtn_miaomiao_female).performClick();
		Ui.click(meet, R.id.btn_title_right);
		waitCards(meet, "关注" + stamp);

		// The toast count is captured before the follow, so that the wait reacts only to a toast
		// raised by this click.
		final int shown = ShadowToast.shownToastCount();
		Ui.click(meet, R.id.iv_meet_focus);
		Ui.pass(300);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return ShadowToast.shownToastCount() > shown; }
		});
		assertEquals("关注成功！", Ui.toast());
		// Following removes the card, which brings the passed user to the top.
		assertEquals("擦肩" + stamp, topName(meet));
		Ui.pass(500);
		// The extra pause gives a second toast time to appear, so an exact count proves the follow
		// happened only once.
		assertEquals(shown + 1, ShadowToast.shownToastCount()); // followed once
		assertTrue(Ui.call(new Ui.Request() {
			public void send(HttpClient.HttpResponseHandler h) {
				ApiManager.queryMyAttention(new AttentionListBean(), 0, h);
			}
		}).contains("关注" + stamp));

		// A tap on the stack opens the details of the top card for a result, and the MeetBean sent
		// with it must carry the passed user's id.
		tap(meet.findViewById(R.id.cs_meet_card)); // the details of the top card
		IntentForResult details = shadowOf(meet).getNextStartedActivityForResult();
		assertEquals(RecommendedDetailsActivity.class.getName(), details.intent.getComponent().getClassName());
		assertEquals(passed, ((MeetBean) details.intent.getSerializableExtra("key_get_the_name")).getUserId());
		Ui.click(meet, R.id.iv_meet_pass);
		Ui.pass(300);
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return "擦肩而过...".equals(Ui.toast()); }
		});

		Ui.click(meet, R.id.iv_meet_record);
		final AttentionActivity record = Ui.next(meet, AttentionActivity.class);
		final ListView list = (ListView) record.findViewById(R.id.list);
		Ui.waitFor(new Ui.Condition() {
			// One row means only the card passed after the filter is recorded. The guide cards
			// passed earlier don't count.
			public boolean holds() { return list.getAdapter().getCount() == 1; }
		});
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("擦肩" + stamp, Ui.text(row, R.id.tv_bs_name));
		// The passed user's feeling status was set to 0 above, so the feeling label is hidden.
		assertEquals(View.GONE, row.findViewById(R.id.tv_bs_feeling).getVisibility());
		list.performItemClick(row, 0, 0);
		// The row click sends the user id as an int extra, defaulting to 0. It is widened to long
		// for the comparison.
		assertEquals(passed, shadowOf(record).getNextStartedActivity().getIntExtra("ta_id", 0));
	}

	@Test
	public void followedInTheDetailsIsNotFollowedAgain() throws Exception {
		String stamp = "" + (System.nanoTime() % 100000);
		long first = AppTestRunner.newUser("详情" + stamp, 0);
		Users.login(AppTestRunner.newUser("看详情的", 1));
		MeetActivity meet = Ui.start(new Intent(RuntimeEnvironment.getApplication(), MeetActivity.class));
		// This time the guide cards are dismissed with the follow button rather than the pass
		// button.
		for (int i = 0; i < 4; i++) {
			Ui.click(meet, R.id.iv_meet_focus);
			Ui.pass(300);
		}
		waitCards(meet, "详情" + stamp);
		tap(meet.findViewById(R.id.cs_meet_card));
		IntentForResult details = shadowOf(meet).getNextStartedActivityForResult();
		int shown = ShadowToast.shownToastCount();
		// Handing back the details screen's result directly stands in for returning from it after
		// following there.
		shadowOf(meet).receiveResult(details.intent, 7, null); // followed there
		Ui.pass(800);
		assertTrue(!("详情" + stamp).equals(topName(meet)));
		// An unchanged toast count shows the card screen sent no follow of its own after that
		// result.
		assertEquals(shown, ShadowToast.shownToastCount()); // not followed again
	}

	/** A tap (down and up in place). */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same point, 50 ms apart, so the view sees a plain tap with no
		// movement.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 50, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 50, 50, 0));
	}
}
