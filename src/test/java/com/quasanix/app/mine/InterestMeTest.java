/*
 * Drives the interested-in-me screen against the test server. visitedAndFollowed builds the data
 * by switching the logged-in user three times, open starts the screen and holds until the follower
 * count reads 1, and page reaches one tab of the pager. A member gets one visitor row and one
 * follower row, and each row opens that user's profile with their id. A non-member sees the
 * counts, empty lists and a membership offer that only the followers tab acts on.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BeVipActivity;
import com.quasanix.app.activity.mine.InterestMeActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PayBean;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Who is interested in me (visitors and followers); the rows are for members only. */
@RunWith(AppTestRunner.class)
public class InterestMeTest {

	/** Logs in a user whom one user visited and another followed; returns the ids {me, visitor, follower}. */
	static long[] visitedAndFollowed(boolean member) throws Exception {
		final long me = AppTestRunner.newUser("有人关注", 1);
		Ui.logInAs(me);
		// Setting the balance before paying gives the payment call funds to draw on. A non-member
		// skips both steps and holds no membership.
		if (member) {
			Balances.set(AppTestRunner.startServer(), me, 100);
			Ui.call(h -> ApiManager.payUseApp(new PayBean(45, 3, "P0004", 1.0), 0, h));
		}
		long visitor = AppTestRunner.newUser("看客", 0);
		Ui.logInAs(visitor);
		// Querying the owner's detail while logged in as the visitor is what records the visit
		// that the visitors tab and the visit count later show.
		Ui.call(h -> ApiManager.queryTADetail(me, 0, h));
		long follower = AppTestRunner.newUser("粉丝", 0);
		Ui.logInAs(follower);
		// The follow call takes an int id, so the long is narrowed here. Ids must fit in an int
		// for this call and for the ta_id check further down.
		Ui.call(h -> ApiManager.attentionManual((int) me, 0, h));
		// Ending on the owner's session matters, because both tests open the screen as that user.
		Ui.logInAs(me);
		return new long[] { me, visitor, follower };
	}

	static InterestMeActivity open(int pageLocation) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InterestMeActivity.class);
		// A negative pageLocation leaves the extra unset, so the screen starts on its default tab.
		// Passing 1 reproduces the entry from the followers notification.
		if (pageLocation >= 0) intent.putExtra("page_location", pageLocation);
		final InterestMeActivity interest = Ui.start(intent);
		// Waiting for the follower count of 1 makes sure the replies have arrived before the lists
		// are read.
		Ui.waitFor(() -> "1".equals(Ui.text(interest.getWindow().getDecorView(), R.id.tv_attention_count)));
		Ui.pass(1000); // the lists are filled half a second after their replies
		return interest;
	}

	/** The page of the pager: 0 visitors, 1 followers. */
	static View page(InterestMeActivity interest, int position) {
		// This relies on the pager holding both pages as children in position order.
		return ((ViewPager) interest.findViewById(R.id.vp_interest)).getChildAt(position);
	}

	@Test
	public void memberSeesVisitorsAndFollowersAndOpensThem() throws Exception {
		long[] ids = visitedAndFollowed(true);
		InterestMeActivity interest = open(-1);
		View decor = interest.getWindow().getDecorView();
		assertEquals("1", Ui.text(decor, R.id.tv_visit_count));

		String[] names = { "看客", "粉丝" };
		// names[p] and ids[p + 1] pair tab 0 with the visitor and tab 1 with the follower, which
		// matches the order in which visitedAndFollowed returns its ids.
		for (int p = 0; p < 2; p++) {
			ListView list = (ListView) page(interest, p).findViewById(R.id.lsv_interest);
			assertEquals(1, list.getAdapter().getCount());
			View row = list.getAdapter().getView(0, null, list);
			assertEquals(names[p], Ui.text(row, R.id.tv_interest_name));
			// Clicking row 0 must start the other user's profile and carry their id as an int
			// extra.
			list.performItemClick(row, 0, 0);
			Intent other = shadowOf(interest).getNextStartedActivity();
			assertEquals(OthersInfoActivity.class.getName(), other.getComponent().getClassName());
			assertEquals((int) ids[p + 1], other.getIntExtra("ta_id", -1));
		}
	}

	@Test
	public void othersSeeCountsOnlyAndAreOfferedMembershipOnTheFollowersTab() throws Exception {
		visitedAndFollowed(false);
		InterestMeActivity interest = open(1); // as the "someone follows you" notification opens it
		ViewPager pager = (ViewPager) interest.findViewById(R.id.vp_interest);
		// A page_location of 1 selects the followers tab when the screen starts.
		assertEquals(1, pager.getCurrentItem());
		assertEquals("1", Ui.text(interest.getWindow().getDecorView(), R.id.tv_visit_count));
		for (int p = 0; p < 2; p++) {
			// Non-members get an empty adapter on both tabs, each with its reject view visible.
			assertEquals(0, ((ListView) page(interest, p).findViewById(R.id.lsv_interest)).getAdapter().getCount());
			assertEquals(View.VISIBLE, page(interest, p).findViewById(R.id.interest_me_reject).getVisibility());
		}
		page(interest, 1).findViewById(R.id.lly_open_member).performClick();
		assertEquals(BeVipActivity.class.getName(), shadowOf(interest).getNextStartedActivity().getComponent().getClassName());
		// The test switches to the visitors tab without animation and taps its button, which must
		// start nothing. Only the followers tab's offer leads to the membership screen.
		pager.setCurrentItem(0, false);
		page(interest, 0).findViewById(R.id.lly_open_member).performClick();
		assertNull(shadowOf(interest).getNextStartedActivity());
	}
}
