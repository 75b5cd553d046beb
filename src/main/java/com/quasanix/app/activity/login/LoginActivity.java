/*
 * Login screen that validates username and password, then sends a login request tagged TAG_LOGIN.
 * On success it chains a request for the user's details tagged TAG_QUERY_MY_DETAIL, whose result
 * is stored on the application and decides the next screen. The activity is its own TextWatcher
 * and focus listener for both fields: each clear icon stays visible only while its field has focus
 * and holds text, and the cat image changes with the focused field. The intent extras "captcha"
 * and "is_kickout" decide whether a top-left button is shown and whether a dialog about a login on
 * another device appears.
 */
package com.quasanix.app.activity.login;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.LoginBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 用户登陆
 */
public class LoginActivity extends QuasanixBaseActivity implements TextWatcher, View.OnFocusChangeListener {

    /**
     * Each tag is passed with its request and matched in onHttpSuccessUI, so the two values must
     * stay distinct.
     */
    private static final int TAG_LOGIN = 0;

    private static final int TAG_QUERY_MY_DETAIL = 1;

    @FindViewById(id = R.id.iv_cat)
    private ImageView ivCat;

    @FindViewById(id = R.id.et_username)
    private EditText etUsername;

    @FindViewById(id = R.id.iv_clear_username)
    private ImageView ivClearUsername;

    @FindViewById(id = R.id.et_password)
    private EditText etPassword;

    @FindViewById(id = R.id.iv_clear_password)
    private ImageView ivClearPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Clearing the text fires onTextChanged, which then hides this clear icon because the
            // length is zero.
            case R.id.iv_clear_username:
                etUsername.setText("");
                break;
            case R.id.iv_clear_password:
                etPassword.setText("");
                break;
            case R.id.btn_login:
                if (checkLogin()) {
                    showProgress("登录中...");
                    ApiManager.login(new LoginBean(etUsername.getText().toString(), etPassword.getText().toString()),
                            TAG_LOGIN, this);
                }
                break;
            case R.id.tv_new_user:
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            case R.id.tv_forget_password:
                startActivity(new Intent(this, ForgetActivity.class));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onHttpSuccessUI(int tag, String response) {
        switch (tag) {
            case TAG_LOGIN:
                handleLoginResult(response);
                break;
            case TAG_QUERY_MY_DETAIL:
                handleQueryMyDetailResult(response);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "登录页面";
    }

    private void initView() {
        addCenterView(R.layout.activity_user_login, LoginActivity.class);

        // Only a true "captcha" extra adds the left button in the top bar.
        if (getIntent().getBooleanExtra("captcha", false)) {
            setTopLeftView(R.drawable.btn_left);
        }
        setTitleString(R.string.login);
        etUsername.addTextChangedListener(this);
        etUsername.setOnFocusChangeListener(this);

        etPassword.addTextChangedListener(this);
        etPassword.setOnFocusChangeListener(this);

        // Set only after the layout is added and the listeners are attached.
        isLoaded = true;
        // The dialog appears only when "is_kickout" is present and true. It is built in code with
        // 10 dp padding converted to pixels, and its OK button just dismisses it.
        if (getIntent().hasExtra("is_kickout") && getIntent().getBooleanExtra("is_kickout", false)) {
            TextView textView = new TextView(this);
            textView.setTextSize(16);
            textView.setPadding(ScreenUtils.dipTopx(10), ScreenUtils.dipTopx(10), ScreenUtils.dipTopx(10),
                    ScreenUtils.dipTopx(10));
            textView.setText("你的账号在其他设备上登录。如果这不是你的操作，你的妙喵密码已经泄漏。请尽快登录妙喵修改喵妙密码。");
            new AlertDialog.Builder(this).setView(textView).setPositiveButton("确定", null).show();
        }
    }

    // ////////////////////////Private Method
    // //////////////////////////

    private boolean checkLogin() {
        boolean result = false;
        String username = etUsername.getText().toString();
        String password = etPassword.getText().toString();

        // The username only needs to be non-empty, while the password needs at least 8 characters.
        // A 7-character password fails and focuses the password field with the cursor at its end.
        if (StringUtils.isEmpty(username)) {
            ScreenUtils.showSoftKeyboard();
            etUsername.requestFocus();
            AlertUtils.showToast(this, "用户名不能为空", 17, 0, 0);
        } else if (StringUtils.isEmpty(password) || password.length() < 8) {
            ScreenUtils.showSoftKeyboard();
            etPassword.requestFocus();
            etPassword.setSelection(password.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位", 17, 0, 0);
        } else {
            result = true;
        }
        return result;
    }

    private void handleLoginResult(String response) {
        ResponseBaseBean baseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        if (baseBean != null) {
            // Only code "0001" counts as success and triggers the details query; the login screen
            // stays until that second reply arrives.
            if (CalendarUtils.StringUtil.equals(baseBean.getCode(), "0001")) {
                ApiManager.queryMyDetail(TAG_QUERY_MY_DETAIL, this);
            } else {
                AlertUtils.showToast(this, baseBean.getMessage(), 17, 0, 0);
            }
        }
    }

    private void handleQueryMyDetailResult(String response) {
        UserBean user = GsonUtils.toBean(response, UserBean.class);
        if (user != null) {
            // The parsed id is copied into userId before the user is stored on the application, so
            // code reading userId gets the same value.
            user.setUserId(user.getId());
            QuasanixBaseApplication.getInstance().setUserBean(user);
            // Status 0 sends the user to the second registration step and any other status to the
            // main screen; finish() removes the login screen from the back stack.
            startActivity(new Intent(this, user.getStatus() == 0 ? RegisterTwoActivity.class : QuasanixMainActivity.class));
            finish();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Both icons are recomputed on every change to either field, since this watcher is shared
        // and does not check which field s belongs to.
        if (etUsername.getText().length() > 0 && etUsername.isFocused()) {
            ivClearUsername.setVisibility(View.VISIBLE);
        } else {
            ivClearUsername.setVisibility(View.GONE);
        }
        if (etPassword.getText().length() > 0 && etPassword.isFocused()) {
            ivClearPassword.setVisibility(View.VISIBLE);
        } else {
            ivClearPassword.setVisibility(View.GONE);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The image is set on both gain and loss of focus, so it reflects whichever field last
        // reported a change: the plain cat for the username, the hiding cat for the password.
        switch (v.getId()) {
            case R.id.et_username:
                ivCat.setImageResource(R.drawable.miaomiao_cat);
                if (hasFocus && etUsername.getText().length() > 0) {
                    ivClearUsername.setVisibility(View.VISIBLE);
                } else {
                    ivClearUsername.setVisibility(View.GONE);
                }
                break;
            case R.id.et_password:
                ivCat.setImageResource(R.drawable.miaomiao_cat_hide);
                if (hasFocus && etPassword.getText().length() > 0) {
                    ivClearPassword.setVisibility(View.VISIBLE);
                } else {
                    ivClearPassword.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
}
