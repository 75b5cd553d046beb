/*
 * Two-level occupation picker. initData builds one OccupationBean per first-level name from
 * resource arrays, each holding its own second-level list. Tapping a first-level row fills and
 * shows the second list. Tapping a second-level row returns that name to the caller as the
 * "result" extra with RESULT_OK and closes the picker.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.OccupationBean;
import com.quasanix.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 选择职业的Picker
 */
public class PickOccupationActivity extends QuasanixBaseActivity {

	/**
	 * 第一层的listView
	 */
	@FindViewById(id = R.id.lv_first)
	private ListView firstLayer;
	/**
	 * 第二层的listView
	 */
	@FindViewById(id = R.id.lv_second)
	private ListView secondLayer;
	/**
	 * 全部职业
	 */
	private ArrayList<OccupationBean> occupations = new ArrayList<OccupationBean>();
	
	/**
	 * 第一层职业数据
	 */
	private ArrayList<Map<String, Object>> firData = new ArrayList<Map<String, Object>>();
	
	/**
	 * secAdapter is replaced each time a first-level row is tapped.
	 */
	private GeneralAdapter firAdapter, secAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.pick_occupation, PickOccupationActivity.class);
		setTitleString("选择职业");
		setTopLeftView(R.drawable.btn_left);
		// 初始化职业数据
		initData();
		// 初始化第一层listView内容
		firAdapter = new GeneralAdapter(this, firData, R.layout.pick_item, new String[] {"firOccupation"}, new int[] {R.id.tv_occupation});
		firstLayer.setAdapter(firAdapter);
		// 第一层listView项的点击事件
		firstLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
				// 将第二层职业数据放置到另外一个map中
				final ArrayList<Map<String, Object>> secData =  new ArrayList<Map<String, Object>>();
				// Uses position to index occupations directly, so the first-level rows must stay
				// in the same order as occupations.
				List<String> strList = occupations.get(position).secondOccupations;
				for(String str : strList) {
					Map<String, Object> map = new HashMap<String, Object>();
					map.put("Occupation", str);
					secData.add(map);
				}
				// 为第二层listView设置内容
				secAdapter = new GeneralAdapter(PickOccupationActivity.this, secData, R.layout.pick_item, new String[] {"Occupation"}, new int[] {R.id.tv_occupation});
				secondLayer.setAdapter(secAdapter);
				secondLayer.setVisibility(View.VISIBLE);	
				
				// 第二层listView的点击事件
				secondLayer.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// Marks the tapped row selected before the activity closes.
						view.setSelected(true);
						// 获取职业名
						String selectB = secData.get(position).get("Occupation").toString();
						// 设置结果
						setResult(RESULT_OK, new Intent().putExtra("result", selectB));
						// 关闭本activity
						PickOccupationActivity.this.finish();
					}
				});
			}
			
		});
	}
	
	/**
	 * 初始化数据
	 */
	private void initData() {
		// 获取第一层职业数据
		String[] firOptArray = getResources().getStringArray(R.array.profession_first_level);
		for (int i = 0; i < firOptArray.length; i++) {
			OccupationBean myserviceBean = new OccupationBean();
			myserviceBean.firOccupation = firOptArray[i];

			// 获取第二层职业数据
			String[] secNameArray = getResources().getStringArray(getResources().getIdentifier("profession_second__level_" + (i + 1), "array", getPackageName()));
			ArrayList<String> strList = new ArrayList<String>();
			for (int k = 0; k < secNameArray.length; k++) {
				strList.add(secNameArray[k]);
			}
			myserviceBean.secondOccupations = strList;
			occupations.add(myserviceBean);
		}
		// 为第一层listView准备MapList
		firData.addAll(ReflectionUtils.toMapList(occupations));
	}

	@Override
	public String getPageName() {
		return "选择职业";
	}
}
