/*
 * Robolectric tests of meeting a stranger through common friends by paying a red pocket. The
 * profile's know button opens MeetTAActivity, which shows payment buttons while unpaid and a pager
 * of ways with the middlemen once paid. The helpers meetFromProfile, pay and paid must run in that
 * order: pay captures the PayMeetRedPocketActivity intent and waits for the balance, and paid
 * feeds that screen's result back into MeetTA and waits for the pager. Balances.set seeds the
 * account on the test server, and outcomes are read back from the server's balance, red-pocket and
 * acquaintance endpoints.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.MissRedActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.meet.PayMeetRedPocketActivity;
import com.quasanix.network.request.PayBean;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Get to know through common friends with a red pocket. */
@RunWith(AppTestRunner.class)
public class MeetTaTest {

	/** From the stranger's page, "know" opens MeetTAActivity as the page starts it. */
	static MeetTAActivity meetFromProfile(long ta) throws Exception {
		OthersInfoActivity page = OthersInfoTest.open(ta);
		Ui.click(page, R.id.btn_know);
		final MeetTAActivity meet = Ui.next(page, MeetTAActivity.class);
		// Either view means the screen has settled: the payment button appears while unpaid, the
		// pager once a pocket is already paid.
		Ui.waitFor(() -> meet.findViewById(R.id.btn_putmoney_nor) != null || meet.findViewById(R.id.vp_view) != null);
		return meet;
	}

