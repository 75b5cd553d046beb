/*
 * Dialog listing common friends, either as two tallies by gender or as one avatar per friend,
 * depending on type. The constructor calls onCreate, then initData, then initView. initData turns
 * userBeans into CommonFriend rows and flattens them into the data maps with
 * ReflectionUtils.toMapList. initView binds those maps to the grid with a GeneralAdapter whose
 * listener fills each cell, and it sizes the columns from the row count. initView depends on data
 * already being filled.
 */
package com.quasanix.app.activity.meet;

import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 共同好友
 */
public class ShowCommonFriendsDialog extends QuasanixBaseDialog {
	
	@FindViewById(id = R.id.tv_commonfriend_number)
	private TextView commonNumberView;//共同好友个数
	
	@FindViewById(id = R.id.gv_commen_friends)
	private GridView commonFriendsView;
	
	@FindViewById(id = R.id.btn_base_back)
	private Button btnBack;
	
	@FindViewById(id = R.id.tv_know_prompt)
	private TextView tvKnowPrompt;
	
	private List<CommonFriend> list = new ArrayList<CommonFriend>();//共同好友集合
	
	/**
	 * Replaced by the constructor argument; it must be non-null because initData iterates it.
	 */
	private List<UserBean> userBeans = new ArrayList<UserBean>();
	
	/**
	 * The adapter and its listener look up keys with the same names as CommonFriend's fields, so
	 * renaming a field changes what a cell receives.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	private GeneralAdapter adapter;
	
	/** 不大于2时按性别统计显示，否则显示头像 */
	private int type ;

	public ShowCommonFriendsDialog(QuasanixBaseActivity context,int type,List<UserBean> userBeans) {
		super(context);
		this.userBeans = userBeans;
		this.type = type;
		onCreate(R.style.alphafulldialog);
		initData();
		initView();
	}
	
	private void initView() {
        hideTopView();
        baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
        addCenterView(R.layout.mine_othersinfo_commonfriends, ShowCommonFriendsDialog.class);
        btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
        // The heading counts users, not rows, so gender mode still reports the full friend count.
        commonNumberView.setText(userBeans.size()+"位共同好友");
        // "headPortrait" feeds the photo view and "genderNumber" the number label; the listener
        // then decides what each of them actually shows.
        adapter = new GeneralAdapter(getBaseActivity(), data, R.layout.mine_item_common_friends,new String[]{"headPortrait","genderNumber"}, new int[]{R.id.iv_friends_photo,R.id.tv_number});
        adapter.setPeculiarListener(new AdapterPeculiarListener() {
			
			@Override
			public boolean peculiarView(View view, Object setValue,View v, Map<String, Object> data, int position) {
				switch (view.getId()) {
				case R.id.iv_friends_photo:
					// In gender mode the image comes from the row's isFemale flag, so every row
					// must carry it, which initData ensures in that mode.
					if(type <=2){
						if((Boolean) data.get("isFemale")){
							((RoundedImageView)view).setImageResource(R.drawable.icon_friends_female);
						} else {
							((RoundedImageView)view).setImageResource(R.drawable.icon_friends_male);
						}
					} else {
						ImageLoader.getInstance().displayImage(StringUtils.getString(setValue), ((RoundedImageView)view),GlobalField.options);
					}
					break;
                case R.id.tv_number:
                	// The count label is made visible only in gender mode; in avatar mode it keeps
                	// its layout state.
                	if(type <=2){
                		TextView tvNumber = ((TextView)view);
                		tvNumber.setText(StringUtils.getString(setValue));
                		tvNumber.setVisibility(View.VISIBLE);
					} 
					break;
				default:
					break;
				}
				return false;
			}
		}, R.id.iv_friends_photo,R.id.tv_number) ;
        // Gender mode always has two rows, giving two columns; in avatar mode 1 friend gives one
        // column and 5 friends give three.
        commonFriendsView.setNumColumns(data.size()<=2?data.size():3);
        commonFriendsView.setAdapter(adapter);
        
        // The extra prompt is shown only alongside the gender tallies.
        if(type<= 2){
        	tvKnowPrompt.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public String getPageName() {
		return "共同好友";
	}
	
	private void initData(){
		if(type <= 2){
			CommonFriend female = new CommonFriend();
			int i = 0;
			for(UserBean userBean : userBeans){
				// Gender 0 is counted as female and every other value as male; for example, 5
				// friends with two of gender 0 give female 2 and male 3. Both rows are added even
				// when a count is zero.
				if(userBean.getGender() == 0){
					i++;
				}
			}
			female.genderNumber = i;
			female.isFemale = true;
			
			CommonFriend male = new CommonFriend();
			male.genderNumber = userBeans.size()-female.genderNumber;
			male.isFemale = false;
			
			list.add(female);
			list.add(male);
		} else {
			for(UserBean userBean : userBeans){
				CommonFriend friend = new CommonFriend();
				// The avatar URL is the configured resource prefix joined to the user's stored
				// path.
				friend.headPortrait = Config.RESOURCE_ACCESSABLE_INTERNET_URL+userBean.getHeadPortrait();
				list.add(friend);
			}
		}
		
		data.addAll(ReflectionUtils.toMapList(list));
	}
	
	/**
	 * One grid cell: gender mode fills isFemale and genderNumber, and avatar mode fills only
	 * headPortrait.
	 */
	class CommonFriend{
		public boolean isFemale;//是否是女性
		public int genderNumber;//该性别所占的个数
		public String headPortrait;
	}
}
