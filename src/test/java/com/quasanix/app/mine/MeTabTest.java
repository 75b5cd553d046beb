/*
 * Checks the me tab of the main screen from end to end. It seeds a visit, a follow, one dynamic
 * with one image and a balance of 12.5 on the test server, then opens the main screen on pager
 * item 4 and waits until the fragment shows all of them. Finally it taps seven rows and matches
 * each started activity against a parallel array of classes.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.mine.ForFriendsActivity;
import com.quasanix.app.activity.mine.InterestMeActivity;
import com.quasanix.app.activity.mine.MineFragment;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.activity.mine.MyWalletActivtity;
import com.quasanix.app.activity.mine.SettingActivity;
import com.quasanix.app.activity.mine.VIPCenterActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.DynamicBean;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** The "me" tab of the main screen. */
@RunWith(AppTestRunner.class)
public class MeTabTest {

	@Test
	public void meTabShowsBalanceDynamicsInterestAndOpensEachRow() throws Exception {
		long me = AppTestRunner.newUser("小明", 1);
		Ui.logInAs(me);
		// One other user both visits and follows the owner, which is why the interest count below
		// reads 2 and not 1.
		Ui.logInAs(AppTestRunner.newUser("访客", 0));
		Ui.call(h -> ApiManager.queryTADetail(me, 0, h));
		Ui.call(h -> ApiManager.attentionManual((int) me, 0, h));
		Ui.logInAs(me);
		final DynamicBean dynamic = new DynamicBean();
		dynamic.setContent("今天天气不错");
		dynamic.setImages(Ui.upload(1));
		Ui.call(h -> ApiManager.dynamicCreate(dynamic, 0, h));
		// The balance must be shown with two decimals, so 12.5 becomes 12.50.
		Balances.set(AppTestRunner.startServer(), me, 12.5);

		final QuasanixMainActivity main = Ui.start(new Intent(RuntimeEnvironment.getApplication(), QuasanixMainActivity.class));
		((ViewPager) main.findViewById(R.id.vp_center)).setCurrentItem(4, false);
		final View page = Ui.fragment(main, MineFragment.class).getView();
		// The three conditions cover the balance, dynamics and interest replies. Waiting for all
		// of them avoids reading a half-filled page.
		Ui.waitFor(() -> "12.50".equals(Ui.text(page, R.id.tv_balance)) && page.findViewById(R.id.iv_dynamic_1).getVisibility() == View.VISIBLE
				&& page.findViewById(R.id.tv_new_interest_count).getVisibility() == View.VISIBLE);
		assertEquals("小明", Ui.text(page, R.id.tv_name));
		// Only one image was uploaded, so the second dynamic thumbnail stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.iv_dynamic_2).getVisibility());
		assertEquals("2", Ui.text(page, R.id.tv_interset_count));
		assertEquals("+2", Ui.text(page, R.id.tv_new_interest_count));
		// No payment was made for this user, so the member label stays hidden.
		assertEquals(View.GONE, page.findViewById(R.id.tv_member).getVisibility());

		int[] rows = { R.id.lly_my_info, R.id.rly_dynamic, R.id.rly_interest, R.id.rly_wallet, R.id.rly_member_center,
				R.id.rly_recommend_for_friend, R.id.rly_setting };
		Class<?>[] opens = { MyInfoActivity.class, FriendsMomentsActivity.class, InterestMeActivity.class, MyWalletActivtity.class,
				VIPCenterActivity.class, ForFriendsActivity.class, SettingActivity.class };
		// rows[i] and opens[i] must stay in the same order, so a new row needs its class added at
		// the same index.
		for (int i = 0; i < rows.length; i++) {
			page.findViewById(rows[i]).performClick();
			Intent started = shadowOf(main).getNextStartedActivity();
			assertEquals(opens[i].getName(), started.getComponent().getClassName());
			// Index 1 is the dynamics row, which must also pass from = 20 to the moments screen.
			if (i == 1) assertEquals(20, started.getIntExtra("from", 0));
		}
	}
}
