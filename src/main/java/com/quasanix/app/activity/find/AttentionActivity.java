/*
 * Shows the people the user has passed by in a list. onCreate first builds the list and its
 * GeneralAdapter over dataUnattention, then sends one request tagged TAG_MEET_LOSING. The success
 * callback parses the reply into MeetAttentionBean objects, turns them into maps, appends those to
 * the same dataUnattention list and notifies the adapter. Tapping a row opens OthersInfoActivity
 * for that row's userId.
 */
package com.quasanix.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.MeetAttentionBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class AttentionActivity extends  QuasanixBaseActivity{
	private final static int TAG_MEET_ATTENTION = 0;//正在请求相遇的人
	/**
	 * Sent with the request and matched again in onHttpSuccessUI so the reply is routed to
	 * handleQueryLosingData.
	 */
	private final static int TAG_MEET_LOSING = 1;//已经请求的擦肩而过的人
	@FindViewById(id = R.id.list)
	private ListView listView;
	private GeneralAdapter unattentionAdapter;
	private List<MeetAttentionBean> listUnattention = new ArrayList<MeetAttentionBean>();
	/**
	 * Row maps that back the adapter; the keys in the adapter's from-array and the "gender" and
	 * "userId" lookups below are read from these maps.
	 */
	private List<Map<String,Object>> dataUnattention = new ArrayList<Map<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before the request so unattentionAdapter exists by the time the
		// response handler calls notifyDataSetChanged on it.
		initView();
		initLosingData();
	}
	

	@Override
	public String getPageName() {
		return "擦肩而过的人";
	}


	@Override
	public void onHttpSuccessUI(int tag,String response) {
		// The loading view is hidden for every tag, but only a TAG_MEET_LOSING reply is parsed.
		hideLoadingView();
		switch (tag) {
			case TAG_MEET_LOSING:
				handleQueryLosingData(response);
				break;
		}
	}
	/**
	 * 处理擦肩而过的人的请求数据
	 * @param response
	 */
	private void handleQueryLosingData(String response) {
		// A null or empty parse result shows the placeholder text and leaves dataUnattention
		// unchanged; otherwise the new maps are added to any rows already there.
		listUnattention = GsonUtils.toList(response, MeetAttentionBean[].class);
		if(listUnattention==null||listUnattention.isEmpty()){
			showNothingView("还没有擦肩而过的人\n快去添加好友吧");
		}else{
			dataUnattention.addAll(ReflectionUtils.toMapList(listUnattention));
		}
		// Runs in both branches, so the list redraws even when the placeholder is shown.
		unattentionAdapter.notifyDataSetChanged();
	}


	private void initLosingData(){
		ApiManager.queryMeetLosing(TAG_MEET_LOSING, this);
	}
	private void initView(){
		//初始化标题
		addCenterView(R.layout.find_meet_record, AttentionActivity.class);
		setTitleString(R.string.find_unattention);
		setTopLeftView(R.drawable.icon_back);
		
		//初始化列表
		unattentionAdapter = new GeneralAdapter(this, dataUnattention, R.layout.brush_stranger,
				new String[]{"headPortrait","nickname","age","feelingStatus","residence","commonFriendNum"},
				new int[]{R.id.iv_bs_head,R.id.tv_bs_name,R.id.tv_bs_age,R.id.tv_bs_feeling,R.id.tv_bs_residence,R.id.tv_bs_commonfriends});
		// 对头像、年龄、情感状态和共同好友数进行特殊显示
		unattentionAdapter.setPeculiarListener(new AdapterPeculiarListener() {
			// Called for each of the four view ids passed after the listener, with data holding
			// that row's value for the matching key; every case returns false.
			@Override
			public boolean peculiarView(View view, Object data,
					View adapterView, Map<String, Object> adapterData, int position) {
				switch (view.getId()) {
					case R.id.iv_bs_head:
						// The stored head portrait path is appended to the resource base URL
						// before it is loaded.
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (ImageView)view, GlobalField.options);
						break;
					case R.id.tv_bs_age:
						TextView textViewAge = (TextView)view;
						// The age badge's icon and background come from the row's gender value,
						// while its text is the age itself.
						InfoCode.GenderAttributes genderAttributes =  InfoCode.genderBackGround(StringUtils.getInt(adapterData.get("gender")));
						textViewAge.setCompoundDrawablesWithIntrinsicBounds(genderAttributes.drawLeft, 0, 0, 0);
						textViewAge.setBackgroundResource(genderAttributes.backGround);
						textViewAge.setText(StringUtils.getString(data));
						break;
					case R.id.tv_bs_feeling:
						TextView textViewFeeling = (TextView)view;
						InfoCode.FeelingStatusAttributes feelingStatusAttributes = InfoCode.getFeelingStatus(StringUtils.getInt(data));
						// 0 (secret) and unknown codes have no tag, as on the other screens.
						textViewFeeling.setVisibility(feelingStatusAttributes == null ? View.GONE : View.VISIBLE);
						if (feelingStatusAttributes == null) {
							break;
						}
						textViewFeeling.setBackgroundResource(feelingStatusAttributes.backGround);
						textViewFeeling.setText(feelingStatusAttributes.status);
						break;
					case R.id.tv_bs_commonfriends:
						TextView textViewCommonFriends = (TextView)view;
						// The common friend count is inserted into the string resource's format
						// template.
						textViewCommonFriends.setText(String.format(getStringMethod(R.string.find_common_friends), data));
						break;
				}
				return false;
			}
		},R.id.iv_bs_head,R.id.tv_bs_age,R.id.tv_bs_feeling,R.id.tv_bs_commonfriends);
		listView.setAdapter(unattentionAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(AttentionActivity.this, OthersInfoActivity.class);
					// The clicked item is a row map, and its "userId" value is cast to Integer, so
					// that key must hold an Integer for the extra to be built.
					intent.putExtra("ta_id", ((Integer) ((Map) ((Adapter) parent.getAdapter()).getItem(position)).get("userId")).intValue());
					startActivity(intent);
				}
			});
	}
	
}
