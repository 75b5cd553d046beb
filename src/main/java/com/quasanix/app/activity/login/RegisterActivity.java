/*
 * First registration step: it validates a phone number, requests a captcha, and then chains the
 * register, login and profile-query requests. Each request carries one of the TAG constants, and
 * onHttpSuccessUI uses that tag to route the response to its handler. Each handler starts the next
 * request only on success, so the steps always run in that order. When the profile arrives, it is
 * stored app-wide and the second registration screen replaces this one. This activity owns the
 * captcha countdown and cancels it in onDestroy.
 */
package com.quasanix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.RegisterBean;
import com.quasanix.network.response.LoginBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;

import maybug.architecture.annotation.FindViewById;

public class RegisterActivity extends QuasanixBaseActivity {
	@FindViewById(id = R.id.et_phone_number)
	private EditText etPhoneNumber;
	@FindViewById(id = R.id.et_captcha)
	private EditText etCaptcha;
	@FindViewById(id = R.id.et_inviteCode)
	private EditText etInviteCode;
	@FindViewById(id = R.id.et_password)
	private EditText etPassword;

	@FindViewById(id = R.id.btn_send)
	private Button btnSend;
	@FindViewById(id = R.id.btn_next)
	private Button btnNext;

	/**
	 * Created lazily on the first valid send and null until then, which is why onDestroy checks it
	 * before cancelling.
	 */
	private CaptchaCountDown countDown;

