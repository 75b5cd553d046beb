/*
 * Changes the user's password. initView puts up the layout, title and back button. A click on
 * complete runs checkPassword over the three fields. It sends the old and new passwords,
 * untrimmed, under TAG_UPDATE_PASSWORD only when every check passes. handleUpdatePassword reads
 * the response and closes the screen on code "0001".
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.view.Gravity;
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
 * 修改密码界面
 */
public class UpdatePasswordActivity extends QuasanixBaseActivity {
    @FindViewById(id = R.id.et_old_password) private EditText etOldPassword;
    @FindViewById(id = R.id.et_new_password) private EditText etNewPassword;
    @FindViewById(id = R.id.et_repeat_new_password) private EditText etRepeatNewPassword;
    @FindViewById(id = R.id.btn_complete) private Button btnComplete;
    private static final int TAG_UPDATE_PASSWORD = 1;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }
    /**
     * Only the complete button is handled here; every other click goes to the base class.
     */
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_complete://完成修改
                if (this.checkPassword()){
                    showProgress("修改密码中...");
                    ApiManager.commonUpdatePassword(etOldPassword.getText().toString(), etNewPassword.getText().toString(),TAG_UPDATE_PASSWORD, this);
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }
    @Override
    public void onHttpSuccessUI(int tag, String baseBean) {
        switch (tag){
            case TAG_UPDATE_PASSWORD:
                this.handleUpdatePassword(baseBean);
                break;
        }
    }
    @Override
    public String getPageName() {
        return "修改密码";
    }


    private void initView(){
        this.addCenterView(R.layout.setting_change_password2, UpdatePasswordActivity.class);
        this.setTitleString(R.string.change_password_title);
        this.setTopLeftView(R.drawable.btn_left);
    }
    /**
     * 验证密码是否为空、密码长度，以及两次输入的密码是否一致
     */
    private boolean checkPassword(){
        String oldPassword =etOldPassword.getText().toString();
        String newPassword = etNewPassword.getText().toString();
        String repeatNewPassword = etRepeatNewPassword.getText().toString();
        boolean checkResult = false;
        if(StringUtils.isEmpty(oldPassword) || oldPassword.length()<8){
            ScreenUtils.showSoftKeyboard();
            etOldPassword.requestFocus();
            etOldPassword.setSelection(oldPassword.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位",Gravity.CENTER,0,0);
        }else if(StringUtils.isEmpty(newPassword) || newPassword.length()<8){
            ScreenUtils.showSoftKeyboard();
            etNewPassword.requestFocus();
            etNewPassword.setSelection(newPassword.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位",Gravity.CENTER,0,0);
        }else if(StringUtils.isEmpty(repeatNewPassword) || repeatNewPassword.length()<8){
            ScreenUtils.showSoftKeyboard();
            etRepeatNewPassword.requestFocus();
            etRepeatNewPassword.setSelection(repeatNewPassword.length());
            AlertUtils.showToast(this, "密码长度必须为8~16位",Gravity.CENTER,0,0);
        }else if(!newPassword.equals(repeatNewPassword)){
            ScreenUtils.showSoftKeyboard();
            etNewPassword.requestFocus();
            etNewPassword.setSelection(newPassword.length());
            AlertUtils.showToast(this, "两次输入的密码不一致",Gravity.CENTER,0,0);
        }else{
            checkResult = true;
        }
        return checkResult;
    }
    /**
     * 处理修改密码的返回值
     */
    private void handleUpdatePassword(String baseBean){
        // A response that parses to null shows nothing; any other code than "0001" shows the
        // server message and keeps the screen open.
        ResponseBaseBean responseBean = GsonUtils.toBean(baseBean, ResponseBaseBean.class);
        if(responseBean != null){
            if(CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")){
                AlertUtils.showToast(this, "修改密码成功",Gravity.CENTER,0,0);
                finish();
            }else{
                AlertUtils.showToast(this, responseBean.getMessage(),Gravity.CENTER,0,0);
            }
        }
    }
}
