/*
 * Replaces WXAPIFactory.createWXAPI through Robolectric, so the app gets a WeChat API that reports
 * itself installed and registered. It records every request passed to sendReq in the static sent
 * list, and it answers a callback intent by passing the static answer to the handler's onResp.
 */
package com.quasanix.app.wallet;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Test code only: the WeChat stand-in installed; it keeps the requests sent to it and answers its callback screens with {@link #answer}. */
@Implements(WXAPIFactory.class)
public class PayingWechat {

	static final List<BaseReq> sent = new ArrayList<BaseReq>();
	/**
	 * While this is null, handleIntent reports the intent as unhandled and calls no handler.
	 */
	static BaseResp answer;

	@Implementation
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			public boolean isWXAppInstalled() {
				return true;
			}

			public boolean registerApp(String id) {
				return true;
			}

			public int getWXAppSupportAPI() {
				return 570425345;
			}

			// Requests are only recorded here and always reported as sent.
			public boolean sendReq(BaseReq req) {
				sent.add(req);
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (answer == null) return false;
				handler.onResp(answer);
				return true;
			}
		};
	}
}
