/*
 * Shows another user's profile and the actions available toward that user. onCreate and
 * updateRequest each send two requests, one for the detail and one for the common friends.
 * onHttpSuccessUI routes every response by its tag to code that fills views or updates state. The
 * detail response sets taBean, relation and the two side statuses. Those values decide which
 * action buttons appear, what the menu dialog offers, and whether a blocking dialog asks to delete
 * or restore the friendship. Most taps read taBean, so they depend on the detail response having
 * been parsed first.
 */
package com.quasanix.app.activity.meet;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.market.MarketActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.chat.domain.User;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.chat.utils.UserUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.SimpleDynamicBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.AllShowGridView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 他人资料
 */
public class OthersInfoActivity extends QuasanixBaseActivity {

	/**
	 * Each ApiManager call passes one of these tags and onHttpSuccessUI switches on it to pick a
	 * handler, so every value must stay distinct.
	 */
	private static final int TAG_ATTENTION_MANUAL = 0x00;
	private static final int TAG_ATTENTION_CANCEL = 0x01;
	private static final int TAG_QUERY_TA_DETAIL = 0x02;
	private static final int TAG_ADD_FRIEND = 0x03;
	private static final int TAG_COMMON_FRIEND = 0x04;
	private static final int TAG_DELETE_FRIEND = 0x05;

	@FindViewById(id = R.id.tv_dynamic_number)
	private TextView tvDymaicNumber;
	@FindViewById(id = R.id.tv_publish_time)
	private TextView tvPublishTime;
	@FindViewById(id = R.id.iv_dynamic_1)
	public ImageView ivDynamic1;
	@FindViewById(id = R.id.iv_dynamic_2)
	public ImageView ivDynamic2;
	@FindViewById(id = R.id.iv_dynamic_3)
	public ImageView ivDynamic3;
	@FindViewById(id = R.id.btn_know)
	public Button btnKnow;
	@FindViewById(id = R.id.btn_attention)
	public Button btnAttention;
	@FindViewById(id = R.id.btn_add_friend)
	public Button btnAddFriend;
	@FindViewById(id = R.id.btn_chat)
	public Button btnChat;
	@FindViewById(id = R.id.tv_market)
	private TextView tvMarket;
	@FindViewById(id = R.id.tv_relation)
	private TextView tvRelation;
	@FindViewById(id = R.id.tv_common_friends)
	private TextView tvCommonFriends;
	@FindViewById(id = R.id.rl_common_friends)
	private RelativeLayout rlCommonFriends;
	@FindViewById(id = R.id.tv_age)
	private TextView tvAge;
	@FindViewById(id = R.id.tv_feeling_status)
	private TextView tvFeelingStatus;
	@FindViewById(id = R.id.tv_horoscope)
	private TextView tvHoroscope;
	@FindViewById(id = R.id.tv_member)
	private TextView tvMember;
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
	@FindViewById(id = R.id.asgv_photo_wall)
	private AllShowGridView asgvPhotoWall;

	/**
	 * Both dialogs are kept as fields so that a later tap can dismiss or reuse the same instance.
	 */
	private ShowCommonFriendsDialog commonFriendsDialog;
	private ShowOperateDialog operateDialog;

	/**
	 * Null until the detail response is parsed. Click handlers and addFriend dereference it
	 * without a check.
	 */
	public TABean taBean;
	public int targetUserId;
	/**
	 * These three are copied from taBean when the detail arrives. relation is also rewritten
	 * locally by the attention results, to 2 after a follow and 0 after a cancel, and is passed to
	 * both dialogs.
	 */
	public int mySideStatus;
	public int otherSideStatus;
	public int relation;
	/**
	 * Starts empty, so an add-friend request sent before the common-friend response arrives
	 * carries an empty middleman string.
	 */
	private List<UserBean> userBeans = new ArrayList<UserBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addCenterView(R.layout.others_info, OthersInfoActivity.class);
		setTopRightView(R.drawable.icon_nav_menu);
		setTopLeftView(R.drawable.btn_left);
		topRightView.setOnClickListener(this);

