/*
 * First step of password recovery, where the user enters a phone number, requests a captcha, then
 * types it and moves on. Tapping send validates the number, starts a 60-second countdown on the
 * send button and sends the captcha request tagged TAG_CAPTCHA. The reply comes back through
 * onHttpSuccessUI, which only shows the server's message. Tapping next validates both fields and
 * hands the phone number and captcha to ForgetTwoActivity as the extras "phone_number" and
 * "captcha".
 */
package com.quasanix.app.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 忘记密码步骤一
 */
public class ForgetActivity extends QuasanixBaseActivity {

    /**
     * Passed to ApiManager with the request and matched in onHttpSuccessUI to route the captcha
     * reply.
     */
    private static final int TAG_CAPTCHA = 0;

    @FindViewById(id = R.id.et_phone_number)
    private EditText etPhoneNumber;

    @FindViewById(id = R.id.btn_send)
    private Button btnSend;

    @FindViewById(id = R.id.et_captcha)
    private EditText etCaptcha;

    @FindViewById(id = R.id.btn_next)
    private Button btnNext;

    /**
     * Created on the first valid send and reused for later sends; cancelled in onDestroy.
     */
    private CaptchaCountDown countDown;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from touching the button once the activity is gone.
        if (countDown != null)
            countDown.cancel();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                // The countdown and button disabling happen inside checkPhoneNumber, so they run
                // before the request is sent, whatever the reply turns out to be.
                if (checkPhoneNumber()) {
                    ApiManager.getUpdatePasswordCaptcha(etPhoneNumber.getText().toString(), TAG_CAPTCHA,
                            this);
                }
                break;
            case R.id.btn_next:
                if (checkCaptcha()) {
                    // ForgetTwoActivity reads these two extras by key, so the key strings must
                    // match there.
                    Intent intent = new Intent(this, ForgetTwoActivity.class);
                    intent.putExtra("phone_number", etPhoneNumber.getText().toString());
                    intent.putExtra("captcha", etCaptcha.getText().toString());
                    startActivity(intent);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onHttpSuccessUI(int tag, String response) {
        switch (tag) {
            case TAG_CAPTCHA:
                handleCaptchaResult(response);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "忘记密码一";
    }

    private void initView() {
        addCenterView(R.layout.forget_password, ForgetActivity.class);
        setTopLeftViewText(getStringMethod(R.string.cancel));
        setTitleString(R.string.forgetpassword_title);
    }

    // ///////////////////////Private Method///////////////////////////////

    private boolean checkPhoneNumber() {

        boolean result = false;
        String phoneNumber = etPhoneNumber.getText().toString();

        // On an invalid number, focus returns to the phone field with the cursor at its end and a
        // toast is shown; the button and countdown are left untouched.
        if (!CalendarUtils.StringUtil.isMobileNo(phoneNumber)) {
            ScreenUtils.showSoftKeyboard();
            etPhoneNumber.requestFocus();
            etPhoneNumber.setSelection(phoneNumber.length());
            AlertUtils.showToast(this, "请输入正确的手机号码", 17, 0, 0);
        } else {
            // The button is disabled and its icon removed here; CaptchaCountDown.onFinish restores
            // both after 60 seconds.
            btnSend.setText(getText(R.string.register_send_again));
            btnSend.setCompoundDrawables(null, null, null, null);
            btnSend.setEnabled(false);

            // Calling start() on the existing timer restarts it from the full 60 seconds.
            if (countDown == null)
                countDown = new CaptchaCountDown(60 * 1000, 1 * 1000, this, btnSend);
            countDown.start();

            ScreenUtils.showSoftKeyboard();
            etCaptcha.requestFocus();

            result = true;
        }
        return result;
    }

    private boolean checkCaptcha() {
        boolean result = false;
        String phoneNumber = etPhoneNumber.getText().toString();
        String captcha = etCaptcha.getText().toString();
        // The phone number is checked again because it may have been edited after the captcha was
        // sent.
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
        } else {
            result = true;
        }
        return result;
    }

    private void handleCaptchaResult(String response) {
        ResponseBaseBean baseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        // A null parse result is ignored; any non-null reply has its message toasted, whether it
        // reports success or not.
        if (baseBean != null) {
            AlertUtils.showToast(this, baseBean.getMessage(), 17, 0, 0);
        }
    }
}
