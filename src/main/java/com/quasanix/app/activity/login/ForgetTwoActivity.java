/*
 * Second step of password recovery, where the user types a new password twice. On completion, the
 * phone number and captcha received as intent extras from ForgetActivity are sent with the new
 * password in a RegisterBean, tagged TAG_UPDATE_PASSWORD. The reply reaches onHttpSuccessUI, which
 * opens the login screen when the code is "0001" and otherwise shows the server's message.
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
import com.quasanix.network.request.RegisterBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 忘记密码步骤二
 */
public class ForgetTwoActivity extends QuasanixBaseActivity {

    @FindViewById(id = R.id.et_new_password)
    private EditText etNewPassword;

    @FindViewById(id = R.id.et_confirm_password)
    private EditText etConfirmPassword;

    @FindViewById(id = R.id.btn_complete)
    private Button btnComplete;

    /**
     * Links the update request to its branch in onHttpSuccessUI.
     */
    private static final int TAG_UPDATE_PASSWORD = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_complete:
                if (checkPassword()) {
                    showProgress("修改密码中...");
                    Intent intent = getIntent();
                    // The extras come from the launching intent; if one is absent, getStringExtra
                    // yields null and that null goes into the request.
                    ApiManager.forgetUpdatePassword(new RegisterBean(intent.getStringExtra("phone_number"), intent
                            .getStringExtra("captcha"), etNewPassword.getText().toString()), TAG_UPDATE_PASSWORD, this);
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
            case TAG_UPDATE_PASSWORD:
                handleUpdatePasswordResult(response);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "忘记密码二";
    }

    private void initView() {
        addCenterView(R.layout.forget_password_step2, ForgetTwoActivity.class);
        setTopLeftViewText(getStringMethod(R.string.register_cancel));

        setTitleString(R.string.forgetpassword_title);
    }

    // ///////////////////Private Method//////////////////

    private boolean checkPassword() {
        boolean result = false;
        String newPassword = etNewPassword.getText().toString();
        String confirmPassword = etConfirmPassword.getText().toString();

        // Checks run in order and stop at the first failure: new password length, confirmation
        // length, then equality. For example, "abc12345" and "abc12346" pass both length checks
        // and fail on equality.
        if (StringUtils.isEmpty(newPassword) || newPassword.length() < 8) {
            ScreenUtils.showSoftKeyboard();
            etNewPassword.requestFocus();
            etNewPassword.setSelection(newPassword.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位", 17, 0, 0);
        } else if (StringUtils.isEmpty(confirmPassword) || confirmPassword.length() < 8) {
            ScreenUtils.showSoftKeyboard();
            etConfirmPassword.requestFocus();
            etConfirmPassword.setSelection(confirmPassword.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位", 17, 0, 0);
        } else if (!CalendarUtils.StringUtil.equals(newPassword, confirmPassword)) {
            ScreenUtils.showSoftKeyboard();
            etNewPassword.requestFocus();
            etNewPassword.setSelection(newPassword.length());
            AlertUtils.showToast(this, "两次输入的密码不一致", 17, 0, 0);
        } else {
            result = true;
        }
        return result;
    }

    private void handleUpdatePasswordResult(String response) {
        ResponseBaseBean baseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        if (baseBean != null) {
            // "0001" is the only code treated as success; any other code shows the server message
            // and stays on this page.
            if (CalendarUtils.StringUtil.equals(baseBean.getCode(), "0001")) {
                AlertUtils.showToast(this, "修改密码成功", 17, 0, 0);
                // This activity is not finished here, so it stays on the back stack beneath the
                // login screen.
                startActivity(new Intent(this, LoginActivity.class));
            } else {
                AlertUtils.showToast(this, baseBean.getMessage(), 17, 0, 0);
            }
        }
    }

}
