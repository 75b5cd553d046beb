/*
 * Runs the VIP purchase and cash-out screens with PaidAlipay and PayingWechat in place of the
 * payment SDKs, so the app sees a payment go through while the test server is never paid and still
 * reports the order as waiting. The Before method clears what these shadows keep in static fields,
 * which would otherwise carry over between tests. Payments are followed through the buy screen's
 * result, the WeChat callback screen and the VIP center's status check; cash-out is followed to
 * the WeChat sign-in request, and the sign-in answer is then handed straight to the screen.
 */
package com.quasanix.app.wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.CashActivity;
import com.quasanix.app.activity.mine.VIPCenterActivity;
import com.quasanix.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * AliPayUtils and WXHelper as the screens call them, with the billing stand-ins set to paid by test code: what follows
 * a payment (the WeChat callback screen, the VIP center's payment-status check), and cash-out, which asks WeChat to
 * sign in. The server got no money: it says unpaid.
 */
@RunWith(AppTestRunner.class)
@Config(shadows = { PaidAlipay.class, PayingWechat.class })
public class PaidTest {

	@Before
	public void fresh() {
		// These fields are static, so they are reset before each test.
		PaidAlipay.orderInfo = null;
		PayingWechat.sent.clear();
		PayingWechat.answer = null;
	}

	@Test
	public void vipPaidInAlipayIsCheckedWithTheServer() throws Exception {
		Session me = Session.app("支付宝付", 0);
		VIPCenterActivity center = Ui.start(new Intent(RuntimeEnvironment.getApplication(), VIPCenterActivity.class));
		// The default plan through Alipay: an AMP order for 126.00, both read from the order info
		// the payment got.
		Ui.click(center, R.id.btn_vipcenter_bevip);
		Wallets.Started bevip = Wallets.started(center);
		Ui.click(bevip.screen, R.id.rly_pay_alipay);
		// The confirm dialog shows a zero balance for this user.
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 0.00"), R.id.btn_pay_confirm);
		Ui.waitFor(() -> bevip.screen.isFinishing());
		assertEquals("支付成功", Ui.toast());
		String order = shadowOf(bevip.screen).getResultIntent().getStringExtra("order_id");
		assertTrue(order, order.startsWith("AMP"));
		assertTrue(PaidAlipay.orderInfo, PaidAlipay.orderInfo.contains("out_trade_no=\"" + order + "\"") && PaidAlipay.orderInfo.contains("total_fee=\"126.00\""));

		bevip.back();
		// The VIP panel stays hidden because the server still reports WAIT_BUYER_PAY and an expiry
		// of 0.
		Ui.waitFor(() -> !Ui.dialog().isShowing()); // the payment-status check answered
		assertEquals(View.GONE, center.findViewById(R.id.lly_vip).getVisibility());
		assertTrue(me.post("/payment/status", "orderId", order, "type", 1).contains("WAIT_BUYER_PAY"));
		assertEquals("0", me.post("/user/member/expire"));
	}

	@Test
	public void vipPaidInWechatComesBackThroughItsCallbackScreen() throws Exception {
		Session me = Session.app("微信付", 0);
		VIPCenterActivity center = Ui.start(new Intent(RuntimeEnvironment.getApplication(), VIPCenterActivity.class));
		Ui.click(center, R.id.btn_vipcenter_bevip);
		Wallets.Started bevip = Wallets.started(center);
		// The 3-month plan through WeChat: the request must use the Sign=WXPay package value.
		Ui.click(bevip.screen, R.id.rly_3month);
		Ui.click(bevip.screen, R.id.rly_pay_wxpay);
		Wallets.click(Wallets.dialog(R.id.tv_pay_over, "账户余额: 0.00"), R.id.btn_pay_confirm);
		Ui.waitFor(() -> !PayingWechat.sent.isEmpty());
		assertEquals("Sign=WXPay", ((PayReq) PayingWechat.sent.get(0)).packageValue);

		PayResp cancelled = new PayResp();
		// errCode -2 closes only the callback screen and leaves the buy screen open; a new
		// PayResp, with errCode 0, closes the buy screen with the success toast.
		cancelled.errCode = -2;
		PayingWechat.answer = cancelled;
		Activity callback = Ui.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		assertTrue(callback.isFinishing());
		assertFalse(bevip.screen.isFinishing());

		PayingWechat.answer = new PayResp();
		Ui.start(new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class));
		assertTrue(bevip.screen.isFinishing());
		assertEquals("支付成功", Ui.toast());
		String order = shadowOf(bevip.screen).getResultIntent().getStringExtra("order_id");
		assertTrue(order, order.startsWith("WXP"));
		bevip.back();
		Ui.waitFor(() -> !Ui.dialog().isShowing());
		assertEquals(View.GONE, center.findViewById(R.id.lly_vip).getVisibility());
		// Type 5 asks about a WeChat order where type 1 asked about an Alipay one.
		assertTrue(me.post("/payment/status", "orderId", order, "type", 5).contains("WAIT_BUYER_PAY"));
	}

	@Test
	public void cashOutNeedsTenYuanShowsTheAmountAndGoesThroughWechat() throws Exception {
		Session me = Session.app("提现", 30);
		CashActivity cash = Ui.start(new Intent(RuntimeEnvironment.getApplication(), CashActivity.class));
		// The button is disabled while the field is empty; 9.99 enables it, but the click still
		// refuses anything under 10.
		assertFalse(cash.findViewById(R.id.btn_tocash).isEnabled());
		Ui.type(cash, R.id.et_cash_number, "9.99");
		assertTrue(cash.findViewById(R.id.btn_tocash).isEnabled());
		Ui.click(cash, R.id.btn_tocash);
		assertEquals("提现金额不能少于10元", Ui.toast());

		Ui.type(cash, R.id.et_cash_number, "20");
		Ui.click(cash, R.id.btn_tocash);
		Dialog confirm = Wallets.dialog(R.id.tv_tocash_number, "20");
		// The confirm dialog shows the amount and a fee row; ll_cash_all closes it without going
		// on.
		assertEquals(View.VISIBLE, confirm.findViewById(R.id.tv_tocash_fee).getVisibility());
		Wallets.click(confirm, R.id.ll_cash_all);
		assertFalse(confirm.isShowing());
		Ui.type(cash, R.id.et_cash_number, "50");
		Ui.click(cash, R.id.btn_tocash);
		confirm = Wallets.dialog(R.id.tv_tocash_number, "50");
		Wallets.click(confirm, R.id.btn_tocash_tocash); // asks WeChat to sign in; nothing comes back
		assertFalse(confirm.isShowing());
		SendAuth.Req auth = (SendAuth.Req) PayingWechat.sent.get(0);
		// The sign-in request asks for the snsapi_userinfo scope, with the state naming the
		// cash-out.
		assertEquals("snsapi_userinfo", auth.scope);
		assertEquals("P0005_needCash", auth.state);

		// WeChat's sign-in answer as WeChat's server gives it (test code): the amount goes to the server
		cash.onResponseSuccess(1, "{\"access_token\":\"t\",\"openid\":\"o-test\"}");
		Ui.waitFor(() -> "余额不足".equals(Ui.toast()));
		Ui.type(cash, R.id.et_cash_number, "20");
		cash.onResponseSuccess(1, "{\"access_token\":\"t\",\"openid\":\"o-test\"}");
		Ui.waitFor(() -> "微信转账服务不可用，提现失败".equals(Ui.toast()));
		assertFalse(cash.isFinishing());
		assertEquals("30.00", me.post("/user/balance"));
	}
}
