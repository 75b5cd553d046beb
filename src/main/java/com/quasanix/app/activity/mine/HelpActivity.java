/*
 * Shows a help list and a title-bar action for sending feedback. The list adapter is built from
 * maps converted from a list of SearchResponseBean. Tapping the right title button opens an input
 * dialog, and its trimmed text is posted with ApiManager.feedBacks. The server reply returns to
 * onHttpSuccessUI under TAG_FEEDBACK, and its message is shown as a toast.
 */
package com.quasanix.app.activity.mine;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.SearchResponseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 帮助与反馈
 */
public class HelpActivity extends QuasanixBaseActivity{

	private static final int TAG_FEEDBACK = 1;
	
	@FindViewById(id = R.id.lsv_search_result)
	private ListView listView;
	
	private GeneralAdapter adapter;
	
	private ArrayList<SearchResponseBean> list=new ArrayList<SearchResponseBean>();
	private ArrayList<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.help_and_feedback, HelpActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.help_and_feedback_title);
		setTopRightViewText("意见反馈");
		// Gives the right title view wrap-content width and full height so its text label fits.
		topRightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		topRightView.setOnClickListener(this);
		// initData must fill data before the adapter is built. Each row maps a map's "result" key
		// onto tv_search_result.
		initData();
		adapter = new GeneralAdapter(this,data,R.layout.help_and_feedback_item,
				new String[]{"result"},	
				new int[]{R.id.tv_search_result});
		listView.setAdapter(adapter);
	}
	
	private void initData(){
		SearchResponseBean help=new SearchResponseBean();
		// ReflectionUtils turns the beans into the maps the adapter reads.
		data.addAll(ReflectionUtils.toMapList(list));
	}

	@Override
	public void onClick(View v) {
		// 意见反馈: the text typed in the input dialog goes to the server
		if (v.getId() == R.id.btn_title_right) {
			// The confirm listener dismisses the dialog before sending. Clicks on any other view
			// are not passed to super.
			AlertUtils.showDialog(this, 0, "意见反馈", "", getString(R.string.mm_cancle), getString(R.string.mm_sure), null,
					new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog dialog, View view, String inputText, boolean isCheck) {
							dialog.dismiss();
							ApiManager.feedBacks(inputText.trim(), TAG_FEEDBACK, HelpActivity.this);
						}
					}, "请输入您的意见", "", 0, false, 0);
		}
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		ResponseBaseBean result = GsonUtils.toBean(response, ResponseBaseBean.class);
		// A reply that does not parse, or that comes under another tag, shows nothing.
		if (tag == TAG_FEEDBACK && result != null) {
			AlertUtils.showToast(this, result.getMessage());
		}
	}

	@Override
	public String getPageName() {
		return "帮助与反馈";
	}

}
