/* Stand-in for the WeChat SDK (com.tencent.mm.sdk, not served by any registry): sign-in request and response. */
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	private SendAuth() {
	}

	public static class Req extends BaseReq {
		public String scope;
		public String state;

		@Override
		public int getType() {
			return 1; // ConstantsAPI.COMMAND_SENDAUTH
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return 1; // ConstantsAPI.COMMAND_SENDAUTH
		}
	}
}
