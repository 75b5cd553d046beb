/*
 * Starts the main screen for a logged-in test user and checks that the bottom RadioGroup and the
 * ViewPager follow each other, that a push raises the first tab's dot, that two back presses close
 * together leave, that chat signs in at start, that a promotion from the server shows as a banner,
 * and that a result for a screen the market tab opened gives one toast. After each test the
 * server's promotion list is set to null so a banner from one test cannot show in the next. The
 * dot and tab views are read through fields and lookups on the activity itself.
 */
package com.quasanix.app.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.easemob.chat.EMChatManager;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.market.MarketFragment;
import com.quasanix.app.activity.market.OnlineMarketActivity;
import com.quasanix.chat.AppHXSDKHelper;
import com.quasanix.receiver.PushConfig;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Main screen tabs, dots and exit; chat sign-in at start; promotion banner. */
@RunWith(AppTestRunner.class)
public class MainScreenTest {

	@After
	public void noPromotion() {
		AppTestRunner.startServer().setActivities(null);
	}

	private static void back(Activity a) {
		// Only ACTION_DOWN is sent, then a short pause before the checks.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Ui.pass(10);
	}

	private static String lastToastView() {
		// The exit hint is a toast with a custom view, so its text is read from tv_toast in that
		// view.
		return Ui.text(ShadowToast.getLatestToast().getView(), R.id.tv_toast);
	}

	@Test
	public void fiveTabsSwitchShowDotsAndBackTwiceLeaves() throws Exception {
		QuasanixMainActivity main = Ui.start(Ui.logInAs(AppTestRunner.newUser("五页", 1)));
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.rg_bottom);
		ViewPager pager = (ViewPager) main.findViewById(R.id.vp_center);
		assertEquals(5, pager.getAdapter().getCount());
		// Going last to first makes every click change the page, so a pager that never leaves page
		// 0 cannot pass.
		for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
			tabs.getChildAt(i).performClick();
			assertEquals(i, pager.getCurrentItem());
		}
		// Moving the pager must check the matching tab: page 2 belongs to the market tab.
		pager.setCurrentItem(2); // a swipe
		Ui.pass(500);
		assertTrue(((RadioButton) main.findViewById(R.id.rb_main_market)).isChecked());

		// After this push the first tab's dot is visible and shows PushConfig.DYNAMIC_COUNT.
		Ui.push("{\"msgType\":1001,\"dynamicId\":1}");
		assertEquals(View.VISIBLE, main.tvDot0.getVisibility());
		assertEquals(String.valueOf(PushConfig.DYNAMIC_COUNT), main.tvDot0.getText().toString());

		// One press only shows the hint; after 2.5 s the next press counts as a first press again,
		// one more toast comes, and only the press right after it finishes the screen.
		back(main);
		assertEquals(main.getString(R.string.mm_exit), lastToastView());
		Ui.pass(2500); // too late for a second press: the hint comes again
		int shown = ShadowToast.shownToastCount();
		back(main);
		assertEquals(shown + 1, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
	}

	@Test
	public void chatSignsInAtStart() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("聊天", 1));
		Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), QuasanixMainActivity.class);
		// The chat account is this fixed prefix plus the user id, and sign-in counts only when the
		// helper is logged in under that name.
		final String account = "emidmiaoqutech" + QuasanixBaseApplication.getInstance().getUserBean().getId();
		Ui.waitFor(() -> AppHXSDKHelper.getInstance().isLogined() && account.equals(QuasanixBaseApplication.getInstance().getUserName()));

		EMChatManager.getInstance().logout(); // the next start finds the chat account made
		SharedPreferencesUtils.save("_is_first_use", false);
		// The relaunch to the main screen is what must sign chat in again.
		Ui.next(Ui.launch(), QuasanixMainActivity.class);
		Ui.waitFor(() -> AppHXSDKHelper.getInstance().isLogined());
	}

	@Test
	public void promotionBannerOpensItsPage() throws Exception {
		String mobile = AppTestRunner.mobile(AppTestRunner.newUser("活动", 1));
		Ui.next(Ui.logIn(mobile, AppTestRunner.PASSWORD), QuasanixMainActivity.class);
		// The promotion is set after the first login and before the relaunch, so only the main
		// screen made by the relaunch can show it.
		AppTestRunner.startServer().setActivities(Collections.singletonMap("dynamic", "http://127.0.0.1/promo.html"));
		SharedPreferencesUtils.save("_is_first_use", false);
		QuasanixMainActivity main = Ui.next(Ui.launch(), QuasanixMainActivity.class);
		View banner = main.findViewById(R.id.iv_activities);
		assertEquals(View.VISIBLE, banner.getVisibility());
		// A click hides the banner and opens the promotion URL with ACTION_VIEW.
		banner.performClick();
		assertEquals(View.GONE, banner.getVisibility());
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://127.0.0.1/promo.html", page.getDataString());
	}

	@Test
	public void resultForAScreenATabOpenedReachesThatTabOnce() throws Exception {
		QuasanixMainActivity main = Ui.start(Ui.logInAs(AppTestRunner.newUser("上架", 1)));
		MarketFragment market = Ui.fragment(main, MarketFragment.class);
		// Three rounds: each result must add exactly one toast, so a result handed over more than
		// once, or one more time each round, fails the count.
		for (int round = 0; round < 3; round++) {
			market.topRightView.performClick();
			Dialog menu = ShadowDialog.getLatestDialog();
			((ViewGroup) menu.findViewById(R.id.lly_ms_item)).getChildAt(0).findViewById(R.id.tv_ms_item).performClick();
			ShadowActivity.IntentForResult online;
			do {
				online = shadowOf(main).getNextStartedActivityForResult();
			} while (online.intent.getComponent() == null); // the messages tab's permission request
			assertEquals(OnlineMarketActivity.class.getName(), online.intent.getComponent().getClassName());
			int shown = ShadowToast.shownToastCount();
			// An OK result with is_add true is what should give the toast.
			shadowOf(main).receiveResult(online.intent, Activity.RESULT_OK, new Intent().putExtra("is_add", true));
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertTrue(Ui.text(ShadowToast.getLatestToast().getView(), R.id.text).startsWith("上架成功"));
		}
	}
}
