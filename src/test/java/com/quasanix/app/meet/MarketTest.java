/*
 * Robolectric tests of the single-market screens: the market tab inside the main activity and
 * another user's market opened from their profile. Recommendations and messages are seeded over
 * the test server's endpoints before login. The UI is then polled with Ui.waitFor until header
 * counters such as 留言(n) show the expected values. messages reads the message rows between the
 * header and footer views into one string. delete drives the long-press menu and reports whether a
 * menu appeared at all, which is how the tests check who may delete a message.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.market.ManageMarketActivity;
import com.quasanix.app.activity.market.MarketActivity;
import com.quasanix.app.activity.market.MarketFragment;
import com.quasanix.app.activity.market.OnlineMarketActivity;
import com.quasanix.app.activity.market.PhotoWallActivity;
import com.quasanix.view.ConstellationView;
import com.quasanix.view.MarketListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The market tab: recommendations, messages, the "+" menu. */
@RunWith(AppTestRunner.class)
public class MarketTest {

	/** The message rows of a market list (headers left out), as "name: comment". */
	static String messages(ListView list) {
		StringBuilder sb = new StringBuilder();
		// The loop skips headerViewsCount rows at the start and footerViewsCount at the end; with
		// 1 header, 1 footer and an adapter count of 4, positions 1 and 2 are read.
		for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			sb.append(Ui.text(row, R.id.tv_miaomiao_cname)).append(": ").append(Ui.text(row, R.id.tv_miaomiao_cinfos)).append('\n');
		}
		return sb.toString();
	}

	/** Long-presses message row n; picks "删除" when the menu comes up. Whether it came up. */
	static boolean delete(ListView list, int n) {
		// Resetting first makes a null latest dialog mean that this long press showed none, rather
		// than leaving one from an earlier call.
		ShadowAlertDialog.reset();
		// n counts message rows only, so the header count is added to get the adapter position.
		int position = list.getHeaderViewsCount() + n;
		// The listener is called directly with a fresh row view and the adapter's item id, as the
		// list would call it on a long press.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(position, null, list), position,
				list.getAdapter().getItemId(position));
		if (ShadowAlertDialog.getLatestAlertDialog() == null) {
			return false;
		}
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return true;
	}

	@Test
	public void marketTabShowsMyMarketFriendsMarketsAndMessages() throws Exception {
		long me = AppTestRunner.newUser("我", 1), single = AppTestRunner.newUser("单身的", 0), owner = AppTestRunner.newUser("开市场的", 1), listed = AppTestRunner.newUser("被卖的", 0);
		Ui.befriend(me, single);
		Ui.befriend(me, owner);
		Ui.befriend(owner, listed);
		Ui.postAs(me, "/singlemarket/recommend/create", "presenteeId", "" + single, "content", "很好");
		Ui.postAs(owner, "/singlemarket/recommend/create", "presenteeId", "" + listed, "content", "也很好");
		Ui.postAs(owner, "/singlemarket/interaction/create", "ownerId", "" + me, "content", "来看看");
		final QuasanixMainActivity main = Ui.enter(me);
		Ui.click(main, R.id.rb_main_market);
		final View root = Ui.fragment(main, MarketFragment.class).getView();
		final ListView list = (ListView) root.findViewById(R.id.lsv_market_message);
		// Both header texts must be filled before the rows are read.
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(1)") && Ui.text(root, R.id.tv_market_friends).equals("我的市场上有1人"));
		assertEquals("开市场的: 来看看\n", messages(list));
		ConstellationView heads = (ConstellationView) root.findViewById(R.id.clv_market);
		// My market has one listed friend, so one head is drawn, and its click starts a profile
		// carrying that user's UserBean.
		assertEquals(1, heads.getChildCount());
		heads.getChildAt(0).findViewById(R.id.hiv_market_head).performClick();
		assertEquals(single, ((com.quasanix.network.response.UserBean) shadowOf(main).getNextStartedActivity()
				.getSerializableExtra("key_get_the_name")).getUserId());

		root.findViewById(R.id.iv_market_write).performClick(); // leave a message
		assertEquals(View.VISIBLE, root.findViewById(R.id.lly_message).getVisibility());
		root.findViewById(R.id.tv_send).performClick();
		assertEquals("留言不能为空", Ui.toast());
		((TextView) root.findViewById(R.id.et_message)).setText("谢谢光临[/害羞]");
		root.findViewById(R.id.tv_send).performClick();
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(2)"));
		// Newest message first; the rendered row may carry U+FFFC object-replacement characters
		// for image spans, which are stripped before comparing.
		assertEquals("我: 谢谢光临[/害羞]\n开市场的: 来看看\n", messages(list).replace("\uFFFC", ""));

		assertTrue(delete(list, 1)); // the owner of a market deletes any message on it
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(1)"));
		// The server no longer has the deleted message.
		assertFalse(Ui.postAs(me, "/singlemarket/interactions", "userId", "" + me).contains("来看看"));

		((MarketListView) list).showTopView(); // pulled down: the strip of markets shows
		// Gives queued UI work time to run before the strip's children are counted.
		Ui.pass(100);
		android.widget.AdapterView<?> strip = (android.widget.AdapterView<?>) root.findViewById(R.id.hlv_market_list);
		assertEquals(3, strip.getChildCount()); // me, the official market, the friend who runs one
		// Child 2 is the friend's market; choosing it switches both counters to that market, one
		// listed person and no messages.
		strip.getChildAt(2).findViewById(R.id.hiv_market_head).performClick();
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_friends).equals("TA的市场上有1人") && Ui.text(root, R.id.tv_market_total).equals("留言(0)"));

		root.findViewById(R.id.btn_title_right).performClick(); // "+" menu
		View menu = ShadowDialog.getLatestDialog().findViewById(R.id.lly_ms_item);
		String[] items = { "上架", "管理", "照片墙" };
		Class<?>[] screens = { OnlineMarketActivity.class, ManageMarketActivity.class, PhotoWallActivity.class };
		// The first loop checks the three menu labels in order.
		for (int i = 0; i < 3; i++) {
			TextView item = (TextView) ((android.view.ViewGroup) menu).getChildAt(i).findViewById(R.id.tv_ms_item);
			assertEquals(items[i], item.getText().toString());
		}
		// The second loop opens the menu again before each choice and checks which screen each
		// item starts, in the same order as the labels.
		for (int i = 0; i < 3; i++) {
			root.findViewById(R.id.btn_title_right).performClick();
			((android.view.ViewGroup) menu).getChildAt(i).findViewById(R.id.tv_ms_item).performClick();
			assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		}
	}

	@Test
	public void anotherUsersMarketFromTheirPage() throws Exception {
		long me = AppTestRunner.newUser("我", 1), owner = AppTestRunner.newUser("摊主", 0), guest = AppTestRunner.newUser("访客", 1);
		Ui.befriend(me, owner);
		// Eleven singles are listed on owner's market, so its counter must read 11.
		for (int i = 0; i < 11; i++) {
			long single = AppTestRunner.newUser("单身" + i, i % 2);
			Ui.befriend(owner, single);
			Ui.postAs(owner, "/singlemarket/recommend/create", "presenteeId", "" + single, "content", "推荐" + i);
		}
		Ui.postAs(guest, "/singlemarket/interaction/create", "ownerId", "" + owner, "content", "路过");
		Ui.logInAs(me);
		OthersInfoActivity page = OthersInfoTest.open(owner);
		Ui.click(page, R.id.rly_market);
		final MarketActivity market = Ui.next(page, MarketActivity.class);
		final View root = market.getWindow().getDecorView();
		final ListView list = (ListView) market.findViewById(R.id.lsv_market_message);
		// The prefix TA的市场上有1 also matches 11, so the exact text is asserted after the wait.
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(1)") && Ui.text(root, R.id.tv_market_friends).startsWith("TA的市场上有1"));
		assertEquals("摊主", Ui.text(root, R.id.btn_title));
		assertEquals("TA的市场上有11人", Ui.text(root, R.id.tv_market_friends));

		assertFalse(delete(list, 0)); // neither my market nor my message: no menu
		Ui.click(market, R.id.iv_market_write);
		Ui.type(market, R.id.et_message, "我也来了");
		Ui.click(market, R.id.tv_send);
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(2)"));
		// Newest message first, the guest's message below mine.
		assertEquals("我: 我也来了\n访客: 路过\n", messages(list));
		assertTrue(delete(list, 0)); // my own message
		Ui.waitFor(() -> Ui.text(root, R.id.tv_market_total).equals("留言(1)"));
		assertEquals("访客: 路过\n", messages(list));
		market.onResponseFailure(0, 0, "timeout"); // a request lost on the way leaves the market up
		Ui.pass(100);
		// The base screen's update layer stays GONE after the failure.
		assertEquals(View.GONE, market.findViewById(R.id.rll_base_update).getVisibility());

		Ui.click(market, R.id.btn_title_right);
		// On this screen the title's right button closes it instead of opening the "+" menu.
		assertTrue(market.isFinishing());
	}
}
