/*
 * Shows the people the user has come to know, as a list with swipe-to-refresh and load-more from
 * RefreshLayout. Both gestures call loadData, and the isRefresh flag they set decides whether page
 * 1 or the next page is asked for and whether the response replaces or extends data, the map list
 * behind the GeneralAdapter. The page number is derived from how many rows are already held, not
 * stored. Each row's text, letter icon, middle label and introducer portrait are chosen from its
 * way and type codes in the adapter listener.
 */
package com.quasanix.app.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.IntroductionLetterActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.KeywordPageQueryBean;
import com.quasanix.network.response.FriendsKnowBean;
import com.quasanix.network.response.PortraitResponse;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.HeadImageView;
import com.quasanix.view.RefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class FriendsKnowActivity extends QuasanixBaseActivity {

	private static final int TAG_ACQUAINTANCE_LIST = 1;

	@FindViewById(id = R.id.lv_know)
	private ListView lvKnow;

	@FindViewById(id = R.id.lly_hint)
	private LinearLayout llyHint;

	private GeneralAdapter adapter;

	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Set by the gesture that started the current request; the success and failure handlers read
	 * it to stop the matching indicator.
	 */
	private boolean isRefresh;

	@FindViewById(id = R.id.refresh)
	private RefreshLayout refreshLayout;

	/**
	 * Page size sent with each query; also the divisor that turns the row count into the next page
	 * number.
	 */
	private int pageSize = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initView();
		loadData();
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		switch (tag) {
		case TAG_ACQUAINTANCE_LIST:
			handleQueryAcquaintanceListResult(response);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_close_hint:
			SharedPreferencesUtils.save("_know_hint", false);
			llyHint.setVisibility(View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	private void initView() {
		/** 清除好友认识推送消息 */
		SharedPreferencesUtils.remove("_push_know");
		SharedPreferencesUtils.remove("_push_acquaintance");

		addCenterView(R.layout.friends_know, FriendsKnowActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.msg_book_know);

		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				isRefresh = true;
				loadData();
			}
		});
		refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
			@Override
			public void onLoad() {
				isRefresh = false;
				loadData();
			}
		});

		adapter = new GeneralAdapter(this, data, R.layout.friends_all_item, new String[] { "headPortrait", "nickname",
				"age", "type", "letterStatus", "commonFriendNum", "introducer", "", "productId" }, new int[] {
				R.id.iv_fall_head, R.id.tv_fall_name, R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft,
				R.id.tv_fall_rmiddle, R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag });
		adapter.setPeculiarListener(new AdapterPeculiarListener() {

			@Override
			public boolean peculiarView(View view, Object obj, View viewParent, final Map<String, Object> map, int id) {
				int gendercode = StringUtils.getInt(map.get("gender"));
				final int waycode = StringUtils.getInt(map.get("way"));
				int typecode = StringUtils.getInt(map.get("type"));

				switch (view.getId()) {
				case R.id.view_fall_top:
					if (id == 0) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.iv_fall_head:
					ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(obj),
							(ImageView) view, GlobalField.options);
					break;
				case R.id.tv_fall_age:
					InfoCode.GenderAttributes gender = InfoCode.genderBackGround(gendercode);
					TextView age = (TextView) view;
					age.setCompoundDrawablesWithIntrinsicBounds(gender.drawLeft, 0, 0, 0);
					age.setBackgroundResource(gender.backGround);
					// Unlike the gender lookup, this calls toString on obj directly.
					age.setText(obj.toString());
					break;
				case R.id.tv_fall_infos:
					TextView textViewInfos = (TextView) view;
					// The way code chooses a format template and the type code fills it; when this
					// user took the first step, text for the other person's gender is appended.
					String message = String.format(InfoCode.AcquaintMessage.acquaintWay[waycode],
							InfoCode.AcquaintMessage.acquaintType[typecode]);
					if (waycode == InfoCode.AcquaintMessage.ACQUAINT_WAY_INITIATIVE) {
						message += InfoCode.AcquaintMessage.acquaintGender[gendercode];
					}
					textViewInfos.setText(message);
					break;
				case R.id.iv_fall_rleft:
					// The letter icon only appears for introductions this user received that carry
					// a letter; letterStatus picks the unread or read icon, and tapping opens the
					// letter text.
					if (waycode == InfoCode.AcquaintMessage.ACQUAINT_WAY_PASSIVE
							&& typecode == InfoCode.AcquaintMessage.ACQUAINT_TYPE_INTRODUCTION) {
						ImageView letter = (ImageView) view;
						if (map.get("letter") == null) {
							view.setVisibility(View.GONE);
						} else {
							if (StringUtils.getInt(obj) == InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD) {
								letter.setImageResource(R.drawable.icon_letter_unrd);
							} else {
								letter.setImageResource(R.drawable.icon_letter_rd);
							}

							letter.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent toLetter = new Intent(FriendsKnowActivity.this, IntroductionLetterActivity.class);
									toLetter.putExtra("letter_content", map.get("letter") + "");
									startActivity(toLetter);
								}
							});
							view.setVisibility(View.VISIBLE);
						}
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.tv_fall_rmiddle:
					TextView textViewMiddle = (TextView) view;
					textViewMiddle.setBackground(null);
					textViewMiddle.setTextColor(getColorMethod(R.color.mm_text_gray));
					textViewMiddle.setVisibility(View.VISIBLE);
					// Introductions show "by" before the introducer's portrait, secret matches
					// show the count of common friends, and other types hide the label.
					if (typecode == InfoCode.AcquaintMessage.ACQUAINT_TYPE_INTRODUCTION) {
						textViewMiddle.setText("by");
					} else if (typecode == InfoCode.AcquaintMessage.ACQUAINT_TYPE_SECRET) {
						textViewMiddle.setText(StringUtils.getString(obj) + "个共同好友");
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.iv_fall_rright:
					if (typecode == InfoCode.AcquaintMessage.ACQUAINT_TYPE_INTRODUCTION) {
						HeadImageView introducer = (HeadImageView) view;
						// For introductions the introducer field holds a portrait response, whose
						// head image path is loaded into the right-hand view.
						String introducerHead = ((PortraitResponse) obj).getHeadPortrait();
						ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + introducerHead,
								introducer, GlobalField.options);
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.iv_fall_tag:
					// The tag icon is shown only when the product id equals the rich red pocket
					// pay type.
					if (CalendarUtils.StringUtil.equals(obj.toString(), InfoCode.PayTypeCode.RICH_RED_POCKET)) {
						((ImageView) view).setImageResource(R.drawable.icon_rich);
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				}
				return false;
			}
		}, R.id.iv_fall_head, R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft, R.id.tv_fall_rmiddle,
				R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag);
		lvKnow.setOnItemClickListener(this);
		lvKnow.setAdapter(adapter);

		if ((Boolean) SharedPreferencesUtils.get("_know_hint", true)) {
			llyHint.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void updateRequest() {
		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		{
			Intent intent = new Intent(FriendsKnowActivity.this, OthersInfoActivity.class);
			// The row map is taken from the adapter at the clicked position, and its userId is
			// passed as ta_id.
			intent.putExtra("ta_id", StringUtils.getInt(((Map<?, ?>) parent.getAdapter().getItem(position)).get("userId")));
			startActivity(intent);
		}

	}

	@SuppressWarnings("unchecked")
	private void loadData() {
		if (!isLoaded) {
			showLoadingView();
		}
		// Refresh always asks for page 1; otherwise the next page is rows held divided by page
		// size plus one, so 20 rows with size 10 request page 3.
		KeywordPageQueryBean keywordPageQueryBean = new KeywordPageQueryBean((isRefresh ? 1 : data.size() / pageSize + 1),
				pageSize);
		ApiManager.queryAcquaintanceList(keywordPageQueryBean, TAG_ACQUAINTANCE_LIST, this);
	}

	@SuppressWarnings("unchecked")
	private void handleQueryAcquaintanceListResult(String response) {
		// On the first load only the full-screen loading view is hidden; later responses stop the
		// indicator of their gesture, and only a refresh clears the old rows before new ones are
		// added.
		if (isLoaded) {
			if (isRefresh) {
				refreshLayout.setRefreshing(false);
				data.clear();
			} else {
				refreshLayout.setLoading(false);
			}
		} else {
			hideLoadingView();
			isLoaded = true;
		}
		List<FriendsKnowBean> friendsKnowBeans = GsonUtils.toList(response, FriendsKnowBean[].class);
		if (friendsKnowBeans == null || friendsKnowBeans.isEmpty()) {
			// An empty next page ends loading more and keeps the rows shown.
			refreshLayout.setLoadingEnable(false);
			if (data.isEmpty()) {
				showNothingView("你还没有认识的人\n快去单身市场看看吧");
			}
		} else {
			// Load-more stays enabled only after a full page, so 10 items keep it on and 6 turn it
			// off.
			refreshLayout.setLoadingEnable(friendsKnowBeans.size() < pageSize ? false : true);
			data.addAll(ReflectionUtils.toMapList(friendsKnowBeans));
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpFailedUI(int tag, int code, String message) {
		super.onHttpFailedUI(tag, code, message);
		// The indicator matching the gesture that sent the request is stopped, and the rows are
		// left as they were.
		if (isRefresh) {
			refreshLayout.setRefreshing(false);
		} else {
			refreshLayout.setLoading(false);
		}
	}

	@Override
	public String getPageName() {
		return "认识的人";
	}
}
