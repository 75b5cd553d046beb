/*
 * Shows the member centre screen in one of two layouts, chosen by the member type on the
 * application's cached user bean, and fills it from server replies. The become-member and renew
 * buttons open BeVipActivity for a result. A returned order id leads to a payment status query,
 * and a successful trade sets the member type to 1 and rebuilds the screen. Each network call
 * carries a tag, and onHttpSuccessUI uses that tag to send the reply to the handler that shows the
 * prop count or the days left.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.bean.TradeStatus;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.PropsBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class VIPCenterActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.btn_vipcenter_bevip)
	private Button btnBeVip;
	@FindViewById(id = R.id.btn_vipcenter_renew)
	private Button btnRenew;
	@FindViewById(id = R.id.tv_vipcenter_bell)
	private TextView textViewBell;
	@FindViewById(id = R.id.tv_vipcenter_validity)
	private TextView textViewValidity;
	@FindViewById(id = R.id.lly_normal)
	private LinearLayout llyNormal;
	@FindViewById(id = R.id.lly_vip)
	private LinearLayout llyVIP;
	@FindViewById(id=R.id.rly_privilege_2)
	private RelativeLayout rlyPrivilege2;
	@FindViewById(id = R.id.tv_hint)
	private TextView textViewHint;

	/**
	 * Tags 0, 1 and 5 mark network requests and come back in onHttpSuccessUI, while 2, 3 and 4 are
	 * request codes read in onActivityResult. All six values differ, so neither switch can confuse
	 * two cases.
	 */
	private static final int TAG_QUERY_BELL = 0;
	private static final int TAG_QUERY_USER_MEMBER_EXPIRE = 1;
	private static final int JUMP_TO_BEVIP = 2;
	private static final int JUMP_TO_BUY_PROPS = 3;
	private static final int JUMP_TO_RENEW = 4;
	private static final int TAG_QUERY_PAYMENT_STATUS = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.mine_vip_center, VIPCenterActivity.class);
		setTitleString(R.string.vipcenter_title);
		setTopLeftView(R.drawable.btn_left);
		initViews();
	}

	/**
	 * Both member buttons open the same BeVipActivity and differ only in request code. That code
	 * decides in onActivityResult whether a payment is checked or the expiry is read again. The
	 * privilege row case does nothing, and unknown ids go to the base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_vipcenter_bevip:
			// 成为VIP
			startActivityForResult(new Intent(VIPCenterActivity.this,
					BeVipActivity.class), JUMP_TO_BEVIP);
			break;
		case R.id.btn_vipcenter_renew:
			// 续费
			startActivityForResult(new Intent(VIPCenterActivity.this,
					BeVipActivity.class), JUMP_TO_RENEW);
			break;
		case R.id.tv_hint:
			startActivity(new Intent(this, ForFriendsActivity.class));
			break;
		case R.id.rly_privilege_2:
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Acts only when the result code is 36864, so any other result leaves the screen as it was.
	 * The become-member case reads order_id from the returned extras, while renewing only asks for
	 * the expiry again.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == 36864) {
			switch (requestCode) {
			case JUMP_TO_BEVIP:
				// 普通跳转
				queryPayment(data.getExtras().getString("order_id"));
				break;
			case JUMP_TO_BUY_PROPS:
				ApiManager.queryMyProps(TAG_QUERY_BELL, VIPCenterActivity.this);
				break;
			case JUMP_TO_RENEW:
				ApiManager.queryUserMemberValidity(TAG_QUERY_USER_MEMBER_EXPIRE,
						VIPCenterActivity.this);
				break;
			}
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		super.onHttpSuccessUI(tag, response);
		// The base class has already seen every tag. Here only tags 0, 1 and 5 get a handler, and
		// any other tag is ignored.
		switch (tag) {
		case TAG_QUERY_USER_MEMBER_EXPIRE:
			handleQueryMemberExpire(response);
			break;
		case TAG_QUERY_BELL:
			handleQueryBells(response);
			break;
		case TAG_QUERY_PAYMENT_STATUS:
			handleQueryPaymentStatusResult(response);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "会员中心";
	}

	/**
	 * Shows progress, then asks for the trade status of the order, with the pay type that InfoCode
	 * derives from the order id. The reply returns under tag 5.
	 */
	private void queryPayment(String orderId) {
		showProgress();
		ApiManager.payPaymentStatusQuery(orderId,
				InfoCode.getPayTypeCode(orderId), TAG_QUERY_PAYMENT_STATUS,
				this);
	}

	private void handleQueryPaymentStatusResult(String response) {
		// An empty reply, or any status other than TRADE_SUCCESS, changes nothing. On success the
		// cached user bean is marked as a member and stored back. initViews then switches to the
		// member layout and sends the expiry and prop queries again.
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			TradeStatus status = GsonUtils.toT(response,
					new TypeToken<ResponseBaseBean<TradeStatus>>() {
					}).getData();
			if (CalendarUtils.StringUtil.equals("TRADE_SUCCESS", status.getTrade_status())) {
				// 查询支付状态成功并且是交易成功状态
				UserBean userBean = QuasanixBaseApplication.getInstance()
						.getUserBean();
				userBean.setMemberType(1);
				QuasanixBaseApplication.getInstance().setUserBean(userBean);
				initViews();
				return;
			}
		}
	}

	/**
	 * 显示道具数量
	 */
	private void handleQueryBells(String response) {
		// Each returned prop whose product id equals the BUY_PROPS code sets the bell text, so
		// with several matches the last one wins. A null or empty list shows 0, and a non-empty
		// list with no match leaves the text as it was.
		List<PropsBean> list = GsonUtils.toList(response, PropsBean[].class);
		if (list != null && !list.isEmpty()) {
			for (PropsBean propsBean : list) {
				if (CalendarUtils.StringUtil.equals(propsBean.getProductId(),
						InfoCode.PayTypeCode.BUY_PROPS)) {
					textViewBell.setText(String.format(
							getStringMethod(R.string.vipcenter_my_bells),
							propsBean.getNum()));
				}
			}
		} else {
			textViewBell.setText(String.format(
					getStringMethod(R.string.vipcenter_my_bells), 0));
		}
	}

	/**
	 * 显示会员剩余有效天数
	 */
	private void handleQueryMemberExpire(String response) {
		// The reply is read as an expiry time in epoch milliseconds, and a non-numeric reply makes
		// parseLong throw. Days left come from integer division by 86400000 ms per day: 2.5 days
		// (216000000 ms) shows 2, and an expiry less than a day in the past also shows 0.
		Long date = Long.parseLong(response);
		Long day = date - System.currentTimeMillis();
		textViewValidity.setText(String.format(
				getStringMethod(R.string.vipcenter_vip_hint), day / 86400000));
	}

	/**
	 * 根据会员类型加载界面
	 */
	private void initViews() {
		// Member type 0 leaves both blocks at their layout visibility and sends no expiry query.
		// Any other value hides the normal block, shows the member block and asks for the expiry.
		// The prop count is requested in both cases.
		if (QuasanixBaseApplication.getInstance().getUserBean().getMemberType() == 0) {
			// 普通用户
		} else {
			llyNormal.setVisibility(View.GONE);
			llyVIP.setVisibility(View.VISIBLE);
			// 查询会员有效期
			ApiManager.queryUserMemberValidity(TAG_QUERY_USER_MEMBER_EXPIRE,
					VIPCenterActivity.this);
		}
		// 查询道具数量
		ApiManager.queryMyProps(TAG_QUERY_BELL, VIPCenterActivity.this);
	}

}
