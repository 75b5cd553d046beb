/*
 * Lets the user submit a report about another user. A click on submit trims the text and checks it
 * in checkTipContent. Valid text is sent with the "ta_id" extra, which defaults to -1 when
 * missing, under TAG_TIP_OFF. The response comes back through onHttpSuccessUI to
 * handleMove2TipResult, which closes the screen on code "0001" and otherwise shows the server
 * message.
 */
package com.quasanix.app.activity.mine;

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

import maybug.architecture.annotation.FindViewById;

/**
 * 举报界面
 */
public class TipOffActivity extends QuasanixBaseActivity {
    @FindViewById(id = R.id.btn_tip_submit)
    private Button btnSubmit;
    @FindViewById(id = R.id.edt_tip_content)
    private EditText edtContent;
    private static final int TAG_TIP_OFF = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.tip_off, TipOffActivity.class);
        setTitleString(R.string.setting_tip_title);
        setTopLeftView(R.drawable.btn_left);
    }
    @Override
    public void onClick(View v) {
        // The base class handles every click first, including ids this switch also matches.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_tip_submit://提交举报内容
                String tipContent = edtContent.getText().toString().trim();
                if (checkTipContent(tipContent))
                    move2TipoffList(getIntent().getLongExtra("ta_id", -1), tipContent);
                break;
        }
    }
    @Override
    public String getPageName() {
        return "举报";
    }
    @Override
    public void onHttpSuccessUI(int tag, String baseBean) {
        super.onHttpSuccessUI(tag, baseBean);
        switch (tag) {
            case TAG_TIP_OFF:
                handleMove2TipResult(baseBean);
                break;
            default:
                break;
        }
    }
    /**
     * 检测举报内容
     **/
    private boolean checkTipContent(String tipContent) {
        // The text is already trimmed, so whitespace-only input counts as empty; 300 characters
        // pass and 301 fail.
        if (tipContent.length() <= 0) {
            AlertUtils.showToast(this, "请填写举报理由！");
            return false;
        } else if (tipContent.length() > 300) {
            AlertUtils.showToast(this, "举报内容过长！");
            return false;
        } else return true;
    }
    /**
     * 提交举报内容
     */
    private void move2TipoffList(long tipedId, String content) {
        showProgress();
        ApiManager.move2TipoffList(tipedId, content,TAG_TIP_OFF, this);
    }
    private void handleMove2TipResult(String baseBean) {
        ResponseBaseBean move2TipResult = GsonUtils.toBean(baseBean, ResponseBaseBean.class);
        // "0001" is treated as success; any other code shows the returned message and keeps the
        // screen open.
        if (CalendarUtils.StringUtil.equals(move2TipResult.getCode(), "0001")) {
            AlertUtils.showToast(this, "举报成功!");
            finish();
        } else AlertUtils.showToast(this, move2TipResult.getMessage());
    }
}
