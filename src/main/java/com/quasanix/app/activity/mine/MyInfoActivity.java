/*
 * Shows the signed-in user's own profile. On create it builds the page and requests the profile
 * detail; the base class hands the response to onHttpSuccessUI, which routes it to
 * handleQueryTADetailResult. That method fills the age tag, text rows, up to three moment
 * thumbnails and a photo grid. It also stores the parsed user bean in the application singleton
 * and keeps it in userBean so the edit screen can be opened with it. Returning from the edit
 * screen with RESULT_OK reloads the detail, and so does updateRequest.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.SimpleDynamicBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.AllShowGridView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 个人资料
 */
public class MyInfoActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.tv_last_login_time)
	private TextView tvLastLoginTime;
	@FindViewById(id = R.id.tv_age)
	private TextView tvAge;
	@FindViewById(id = R.id.tv_feeling_status)
	private TextView tvFeelingStatus;
	@FindViewById(id = R.id.tv_horoscope)
	private TextView tvHoroscope;
	@FindViewById(id = R.id.tv_signature)
	private TextView tvSignature;
	@FindViewById(id = R.id.tv_stature)
	private TextView tvStature;
	@FindViewById(id = R.id.tv_weight)
	private TextView tvWeight;
	@FindViewById(id = R.id.tv_blood_type)
	private TextView tvBloodType;
	@FindViewById(id = R.id.tv_occupation)
	private TextView tvOccupation;
	@FindViewById(id = R.id.tv_living)
	private TextView tvLiving;
	@FindViewById(id = R.id.tv_hometown)
	private TextView tvHometown;
	
	/**
	 * 动态
	 */
	@FindViewById(id = R.id.rl_dynamic)
	private RelativeLayout rlDynamic;
	/**
	 * 动态数目
	 */
	@FindViewById(id = R.id.tv_dynamic_number)
	private TextView tvDynamicNumber;
	@FindViewById(id = R.id.iv_dynamic_1)
	public ImageView ivDynamic1;
	@FindViewById(id = R.id.iv_dynamic_2)
	public ImageView ivDynamic2;
	@FindViewById(id = R.id.iv_dynamic_3)
	public ImageView ivDynamic3;
	
	@FindViewById(id = R.id.tv_hint)
	private TextView tvHint;
	
	@FindViewById(id = R.id.asgv_photo_wall)
	private AllShowGridView asgvPhotoWall;
	/**
	 * Backing list for the photo-grid adapter. Each entry holds one full image URL under the key
	 * "url". It is cleared and rebuilt on every detail response, and the click handler of each
	 * grid item reads it.
	 */
	private List<Map<String, Object>> photoWalls = new ArrayList<Map<String, Object>>();
	
	/**
	 * Stays null until a detail response parses successfully. It is then shared with the
	 * application singleton and passed to the edit screen.
	 */
	private UserBean userBean;
	
	/**
	 * The only request tag this page sends. Both the first load and the reload after editing use
	 * it, so both responses take the same handling path.
	 */
	private static final int TAG_QUERY_TA_DETAIL = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
			// 编辑资料成功
			case 2:
				// Uses showProgress rather than showLoadingView, so the filled page stays visible
				// while it reloads.
				showProgress();
				ApiManager.queryTADetail(QuasanixBaseApplication.getInstance().getUserBean().getUserId(), TAG_QUERY_TA_DETAIL, this);
				break;
			default:
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.btn_title_right:
		case R.id.tv_hint:
			// 进入编辑个人资料
			Intent intent = new Intent(this, EditMyInfoActivity.class);
			// Before the first successful load the edit screen is started with no "user_bean"
			// extra.
			if(userBean != null) {
				intent.putExtra("user_bean", userBean);
			}
			startActivityForResult(intent, 2);
			break;
		case R.id.rl_dynamic:
			// 进入动态
			intent = new Intent(this, FriendsMomentsActivity.class);
			intent.putExtra("from", InfoCode.DYNAMIC_MY);
			startActivity(intent);
			break;
		default:
			// Any other id goes to the base-class click handling.
			super.onClick(v);
			break;
		}
	}
	
	@Override
	public void updateRequest() {
		// Retry hook from the base class. It reruns the full load with the loading view.
		loadData();
	}
	
	@Override
	public void onHttpSuccessUI(int tag, String result) {
		// 跟据tag处理请求结果
		switch (tag) {
		case TAG_QUERY_TA_DETAIL:
			handleQueryTADetailResult(result);
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getPageName() {
		return "个人资料";
	}
	
	private void initView() {
		addCenterView(R.layout.my_info, MyInfoActivity.class);
		setTopRightViewText("编辑");
		setTopLeftView(R.drawable.btn_left);
		// Clicks on the right title button reach onClick as R.id.btn_title_right, which opens the
		// edit screen.
		topRightView.setOnClickListener(this);
	}
	
	/**
	 * 加载数据
	 */
	private void loadData() {
		showLoadingView();
		// The response comes back through onHttpSuccessUI with TAG_QUERY_TA_DETAIL.
		ApiManager.queryTADetail(QuasanixBaseApplication.getInstance().getUserBean().getId(), TAG_QUERY_TA_DETAIL, this);
	}

	@SuppressWarnings("unchecked")
	private void handleQueryTADetailResult(String result) {
		TABean taBean = GsonUtils.toBean(result, TABean.class);
		// If the JSON does not parse to a bean, the loading view stays up and isLoaded is not set,
		// so nothing on the page changes.
		if(taBean != null) {
			hideLoadingView();
			isLoaded = true;
			
			tvDynamicNumber.setText(new StringBuilder(String.valueOf(taBean.getDynamicCount())).toString());
			List<SimpleDynamicBean> simpleDynamicBeans = taBean.getSimpleDynamics();
			// Shows the first image of up to three moments, one per thumbnail. Each URL is the
			// resource base URL followed by the image's relative path. For example, five moments
			// fill all three views from entries 0, 1 and 2. With one or two moments, only that
			// many views are made visible here.
			if(simpleDynamicBeans != null && !simpleDynamicBeans.isEmpty()) {
				if(simpleDynamicBeans.size() == 1) {
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(0).getFirstImage()).toString(), ivDynamic1);
					ivDynamic1.setVisibility(View.VISIBLE);
				} else if(simpleDynamicBeans.size() == 2) {
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(0).getFirstImage()).toString(), ivDynamic1);
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(1).getFirstImage()).toString(), ivDynamic2);
					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
				} else if(simpleDynamicBeans.size() >= 3) {
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(0).getFirstImage()).toString(), ivDynamic1);
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(1).getFirstImage()).toString(), ivDynamic2);
					ImageLoader.getInstance().displayImage(new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(simpleDynamicBeans.get(2).getFirstImage()).toString(), ivDynamic3);
					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
					ivDynamic3.setVisibility(View.VISIBLE);
				}
			}
			
			userBean = taBean.getUserDetailForComprehensive();
			if(userBean != null) {
				// The detail is keyed by userId. Copying it into id keeps the stored bean's id
				// usable by loadData. The mobile number is taken from the previously stored bean
				// before that bean is replaced.
				userBean.setId(userBean.getUserId());
				userBean.setMobile(QuasanixBaseApplication.getInstance().getUserBean().getMobile());
				QuasanixBaseApplication.getInstance().setUserBean(userBean);
				
				setTitleString(StringUtils.null2DefaultStr(userBean.getNickname(), ""));
				
				// Gender works as an index: it picks the tag background from the gender_drawable
				// array. Below, gender 0 gets the female icon and any other value gets the male
				// icon. The TypedArray is recycled right after use, as Android requires.
				TypedArray genderDrawables = getResources().obtainTypedArray(R.array.gender_drawable);
				tvAge.setBackground(genderDrawables.getDrawable(userBean.getGender()));
				genderDrawables.recycle();
				tvAge.setCompoundDrawablesWithIntrinsicBounds(userBean.getGender() == 0 ? R.drawable.icon_tag_female : R.drawable.icon_tag_male, 0, 0, 0);
				tvAge.setText(new StringBuilder(String.valueOf(userBean.getAge())).toString());
				
				// 最后登录时间
				String lastLoginTime = userBean.getLastLoginTime();
				if(!StringUtils.isNull(lastLoginTime)) {
					// The stored value is parsed as a number of milliseconds. A non-numeric string
					// throws NumberFormatException.
					tvLastLoginTime.setText(DateUtils.getBeforeTimeString(Long.parseLong(lastLoginTime)));
				}
				
				// 情感状况
				int feelingStatus = userBean.getFeelingStatus();
				// Feeling status is 1-based, and 0 or less means unset and hides the tag. For
				// example, status 2 uses index 1 of both the drawable array and the string array.
				if(feelingStatus >= 1) {
					TypedArray feelingStatusDrawables = getResources().obtainTypedArray(R.array.feeling_status_drawable);
					tvFeelingStatus.setBackground(feelingStatusDrawables.getDrawable(feelingStatus - 1));
					feelingStatusDrawables.recycle();
					tvFeelingStatus.setText(getResources().getStringArray(R.array.feeling_status)[feelingStatus - 1]);
					tvFeelingStatus.setVisibility(View.VISIBLE);
				} else {
					tvFeelingStatus.setVisibility(View.GONE);
				}
				
				// 星座
				int horoscope = userBean.getHoroscope();
				// Horoscope is 0-based. A negative value leaves the text view as it was.
				if(horoscope >= 0) {
					tvHoroscope.setText(getResources().getStringArray(R.array.horoscope)[horoscope]);
				}
				
				// 个性签名
				tvSignature.setText(StringUtils.null2DefaultStr(userBean.getSignature(), ""));
				
				// 身高 
				int stature = userBean.getStature();
				// A stature of 0 or less leaves the text unchanged. For example, 170 shows as
				// "170cm". Weight below follows the same rule with "kg".
				if(stature > 0) {
					tvStature.setText(new StringBuilder(String.valueOf(stature)).append("cm").toString());
				}
				
				// 体重
				int weight = userBean.getWeight();
				if(weight > 0) {
					tvWeight.setText(new StringBuilder(String.valueOf(weight)).append("kg").toString());
				}
				
				// 血型
				tvBloodType.setText(getResources().getStringArray(R.array.blood_type)[userBean.getBloodType()]);
				
				// 职业
				tvOccupation.setText(StringUtils.null2DefaultStr(userBean.getProfession(), ""));
				
				// 居住地
				tvLiving.setText(StringUtils.null2DefaultStr(userBean.getResidence(), ""));
				
				// 故乡
				tvHometown.setText(StringUtils.null2DefaultStr(userBean.getHometown(), ""));
				
				// 照片墙
				photoWalls.clear();
				String photos=userBean.getPhotos();
				if(!StringUtils.isNull(photos)){
				// Photos arrive as one comma-separated string of relative paths. For example,
				// "a.jpg,b.jpg" gives two grid entries, each prefixed with the resource base URL.
				String[] urls=photos.split(",");
				for(int i=0;i<urls.length;i++){
				Map<String, Object> photoWall=new HashMap<String,Object>();
				photoWall.put("url", new StringBuilder(Config.RESOURCE_ACCESSABLE_INTERNET_URL).append(urls[i]).toString());
				photoWalls.add(photoWall);
				}
				
				// A new adapter is built over the rebuilt photoWalls on every load. The "url" key
				// is bound to the item image view.
				GeneralAdapter photoWallAdapter=new GeneralAdapter(this, photoWalls, R.layout.mine_info_photo_wall, new String[] {"url",""}, new int[] {R.id.iv_mine_info_pw_item,R.id.btn_delete_photo});
				photoWallAdapter.setPeculiarListener(new AdapterPeculiarListener() {
					
					@Override
					public boolean peculiarView(View view, Object object,View viewParent, Map<String, Object> data, final int id) {
						switch (view.getId()) {
						case R.id.iv_mine_info_pw_item:{
								ImageView imageView=(ImageView)view;
								// Sizes each cell as a square for four columns. The screen width
								// minus 45dp is split four ways. For example, on a 1080px-wide
								// screen at 3x density: (1080 - 135) / 4 = 236px. The image is
								// also decoded at that size.
								int height=(ScreenUtils.getScreenWidth()-ScreenUtils.dipTopx(45))/4;
								imageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
								ImageLoader.getInstance().displayImage(StringUtils
										.getString(object), imageView, new ImageSize(height, height));
								// A tap opens the picture viewer with every photo URL and the id
								// the adapter passed for this item as the selected entry. The URL
								// list is built from photoWalls at click time.
								imageView.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(MyInfoActivity.this, CheckPictureActivitiy.class);
									ArrayList<String> urls=new ArrayList<String>();
									for (Map<String, Object> photoWall : photoWalls) {
										urls.add((String)photoWall.get("url"));
									}
									intent.putStringArrayListExtra("key_get_picture_list", urls);
									intent.putExtra("key_selected_picture", id);
									startActivity(intent);
								}
							});
							}
							break;

						default:
							break;
						}
						return false;
					}
				},R.id.iv_mine_info_pw_item);
				asgvPhotoWall.setAdapter(photoWallAdapter);
				asgvPhotoWall.setVisibility(View.VISIBLE);
				}else{
					// With no photos the grid is hidden, and the adapter from an earlier load
					// stays set on it.
					asgvPhotoWall.setVisibility(View.GONE);
				}
				
				
				
				// The hint invites the user to complete the profile. It shows whenever any field
				// that isFinishDetail checks is still blank.
				if(isFinishDetail()) {
					tvHint.setVisibility(View.GONE);
				} else {
					tvHint.setText("个人资料有未完成，描述真实的自己，早日脱单~");
					tvHint.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
	/**
	 * 是否已完成个人资料
	 * @return true:已完成个人资料 false：未完成个人资料
	 */
	private boolean isFinishDetail() {
		// Reads the text views for signature, occupation, residence and hometown, so it must run
		// after they are filled from the bean. Stature and weight are read from userBean, where 0
		// counts as missing. Any empty text or zero value makes the result false.
		return tvSignature.getText().toString().length() == 0 ||  userBean.getStature() == 0 || userBean.getWeight() == 0 || tvOccupation.getText().toString().length() == 0 || tvLiving.getText().toString().length() == 0 || tvHometown.getText().toString().length() == 0 ? false : true;
	}
}