	/**
	 * Request tags passed to ApiManager and handed back in onHttpSuccessUI to pick the handler, so
	 * the four values must stay distinct.
	 */
	private static final int TAG_CAPTCHA = 0;
	private static final int TAG_REGISTER = 1;
	private static final int TAG_LOGIN = 2;
	private static final int TAG_QUERY_MY_DETAIL = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onDestroy() {
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	@Override
	public String getPageName() {
		return "注册一";
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_send:
			// The captcha request goes out only after checkPhoneNumber has already disabled the
			// send button and started the countdown, not after the server answers.
			if (checkPhoneNumber()) {
				ApiManager.getRegisterCaptcha(etPhoneNumber.getText()
						.toString(), TAG_CAPTCHA, this);
			}
			break;

		case R.id.btn_next:
			// On failure, each validation shows its own toast and moves focus to the field, so a
			// false result simply drops the click.
			if (checkRegister()) {
				showProgress("注册中...");

				RegisterBean register = new RegisterBean(etPhoneNumber.getText()
						.toString(), etCaptcha.getText().toString(),
						etPassword.getText().toString(), etInviteCode
								.getText().toString());
				ApiManager.register(register, TAG_REGISTER, this);
			}
			break;

		default:
			super.onClick(view);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String resultText) {
		switch (tag) {
		case TAG_CAPTCHA:
			handleCaptchaResult(resultText);
			break;

		case TAG_REGISTER:
			handleRegisterResult(resultText);
			break;
		case TAG_LOGIN:
			handleLoginResult(resultText);
			break;
		case TAG_QUERY_MY_DETAIL:
			handleQueryMyDetailResult(resultText);
			break;
		}
	}

	private void initView() {
		addCenterView(R.layout.login_register_step1, RegisterActivity.class);
		setTitleString(R.string.register);
		setTopLeftViewText(this.getStringMethod(R.string.cancel));
	}

	private boolean checkPhoneNumber() {
		String phoneNumber = etPhoneNumber.getText().toString();
		if (!CalendarUtils.StringUtil.isMobileNo(phoneNumber)) {
			ScreenUtils.showSoftKeyboard();
			etPhoneNumber.requestFocus();
			etPhoneNumber.setSelection(phoneNumber.length());
			AlertUtils.showToast(this, "请输入正确的手机号码", 17, 0, 0);
		} else {
			btnSend.setText(getText(R.string.register_send_again));
			btnSend.setCompoundDrawables(null, null, null, null);
			btnSend.setEnabled(false);
			// Created once and restarted on later sends, once onFinish has enabled the button again;
			// 1 * 60 * 1000 ms gives a 60-second countdown ticking every 1000 ms.
			if (countDown == null) {
				countDown = new CaptchaCountDown(1 * 60 * 1000L, 1000L, this,
						btnSend);
			}
			countDown.start();

			ScreenUtils.showSoftKeyboard();
			etCaptcha.requestFocus();

			return true;
		}
		return false;
	}

	/**
	 * Fields are checked in the order phone, captcha, password, stopping at the first failure. The
	 * password passes with 8 or more characters, so 7 characters fail and 8 are accepted. The
	 * invite code is not checked and may be empty.
	 */
	private boolean checkRegister() {
		String phoneNumber = etPhoneNumber.getText().toString();
		String captcha = etCaptcha.getText().toString();
		String password = etPassword.getText().toString();
		if (!CalendarUtils.StringUtil.isMobileNo(phoneNumber)) {
			ScreenUtils.showSoftKeyboard();
			etPhoneNumber.requestFocus();
			etPhoneNumber.setSelection(phoneNumber.length());
			AlertUtils.showToast(this, "请输入正确的手机号码", 17, 0, 0);
		} else if (StringUtils.isEmpty(captcha)) {
			ScreenUtils.showSoftKeyboard();
			etCaptcha.requestFocus();
			etCaptcha.setSelection(captcha.length());
			AlertUtils.showToast(this, "请输入验证码", 17, 0, 0);
		} else if (StringUtils.isEmpty(password) || password.length() < 8) {
			ScreenUtils.showSoftKeyboard();
			etPassword.requestFocus();
			etPassword.setSelection(password.length());
			AlertUtils.showToast(this, "密码长度必须为8~16位", 17, 0, 0);
		} else {
			return true;
		}
		return false;
	}

	private void handleCaptchaResult(String resultText) {
		ResponseBaseBean responseBean = GsonUtils.toBean(resultText,
				ResponseBaseBean.class);
		// An unparsable response gives a null bean and shows nothing.
		if (responseBean != null) {
			AlertUtils.showToast(this, responseBean.getMessage(), 17, 0, 0);
		}
	}

	private void handleRegisterResult(String resultText) {
		ResponseBaseBean responseBean = GsonUtils.toBean(resultText,
				ResponseBaseBean.class);
		if (responseBean != null) {
			// Only code "0001" moves on. The phone and password already typed are reused to log
			// in, so the user does not enter them again.
			if (CalendarUtils.StringUtil
					.equals(responseBean.getCode(), "0001")) {
				showProgress("登录中...");
				LoginBean login = new LoginBean(etPhoneNumber.getText()
						.toString(), etPassword.getText().toString());
				ApiManager.login(login, TAG_LOGIN, this);
			} else {
				AlertUtils.showToast(this, responseBean.getMessage(), 17, 0, 0);
			}
		}
	}

	private void handleLoginResult(String resultText) {
		ResponseBaseBean responseBean = GsonUtils.toBean(resultText,
				ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil
					.equals(responseBean.getCode(), "0001")) {
				// A successful login goes straight to fetching the profile; nothing else in the
				// login response is read.
				ApiManager.queryMyDetail(TAG_QUERY_MY_DETAIL, this);
			} else {
				AlertUtils.showToast(this, responseBean.getMessage(), 17, 0, 0);
			}
		}
	}

	private void handleQueryMyDetailResult(String resultText) {
		UserBean userBean = GsonUtils.toBean(resultText, UserBean.class);
		if (userBean != null) {
			// userId is filled from id before the bean is stored app-wide, where
			// RegisterTwoActivity reads and edits it.
			userBean.setUserId(userBean.getId());
			
			QuasanixBaseApplication.getInstance().setUserBean(userBean);
			startActivity(new Intent(this, RegisterTwoActivity.class));
			// finish removes this step from the back stack, so Back from step two does not return
			// here.
			finish();
		}
	}
}
