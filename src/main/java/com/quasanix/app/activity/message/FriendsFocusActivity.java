/*
 * Shows the users the current user follows as a paged pull-to-refresh list and lets each one be
 * unfollowed. AddPageUtils drives paging through the init and add callbacks, which send the first
 * page or the next page with the shared attentionListBean, whose page number both requests and the
 * failure path adjust. Responses return through onHttpSuccessUI by request tag, are turned into
 * maps and go into data, which backs the GeneralAdapter. Unfollowing runs from a row button
 * through a confirmation dialog and a cancel request to removing the row stored in cancelPosition
 * once the server succeeds. The isLoading and isLastPage flags on addPageUtils are cleared or set
 * by the handlers and read by the scroll and refresh listeners.
 */
package com.quasanix.app.activity.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.AttentionListBean;
import com.quasanix.network.response.FriendsBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AddPageUtils;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.HeadImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class FriendsFocusActivity extends QuasanixBaseActivity implements AddPageUtils.MakeThePage {

	/**
	 * Request tags given to ApiManager and matched in onHttpSuccessUI and onHttpFailedUI to route
	 * each response to its handler.
	 */
	private static final int TAG_ATTENTION_MY = 0;

	/** 取消关注 */
	private static final int TAG_ATTENTION_CANCEL = 1;

	private static final int TAG_ATTENTION_MY_ADD = 2;

	@FindViewById(id = R.id.lly_hint)
	private LinearLayout llyHint;

	@FindViewById(id = R.id.lsv_friends)
	private NormalPullToRefreshListView listView;

	private AddPageUtils addPageUtils;

	/**
	 * Beans parsed from the latest first-page response; the rows actually shown live in data.
	 */
	private List<FriendsBean> list = new ArrayList<FriendsBean>();

	/**
	 * Rows backing the adapter, one map per followed user, built by ReflectionUtils.toMapList from
	 * the parsed beans.
	 */
	private List<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

	/**
	 * Beans parsed from the latest load-more response, appended to data after parsing.
	 */
	private List<FriendsBean> listPage = new ArrayList<FriendsBean>();

	private GeneralAdapter adapter;

	/**
	 * Row index of the user whose unfollow was confirmed, set in the dialog and read when the
	 * cancel response arrives.
	 */
	private int cancelPosition;

	/**
	 * One request bean reused for all list queries, so its current page carries over between
	 * first-page and load-more calls.
	 */
	private AttentionListBean attentionListBean = new AttentionListBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		super.onHttpSuccessUI(tag, response);
		switch (tag) {
		// First-page results stop the header indicator, and load-more results stop the footer
		// indicator; both clear isLoading so scroll and pull can start a new request.
		case TAG_ATTENTION_MY:
			addPageUtils.isLoading = false;
			listView.onRefreshComplete();
			handleMyAttentionResult(response);
			break;
		case TAG_ATTENTION_CANCEL:
			handleCancelAttentionResult(response);
			break;
		case TAG_ATTENTION_MY_ADD:
			addPageUtils.isLoading = false;
			listView.onRefreshCompleteFoot();
			handleMyAttentionAddResult(response);
			break;
		}
	}

	/**
	 * Both the header and footer indicators are stopped whatever request failed. A failed load-more
	 * gives its page number back, so the next load-more asks for that page again.
	 */
	@Override
	public void onHttpFailedUI(int tag, int code, String message) {
		super.onHttpFailedUI(tag, code, message);
		if (tag == TAG_ATTENTION_MY_ADD) {
			attentionListBean.setCurrentPage(attentionListBean.getCurrentPage() - 1);
		}
		addPageUtils.isLoading = false;
		listView.onRefreshComplete();
		listView.onRefreshCompleteFoot();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibtn_close_hint:
			// Storing false means the hint stays hidden on later visits, because initViews only
			// shows it while the stored value is true (the default).
			SharedPreferencesUtils.save("_attention_hint", false);
			llyHint.setVisibility(View.GONE);
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	private void queryMyAttention() {
		showLoadingView();
		// Resetting to page 1 makes a pull-to-refresh start over instead of continuing from the
		// last loaded page.
		attentionListBean.setCurrentPage(1);
		ApiManager.queryMyAttention(attentionListBean, TAG_ATTENTION_MY, this);
	}

	/**
	 * The page number lives in the shared request bean, so each load-more advances from the last
	 * page loaded, and queryMyAttention resets it to 1.
	 */
	@SuppressWarnings("unchecked")
	private void queryMyAttentionAdd() {
		attentionListBean.setCurrentPage(attentionListBean.getCurrentPage() + 1);
		ApiManager.queryMyAttention(attentionListBean, TAG_ATTENTION_MY_ADD, this);
	}

	private void handleMyAttentionResult(String response) {
		// Rows are cleared before parsing so a refresh replaces the list; on an empty result the
		// adapter is still notified so old rows disappear.
		data.clear();
		hideLoadingView();
		isLoaded = true;
		list = GsonUtils.toList(response, FriendsBean[].class);
		if (list == null || list.isEmpty()) {
			adapter.notifyDataSetChanged();
			addPageUtils.isLastPage = true;
			showNothingView("你还没有关注别人\n快去单身市场看看吧");
			return;
		}

		data.addAll(ReflectionUtils.toMapList(list));
		adapter.notifyDataSetChanged();
		// A short page means no more pages: with a page size of 10, a response of 7 items shows
		// the foot view and sets isLastPage, while exactly 10 leaves paging open.
		if (list.size() < attentionListBean.getPageSize()) {
			listView.showFootView();
			addPageUtils.isLastPage = true;
		}

	}

	private void handleMyAttentionAddResult(String response) {
		// An empty body ends paging without touching the rows; a body that parses to null is
		// treated as an empty page, so its size 0 is below the page size and also marks the last
		// page.
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			listPage = GsonUtils.toList(response, FriendsBean[].class);
			if (listPage == null) {
				listPage = new ArrayList<FriendsBean>();
			}
			if (listPage.size() < attentionListBean.getPageSize()) {
				listView.showFootView();
				addPageUtils.isLastPage = true;
			}
			data.addAll(ReflectionUtils.toMapList(listPage));
			adapter.notifyDataSetChanged();
		} else {
			addPageUtils.isLastPage = true;
		}
	}

	@SuppressWarnings("unchecked")
	private void handleCancelAttentionResult(String response) {
		ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
				// cancelPosition is an int, so this calls the index-based remove and drops that
				// row; any other code leaves the list as is and shows the server message.
				data.remove(cancelPosition);
				adapter.notifyDataSetChanged();
			} else {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
		}
	}

	private void initViews() {
		addCenterView(R.layout.friends_focus, FriendsFocusActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.msg_book_focus);

		if ((Boolean) SharedPreferencesUtils.get("_attention_hint", true)) {
			llyHint.setVisibility(View.VISIBLE);
		}

		addPageUtils = new AddPageUtils(this);
		initListView();
		addPageUtils.initLoading();
	}

	private void initListView() {
		/** 转换列表 */
		adapter = new GeneralAdapter(this, data, R.layout.friends_all_item, new String[] { "headPortrait",
				"nickname", "age", "type", "", "", "", "", "" }, new int[] { R.id.iv_fall_head, R.id.tv_fall_name,
				R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft, R.id.tv_fall_rmiddle, R.id.iv_fall_rright,
				R.id.view_fall_top, R.id.iv_fall_tag });
		adapter.setPeculiarListener(new AdapterPeculiarListener() {

			@Override
			public boolean peculiarView(final View view, final Object obj, View viewParent, final Map<String, Object> map,
					final int id) {
				switch (view.getId()) {

				case R.id.view_fall_top:
					// The top spacer appears only above the first row, since id is the row
					// position.
					if (id == 0) {
						view.setVisibility(View.VISIBLE);
					} else {
						view.setVisibility(View.GONE);
					}
					break;
				case R.id.iv_fall_head:
					// The stored portrait value is a path, joined to the configured resource base
					// URL before loading.
					final String headUrl = Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(obj);
					ImageLoader.getInstance().displayImage(headUrl, (ImageView) view, GlobalField.options);
					break;
				case R.id.tv_fall_age:
					TextView textAge = (TextView) view;
					// The row's gender chooses the icon and background of the age label, and the
					// age itself comes from obj.
					InfoCode.GenderAttributes genderAttributes = InfoCode.genderBackGround(StringUtils.getInt(map.get("gender")));
					textAge.setCompoundDrawablesWithIntrinsicBounds(genderAttributes.drawLeft, 0, 0, 0);
					textAge.setBackgroundResource(genderAttributes.backGround);
					textAge.setText(StringUtils.getString(obj));
					break;
				case R.id.tv_fall_infos:
					TextView textViewInfos = (TextView) view;
					String[] types = getResources().getStringArray(R.array.attention_type);
					// The numeric type value is used as an index into the attention_type string
					// array.
					textViewInfos.setText(types[StringUtils.getInt(obj)]);
					break;
				case R.id.iv_fall_rright:
					final HeadImageView cancel = (HeadImageView) view;
					cancel.setImageResource(R.drawable.icon_cancel_attention);
					cancel.setLayoutParams(new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					cancel.setVisibility(View.VISIBLE);
					cancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// 取消关注询问框
							new AlertDialog.Builder(FriendsFocusActivity.this).setMessage("确定要取消关注吗？")
									.setPositiveButton("确定", new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											showProgress();
											// The userId is read from the row map's string form
											// and parsed as an int for the cancel request.
											ApiManager.attentionCancel(Integer.parseInt(map.get("userId").toString()),
													TAG_ATTENTION_CANCEL, FriendsFocusActivity.this);
											// id is the position of this row, captured by the
											// listener so the response handler knows which row to
											// remove.
											cancelPosition = id;
										}
									}).setNegativeButton("取消", null).show();
						}
					});
					break;
				default:
					break;
				}
				return false;
			}
		}, R.id.iv_fall_head, R.id.tv_fall_age, R.id.tv_fall_infos, R.id.iv_fall_rleft, R.id.tv_fall_rmiddle,
				R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 is skipped and the rest are shifted by one, so list position 3 opens
				// the user in data index 2.
				if (position >= 1) {
					Intent intent = new Intent(FriendsFocusActivity.this, OthersInfoActivity.class);
					intent.putExtra("ta_id", StringUtils.getInt((data.get(position - 1)).get("userId")));
					startActivity(intent);
				}
			}
		});

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 下来刷新
				if (!addPageUtils.isLoading) {
					addPageUtils.initLoading();
				}
			}

		});
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// Fires when the last item is on screen; the last-page flag is handed to
				// addPaging, and nothing starts while a request is running.
				if (firstVisibleItem + visibleItemCount == totalItemCount) {
					if (!addPageUtils.isLoading) {
						addPageUtils.addPaging(addPageUtils.isLastPage);
					}
				}
			}
		});
	}

	@Override
	public String getPageName() {
		return "关注的人";
	}

	@Override
	public void init(int page) {
		queryMyAttention();
	}

	@Override
	public void add(int page) {
		queryMyAttentionAdd();
	}
}
