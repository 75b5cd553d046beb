/*
 * Shows which phone-book contacts are registered users and lets the user add or invite them.
 * onCreate builds the list adapter first and then asks the server to match the saved phone
 * contacts. The reply comes back through onHttpSuccessUI and is merged with the locally saved
 * contact map into rows in data, which the adapter renders. Tapping a row's add button sends an
 * add-friend request whose reply only raises a toast, and invite taps open a share dialog.
 */
package com.quasanix.app.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.bean.ContactBean;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.AllFriendsBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;
import maybug.architecture.utils.ScreenUtils;

/**
 * 通讯录好友
 */
public class FriendsAddPhoneContactActivity extends QuasanixBaseActivity {

	/**
	 * Request tags let onHttpSuccessUI tell the contact-match reply apart from the add-friend
	 * reply.
	 */
	private static final int TAG_QUERY_CONTACT_LIST = 1;
	private static final int TAG_ADD_FRIEND = 2;

	@FindViewById(id = R.id.lsv_friends)
	private ListView lvContact;

	/**
	 * Bound to data, so appending to data and calling notifyDataSetChanged is how rows appear.
	 */
	private GeneralAdapter contactAdapter;
	/**
	 * Typed rows built from the reply; data holds the same rows as maps, which is the form the
	 * adapter reads.
	 */
	private List<AllFriendsBean> list = new ArrayList<AllFriendsBean>();
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * Row position of the last add tap.
	 */
	private int currentId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run first: the reply handler calls notifyDataSetChanged on the adapter
		// that initView creates.
		initView();
		loadData();
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		switch (tag) {
		case TAG_QUERY_CONTACT_LIST:
			handleQueryContactListResult(response);
			break;
		case TAG_ADD_FRIEND:
			handleAddFriendResult(response);
			break;

		default:
			break;
		}
	};
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	    // Forwarded so the share SDK receives the result of the share screens it opens from the
	    // invite dialog.
	    UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	private void initView() {
		isLoaded = true;
		addCenterView(R.layout.friends_new, FriendsAddPhoneContactActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.msg_add_phone_contact);
		// Keys and view ids pair by position; an empty key feeds no map value to that view, so
		// such views are set only by the listener below or not at all.
		contactAdapter = new GeneralAdapter(this, data, R.layout.friends_all_item, new String[] { "url", "name", "age", "infos", "", "isFriend", "infos_num", "", "" }, new int[] { R.id.iv_fall_head, R.id.tv_fall_name, R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft, R.id.tv_fall_rmiddle, R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag });
		contactAdapter.setPeculiarListener(new AdapterPeculiarListener() {

			@Override
			public boolean peculiarView(View view, Object value, View parentView, final Map<String, Object> map, final int id) {
				switch (view.getId()) {
				case R.id.tv_fall_rmiddle:
					final TextView textViewMiddle = (TextView) view;
					// create_time "0" marks a phone contact with no account; for registered users
					// it holds the user id.
					if (Integer.parseInt(map.get("create_time").toString()) == 0) {
						textViewMiddle.setText("邀请");
						textViewMiddle.setTextColor(getColorMethod(R.color.mm_color_white));
						textViewMiddle.setBackgroundResource(R.drawable.bg_blue_shape);
						textViewMiddle.setEnabled(true);
						textViewMiddle.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								// Each option is drawn from the view_share layout with its icon at
								// position 0 or 1, because the adapter is built with no layout of
								// its own.
								new AlertDialog.Builder(FriendsAddPhoneContactActivity.this).setAdapter(new ArrayAdapter<String>(FriendsAddPhoneContactActivity.this, 0, 0, new String[] { "邀请微信好友", "邀请QQ好友" }) {

									@Override
									public View getView(int position, View convertView, ViewGroup parent) {
										TextView textView = (TextView) getLayoutInflater().inflate(R.layout.view_share, null);
										if (position == 0) {
											textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_wechat, 0, 0, 0);
										}
										else if (position == 1) {
											textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_message_qq, 0, 0, 0);
										}
										textView.setCompoundDrawablePadding(ScreenUtils.dipTopx(15));
										textView.setPadding(ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15));
										textView.setText(getItem(position));
										return textView;
									}
								}, new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										ShareBean shareBean = new ShareBean("妙喵","一起来卖掉单身狗，赚红包吧!",new UMImage(FriendsAddPhoneContactActivity.this, R.drawable.ic_share), "http://www.app-share.example");
										// Option 0 shares to SHARE_MEDIA.WEIXIN and any other
										// option to SHARE_MEDIA.QQ.
										if (which == 0) {
											shareBean.setPlatform(SHARE_MEDIA.WEIXIN);
										}else {
											shareBean.setPlatform(SHARE_MEDIA.QQ);
										}
										ShareManager.shareImage(FriendsAddPhoneContactActivity.this, shareBean, null);
									}
								}).show();
							}
						});
					}
					else {
						// Here value is isFriend: 1 means already a friend, 2 means a request is
						// pending, and anything else, such as 0, offers the add button.
						if (StringUtils.getInt(value) == 1) {
							textViewMiddle.setText("已添加");
							textViewMiddle.setTextColor(getColorMethod(R.color.mm_color_gray2));
							textViewMiddle.setBackgroundResource(R.drawable.bg_gray_shape);
							textViewMiddle.setEnabled(false);
						}
						else if (StringUtils.getInt(value) == 2) {
							textViewMiddle.setText("等待验证");
							textViewMiddle.setTextColor(getColorMethod(R.color.mm_color_gray2));
							textViewMiddle.setBackgroundResource(R.drawable.bg_gray_shape);
							textViewMiddle.setEnabled(false);
						}
						else {
							textViewMiddle.setText("添加");
							textViewMiddle.setTextColor(getColorMethod(R.color.mm_color_white));
							textViewMiddle.setBackgroundResource(R.drawable.bg_blue_shape);
							textViewMiddle.setEnabled(true);
							textViewMiddle.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View arg0) {
									currentId = id;
									// The row map is set to 2 so that a later redraw of this row
									// shows it as pending, before the server has answered.
									map.put("isFriend", 2);
									showProgress();
									// The button switches to the pending look right away and does
									// not wait for handleAddFriendResult, which only shows a
									// toast.
									ApiManager.addFriend("", (Integer) map.get("id"), 2, FriendsAddPhoneContactActivity.this);
									textViewMiddle.setText("等待验证");
									textViewMiddle.setTextColor(getColorMethod(R.color.mm_color_gray2));
									textViewMiddle.setBackgroundResource(R.drawable.bg_gray_shape);
									textViewMiddle.setEnabled(false);
								}
							});
						}
					}
					break;
				case R.id.iv_fall_head:
					if (Integer.parseInt(map.get("create_time").toString()) == 0) {
						// Unregistered contacts get the app icon and no tap action, since there is
						// no profile to open.
						view.setOnClickListener(null);
						((ImageView) view).setImageResource(R.drawable.ic_launcher);
					}
					else {
						ImageLoader.getInstance().displayImage(StringUtils.getString(value), (ImageView) view, GlobalField.options);
						view.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View arg0) {
								Intent intent = new Intent(FriendsAddPhoneContactActivity.this, OthersInfoActivity.class);
								// create_time carries the user id, so this opens that user's
								// profile.
								intent.putExtra("ta_id", Integer.parseInt(map.get("create_time").toString()));
								startActivity(intent);
							}
						});
					}
					break;
				case R.id.tv_fall_name:
					TextView tvName = (TextView) view;
					String name = StringUtils.getString(value);
					// Registered users missing from the phone book get an empty name, so the phone
					// number is shown instead.
					tvName.setText(StringUtils.isEmpty(name) ? (String) map.get("phone") : name);
					break;
				case R.id.tv_fall_infos:
					TextView textViewInfos = (TextView) view;
					textViewInfos.setTextSize(15);
					// Unregistered rows show the "not registered" text as is, while registered
					// rows show their nickname with the app-name prefix.
					if (Integer.parseInt(map.get("create_time").toString()) == 0) {
						textViewInfos.setText(StringUtils.getString(value));
					}else {
						textViewInfos.setText(String.format("妙喵：%s", StringUtils.getString(value)));
					}
					break;
				case R.id.view_fall_top:
					// Only the first row shows the top divider view.
					if (id == 0) {
						view.setVisibility(View.VISIBLE);
					}
					else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.tv_fall_age:
					view.setVisibility(View.GONE);
					break;

				default:
					break;
				}
				return false;
			}
		}, R.id.iv_fall_head, R.id.tv_fall_name, R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft, R.id.tv_fall_rmiddle, R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag);
		lvContact.setAdapter(contactAdapter);
	}

	@Override
	public String getPageName() {
		return "新的朋友";
	}

	private void loadData() {
		showProgress("正在匹配通讯录联系人");
		// Sends the saved contact string, or an empty string if it was never saved, and the reply
		// comes back tagged TAG_QUERY_CONTACT_LIST.
		ApiManager.queryContactList(SharedPreferencesUtils.get("_phone_contact", "").toString(), TAG_QUERY_CONTACT_LIST, this);
	}

	private void handleQueryContactListResult(String response) {
		// The contacts saved under "_phone_contact_2" are keyed by phone number, which is how
		// registered users are removed below.
		// Until the phone book has been read the pref is absent and reads as no contacts.
		Map<String, ContactBean> contacts = GsonUtils.toT(SharedPreferencesUtils.get("_phone_contact_2", "{}").toString(), new TypeToken<Map<String, ContactBean>>() {});
		List<UserBean> userBeans = GsonUtils.toList(response, UserBean[].class);
		// An unparsable reply adds nothing.
		if (userBeans != null) {
			// Orders ascending by isFriend, so with values 0, 2 and 1 the rows come out 0, 1, 2,
			// and strangers to be added are listed first; a null element compares equal to
			// anything.
			Collections.sort(userBeans, new Comparator<UserBean>() {

				@Override
				public int compare(UserBean lhs, UserBean rhs) {
					if (lhs == null || rhs == null) {
						return 0;
					}
					return lhs.getIsFriend() - rhs.getIsFriend();
				}
			});
			// 已注册的号码从通讯录中去掉并列在前面，剩下的作为未注册联系人显示
			for (UserBean userBean : userBeans) {
				// Removing the match leaves only unregistered contacts in the map for the second
				// loop, so with contacts p1 and p2 and a reply holding only p1, the list gets
				// registered p1 followed by unregistered p2.
				ContactBean contact = contacts.remove(userBean.getMobile());
				AllFriendsBean bean = new AllFriendsBean();
				bean.id = userBean.getUserId();
				bean.url = Config.RESOURCE_ACCESSABLE_INTERNET_URL + userBean.getHeadPortrait();
				bean.name = contact == null ? "" : contact.getName();
				bean.phone = userBean.getMobile();
				// The user id, as in FriendsNewActivity: the head tap opens it as ta_id.
				bean.create_time = userBean.getUserId() + "";
				bean.infos = userBean.getNickname();
				bean.isFriend = userBean.getIsFriend();
				list.add(bean);
			}
			for (Map.Entry<String, ContactBean> entry : contacts.entrySet()) {
				AllFriendsBean bean = new AllFriendsBean();
				bean.name = entry.getValue().getName();
				// Only the contact's first phone number is shown.
				bean.phone = entry.getValue().getPhones().get(0);
				bean.create_time = "0";
				bean.infos = "该用户尚未注册";
				bean.type = 0;
				list.add(bean);
			}
			// Rows are appended to data rather than replacing it.
			data.addAll(ReflectionUtils.toMapList(list));
		}
		// Called even when the reply could not be parsed, so the list is redrawn in either case.
		contactAdapter.notifyDataSetChanged();
	}

	private void handleAddFriendResult(String response) {
		ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
		if (responseBean != null) {
			// The code "-0001" shows the server's own message, any other code counts as success,
			// and a reply that cannot be parsed shows nothing.
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "-0001")) {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
			else {
				AlertUtils.showToast(this, "请求发送成功");
			}
		}
	}

}
