/*
 * On each broadcast it receives, writes a debug log line only while AppHXSDKHelper reports a
 * logged-in user.
 */
package com.quasanix.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;
import com.quasanix.chat.AppHXSDKHelper;

/**
 * 电话广播接收者
 *
 */
public class CallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppHXSDKHelper.getInstance().isLogined())
			EMLog.d("CallReceiver", "app received a incoming call");
	}

}
