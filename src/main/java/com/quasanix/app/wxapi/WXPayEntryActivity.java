package com.quasanix.app.wxapi;

import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

/**
 * WeChat pay callback: WeChat starts this screen with the payment result; a paid one is handed on
 * to the waiting payment screens as a PayResp event.
 */
public class WXPayEntryActivity extends WXEntryActivity {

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
