package com.quasanix.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.quasanix.third.wx.WXHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay callback: WeChat starts this screen with the payment result; a paid one is handed on
 * to the waiting payment screens as a PayResp event.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, WXHelper.APP_ID);
		if (!api.handleIntent(getIntent(), this)) {
			finish();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * The waiting screens take any PayResp as paid, so only a paid one (errCode 0, WeChat's
	 * ERR_OK) is handed on; a cancelled or failed payment just closes this screen.
	 */
	@Override
	public void onResp(BaseResp resp) {
		if (resp instanceof PayResp && resp.errCode == 0) {
			EventBus.getDefault().post(resp);
		}
		finish();
	}
}
