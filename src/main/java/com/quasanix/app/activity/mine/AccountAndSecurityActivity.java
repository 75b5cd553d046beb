/*
 * Offers password change and account switching. Switching shows a progress message and calls the
 * logout API with TAG_SWITCH_ACCOUNT, and the success callback routes by that tag to
 * handleSwitchAccountResult. When the response code equals "0001" it logs out of the chat service,
 * drops stored user and push data, zeroes the in-memory user ids, cancels notifications, opens
 * login and broadcasts a root update. Any other code shows the server message.
 */
package com.quasanix.app.activity.mine;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.easemob.chat.EMChatManager;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import maybug.architecture.annotation.FindViewById;

public class AccountAndSecurityActivity extends QuasanixBaseActivity {
  @FindViewById(id = R.id.rly_change_password)
  private RelativeLayout rlyChangePassword;

  @FindViewById(id = R.id.rly_switch_account)
  private RelativeLayout rlySwitvhAccount;

  /**
   * Tag that ties the logout response back to this screen in onHttpSuccessUI.
   */
  private static final int TAG_SWITCH_ACCOUNT = 0;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    addCenterView(R.layout.setting_account_security, AccountAndSecurityActivity.class);
    setTopLeftView(R.drawable.btn_left);
    setTitleString(R.string.account_and_security_title);

    // Both rows route to this activity's onClick, which dispatches on the view id.
    rlyChangePassword.setOnClickListener(this);
    rlySwitvhAccount.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.rly_change_password:
        Intent rePassword = new Intent(this, UpdatePasswordActivity.class);
        startActivity(rePassword);
        break;
      case R.id.rly_switch_account:
        showProgress("正在切换中...");
        ApiManager.logout(TAG_SWITCH_ACCOUNT, this);
        break;
      default:
        super.onClick(v);
        break;
    }
  }

  @Override
  public void onHttpSuccessUI(int tag, String response) {
    // Responses with any other tag are ignored.
    switch (tag) {
      case TAG_SWITCH_ACCOUNT:
        handleSwitchAccountResult(response);
        break;
      default:
        break;
    }
  }

  @Override
  public String getPageName() {
    return "账号与安全";
  }

  private void handleSwitchAccountResult(String response) {
    // A null parse result leaves the screen as it is, with no message shown.
    ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
    if (responseBean != null) {
      if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {

        EMChatManager.getInstance().logout();
        // Removes the persisted user and push entries stored under these keys.
        SharedPreferencesUtils.remove("_user_bean");
        SharedPreferencesUtils.remove("_push_event");

        // The shared user bean stays in place; only its two ids are reset to 0.
        QuasanixBaseApplication.getInstance().getUserBean().setUserId(0);
        QuasanixBaseApplication.getInstance().getUserBean().setId(0);

        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        notificationManager.cancelAll();

        // 退出账号成功，返回到登录界面
        startActivity(new Intent(this, LoginActivity.class));

        // Broadcast on the ROOT_FILTER action with root_update set to 1, for receivers of that
        // action.
        Intent intent = new Intent(Constant.Activity.ROOT_FILTER);
        intent.putExtra("root_update", 1);
        sendBroadcast(intent);

      } else {
        AlertUtils.showToast(this, responseBean.getMessage());
      }
    }
  }
}
