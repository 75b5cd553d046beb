/*
 * Drives the report screen, which starts with a target user id as a long extra. A valid report
 * about another user closes the screen with a success toast. Reasons that are blank or longer than
 * 300 characters are refused before sending. A 300-character report about oneself reaches the
 * server, which refuses it; the screen stays open and keeps the text.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.TipOffActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Report a user, started as the dynamics list's menu starts it (extra "ta_id", a long). */
@RunWith(AppTestRunner.class)
public class TipOffTest {

	static TipOffActivity open(long taId) {
		return Ui.start(new Intent(RuntimeEnvironment.getApplication(), TipOffActivity.class).putExtra("ta_id", taId));
	}

	@Test
	public void reportIsSentAndTheScreenCloses() throws Exception {
		long spammer = AppTestRunner.newUser("广告号", 1);
		Ui.logInAs(AppTestRunner.newUser("举报人", 0));
		final TipOffActivity tip = open(spammer);
		Ui.type(tip, R.id.edt_tip_content, "发广告骚扰");
		Ui.click(tip, R.id.btn_tip_submit);
		Ui.waitFor(tip::isFinishing);
		assertEquals("举报成功!", Ui.toast());
	}

	@Test
	public void reasonMustBeOneToThreeHundredCharactersAndTheServerMayRefuse() throws Exception {
		long me = AppTestRunner.newUser("自己", 0);
		Ui.logInAs(me);
		final TipOffActivity tip = open(me);
		// Three spaces count as empty, so the reason is trimmed before the check.
		Ui.type(tip, R.id.edt_tip_content, "   ");
		Ui.click(tip, R.id.btn_tip_submit);
		assertEquals("请填写举报理由！", Ui.toast());
		Ui.type(tip, R.id.edt_tip_content, new String(new char[301]).replace('\0', '长'));
		Ui.click(tip, R.id.btn_tip_submit);
		assertEquals("举报内容过长！", Ui.toast());

		// Exactly 300 characters passes the local limit while 301 did not, so the bound is
		// inclusive.
		Ui.type(tip, R.id.edt_tip_content, new String(new char[300]).replace('\0', '长'));
		Ui.click(tip, R.id.btn_tip_submit);
		Ui.waitFor(() -> "不能举报自己".equals(Ui.toast()));
		assertFalse(tip.isFinishing());
		assertTrue(Ui.text(tip.getWindow().getDecorView(), R.id.edt_tip_content).length() == 300);
	}
}
