/*
 * Covers the settings screen and the screens it opens. openSettings starts a fresh settings
 * activity, openRow taps a row and returns the activity that row started, and prefs reads the chat
 * preference store that the switches write to. The tests check that the speaker toggle persists
 * into a new activity, that each row opens its screen, and that the push master switch carries
 * sound, vibration and the push service flag with it. They also check that help with feedback and
 * the about page are reachable.
 */
package com.quasanix.app.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.R;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.mine.AboutMMActivity;
import com.quasanix.app.activity.mine.AccountAndSecurityActivity;
import com.quasanix.app.activity.mine.BlackListActivity;
import com.quasanix.app.activity.mine.HelpActivity;
import com.quasanix.app.activity.mine.PushMeessageRemindActivity;
import com.quasanix.app.activity.mine.SettingActivity;
import com.quasanix.chat.utils.PreferenceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Settings and push settings, help and feedback, about: all reached from the settings screen. */
@RunWith(AppTestRunner.class)
public class SettingTest {

	static SettingActivity openSettings() {
		return Ui.start(new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class));
	}

	static <T extends Activity> T openRow(Activity from, int row, Class<T> expected) throws Exception {
		Ui.click(from, row);
		return Ui.next(from, expected);
	}

	static PreferenceUtils prefs() {
		return PreferenceUtils.getInstance(RuntimeEnvironment.getApplication());
	}

	@Test
	public void settingsKeepTheSpeakerChoiceAndOpenEachRow() throws Exception {
		SettingActivity settings = openSettings();
		// The first tap flips the stored speaker setting from on to off.
		Ui.click(settings, R.id.tb_setting_receiver);
		assertFalse(prefs().getSettingMsgSpeaker());
		Ui.click(openSettings(), R.id.tb_setting_receiver); // shown off after a restart, so this tap turns it on
		assertTrue(prefs().getSettingMsgSpeaker());

		int[] rows = { R.id.rly_setting_push, R.id.rly_setting_account_security, R.id.rly_setting_help, R.id.rly_setting_blacklist,
				R.id.rly_setting_about_mm };
		Class<?>[] opens = { PushMeessageRemindActivity.class, AccountAndSecurityActivity.class, HelpActivity.class, BlackListActivity.class,
				AboutMMActivity.class };
		// Each click is checked against the next started activity, so rows[i] must match opens[i].
		for (int i = 0; i < rows.length; i++) {
			Ui.click(settings, rows[i]);
			assertEquals(opens[i].getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		}
		// The rate row leaves the app: it starts a view intent on the store page for this app's
		// own package name.
		Ui.click(settings, R.id.rly_setting_score);
		Intent store = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=" + settings.getPackageName(), store.getDataString());
	}

	@Test
	public void pushSwitchTurnsSoundVibrationAndPushServiceWithIt() throws Exception {
		PushMeessageRemindActivity push = openRow(openSettings(), R.id.rly_setting_push, PushMeessageRemindActivity.class);
		// Turning push off clears notification, sound and vibration together, and also writes the
		// push service flag off.
		Ui.click(push, R.id.tb_push_remind);
		assertFalse(prefs().getSettingMsgNotification());
		assertFalse(prefs().getSettingMsgSound());
		assertFalse(prefs().getSettingMsgVibrate());
		assertFalse(pushServiceOn());

		// Turning sound back on by itself must not re-enable notification or the service flag.
		Ui.click(push, R.id.tb_push_voice);
		assertTrue(prefs().getSettingMsgSound());
		assertFalse(prefs().getSettingMsgNotification());
		assertFalse(pushServiceOn());

		// Turning push back on restores vibration and the service flag. Sound was already on from
		// the previous step.
		Ui.click(push, R.id.tb_push_remind);
		assertTrue(prefs().getSettingMsgNotification());
		assertTrue(prefs().getSettingMsgVibrate());
		assertTrue(pushServiceOn());
	}

	/** The switch the push SDK keeps for this install. */
	private static boolean pushServiceOn() {
		// The flag defaults to true when it was never written, so an untouched install counts as
		// on.
		return RuntimeEnvironment.getApplication().getSharedPreferences("getui_push", Context.MODE_PRIVATE).getBoolean("push_on", true);
	}

	@Test
	public void helpFeedbackAndAboutOpenFromSettings() throws Exception {
		Ui.logInAs(AppTestRunner.newUser("反馈者", 1));
		SettingActivity settings = openSettings();
		HelpActivity help = openRow(settings, R.id.rly_setting_help, HelpActivity.class);
		assertEquals("帮助与反馈", help.topTitle.getText().toString());
		assertEquals("意见反馈", help.topRightView.getText().toString());
		// The help list starts with no entries.
		assertEquals(0, ((ListView) help.findViewById(R.id.lsv_search_result)).getAdapter().getCount());
		help.topRightView.performClick();
		android.app.Dialog feedback = Ui.dialog();
		((android.widget.EditText) feedback.findViewById(R.id.edt_tips_info)).setText("希望多些活动");
		feedback.findViewById(R.id.tv_sure).performClick();
		// The thank-you toast appears only after the feedback call completes, hence the wait. The
		// dialog must be dismissed by then.
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return "感谢你的反馈".equals(Ui.toast()); }
		});
		assertFalse(feedback.isShowing());

		AboutMMActivity about = openRow(settings, R.id.rly_setting_about_mm, AboutMMActivity.class);
		// The function introduction row opens the help page in a browser through a view intent.
		Ui.click(about, R.id.tv_function_introduction);
		Intent page = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("http://www.appsite.example/help.html", page.getDataString());
	}
}