		// Falls back to 0 when the intent carries no "ta_id" extra.
		targetUserId = getIntent().getIntExtra("ta_id", 0);
		// Ids 1 and 2 get no menu. The same two ids are checked again later to keep the know,
		// attention and chat buttons hidden and to remove the common-friend row.
		if (targetUserId == 1 || targetUserId == 2) {
			topRightView.setVisibility(View.INVISIBLE);
		}

		// The two requests are independent and their responses can arrive in either order.
		showLoadingView();
		ApiManager.queryTADetail(targetUserId, TAG_QUERY_TA_DETAIL, this);
		ApiManager.queryCommonFriend(targetUserId, TAG_COMMON_FRIEND, this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// A second tap on the menu button dismisses the open dialog. Otherwise a new dialog is
			// built from the current relation and mySideStatus, so any attention change since the
			// last opening is picked up. The listener keeps the title icon in step with the
			// dialog's visibility.
			if (operateDialog != null && operateDialog.isShowing()) {
				operateDialog.dismiss();
			} else {
				operateDialog = new ShowOperateDialog(this, relation,
						mySideStatus);
				operateDialog
						.setOnBaseDialogListener(new QuasanixBaseDialog.OnBaseDialogListener() {

							@Override
							public void show() {
								setTopRightView(R.drawable.icon_close);
							}

							@Override
							public void dismiss() {
								setTopRightView(R.drawable.icon_nav_menu);
							}
						});
				operateDialog.show();
			}
			break;
		case R.id.rl_dynamic:
			// Nickname and head portrait come from the parsed detail, so this needs taBean to be
			// loaded.
			Intent intent = new Intent(this, FriendsMomentsActivity.class);
			intent.putExtra("from", InfoCode.DYNAMIC_OTHER_SIDE);
			intent.putExtra("ta_id", targetUserId);
			intent.putExtra("nickname", taBean
			.getUserDetailForComprehensive().getNickname());
			intent.putExtra("headPortrait", taBean
					.getUserDetailForComprehensive().getHeadPortrait());
			startActivity(intent);
			break;
		case R.id.rly_market:
			startActivity(MarketActivity.getStartIntent(this,
					taBean.getUserDetailForComprehensive()));
			break;
		case R.id.rl_common_friends:
			// Built with the list held at first tap, and built again after that list is replaced.
			if (commonFriendsDialog == null) {
				commonFriendsDialog = new ShowCommonFriendsDialog(this,
						relation, userBeans);
			}
			commonFriendsDialog.show();
			break;
		case R.id.btn_know:
			// With no common friends this goes to MeetWithPropsActivity. Otherwise it goes to
			// MeetTAActivity, after first copying the common-friend count into the user bean sent
			// along. This screen finishes either way.
			if (taBean.getCommonFriendCount() == 0) {
				Intent toMeetProps = new Intent(this, MeetWithPropsActivity.class);

				Bundle bundle = new Bundle();
				bundle.putSerializable("user_bean",
						taBean.getUserDetailForComprehensive());
				toMeetProps.putExtras(bundle);
				startActivity(toMeetProps);
			} else {
				Intent toMeetTa = new Intent(this,
						MeetTAActivity.class);

				Bundle bundle2 = new Bundle();
				taBean.getUserDetailForComprehensive()
						.setCommonFriendCount(taBean.getCommonFriendCount());
				bundle2.putSerializable("user_bean",
						taBean.getUserDetailForComprehensive());
				toMeetTa.putExtras(bundle2);
				startActivity(toMeetTa);
			}
			finish();
			break;
		case R.id.btn_attention:
			showProgress();
			ApiManager.attentionManual(taBean.getUserDetailForComprehensive()
					.getUserId(), TAG_ATTENTION_MANUAL, OthersInfoActivity.this);
			break;
		case R.id.btn_add_friend:
			addFriend();
			break;
		case R.id.btn_chat:
			// The chat id is the fixed prefix followed by the user id. The same form is used for
			// the cached User and for deleting the conversation.
			if (EMChat.getInstance().isLoggedIn()) {// 判断是否处于登录状态
				Intent chatIntent = new Intent(this, ChatWindowActivity.class);
				chatIntent.putExtra("only_id", "emidmiaoqutech"
						+ taBean.getUserDetailForComprehensive().getUserId());
				startActivity(chatIntent);
				finish();
			} else {
				Toast.makeText(this, "登陆聊天服务器失败", Toast.LENGTH_SHORT).show();
			}

			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Joins the common-friend ids with commas and then drops the trailing comma, so ids 5 and 9
	 * become "5,9," and then "5,9". A null or empty list sends "". This also runs from the restore
	 * button in the deleted-friend dialog.
	 */
	private void addFriend() {
		showProgress();
		String middlemans = "";
		if (userBeans != null && !userBeans.isEmpty()) {
			StringBuffer middleman = new StringBuffer();
			for (UserBean userBean : userBeans) {
				middleman.append(userBean.getId() + ",");
			}
			middlemans = middleman.toString();
			middlemans = middlemans.substring(0, middlemans.length() - 1);
		}
		ApiManager.addFriend(middlemans, taBean
				.getUserDetailForComprehensive().getUserId(), TAG_ADD_FRIEND,
				OthersInfoActivity.this);
	}

	/**
	 * 取消关注
	 * */
	public void cancleAttention() {
		// The result comes back under TAG_ATTENTION_CANCEL and is handled in
		// handleAttentionCancelResult.
		showProgress();
		ApiManager.attentionCancel(taBean.getUserDetailForComprehensive()
				.getUserId(), TAG_ATTENTION_CANCEL, OthersInfoActivity.this);
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		// A tag that matches no case is ignored.
		switch (tag) {
		case TAG_ATTENTION_MANUAL:
			handleAttentionManualResult(result);
			break;
		case TAG_ATTENTION_CANCEL:
			handleAttentionCancelResult(result);
			break;
		case TAG_QUERY_TA_DETAIL:
			handleQueryTADetailResult(result);
			break;
		case TAG_ADD_FRIEND:
			handleAddFriendResult(result);
			break;
		case TAG_COMMON_FRIEND:
			// Replaces the list used by addFriend. The common friends dialog is rebuilt on the next tap.
			userBeans = GsonUtils.toList(result, UserBean[].class);
			commonFriendsDialog = null;
			break;
		case TAG_DELETE_FRIEND:
			handleDeleteFriendResult(result);
			break;
		}
	}

	@Override
	public void updateRequest() {
		// Repeats the two onCreate requests. Their responses reset the views through the same
		// handlers and drop the cached common-friends dialog.
		showLoadingView();
		ApiManager.queryTADetail(targetUserId, TAG_QUERY_TA_DETAIL, this);
		ApiManager.queryCommonFriend(targetUserId, TAG_COMMON_FRIEND, this);
	}

	@Override
	public String getPageName() {
		return "他人资料";
	}

	/**
	 * Here the code "-0001" counts as failure and any other code counts as success. A response
	 * that does not parse changes nothing and shows no toast.
	 */
	private void handleAttentionManualResult(String result) {
		ResponseBaseBean responseBean = GsonUtils.toBean(result,
				ResponseBaseBean.class);
		if (responseBean != null) {
			// On success the attention button is hidden and relation becomes 2, the same value
			// whose case shows only the know button.
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "-0001")) {
				AlertUtils.showToast(OthersInfoActivity.this, responseBean.getMessage());
			} else {
				AlertUtils.showToast(OthersInfoActivity.this,
						this.getStringMethod(R.string.my_info_attention_hint));
				btnAttention.setVisibility(View.GONE);
				tvRelation.setText("关注");
				relation = 2;
			}
		}
	}

	/**
	 * The reverse test applies here: only "0001" counts as success. Success sets relation back to
	 * 0 and shows the attention button again so the user can re-follow.
	 */
	private void handleAttentionCancelResult(String result) {
		ResponseBaseBean responseBean = GsonUtils.toBean(result,
				ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(),
					"0001")) {
				AlertUtils.showToast(OthersInfoActivity.this, "取消关注成功");
				btnAttention.setVisibility(View.VISIBLE);
				tvRelation.setText("陌生人");
				relation = 0;
			} else {
				AlertUtils.showToast(OthersInfoActivity.this, responseBean.getMessage());
			}
		}
	}

	/**
	 * Success closes the screen only when otherSideStatus is 3, which is the state in which the
	 * restore dialog was offered.
	 */
	private void handleAddFriendResult(String result) {
		ResponseBaseBean responseBean = GsonUtils.toBean(result,
				ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(),
					"0001")) {
				AlertUtils.showToast(OthersInfoActivity.this, "请求发送成功");
				if (otherSideStatus == 3) {
					finish();
				}
			} else {
				AlertUtils.showToast(OthersInfoActivity.this, responseBean.getMessage());
			}
		}
	}

	/**
	 * Success removes the local chat conversation for prefix plus targetUserId and then closes the
	 * screen.
	 */
	private void handleDeleteFriendResult(String result){
		ResponseBaseBean responseBean = GsonUtils.toBean(result, ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(),
					"0001")) {
				AlertUtils.showToast(OthersInfoActivity.this, "删除好友成功");
				EMChatManager.getInstance().deleteConversation("emidmiaoqutech" + targetUserId);
				finish();
			} else {
				AlertUtils.showToast(OthersInfoActivity.this, responseBean.getMessage());
			}
		}		
	}
	
	/**
	 * If parsing yields null, the loading view stays up and isLoaded is left unchanged.
	 */
	private void handleQueryTADetailResult(String result) {
		taBean = GsonUtils.toBean(result, TABean.class);
		if (taBean != null) {
			hideLoadingView();
			isLoaded = true;

			mySideStatus = taBean.getMySideStatus();
			otherSideStatus = taBean.getOtherSideStatus();
			relation = taBean.getRelation();
			// Relation 1 is folded into 0, so it takes the case-0 buttons and the string at index
			// 0 of relation_type.
			if (relation == 1) {
				relation = 0;
			}

			/** 根据获得的关系来设定显示的按钮 **/
			if (mySideStatus != 2) {
				switch (relation) {
				case 0:
					if(targetUserId != 1 && targetUserId != 2){
						btnKnow.setVisibility(View.VISIBLE);
						btnAttention.setVisibility(View.VISIBLE);	
					}
					break;
				case 2:
					btnKnow.setVisibility(View.VISIBLE);
					break;
				case 3:
					btnAddFriend.setVisibility(View.VISIBLE);
					if(targetUserId != 1 && targetUserId != 2)
						btnChat.setVisibility(View.VISIBLE);
					break;
				case 4:
					if(targetUserId != 1 && targetUserId != 2)
						btnChat.setVisibility(View.VISIBLE);
					break;
				default:
					break;
				}
			}

			/** 动态数量 **/
			tvDymaicNumber.setText(taBean.getDynamicCount() + "");

			/** 热卖 **/
			tvMarket.setText(taBean.getRecommendCount() + "人正被热卖中");

			/** 关系 **/
			tvRelation.setText(this.getResources().getStringArray(
							R.array.relation_type)[relation]);

			/** 共同好友 **/
			if(targetUserId != 1 && targetUserId != 2){
				tvCommonFriends.setText(taBean.getCommonFriendCount()
					+ "个共同好友");
				// The click listener is attached only when the count is nonzero, so with zero
				// common friends a tap on the row does nothing.
				if (taBean.getCommonFriendCount() != 0) {
					rlCommonFriends.setOnClickListener(this);
				}				
			} else {
				rlCommonFriends.setVisibility(View.GONE);				
			}

			/** 最近更新 **/
			List<SimpleDynamicBean> simpleDynamicBeans = taBean
					.getSimpleDynamics();
			// The publish time of the first dynamic is parsed as a long before it is formatted. A
			// null or empty time leaves the label as it was.
			if (simpleDynamicBeans != null && !simpleDynamicBeans.isEmpty()) {
				String publishTime = simpleDynamicBeans.get(0).getPublishTime();
				if (!StringUtils.isNull(publishTime)) {
					tvPublishTime.setText(DateUtils.getBeforeTimeString(Long
							.parseLong(publishTime)));
				}
				// Up to three thumbnails are shown, each from the first image of one dynamic with
				// the resource URL prefixed. A list of five still shows only the first three.
				if (simpleDynamicBeans.size() == 1) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(0).getFirstImage(),
							ivDynamic1);
					ivDynamic1.setVisibility(View.VISIBLE);
				} else if (simpleDynamicBeans.size() == 2) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(0).getFirstImage(),
							ivDynamic1);
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(1).getFirstImage(),
							ivDynamic2);
					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
				} else if (simpleDynamicBeans.size() >= 3) {
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(0).getFirstImage(),
							ivDynamic1);
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(1).getFirstImage(),
							ivDynamic2);
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL
									+ simpleDynamicBeans.get(2).getFirstImage(),
							ivDynamic3);
					ivDynamic1.setVisibility(View.VISIBLE);
					ivDynamic2.setVisibility(View.VISIBLE);
					ivDynamic3.setVisibility(View.VISIBLE);
				}
			}

			/*** 显示个人资料界面 ***/
			final UserBean userBean = taBean.getUserDetailForComprehensive();
			// A null user leaves every profile field as laid out, but the deleted-friend dialog
			// below can still appear.
			if (userBean != null) {

				// 保存用户信息到Local基础，用于在聊天界面使用
				User user = new User();
				user.setAvatar(Config.RESOURCE_ACCESSABLE_INTERNET_URL
						+ userBean.getHeadPortrait());
				user.setNick(userBean.getNickname());
				// The cached chat user is keyed by the chat id, the prefix plus the id.
				user.setUsername("emidmiaoqutech" + userBean.getId());

				// Cached so that chat screens can resolve the nickname and avatar from the chat
				// id.
				UserUtils.saveUserInfo(user);

				/** 标题栏信息 **/
				setTitleString(StringUtils.null2DefaultStr(
						userBean.getNickname(), ""));

				/** 个人资料 **/
				// 年龄
				tvAge.setCompoundDrawablesWithIntrinsicBounds(
						userBean.getGender() == 0 ? R.drawable.icon_tag_female
								: R.drawable.icon_tag_male, 0, 0, 0);
				tvAge.setText(userBean.getAge() + "");
				tvAge.setBackgroundResource(userBean.getGender() == 0 ? R.drawable.bg_tag_pink
						: R.drawable.bg_tag_blue);

				// 情感状态
				int feelingStatus = userBean.getFeelingStatus();
				// feelingStatus is 1-based, so a value of 1 reads index 0 of both the string array
				// and the drawable array. The TypedArray is recycled once its drawable has been
				// taken.
				if (feelingStatus >= 1) {
					tvFeelingStatus.setText(this.getResources()
							.getStringArray(R.array.feeling_status)[feelingStatus - 1]);
					TypedArray feelingDrawables = this.getResources()
							.obtainTypedArray(R.array.feeling_status_drawable);
					tvFeelingStatus.setBackground(feelingDrawables
							.getDrawable(feelingStatus - 1));
					feelingDrawables.recycle();
				} else {
					tvFeelingStatus.setVisibility(View.GONE);
				}

				// 星座
				int horoscope = userBean.getHoroscope();
				// horoscope is 0-based. A negative value leaves the label unchanged.
				if (horoscope >= 0) {
					tvHoroscope.setText(this.getResources().getStringArray(
							R.array.horoscope)[horoscope]);
				}

				// 会员
				if (userBean.getMemberType() > 0) {
					tvMember.setVisibility(View.VISIBLE);
				}

				// 个性签名
				tvSignature.setText(StringUtils.null2DefaultStr(
						userBean.getSignature(), ""));

				// 身高 体重 血型
				int stature = userBean.getStature(); 
				// A stature or weight of 0 leaves that label unset instead of showing "0cm" or
				// "0kg".
				if(stature != 0){
					tvStature.setText(stature + "cm");
				}
				int weight = userBean.getWeight();
				if(weight != 0){
					tvWeight.setText(userBean.getWeight() + "kg");
				}
				tvBloodType.setText(this.getResources().getStringArray(
						R.array.blood_type)[userBean.getBloodType()]);

				// 职业
				tvOccupation.setText(StringUtils.null2DefaultStr(
						userBean.getProfession(), ""));

				// 居住地
				tvLiving.setText(StringUtils.null2DefaultStr(
						userBean.getResidence(), ""));

				// 故乡
				tvHometown.setText(StringUtils.null2DefaultStr(
						userBean.getHometown(), ""));

				// 照片墙
				String photos = userBean.getPhotos();
				if (!StringUtils.isNull(photos)) {
					// Photo names are split on commas, so "a.jpg,b.jpg" gives two grid items, each
					// with url set to the resource URL plus the name.
					String[] photoUrls = photos.split(",");
					final ArrayList<Map<String, Object>> photoWalls = new ArrayList<Map<String, Object>>();
					for (int i = 0; i < photoUrls.length; i++) {
						Map<String, Object> map = new HashMap<String, Object>();
						map.put("url",
								Config.RESOURCE_ACCESSABLE_INTERNET_URL
										+ photoUrls[i]);
						photoWalls.add(map);
					}
					// The key "url" is bound to the image view. The empty key pairs with the
					// delete button, which nothing in this class fills.
					final GeneralAdapter gridAdapter = new GeneralAdapter(this,
							photoWalls, R.layout.mine_info_photo_wall,
							new String[] { "url", "" }, new int[] {
									R.id.iv_mine_info_pw_item,
									R.id.btn_delete_photo });
					gridAdapter
							.setPeculiarListener(new AdapterPeculiarListener() {

								@Override
								public boolean peculiarView(View view,
										Object item, View viewParent, Map<String, Object> map,
										final int id) {
									switch (view.getId()) {
									case R.id.iv_mine_info_pw_item:
										ImageView imageView = (ImageView) view;
										// Each cell is a quarter of the screen width after 45dp is
										// removed. For example, a 1080px screen where 45dp is
										// 135px gives (1080 - 135) / 4 = 236px.
										int height = (ScreenUtils
												.getScreenWidth() - ScreenUtils
												.dipTopx(45)) / 4;
										imageView
												.setLayoutParams(new FrameLayout.LayoutParams(
														FrameLayout.LayoutParams.MATCH_PARENT, height));
										ImageLoader.getInstance()
												.displayImage(
														StringUtils
																.getString(item),
														imageView, GlobalField.options);
										// A tap opens the picture viewer with every URL from the
										// wall, plus the tapped item's id as the selected
										// position.
										view.setOnClickListener(new View.OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent intent = new Intent(
														OthersInfoActivity.this,
														CheckPictureActivitiy.class);
												ArrayList<String> urls = new ArrayList<String>();
												for (Map<String, Object> photo : photoWalls) {
													urls.add((String) photo
															.get("url"));
												}
												intent.putStringArrayListExtra(
														"key_get_picture_list",
														urls);
												intent.putExtra(
														"key_selected_picture",
														id);
												startActivity(intent);
											}
										});
										return false;
									}
									return false;
								}
							}, new int[] { R.id.iv_mine_info_pw_item });
					asgvPhotoWall.setAdapter(gridAdapter);
					asgvPhotoWall.setVisibility(View.VISIBLE);
				}
			}
			
			// Status 3 raises a non-cancelable dialog whose two buttons either delete the friend
			// or resend the friend request.
			if(otherSideStatus == 3){
				new AlertDialog.Builder(this)
				.setMessage(
								"对方已与你删除好友")
				.setCancelable(false)
				.setNegativeButton("删除好友",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 阻止对话框在点击后自动关闭
								try {
									// The field is looked up on the superclass of the dialog's
									// runtime class. If the lookup fails, the stack trace is
									// printed and the request below is still sent.
									Field field = dialog
											.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// handleDeleteFriendResult closes the screen once the delete
								// succeeds.
								showProgress();
								ApiManager.deleteFriend(targetUserId, TAG_DELETE_FRIEND, OthersInfoActivity.this);

							}
						})
				.setPositiveButton("恢复关系",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								try {
									Field field = dialog
											.getClass()
											.getSuperclass()
											.getDeclaredField("mShowing");
									field.setAccessible(true);
									field.set(dialog, false);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
								// Resends the friend request along with the common-friend ids.
								// Because otherSideStatus is 3, handleAddFriendResult closes the
								// screen on success.
								addFriend();
							}
						}).show();
			}
		}
	}
}
