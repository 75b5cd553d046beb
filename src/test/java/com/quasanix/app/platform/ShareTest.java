/*
 * Checks the system share helper from the recommend screen. shareText must start a chooser that
 * wraps a send intent with the text. Sharing to a client that is not installed must show a hint in
 * a custom toast.
 */
package com.quasanix.app.platform;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quasanix.app.R;
import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.ForFriendsActivity;
import com.quasanix.utils.ShareUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sharing through ShareUtils (system share); ShareManager (Umeng) is in mine.ForFriendsTest. */
@RunWith(AppTestRunner.class)
public class ShareTest {

	@Test
	public void systemShareOffersTheTextAndHintsWhenTheAppIsMissing() throws Exception {
		Activity page = Ui.start(new Intent(RuntimeEnvironment.getApplication(), ForFriendsActivity.class));
		ShareUtils.shareText(page, "来妙喵找我");
		Intent chooser = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("来妙喵找我", send.getStringExtra(Intent.EXTRA_TEXT));

		// With activity checking on, starting an intent that nothing resolves fails, which is how
		// the missing client is simulated.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ShareUtils.shareToQQFriends(page, "来妙喵找我");
		// The toast uses a custom view, so its text is read from tv_toast.
		assertEquals("请检查是否安装QQ客户端，暂时无法分享给QQ好友",
				Ui.text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
	}
}
