/*
 * Exercises the screen listing people who came to know the signed-in user, against the test server
 * the runner provides. The helper buy gives a user wallet funds and places a product order about
 * another user. The helper open starts the screen. Each test seeds its orders and acquaintance
 * records first, then signs the target user in with Ui.enter, then opens the screen. That order
 * matters because the screen fetches its rows from the server after it starts. The tests then
 * check row texts, the letter and profile screens a row starts, and a pull-up load past the final
 * page.
 */
package com.quasanix.app.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.message.FriendsKnowActivity;
import com.quasanix.app.activity.mine.IntroductionLetterActivity;
import com.quasanix.app.message.Session.Person;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The people who got to know me (from the address book), and the letters that introduced them. */
@RunWith(AppTestRunner.class)
public class FriendsKnowTest {

	/** The user pays from the wallet for something about the other (a bell, a red pocket); returns the order id. */
	static String buy(Person buyer, String productId, Person about) throws Exception {
		// Gives the buyer a balance of 20 on the server so that the order of 8.88 below can be
		// paid from the wallet.
		Balances.set(AppTestRunner.startServer(), buyer.id, 20);
		// extId carries the id of the user the purchase is about, which is how the order later
		// links the buyer to that user.
		String reply = buyer.post("/app/balance/placeorder", "productId", productId, "amount", "8.88", "extId", "" + about.id);
		// The leading greedy .* makes the regex capture the last "data" string in the reply. For
		// {"code":0,"data":"A1"} the result is A1. If there is no match, replaceAll returns the
		// whole reply unchanged.
		return reply.replaceAll(".*\"data\":\"([^\"]*)\".*", "$1");
	}

	static FriendsKnowActivity open() {
		return Ui.start(new Intent(RuntimeEnvironment.getApplication(), FriendsKnowActivity.class));
	}

	@Test
	public void acquaintancesShowHowTheyCameAndTheirLetters() throws Exception {
		Person me = Session.user("Asa", 1), carol = Session.user("Cass", 0), dave = Session.user("Dee", 0), eve = Session.user("Eva", 0);
		Ui.befriend(carol.id, dave.id);
		// Dee's order about Asa is then saved as a type 1 acquaintance with Cass as middleman.
		// Cass writes the letter against the same order id, so the order ties the record and the
		// letter together.
		String order = buy(dave, "P0001", me);
		dave.post("/acquaintance/save", "acquId", "" + me.id, "type", "1", "middleman", "" + carol.id, "orderId", order);
		carol.post("/acquaintance/letter/save", "orderId", order, "userId", "" + dave.id, "acquId", "" + me.id, "letter", "Dee is kind");
		// Eva only buys and saves no acquaintance record, yet a row for her is expected below,
		// with the text for meeting through a prop.
		buy(eve, "P0007", me);
		Ui.enter(me.id);

		FriendsKnowActivity know = open();
		// Closing the hint hides its whole bar, which the next line checks.
		Ui.click(know, R.id.ibtn_close_hint);
		assertEquals(View.GONE, know.findViewById(R.id.lly_hint).getVisibility());
		final ListView list = (ListView) know.findViewById(R.id.lv_know);
		// The rows arrive asynchronously, so the test polls for the count instead of reading it at
		// once.
		Ui.waitFor(() -> list.getCount() == 2);
		// Eva bought after Dee, and her row is expected first, so the list is checked newest
		// first.
		View eveRow = Session.row(list, 0), daveRow = Session.row(list, 1);
		assertEquals("Eva", Ui.text(eveRow, R.id.tv_fall_name));
		assertEquals("通过道具认识了你", Ui.text(eveRow, R.id.tv_fall_infos));
		// A row from a prop purchase hides the letter icons, while Dee's introduced row shows the
		// "by" label and the right-hand icon.
		assertEquals(View.GONE, eveRow.findViewById(R.id.iv_fall_rleft).getVisibility());
		assertEquals("Dee", Ui.text(daveRow, R.id.tv_fall_name));
		assertEquals("通过介绍认识了你", Ui.text(daveRow, R.id.tv_fall_infos));
		assertEquals("by", Ui.text(daveRow, R.id.tv_fall_rmiddle));
		assertEquals(View.VISIBLE, daveRow.findViewById(R.id.iv_fall_rright).getVisibility());

		// The left icon on an introduced row starts the letter screen, carrying the text Cass
		// saved as the letter_content extra.
		daveRow.findViewById(R.id.iv_fall_rleft).performClick();
		Intent letter = shadowOf(know).getNextStartedActivity();
		assertEquals(IntroductionLetterActivity.class.getName(), letter.getComponent().getClassName());
		assertEquals("Dee is kind", letter.getStringExtra("letter_content"));
		// Tapping the row itself, rather than an icon, opens that person's profile, identified by
		// the ta_id extra.
		Session.tap(list, 1);
		Intent others = shadowOf(know).getNextStartedActivity();
		assertEquals(OthersInfoActivity.class.getName(), others.getComponent().getClassName());
		assertEquals(dave.id, others.getIntExtra("ta_id", 0));
	}

	@Test
	public void pullingUpPastTheLastPageKeepsTheRows() throws Exception {
		Person me = Session.user("Ari", 1);
		// Ten buyers produce ten rows, the amount the test expects the first page to hold.
		for (int i = 0; i < 10; i++) {
			buy(Session.user("Fan" + i, 0), "P0007", me);
		}
		Ui.enter(me.id);
		FriendsKnowActivity know = open();
		final ListView list = (ListView) know.findViewById(R.id.lv_know);
		Ui.waitFor(() -> list.getCount() == 10);
		// Scrolling to the last row puts the list at its end, which the pull-up gesture needs to
		// ask for another page.
		list.setSelection(9);
		Ui.pass(100);
		View refresh = know.findViewById(R.id.refresh); // pull up at the end of the list
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 400 and lifts at y 100 within 20 ms, an upward drag that
		// counts as pulling up.
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 100, 200, 0));
		refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 100, 100, 0));
		// A footer view shows while the next page loads and is removed when the request returns.
		assertEquals(1, list.getFooterViewsCount()); // loading the next page
		Ui.waitFor(() -> list.getFooterViewsCount() == 0);
		// The next page adds nothing, and the ten rows already shown stay in the list.
		assertEquals(10, list.getCount());
		assertEquals(View.VISIBLE, know.centerView.getVisibility());
	}
}
