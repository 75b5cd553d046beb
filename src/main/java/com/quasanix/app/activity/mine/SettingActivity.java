/*
 * Builds the settings page: it adds the settings layout with a back button and title, binds the
 * message-speaker toggle to a stored preference, and routes taps on the setting rows through one
 * onClick. Most rows open a sub-screen, and the score row opens the app store page for this
 * package.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.chat.utils.PreferenceUtils;
import com.quasanix.view.ToggleButton;

import maybug.architecture.annotation.FindViewById;

/**
 * @Description: (设置主页面)
 */
public class SettingActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.tb_setting_receiver)
	private ToggleButton tbSettingReceiver;

	@FindViewById(id = R.id.tb_setting_stranger)
	private ToggleButton tbSettingStranger;

	@FindViewById(id = R.id.tb_setting_recommend)
	private ToggleButton tbSettingRecommend;

	@FindViewById(id = R.id.rly_setting_recommend)
	private RelativeLayout recommendView;

	@FindViewById(id = R.id.rly_setting_blacklist)
	private RelativeLayout blackListView;

	@FindViewById(id = R.id.rly_setting_stranger)
	private RelativeLayout strangerView;

	@FindViewById(id = R.id.rly_setting_push)
	private RelativeLayout pushView;

	@FindViewById(id = R.id.rly_setting_account_security)
	private RelativeLayout accountAndSecurityView;

	@FindViewById(id = R.id.rly_setting_help)
	private RelativeLayout helpView;

	@FindViewById(id = R.id.rly_setting_score)
	private RelativeLayout scoreView;

	@FindViewById(id = R.id.rly_setting_about_mm)
	private RelativeLayout aboutmmView;

	@FindViewById(id = R.id.rly_setting_clear_cache)
	private RelativeLayout clearCacheView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	/**
	 * Runs from onCreate after the base class setup; view fields are read only after addCenterView
	 * adds the layout.
	 */
	private void initView() {
		addCenterView(R.layout.mine_setting, SettingActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.setting_title);

		// The toggle is switched on only when the stored value is true; otherwise it keeps the
		// state the layout gives it. This runs before the listener is attached, so restoring the
		// state cannot write the preference back.
		if (PreferenceUtils.getInstance(SettingActivity.this).getSettingMsgSpeaker()) {
			tbSettingReceiver.toggleOn();
		}
		tbSettingReceiver.setOnToggleChanged(new ToggleButton.OnToggleChanged() {

			@Override
			public void onToggle(boolean on) {
				// Every change is saved as it happens, so the stored value follows the last toggle
				// state.
				PreferenceUtils.getInstance(SettingActivity.this).setSettingMsgSpeaker(on);
			}
		});

		// All rows share this activity as their listener, and onClick tells them apart by view id.
		recommendView.setOnClickListener(this);
		pushView.setOnClickListener(this);
		accountAndSecurityView.setOnClickListener(this);
		helpView.setOnClickListener(this);
		scoreView.setOnClickListener(this);
		aboutmmView.setOnClickListener(this);
		clearCacheView.setOnClickListener(this);
		blackListView.setOnClickListener(this);
		strangerView.setOnClickListener(this);
	}

	@Override
	public String getPageName() {
		return "设置主页";
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rly_setting_recommend:
			break;
		case R.id.rly_setting_push:
			startActivity(new Intent(SettingActivity.this, PushMeessageRemindActivity.class));
			break;
		case R.id.rly_setting_account_security:
			startActivity(new Intent(SettingActivity.this, AccountAndSecurityActivity.class));
			break;
		case R.id.rly_setting_help:
			startActivity(new Intent(SettingActivity.this, HelpActivity.class));
			break;
		case R.id.rly_setting_blacklist:
			startActivity(new Intent(SettingActivity.this, BlackListActivity.class));
			break;
		case R.id.rly_setting_stranger:
			break;
		case R.id.rly_setting_clear_cache:
			break;
		case R.id.rly_setting_score:
			// The market details URI, followed by this app's own package name, asks an app store
			// to show this app's page.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            // NEW_TASK starts the store in its own task instead of on top of the settings stack.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
			break;
		case R.id.rly_setting_about_mm:
			startActivity(new Intent(SettingActivity.this, AboutMMActivity.class));
			break;
		default:
			// Other ids go to the base class handler.
			super.onClick(v);
			break;
		}
	}
}
