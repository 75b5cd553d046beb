/*
 * Opens the recommend-to-friends screen, checks its title and that the activities icon is hidden,
 * then taps each of the four share targets in turn. No share client is present, so each tap must
 * raise exactly one new toast carrying the failure text.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.ForFriendsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Recommend the app to friends; WeChat and QQ are not installed here, so every share reports a failure. */
@RunWith(AppTestRunner.class)
public class ForFriendsTest {

	@Test
	public void eachShareTargetReportsItsOutcome() throws Exception {
		ForFriendsActivity share = Ui.start(new Intent(RuntimeEnvironment.getApplication(), ForFriendsActivity.class));
		assertEquals("推荐给好友", share.topTitle.getText().toString());
		assertEquals(View.GONE, share.findViewById(R.id.iv_activities).getVisibility());
		for (int target : new int[] { R.id.tv_wexin, R.id.tv_wexin_circle, R.id.tv_qq, R.id.tv_qzone }) {
			// Counting toasts before each tap, rather than only reading the latest one, proves
			// that every target shows its own toast instead of leaving the previous one in view.
			int shown = ShadowToast.shownToastCount();
			Ui.click(share, target);
			assertEquals(shown + 1, ShadowToast.shownToastCount());
			assertEquals("分享失败", Ui.toast());
		}
	}
}
