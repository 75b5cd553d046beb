/*
 * Robolectric tests of meeting a stranger who shares no friends by spending a bell prop. The
 * profile's know button opens MeetWithPropsActivity, and propsFromProfile waits until the bell
 * count text has loaded. One test buys a bell from the balance through BuyPropsActivity and lands
 * on MeetWhoActivity; the other buys a bell beforehand with placeorder, so using it finishes the
 * screen at once. Results are confirmed through the server's balance, prop list and relation
 * endpoints.
 */
package com.quasanix.app.meet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.meet.MeetWhoActivity;
import com.quasanix.app.activity.meet.MeetWithPropsActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.network.response.UserBean;
import com.quasanix.server.Balances;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Get to know a stranger without common friends with a bell prop. */
@RunWith(AppTestRunner.class)
public class MeetWithPropsTest {

	static MeetWithPropsActivity propsFromProfile(long ta, String bells) throws Exception {
		OthersInfoActivity page = OthersInfoTest.open(ta);
		Ui.click(page, R.id.btn_know);
		final MeetWithPropsActivity props = Ui.next(page, MeetWithPropsActivity.class);
		// The wait matches the whole count text, so callers pass the expected count, such as "0"
		// or "1".
		Ui.waitFor(() -> Ui.text(props.getWindow().getDecorView(), R.id.tv_meetta_propsnum).equals("我的铃铛：" + bells + "个"));
		return props;
	}

	@Test
	public void buyingABellGetsToKnowThemThenAskAsFriend() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("没有共同好友", 0);
		Balances.set(AppTestRunner.startServer(), me, 20);
		Ui.logInAs(me);
		MeetWithPropsActivity props = propsFromProfile(ta, "0");
		Ui.click(props, R.id.btn_use_bell);
		assertEquals("你还没有道具哟~", Ui.toast());

		Ui.click(props, R.id.btn_buy_bell);
		Intent toBuy = shadowOf(props).getNextStartedActivity();
		// The buy screen carries the target's UserBean.
		assertEquals(ta, ((UserBean) toBuy.getSerializableExtra("user_bean")).getUserId());
		BuyPropsActivity buy = Ui.start(toBuy);
		Ui.click(buy, R.id.rly_pay_account);
		// The confirm dialog shows the current balance of 20.00 before paying.
		Ui.waitFor(() -> Ui.text(Ui.dialog().getWindow().getDecorView(), R.id.tv_pay_over).contains("20.00"));
		Ui.dialog().findViewById(R.id.btn_pay_confirm).performClick();
		final MeetWhoActivity who = Ui.next(buy, MeetWhoActivity.class);
		assertEquals("恭喜你认识了没有共同好友，快去打个招呼吧！", Ui.text(who.getWindow().getDecorView(), R.id.tv_meetwho_con));
		// The balance went from 20 to 11.12, so the bell cost 8.88.
		assertEquals("11.12", Ui.postAs(me, "/user/balance"));
		assertTrue(Ui.postAs(me, "/user/comprehensive", "otherSideId", "" + ta).contains("\"relation\":3"));

		Ui.click(who, R.id.btn_meetwho_add);
		Ui.waitFor(() -> "已发送！".equals(Ui.toast()));
		// The friend request is confirmed by searching for the target and checking the isFriend
		// field.
		assertTrue(Ui.postAs(me, "/user/search", "keyWord", "" + (100000 + ta)).contains("\"isFriend\":2"));
	}

	@Test
	public void aBellOwnedIsUsedAtOnce() throws Exception {
		long me = AppTestRunner.newUser("我", 1), ta = AppTestRunner.newUser("用铃铛认识的", 1);
		Balances.set(AppTestRunner.startServer(), me, 10);
		// One bell is bought in advance with extId 0 rather than a target.
		Ui.postAs(me, "/app/balance/placeorder", "productId", "P0007", "amount", "8.88", "quantity", "1", "discount", "1", "extId", "0");
		Ui.logInAs(me);
		final MeetWithPropsActivity props = propsFromProfile(ta, "1");
		Ui.click(props, R.id.btn_use_bell);
		Ui.waitFor(() -> props.isFinishing());
		// Using the bell starts ta's profile and consumes the bell, which leaves the prop list
		// empty.
		assertEquals((int) ta, shadowOf(props).getNextStartedActivity().getIntExtra("ta_id", 0));
		assertEquals("[]", Ui.postAs(me, "/user/prop/list"));
		assertTrue(Ui.postAs(me, "/user/comprehensive", "otherSideId", "" + ta).contains("\"relation\":3"));
	}
}
