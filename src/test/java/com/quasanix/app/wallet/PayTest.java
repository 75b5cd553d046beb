/*
 * Drives the recharge, VIP and bell purchase screens under Robolectric against the test server,
 * checking the amounts shown, the toasts and the balance the server holds afterwards. Each test
 * makes its users with Session, starts a screen with Ui.start, taps through Ui and Wallets, and
 * takes the pay dialog only once its balance line shows the seeded amount. A screen started for a
 * result is built by Wallets.started and must finish before its back() hands the result to the
 * caller. Alipay and WeChat never move money here; only the balance option does, so each final
 * balance is the seed minus the balance payments.
 */
package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.MeetWhoActivity;
import com.quasanix.app.activity.mine.BeVipActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.app.activity.mine.RechargeActivity;
import com.quasanix.app.activity.mine.VIPCenterActivity;
import com.quasanix.network.response.TABean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Recharge, VIP and bells with the billing stand-ins as they are: unpaid; the balance pays. */
@RunWith(AppTestRunner.class)
public class PayTest {

	@Test
	public void rechargeChecksTheAmountAndStaysUnpaid() throws Exception {
		Session me = Session.app("充值", 12.5);
		RechargeActivity recharge = Ui.start(new Intent(RuntimeEnvironment.getApplication(), RechargeActivity.class));
		// The pay-from-balance row is hidden on this screen, leaving Alipay and WeChat as the only
		// ways to recharge.
		assertEquals(View.GONE, recharge.findViewById(R.id.rly_pay_account).getVisibility());
		Ui.click(recharge, R.id.rly_pay_alipay);
		// An empty amount is caught with a toast before any pay dialog opens.
		assertEquals("请输入充值金额", Ui.toast());
		Ui.type(recharge, R.id.et_recharge_money, "0");
		Ui.click(recharge, R.id.rly_pay_wxpay);
		// "0" passes the empty check but fails the greater-than-zero rule, again without a dialog.
		assertEquals("充值金额必须大于0", Ui.toast());

		EditText amount = (EditText) recharge.findViewById(R.id.et_recharge_money);
		amount.setText("");
		// Appending one character at a time runs the field's input filter on each keystroke, so
		// the ninth digit is refused and 12345678 remains.
		for (char c : "123456789".toCharArray()) amount.append(String.valueOf(c)); // typed: at most 8 characters
		assertEquals("12345678", amount.getText().toString());
		amount.setText("");
		// Of 50.456 the final 6 would be a third decimal and is dropped, giving 50.45.
		for (char c : "50.456".toCharArray()) amount.append(String.valueOf(c)); // and 2 decimals
		assertEquals("50.45", amount.getText().toString());
		Ui.type(recharge, R.id.et_recharge_money, "50");
		Ui.click(recharge, R.id.rly_pay_alipay);
		// The balance line shows the seeded 12.5 with two decimals, and the amount line shows 50
		// as 50.00.
		Dialog pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 12.50");
		assertEquals("50.00", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		// Confirming closes the dialog at once, but the Alipay failure toast comes later, so it is
		// awaited rather than asserted directly.
		assertFalse(pay.isShowing());
		Ui.waitFor(() -> "支付失败".equals(Ui.toast()));

		Ui.click(recharge, R.id.rly_pay_wxpay);
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 12.50"), R.id.btn_pay_confirm);
		// The WeChat path answers at once with the not-installed toast, and the screen stays open.
		assertEquals("未安装微信客户端", Ui.toast());
		assertFalse(recharge.isFinishing());
		// Neither attempt changed the server balance.
		assertEquals("12.50", me.post("/user/balance"));
	}

	@Test
	public void vipBoughtWithTheBalanceShowsInTheVipCenter() throws Exception {
		// Seeded with 200 so two 45 purchases succeed: 200 − 45 = 155, then 155 − 45 = 110.
		Session me = Session.app("会员", 200);
		VIPCenterActivity center = Ui.start(new Intent(RuntimeEnvironment.getApplication(), VIPCenterActivity.class));
		// The bell count text shows the center has loaded the user; as a non-member the user does
		// not see the member block.
		Ui.waitFor(() -> "我的铃铛：0个".equals(Wallets.text(center, R.id.tv_vipcenter_bell)));
		assertEquals(View.GONE, center.findViewById(R.id.lly_vip).getVisibility());
		Ui.click(center, R.id.btn_vipcenter_bevip);
		Wallets.Started bevip = Wallets.started(center);
		Ui.click(bevip.screen, R.id.rly_3month);
		// Three months cost 45.00 here, against 126.00 for the default plan in the shortfall test.
		assertEquals("45.00元", Wallets.text(bevip.screen, R.id.tv_bevip_needpay));
		Ui.click(bevip.screen, R.id.rly_pay_account);
		Dialog pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 200.00");
		assertEquals("45.00", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		// The screen finishes itself on success, and back() may only run after that because it
		// asserts isFinishing.
		Ui.waitFor(() -> bevip.screen.isFinishing());
		assertEquals("支付成功", Ui.toast());
		// back() delivers the result to the center, which then switches to the member layout.
		bevip.back();
		Ui.waitFor(() -> center.findViewById(R.id.lly_vip).getVisibility() == View.VISIBLE
				&& Wallets.text(center, R.id.tv_vipcenter_validity).startsWith("会员剩余"));
		// Stripping every non-digit keeps just the day count, so a text of 会员剩余90天 gives 90; the
		// range 88 to 92 brackets three months without fixing the exact count.
		int days = Integer.parseInt(Wallets.text(center, R.id.tv_vipcenter_validity).replaceAll("\\D", ""));
		assertTrue(days + " days", days >= 88 && days <= 92);
		assertEquals(View.GONE, center.findViewById(R.id.lly_normal).getVisibility());
		assertEquals("155.00", me.post("/user/balance"));

		Ui.click(center, R.id.btn_vipcenter_renew);
		Wallets.Started renew = Wallets.started(center);
		Ui.click(renew.screen, R.id.rly_3month);
		Ui.click(renew.screen, R.id.rly_pay_account);
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 155.00"), R.id.btn_pay_confirm);
		Ui.waitFor(() -> renew.screen.isFinishing());
		renew.back();
		// More than days + 80 shows the new three months were added to the remaining term rather
		// than restarting it at about 90.
		Ui.waitFor(() -> Integer.parseInt(Wallets.text(center, R.id.tv_vipcenter_validity).replaceAll("\\D", "")) > days + 80);
		assertEquals("110.00", me.post("/user/balance"));
	}

	@Test
	public void vipIsRefusedWhenTheBalanceIsShortAndUnpaidByAlipayOrWechat() throws Exception {
		// A balance of 100 is below the default 126.00 plan but above the 79.20 six-month plan, so
		// the first refusal comes from the balance check and the second from Alipay.
		Session me = Session.app("差钱", 100);
		BeVipActivity bevip = Ui.start(new Intent(RuntimeEnvironment.getApplication(), BeVipActivity.class));
		assertEquals("126.00元", Wallets.text(bevip, R.id.tv_bevip_needpay));
		Ui.click(bevip, R.id.rly_pay_account);
		Dialog pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 100.00");
		assertEquals("126.00", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		assertEquals("账户余额不足", Ui.toast());

		Ui.click(bevip, R.id.radio_bevip_6month);
		Ui.click(bevip, R.id.rly_pay_alipay);
		pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 100.00");
		assertEquals("79.20", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		Ui.waitFor(() -> "支付失败".equals(Ui.toast()));
		Ui.click(bevip, R.id.rly_pay_wxpay);
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 100.00"), R.id.btn_pay_confirm);
		assertEquals("未安装微信客户端", Ui.toast());

		assertFalse(bevip.isFinishing());
		assertEquals("100.00", me.post("/user/balance"));
		// "0" from the expiry endpoint shows that no attempt granted membership.
		assertEquals("0", me.post("/user/member/expire"));
	}

	@Test
	public void bellsBoughtFromTheBalanceIntroduceTheTarget() throws Exception {
		// 20 buys two bells at 8.88 (17.76) but not three (26.64), leaving 20 − 17.76 = 2.24.
		Session me = Session.app("买铃铛", 20);
		Session ta = Session.user("铃铛对象", 0);
		Bundle extras = new Bundle(); // as OthersInfoActivity starts it
		// The target is passed the way the profile screen passes it, as the user_bean extra built
		// from the comprehensive lookup of ta.
		extras.putSerializable("user_bean", GsonUtils.toBean(me.post("/user/comprehensive", "otherSideId", ta.id), TABean.class).getUserDetailForComprehensive());
		BuyPropsActivity buy = Ui.start(new Intent(RuntimeEnvironment.getApplication(), BuyPropsActivity.class).putExtras(extras));
		assertEquals("8.88元", Wallets.text(buy, R.id.tv_buyprops_total));
		// The count starts at 1 (8.88): the first minus takes it to 0, and the second is refused
		// with a toast.
		Ui.click(buy, R.id.iv_vipcenter_minus);
		Ui.click(buy, R.id.iv_vipcenter_minus);
		assertEquals("不能更少了", Ui.toast());
		Ui.click(buy, R.id.rly_pay_account);
		// With 0 bells, paying is refused before any dialog opens.
		assertEquals("请选择购买数量！", Ui.toast());
		for (int i = 0; i < 3; i++) Ui.click(buy, R.id.iv_vipcenter_add);
		// 0 + 3 = 3 bells, and 3 × 8.88 = 26.64, which is more than the 20 seeded.
		assertEquals("26.64元", Wallets.text(buy, R.id.tv_buyprops_total));
		Ui.click(buy, R.id.rly_pay_account);
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 20.00"), R.id.btn_pay_confirm);
		assertEquals("账户余额不足", Ui.toast());

		// Back to 2 bells: 2 × 8.88 = 17.76, which the balance covers.
		Ui.click(buy, R.id.iv_vipcenter_minus);
		Ui.click(buy, R.id.rly_pay_account);
		Dialog pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 20.00");
		assertEquals("17.76", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		Ui.waitFor(() -> buy.isFinishing());
		assertEquals("支付成功", Ui.toast());
		// On success, the purchase screen starts the meet step for the same target before it
		// finishes.
		Intent meetWho = shadowOf(buy).getNextStartedActivity(); // the meet step with the same user
		assertEquals(MeetWhoActivity.class.getName(), meetWho.getComponent().getClassName());
		assertEquals(ta.id, ((UserBean) meetWho.getSerializableExtra("user_bean")).getUserId());
		assertEquals("2.24", me.post("/user/balance"));
		assertEquals("[{\"productId\":\"P0007\",\"num\":1}]", me.post("/user/prop/list")); // one went on getting to know ta
	}

	@Test
	public void membersPayHalfForBells() throws Exception {
		Session vip = Session.user("铃铛会员", 50), ta = Session.user("半价对象", 0);
		// The user buys three months of VIP straight from the server with P0004 for 45, leaving 50
		// − 45 = 5.
		vip.post("/app/balance/placeorder", "amount", 45, "quantity", 3, "productId", "P0004", "discount", 1);
		// Logging in after the purchase lets the app load the user already as a member.
		vip.inApp(false);
		Bundle extras = new Bundle();
		extras.putSerializable("user_bean", GsonUtils.toBean(vip.post("/user/comprehensive", "otherSideId", ta.id), TABean.class).getUserDetailForComprehensive());
		BuyPropsActivity buy = Ui.start(new Intent(RuntimeEnvironment.getApplication(), BuyPropsActivity.class).putExtras(extras));
		// One bell at member price is half of 8.88, which is 4.44.
		assertEquals("4.44元", Wallets.text(buy, R.id.tv_buyprops_total));
		Ui.click(buy, R.id.rly_pay_account);
		Dialog pay = Wallets.dialog(R.id.tv_pay_over, "账户余额: 5.00");
		assertEquals("4.44", Ui.text(pay.getWindow().getDecorView(), R.id.tv_payway_pay));
		Wallets.click(pay, R.id.btn_pay_confirm);
		Ui.waitFor(() -> buy.isFinishing());
		// 5.00 − 4.44 = 0.56.
		assertEquals("0.56", vip.post("/user/balance"));
	}
}
