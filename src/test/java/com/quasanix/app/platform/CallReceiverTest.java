/*
 * Sends a ringing phone-state broadcast and counts the receiver's log lines for it. The first ring
 * comes while the chat SDK reports a login and must log once. After logout, a second ring must add
 * nothing, so the count stays at 1.
 */
package com.quasanix.app.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.chat.AppHXSDKHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The phone-state receiver logs an incoming call while the user is signed in to chat. */
@RunWith(AppTestRunner.class)
public class CallReceiverTest {

	private static void ring() {
		Intent call = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
		call.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING);
		RuntimeEnvironment.getApplication().sendBroadcast(call);
		// Idling the main looper delivers the broadcast before the log is read.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int logged() {
		int n = 0;
		// Only entries under this tag with this exact message are counted, so other log output
		// cannot change the result.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("CallReceiver")) {
			if (item.msg.equals("app received a incoming call")) n++;
		}
		return n;
	}

	@Test
	public void incomingCallIsLoggedOnlyWhileSignedInToChat() throws Exception {
		Ui.enter(AppTestRunner.newUser("来电", 1));
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return AppHXSDKHelper.getInstance().isLogined(); }
		});
		ring();
		assertEquals(1, logged());

		QuasanixBaseApplication.getInstance().logout(true, null);
		ring();
		assertEquals(1, logged());
	}
}
