/*
 * Binds three switches to stored notification preferences: an overall reminder switch and separate
 * sound and vibration switches. On open, each switch is turned on when its stored value is true.
 * The overall switch writes all three preferences, moves the other two switches to match, and
 * turns the PushManager push service on or off. The sound and vibration switches each write only
 * their own preference.
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;

import com.igexin.sdk.PushManager;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.chat.utils.PreferenceUtils;
import com.quasanix.view.ToggleButton;

import maybug.architecture.annotation.FindViewById;

/**
 *
 * @desc 推送消息提醒页面
 * 
 *
 * @see <p>
 *      <i>References(引用):</i>
 *      com.quasanix.app.activity.base.QuasanixBaseActivity
 *      </p>
 */
public class PushMeessageRemindActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.tb_push_remind)
    private ToggleButton tbRemind;

	@FindViewById(id = R.id.tb_push_voice)
    private ToggleButton tbVoice;

	@FindViewById(id = R.id.tb_push_vibration)
    private ToggleButton tbVibration;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		addCenterView(R.layout.mine_setting_push, PushMeessageRemindActivity.class);
		setTitleString(R.string.setting_push_title);
		setTopLeftView(R.drawable.btn_left);
		// 检测Toggle开关初始状态
		if (PreferenceUtils.getInstance(this).getSettingMsgNotification()) {
			tbRemind.toggleOn();
		}
		if (PreferenceUtils.getInstance(this).getSettingMsgSound()) {
			tbVoice.toggleOn();
		}
		if (PreferenceUtils.getInstance(this).getSettingMsgVibrate()) {
			tbVibration.toggleOn();
		}

		tbRemind.setOnToggleChanged(new ToggleButton.OnToggleChanged() {
			@Override
            public void onToggle(boolean on) {
				// Turning the overall switch off also stores sound and vibration as off, and
				// turning it on stores both as on, whatever they were before.
				PreferenceUtils.getInstance(PushMeessageRemindActivity.this).setSettingMsgNotification(on);
				PreferenceUtils.getInstance(PushMeessageRemindActivity.this).setSettingMsgSound(on);
				PreferenceUtils.getInstance(PushMeessageRemindActivity.this).setSettingMsgVibrate(on);
				if (on) {
					tbVoice.toggleOn();
					tbVibration.toggleOn();
					// 开启个推
					PushManager.getInstance().turnOnPush(getApplicationContext());
				} else {
					tbVoice.toggleOff();
					tbVibration.toggleOff();
					// 关闭个推
					PushManager.getInstance().turnOffPush(getApplicationContext());
				}
			}
		});

		// These callbacks touch neither the push service nor the overall switch, so sound can be
		// stored as on while the overall reminder is off.
		tbVoice.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
            public void onToggle(boolean on) {
				PreferenceUtils.getInstance(PushMeessageRemindActivity.this).setSettingMsgSound(on);
			}
		});

		tbVibration.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
            public void onToggle(boolean on) {
				PreferenceUtils.getInstance(PushMeessageRemindActivity.this).setSettingMsgVibrate(on);
			}
		});
	}

	@Override
	public String getPageName() {
		return "推送消息提醒";
	}
}
