/*
 * Discover tab with two entries, one opening the friends' moments feed and one opening the meet
 * screen. On creation it requests the meet user list. If the reply holds at least one user, it
 * shows a "new" marker, the host activity's tab dot and the first user's head portrait. Opening
 * the meet screen hides those markers again, so ivDot1 is state shared with QuasanixMainActivity.
 */
package com.quasanix.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.MeetBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.GsonUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

/**
 * 发现
 * 
 */
public class FindFragment extends QuasanixBaseFragment {
	private static final int TAG_MEET_USERS = 1;
	private static final int JUMP_TO_MEET_USERS = 2;
	@FindViewById(id = R.id.rly_find_friends)
	private RelativeLayout rlyFriends;
	@FindViewById(id = R.id.rly_find_meet)
	private RelativeLayout rlyMeet;
	@FindViewById(id = R.id.iv_new)
	private ImageView ivNew;
	@FindViewById(id = R.id.iv_new_meet_head)
	private ImageView ivHead;
	private ImageView ivDot1;
	private List<MeetBean> list = new ArrayList<MeetBean>();
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.find, FindFragment.class);
		setTitleString(R.string.tab_1);
		rlyFriends.setOnClickListener(this);
		rlyMeet.setOnClickListener(this);
		// Casting here requires this fragment to be hosted by QuasanixMainActivity.
		ivDot1 = ((QuasanixMainActivity)getBaseActivity()).ivDot1;
		// The reply comes back through onHttpSuccessUI, which handles it without checking the tag.
		ApiManager.queryMeetUsers(-1, -1, 1, 1, TAG_MEET_USERS, this);
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Clicks on the title bar's left button are consumed here with no action rather than
		// passed to super.onClick.
		case R.id.btn_title_left:
			
			break;
		case R.id.rly_find_friends:
			Intent toFriend = new Intent(getBaseActivity(), FriendsMomentsActivity.class);
			// This "from" value is neither DYNAMIC_MY nor DYNAMIC_OTHER_SIDE, so
			// FriendsMomentsActivity loads the friends' feed with the user's own header.
			toFriend.putExtra("from", InfoCode.DYNAMIC_FRIEND);
			startActivity(toFriend);
			break;
		case R.id.rly_find_meet:
			Intent toMeet = new Intent(getBaseActivity(), MeetActivity.class);
			startActivity(toMeet);
			// The markers are cleared as soon as the meet screen is opened, treating the new users
			// as seen.
			ivNew.setVisibility(View.GONE);
			ivDot1.setVisibility(View.INVISIBLE);
			ivHead.setVisibility(View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}


	@Override
	public void onHttpSuccessUI(int class_tag, String reponse) {
		super.onHttpSuccessUI(class_tag, reponse);
		// Parsed users are appended to list, and list.get(0) supplies the head portrait that is
		// shown.
		list.addAll(GsonUtils.toList(reponse, MeetBean[].class));
		if(list != null && !list.isEmpty()){
			ivNew.setVisibility(View.VISIBLE);
			ivDot1.setVisibility(View.VISIBLE);
			ivHead.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + list.get(0).getHeadPortrait(), ivHead, GlobalField.options);
		}else{
			ivNew.setVisibility(View.GONE);
			ivDot1.setVisibility(View.INVISIBLE);
		}
	}
	
	@Override
	public String getPageName() {
		return "发现模块";
	}

	
}
