/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): payment response. */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayResp extends BaseResp {
	@Override
	public int getType() {
		return 5; // ConstantsAPI.COMMAND_PAY_BY_WX
	}
}