	/** Opens the payment MeetTA asked for and waits for the balance. */
	static PayMeetRedPocketActivity pay(MeetTAActivity meet, int button) throws Exception {
		Ui.click(meet, button);
		final PayMeetRedPocketActivity pay = Ui.start(shadowOf(meet).getNextStartedActivity());
		// The account hint becomes a plain number only after the balance request returns, such as
		// 20.00.
		Ui.waitFor(() -> Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_accounthint).matches("[0-9.]+"));
		return pay;
	}

	/** Hands the payment's result back to MeetTA and waits for the middlemen. */
	static void paid(final MeetTAActivity meet, PayMeetRedPocketActivity pay) throws Exception {
		// pay.getIntent() is the intent MeetTA started, so MeetTA's onActivityResult matches its
		// own request.
		shadowOf(meet).receiveResult(pay.getIntent(), shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		Ui.waitFor(() -> meet.findViewById(R.id.vp_view) != null);
	}

	@Test
	public void normalRedPocketPaidFromBalanceThenIntroducedByAFriend() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("想认识的", 0), friend = AppTestRunner.newUser("介绍人", 0);
		Ui.befriend(me, friend);
		Ui.befriend(ta, friend);
		// A balance of 20 lets the normal pocket be paid from the account.
		Balances.set(AppTestRunner.startServer(), me, 20);
		Ui.logInAs(me);
		final MeetTAActivity meet = meetFromProfile(ta);
		assertEquals("想认识的", Ui.text(meet.getWindow().getDecorView(), R.id.tv_meetta_ta));
		// There is exactly one common friend, the introducer.
		assertEquals("1", Ui.text(meet.getWindow().getDecorView(), R.id.tv_middle_count));

		final PayMeetRedPocketActivity pay = pay(meet, R.id.btn_putmoney_nor);
		assertEquals("20.00", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_accounthint));
		Ui.click(pay, R.id.rly_pay_account);
		Ui.waitFor(() -> pay.isFinishing());
		// The pay screen finishes with this specific code rather than RESULT_OK, and paid passes
		// it through unchanged.
		assertEquals(36864, shadowOf(pay).getResultCode());
		paid(meet, pay);

		GridView grid = (GridView) meet.findViewById(R.id.gv_meet_intro);
		assertEquals(1, grid.getAdapter().getCount());
		// Clicking the only middleman reveals the letter form.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		assertEquals(View.VISIBLE, meet.findViewById(R.id.ll_send_require).getVisibility());
		Ui.type(meet, R.id.edt_meetta_letter, "请帮我介绍一下");
		Ui.click(meet, R.id.btn_meetta_request);
		Ui.waitFor(() -> meet.isFinishing());
		assertEquals("邀请已发出，请耐心等待", Ui.toast());
		Intent profile = shadowOf(meet).getNextStartedActivity();
		// The target's profile is started with ta_id as an int, so the long id is cast before
		// comparing.
		assertEquals((int) ta, profile.getIntExtra("ta_id", 0));
		// The balance went from 20 to 11.12, so 8.88 was taken for the normal pocket.
		assertEquals("11.12", Ui.postAs(me, "/user/balance"));
		// The letter reaches the friend inside an unreceived pocket.
		assertTrue(Ui.postAs(friend, "/redpackage/unreceive").contains("\"letter\":\"请帮我介绍一下\""));
	}

	@Test
	public void richAmountBoundsBalanceCheckAndUnpaidAlipayWechat() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("土豪想认识的", 0), friend = AppTestRunner.newUser("朋友", 1);
		Ui.befriend(me, friend);
		Ui.befriend(ta, friend);
		Balances.set(AppTestRunner.startServer(), me, 5);
		Ui.logInAs(me);
		MeetTAActivity meet = meetFromProfile(ta);

		// The rich pocket needs a typed amount, so clicking with the field empty is refused.
		Ui.click(meet, R.id.btn_changeto_richp);
		Ui.click(meet, R.id.btn_putmoney_rich);
		assertEquals("请输入金额！", Ui.toast());
		// 9.99 and 200.5 sit just outside the 10 to 200 bounds; each is refused with its own
		// toast, and the field is cleared.
		for (String[] c : new String[][] { { "9.99", "金额不能小于10！" }, { "200.5", "金额不能大于200！" } }) {
			Ui.type(meet, R.id.et_redp_money, c[0]);
			Ui.click(meet, R.id.btn_putmoney_rich);
			assertEquals(c[1], Ui.toast());
			assertEquals("", Ui.text(meet.getWindow().getDecorView(), R.id.et_redp_money));
		}
		// No refusal started the payment screen.
		assertNull(shadowOf(meet).getNextStartedActivity());
		// 10 is the lower bound itself and is accepted.
		Ui.type(meet, R.id.et_redp_money, "10");
		final PayMeetRedPocketActivity pay = pay(meet, R.id.btn_putmoney_rich);
		// The PayBean carries this pocket kind's product id and the target's id as extId, and the
		// amount is shown with two decimals.
		PayBean bean = (PayBean) pay.getIntent().getSerializableExtra("pay_bean");
		assertEquals("P0002", bean.getProductId());
		assertEquals(ta, bean.getExtId());
		assertEquals("10.00", Ui.text(pay.getWindow().getDecorView(), R.id.tv_pay_number));

		Ui.click(pay, R.id.rly_pay_account); // 5 yuan is not enough
		assertEquals("账户余额不足！", Ui.toast());
		Ui.click(pay, R.id.rly_pay_alipay); // the Alipay stand-in answers unpaid
		Ui.waitFor(() -> "支付失败".equals(Ui.toast()));
		Ui.click(pay, R.id.rly_pay_wxpay);
		// This toast appears when that client app is missing.
		assertEquals("未安装微信客户端！", Ui.toast());
		// None of the three routes paid, so the screen stays open, the balance is still 5.00, and
		// the uncompleted list still contains biz_0001.
		assertFalse(pay.isFinishing());
		assertEquals("5.00", Ui.postAs(me, "/user/balance"));
		assertTrue(Ui.postAs(me, "/acquaintance/uncomplete").contains("biz_0001"));

		for (QuasanixBaseActivity screen : new QuasanixBaseActivity[] { pay, meet }) { // a request lost on the way
			screen.onResponseFailure(0, 0, "timeout");
			Ui.pass(100);
			assertEquals(View.GONE, screen.findViewById(R.id.rll_base_update).getVisibility());
		}
		// The payment options are still shown after the failures.
		assertTrue(pay.findViewById(R.id.rly_pay_account).isShown());
	}

	@Test
	public void unfinishedPocketGoesToTheMiddlemenAndTheSecretWay() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("没认识完的", 0);
		long f1 = AppTestRunner.newUser("朋友一", 0), f2 = AppTestRunner.newUser("朋友二", 1);
		for (long f : new long[] { f1, f2 }) {
			Ui.befriend(me, f);
			Ui.befriend(ta, f);
		}
		Balances.set(AppTestRunner.startServer(), me, 10);
		// A pocket for ta is ordered beforehand, so opening MeetTA shows the not-yet-sent dialog
		// instead of the payment buttons.
		Ui.postAs(me, "/app/balance/placeorder", "productId", "P0001", "amount", "8.88", "quantity", "1", "discount", "1", "extId", "" + ta);
		Ui.logInAs(me);
		OthersInfoActivity page = OthersInfoTest.open(ta);
		Ui.click(page, R.id.btn_know);
		final MeetTAActivity meet = Ui.next(page, MeetTAActivity.class);
		Ui.waitFor(() -> Ui.dialog() != null && Ui.dialog().isShowing());
		// The tip names the target, whose nickname happens to end in 的.
		assertEquals("你有一个认识没认识完的的红包还没有发出", Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.tv_tips));
		Ui.dialog().findViewById(R.id.tv_sure).performClick();
		Ui.waitFor(() -> meet.findViewById(R.id.vp_view) != null);
		// Both f1 and f2 count as middlemen.
		assertEquals("2", Ui.text(meet.getWindow().getDecorView(), R.id.tv_middle_count));

		((android.widget.RadioButton) meet.findViewById(R.id.rb_meeta_secret)).performClick();
		// Choosing the secret way moves the pager to page 1.
		Ui.pass(100);
		android.support.v4.view.ViewPager ways = (android.support.v4.view.ViewPager) meet.findViewById(R.id.vp_view);
		assertEquals(1, ways.getCurrentItem());
		// Several pager pages may inflate btn_meetta_secret, so the loop keeps the visible one; if
		// more than one is visible, the last wins.
		View secret = null;
		for (int i = 0; i < ways.getChildCount(); i++) {
			View b = ways.getChildAt(i).findViewById(R.id.btn_meetta_secret);
			secret = b.getVisibility() == View.VISIBLE ? b : secret;
		}
		secret.performClick();
		Ui.waitFor(() -> meet.isFinishing());
		assertEquals("邀请已发出，请耐心等待", Ui.toast());
		// The secret way sends one pocket to each common friend, and both receive this product id.
		assertTrue(Ui.postAs(f1, "/redpackage/unreceive").contains("\"productId\":\"P0003\""));
		assertTrue(Ui.postAs(f2, "/redpackage/unreceive").contains("\"productId\":\"P0003\""));
		assertTrue(Ui.postAs(me, "/acquaintance/uncomplete").contains("biz_0001"));
	}

	@Test
	public void missedRedPocketShowsTheFriendsOfFurtherTiers() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("目标", 0), x = AppTestRunner.newUser("目标的朋友", 0);
		// near is a direct common friend, far is my friend who knows ta's friend x, and fan is my
		// friend who follows ta.
		long near = AppTestRunner.newUser("共同好友", 0), far = AppTestRunner.newUser("朋友的朋友", 1), fan = AppTestRunner.newUser("粉丝", 0);
		Ui.befriend(me, near);
		Ui.befriend(ta, near);
		Ui.befriend(me, far);
		Ui.befriend(far, x);
		Ui.befriend(ta, x);
		Ui.befriend(me, fan);
		Ui.postAs(fan, "/attention/manual/" + ta);
		Balances.set(AppTestRunner.startServer(), me, 10);
		Ui.postAs(me, "/app/balance/placeorder", "productId", "P0001", "amount", "8.88", "quantity", "1", "discount", "1", "extId", "" + ta);
		Ui.logInAs(me);
		OthersInfoActivity page = OthersInfoTest.open(ta);
		Ui.click(page, R.id.btn_know);
		final MeetTAActivity meet = Ui.next(page, MeetTAActivity.class);
		Ui.waitFor(() -> Ui.dialog() != null && Ui.dialog().isShowing());
		Ui.dialog().findViewById(R.id.tv_sure).performClick();
		Ui.waitFor(() -> meet.findViewById(R.id.vp_view) != null);
		assertEquals("3", Ui.text(meet.getWindow().getDecorView(), R.id.tv_middle_count));

		// The missed screen lists the further tiers apart from the direct middlemen.
		Ui.click(meet, R.id.tv_meetta_miss);
		MissRedActivity missed = Ui.next(meet, MissRedActivity.class);
		GridView one = (GridView) missed.findViewById(R.id.gv_miss_one), both = (GridView) missed.findViewById(R.id.gv_miss_both);
		// gv_miss_one holds far, who reaches ta through x; gv_miss_both holds fan, who follows ta.
		assertEquals(1, one.getAdapter().getCount());
		assertEquals("朋友的朋友", Ui.text(one.getAdapter().getView(0, null, one), R.id.tv_meetta_intro_name));
		assertEquals(1, both.getAdapter().getCount());
		assertEquals("粉丝", Ui.text(both.getAdapter().getView(0, null, both), R.id.tv_meetta_intro_name));
	}
}
