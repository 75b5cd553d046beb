/*
 * Shows the wallet balance and links to the cash-out, recharge, pocket-money, red-pocket and
 * wallet-message pages. The balance is requested in every onResume, so it refreshes after
 * returning from any of those pages; hideProgress runs on each success callback. The activity
 * registers with EventBus in initView and unregisters in onDestroy. While registered, a push event
 * of type 4002 switches the bell to its new-message icon, and opening the message page resets it.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.receiver.PushEventRedPocket;

import de.greenrobot.event.EventBus;

import maybug.architecture.annotation.FindViewById;

public class MyWalletActivtity extends QuasanixBaseActivity {
	
	@FindViewById(id = R.id.tv_mywallet_money)
	private TextView tvMoney;
	@FindViewById(id = R.id.tv_wallet_to_cash)
	private TextView toCashView;
	@FindViewById(id = R.id.btn_pocket_money_details)
	private Button pocketMoneyDetails;
	@FindViewById(id = R.id.btn_red_pocket_details)
	private Button redPocketDetails;
	@FindViewById(id = R.id.btn_pocket_money_recharge)
	private Button recharge;
	
	private static final int TAG_QUERY_BALANCE = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			startActivity(new Intent(this, WalletMessageActivity.class));
			// Resets the bell to the plain icon once the message page is opened.
			setTopRightView(R.drawable.icon_bell);
			break;
		case R.id.tv_wallet_to_cash:	
			startActivity(new Intent(this, CashActivity.class));
			break;
		case R.id.btn_pocket_money_recharge:
			startActivity(new Intent(this, RechargeActivity.class));
			break;
		case R.id.btn_pocket_money_details:
			startActivity(new Intent(this, PocketMoneyActivity.class));
			break;
		case R.id.btn_red_pocket_details:
			startActivity(new Intent(this, RedPocketBillsActivity.class));
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		// Hides the progress started in loadData for any response tag before dispatching.
		hideProgress();
		switch (tag) {
		case TAG_QUERY_BALANCE:
			handleQueryBalanceResult(result);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in initView, so the destroyed activity stops receiving push
		// events.
		EventBus.getDefault().unregister(this);
	}
	
	@Override
	public String getPageName() {
		return "钱包";
	}
	
	/**
	 * Under EventBus's naming convention, a method named onEventMainThread is delivered on the UI
	 * thread, so it can change the title view directly.
	 */
	public void onEventMainThread(PushEventRedPocket pushEventRedPocket) {
		switch(pushEventRedPocket.getMsgType()) {
		// Only message type 4002 changes the icon. Other types are ignored.
		case 4002:
			setTopRightView(R.drawable.icon_bell_newmessage);
			break;
		}
	}
	
	/**
	 * 初始化view
	 */
	private void initView() {
		addCenterView(R.layout.mine_wallet, MyWalletActivtity.class);
		setTitleString(R.string.wallet_title);
		setTopLeftView(R.drawable.btn_left);
		setTopRightView(R.drawable.icon_bell);
		topRightView.setOnClickListener(this);
		toCashView.setOnClickListener(this);
		pocketMoneyDetails.setOnClickListener(this);
		redPocketDetails.setOnClickListener(this);
		recharge.setOnClickListener(this);
		// 注册EventBus
		EventBus.getDefault().register(this);
	}
	
	private void loadData() {
		showProgress();
		ApiManager.queryBalance(TAG_QUERY_BALANCE, this);
	}
	
	private void handleQueryBalanceResult(String result) {
		// The response body is a bare number, shown with two decimals: "12.5" becomes "12.50". A
		// non-numeric body throws NumberFormatException.
		tvMoney.setText(String.format("%.2f", Double.parseDouble(result)));
	}
}
