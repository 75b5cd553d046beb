/*
 * Lets the user find another user by typed number and send a friend request, or invite people
 * through phone contacts, WeChat or QQ sharing. Typing five or more characters sends a user query,
 * and the response fills a result row; when the add button is enabled, tapping it sends the
 * request. Both network replies come back through onHttpSuccessUI and are routed by request tag.
 * The stored userBean ties the query result to the later add and avatar taps.
 */
package com.quasanix.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import maybug.architecture.annotation.FindViewById;

/**
 * 添加好友
 * 
 */
public class FriendsAddActivity extends QuasanixBaseActivity implements TextWatcher {

	/**
	 * Each request carries one of these tags and gets it back in onHttpSuccessUI, so the two
	 * values must stay distinct.
	 */
	private static final int TAG_QUERY_USER = 1;
	private static final int TAG_ADD_FRIEND = 2;
	
	@FindViewById(id=R.id.rly_fadd_phone_contact)
	private RelativeLayout rlyAddPhoneContact;//手机联系人
	@FindViewById(id=R.id.rly_fadd_wechat)
	private RelativeLayout rlyAddWechat;//微信
	@FindViewById(id=R.id.rly_fadd_qq)
	private RelativeLayout rlyAddQQ;//QQ
	@FindViewById(id=R.id.edt_fadd_search)
	private EditText etPhoneNumber;//手机号
	@FindViewById(id=R.id.rl_user)
	private RelativeLayout rlUser;//用户项
	@FindViewById(id=R.id.iv_fall_head)
	private RoundedImageView rivHeadPortrait;//头像
	@FindViewById(id=R.id.tv_fall_name)
	private TextView tvNickname;//昵称
	@FindViewById(id=R.id.tv_fall_infos)
	private TextView tvSignature;//个性签名
	@FindViewById(id=R.id.tv_fall_age)
	private TextView tvAge;//年龄
	@FindViewById(id=R.id.tv_fall_rmiddle)
	private TextView tvAdd;//添加
	@FindViewById(id=R.id.tv_no_result)
	private TextView tvNoResult;//无结果
	
	/**
	 * The most recently queried user. It is null until a query parses successfully and is reset to
	 * null when a reply fails to parse.
	 */
	private UserBean userBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rly_fadd_phone_contact:
			startActivity(new Intent(FriendsAddActivity.this, FriendsAddPhoneContactActivity.class));
			break;
		case R.id.rly_fadd_wechat:
			// WeChat and QQ send the same invitation content and differ only in the target
			// platform.
			ShareBean wxShareInfo = new ShareBean("妙喵", "一起来卖掉单身狗，赚红包吧!",
					new UMImage(this,R.drawable.ic_share), "http://www.share.example");
			wxShareInfo.setPlatform(SHARE_MEDIA.WEIXIN);
			ShareManager.shareImage(FriendsAddActivity.this, wxShareInfo, null);
			break;
		case R.id.rly_fadd_qq:
			ShareBean qqShareInfo = new ShareBean("妙喵", "一起来卖掉单身狗，赚红包吧!",
					new UMImage(this,R.drawable.ic_share), "http://www.share.example");
			qqShareInfo.setPlatform(SHARE_MEDIA.QQ);
			ShareManager.shareImage(FriendsAddActivity.this, qqShareInfo, null);
			break;
		// This listener is only attached when the queried user is not yet a friend, so userBean is
		// non-null here.
		case R.id.tv_fall_rmiddle://添加
			showProgress();
			ApiManager.addFriend("", userBean.getUserId(), TAG_ADD_FRIEND, this);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public void onHttpSuccessUI(int httpWhat, String json) {
		switch (httpWhat) {
		case TAG_QUERY_USER:
			handleQueryUserResult(json);
			break;
		case TAG_ADD_FRIEND:
			handleAddFriendResult(json);
			break;
		default:
			break;
		}
	}
	
	@Override
	public String getPageName() {
		return "添加朋友";
	}
	
	private void initView() {
		isLoaded = true;
		addCenterView(R.layout.friends_add, FriendsAddActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.msg_book_add);
		rlyAddPhoneContact.setOnClickListener(this);
		rlyAddWechat.setOnClickListener(this);
		rlyAddQQ.setOnClickListener(this);
		// Each edit of the search box can send a query through onTextChanged.
		etPhoneNumber.addTextChangedListener(this);
	}
	
	private void handleQueryUserResult(String json) {
		// The parse result picks the view: non-null shows the user row, and null shows the
		// no-result text.
		userBean = GsonUtils.toBean(json, UserBean.class);
		if(userBean != null)
		{
			
			ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL+userBean.getHeadPortrait(), rivHeadPortrait);
			rivHeadPortrait.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(FriendsAddActivity.this, OthersInfoActivity.class);
					// The field is read at tap time, so the profile that opens belongs to
					// whichever user the latest query returned.
					intent.putExtra("ta_id", userBean.getUserId());
					startActivity(intent);
				}
			});
			tvNickname.setText(StringUtils.null2DefaultStr(userBean.getNickname(), ""));
			tvSignature.setText(StringUtils.null2DefaultStr(userBean.getSignature(), ""));
			
			// Gender 0 gets the female icon and pink tag; any other value gets the male icon and
			// blue tag.
			tvAge.setCompoundDrawablesWithIntrinsicBounds(userBean.getGender() == 0 ? R.drawable.icon_tag_female : R.drawable.icon_tag_male, 0, 0, 0);
			tvAge.setText(userBean.getAge()+"");
			tvAge.setBackgroundResource(userBean.getGender() == 0 ? R.drawable.bg_tag_pink : R.drawable.bg_tag_blue);
			
			// An isFriend value of 1 greys out the button and removes its listener, so no repeat
			// request can be sent; any other value enables the button.
			if(userBean.getIsFriend() == 1)
			{
				tvAdd.setText("已添加");
				tvAdd.setTextColor(getColorMethod(R.color.mm_color_gray2));
				tvAdd.setBackgroundResource(R.drawable.bg_gray_shape);
				tvAdd.setOnClickListener(null);
			}
			else
			{
				tvAdd.setText("添加");
				tvAdd.setBackgroundResource(R.drawable.bg_blue_shape);
				tvAdd.setTextColor(getColorMethod(R.color.mm_color_white));
				tvAdd.setOnClickListener(this);
			}
			
			rlUser.setVisibility(View.VISIBLE);
			tvNoResult.setVisibility(View.GONE);
		}
		else
		{
			tvNoResult.setVisibility(View.VISIBLE);
			rlUser.setVisibility(View.GONE);
		}
	}
	
	private void handleAddFriendResult(String json) {
		// If the reply does not parse, it is ignored and no toast is shown.
		ResponseBaseBean response = GsonUtils.toBean(json, ResponseBaseBean.class);
		if(response != null)
		{
			// Code "0001" shows a request-sent toast and "biz_0001" an already-added toast, and
			// both close the page. Any other code shows the server message and keeps the page
			// open.
			if(CalendarUtils.StringUtil.equals(response.getCode(), "0001"))
			{
				AlertUtils.showToast(this, "请求发送成功");
				finish();
			}
			else if(CalendarUtils.StringUtil.equals(response.getCode(), "biz_0001"))
			{
				AlertUtils.showToast(this, "已添加成功");
				finish();
			}
			else
			{
				AlertUtils.showToast(this, response.getMessage());
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// A query goes out on every change once the text reaches five characters. For example,
		// typing "13800" sends the first query, and each further keystroke sends another.
		if(s.length() >= 5)
		{
			ApiManager.queryUser(s.toString(), TAG_QUERY_USER, this);
		}
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}
}
