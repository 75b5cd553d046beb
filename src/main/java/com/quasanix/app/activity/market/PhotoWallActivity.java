/*
 * Shows every user in the friend market as a grid of square head portraits with attention count,
 * recommendation count and time since last login, optionally filtered by gender. loadData asks the
 * server for one very large page, and the response arrives in onHttpSuccessUI and is rebuilt into
 * PhotoWallBean rows that are converted to maps for the adapter. userBeans and dataList are filled
 * in the same order, so a tapped grid position indexes the matching user passed to
 * RecommendedDetailsActivity. The title-bar button opens a menu that reloads with another gender
 * and changes its label or icon.
 */
package com.quasanix.app.activity.market;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.main.MenuDialog;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.response.PhotoWallBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 照片墙
 */
public class PhotoWallActivity extends QuasanixBaseActivity {

	/**
	 * Tag that pairs the market-user query in loadData with its handler in onHttpSuccessUI.
	 */
	public static final int TAG_QUERY_FRIEND_MARKET_USER_LIST = 0x01;
	@FindViewById(id = R.id.gv_market_photo)
	private GridView gridView;
	private MenuDialog menuDialog;
	private GeneralAdapter adapter;
	/**
	 * Parsed users from the latest response, kept so an item click can pass the full user along;
	 * null until the first response arrives.
	 */
	private List<UserBean> userBeans;
	private ArrayList<PhotoWallBean> list = new ArrayList<PhotoWallBean>();
	/**
	 * The adapter reads keys "url", "praise_count", "recommend_count" and "lastLoginTime" from
	 * each map, the same names as the PhotoWallBean fields set in the handler.
	 */
	private ArrayList<Map<String, Object>> dataList = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		loadData(-1);
	}

	private void initView() {
		addCenterView(R.layout.photo_wall, PhotoWallActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.market_photowall);
		setTopRightViewText("全部");
		topRightView.setOnClickListener(this);
		initGridView();
	}

	private void initGridView() {
		// 设置gridview适配器
		adapter = new GeneralAdapter(this, dataList,
				R.layout.photo_wall_item, new String[] { "url",
						"praise_count",
						"recommend_count", "lastLoginTime" },
				new int[] { R.id.iv_head, R.id.tv_praise, R.id.tv_recommend, R.id.tv_last_login_time});

		adapter.setPeculiarListener(new AdapterPeculiarListener() {

			@Override
			public boolean peculiarView(View view, Object resource,
					View parentView, Map<String, Object> map, int id) {
				switch (view.getId()) {
				case R.id.iv_head:
					// Each head image is a square of half the screen width, e.g. 540 px on a 1080
					// px screen.
					int length = ScreenUtils.getScreenWidth() >> 1;
					FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(length, length);
					view.setLayoutParams(lp);
					ImageLoader.getInstance().displayImage(
							StringUtils.getString(resource),
							(ImageView) view, GlobalField.options);
					break;
				case R.id.tv_last_login_time:
					TextView textView = (TextView) view;
					// The stored login time is parsed as a long before DateUtils formats it.
					textView.setText(DateUtils.getBeforeTimeString(Long.parseLong(StringUtils.getString(resource))));
					break;
				}
				return false;
			}
		}, R.id.iv_head, R.id.tv_last_login_time);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(PhotoWallActivity.this, RecommendedDetailsActivity.class);
				intent.putExtra("key_get_the_name", (Serializable) userBeans.get(position));
				intent.putExtra("isFromMarket", true);
				startActivity(intent);
			}
		});
	}

	/**
	 * Gender -1 requests everyone, matching the menu mapping; a page size of 10000 asks for the
	 * whole list in one page. The loading view stays up until the handler hides it.
	 */
	private void loadData(int genter) {
		showLoadingView();
		hideUpdateView();
		GenderPageQueryBean genderPageQueryBean = new GenderPageQueryBean();
		genderPageQueryBean.setPageSize(10000);
		genderPageQueryBean.setGender(genter);
		ApiManager.queryFriendMarketUserList(genderPageQueryBean, TAG_QUERY_FRIEND_MARKET_USER_LIST, this);
	}

	private void handleQueryFriendMarketUserListResult(String result) {
		hideLoadingView();
		isLoaded = true;
		// Both lists are cleared before refilling, so a filter change replaces the grid rather
		// than appending, and notifyDataSetChanged still runs on an empty result so the old cells
		// disappear.
		list.clear();
		dataList.clear();
		userBeans = GsonUtils.toList(result, UserBean[].class);
		if (userBeans != null && !userBeans.isEmpty()) {
			for (UserBean userBean : userBeans) {
				PhotoWallBean bean = new PhotoWallBean();
				bean.userId = userBean.getUserId();
				// The praise column shows the user's attention total; counts become strings for
				// the text views.
				bean.praise_count = userBean.getAttentionTotal() + "";
				bean.lastLoginTime = userBean.getLastLoginTime();
				bean.recommend_count = userBean.getRecommendCount() + "";
				bean.url = Config.RESOURCE_ACCESSABLE_INTERNET_URL + userBean.getHeadPortrait();
				list.add(bean);
			}
			dataList.addAll(ReflectionUtils.toMapList(list));

		} else {
			showNothingView("没有发现市场中有陌生人");
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		switch (tag) {
		case TAG_QUERY_FRIEND_MARKET_USER_LIST:
			handleQueryFriendMarketUserListResult(result);
			break;
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// 按性别筛选
			menuDialog = new MenuDialog(this);
			menuDialog.addItem("全部", "男", "女");
			menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
				@Override
				public void onItemClick(View parent, View view, int position) {
					switch (position) {
					case 0:
						loadData(-1);
						setTopRightViewText("全部");
						break;
					case 1:
						loadData(1);
						setTopRightView(R.drawable.icon_market_male);
						break;
					case 2:
						loadData(0);
						setTopRightView(R.drawable.icon_market_female);
						break;
					}
					menuDialog.dismiss();
				}
			});
			menuDialog.show();
			break;
		default:
			super.onClick(v);
		}

	}

	@Override
	public String getPageName() {
		return "照片墙";
	}
}
