package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.response.SearchResponseBean;
import com.quasanix.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 帮助与反馈
 */
public class HelpActivity extends QuasanixBaseActivity{
	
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
		topRightView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
		initData();
		adapter = new GeneralAdapter(this,data,R.layout.help_and_feedback_item,
				new String[]{"result"},	
				new int[]{R.id.tv_search_result});
		listView.setAdapter(adapter);
	}
	
	private void initData(){
		SearchResponseBean help=new SearchResponseBean();
		data.addAll(ReflectionUtils.toMapList(list));
	}

	@Override
	public String getPageName() {
		return "帮助与反馈";
	}

}
