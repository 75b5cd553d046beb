/*
 * Shows the about page in the base activity's frame with a back icon and title, and opens the help
 * web page when the function introduction item is clicked.
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.view.View;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;

/**
 * 关于妙趣
 */
public class AboutMMActivity extends QuasanixBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.about_mm, AboutMMActivity.class);
        setTopLeftView(R.drawable.btn_left);
        setTitleString(R.string.about_mm_title);
    }

    @Override
    public String getPageName() {
        return "关于妙妙";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_function_introduction:
                AppUtils.openUrl(this, "http://www.appsite.example/help.html");
                break;
            default:
                // Other ids go to the base class so its own click handling still runs.
                super.onClick(v);
                break;
        }
    }
}
