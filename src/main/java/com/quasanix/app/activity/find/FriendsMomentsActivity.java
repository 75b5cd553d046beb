/*
 * Shows a moments feed in a MomentsListView for one of three cases chosen by the "from" extra.
 * DYNAMIC_OTHER_SIDE shows another user's feed using the ta_id and relation extras. DYNAMIC_MY
 * shows the user's own feed, and any other value shows the friends' feed. DynamicAdapter loads the
 * data: pull-to-refresh, updateRequest and returns from the release or detail screens reload it,
 * and reaching the list's end appends more. The top bar starts transparent and turns opaque with a
 * title once the list scrolls past the title bar height.
 */
package com.quasanix.app.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.mm.DynamicMessageActivity;
import com.quasanix.app.activity.mm.ReleaseDynamicActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.network.request.AboutUserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AnimatedUtils;
import com.quasanix.view.MomentsListView;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import maybug.architecture.annotation.FindViewById;

/**
 * 看 我 或 他 的朋友圈
 * 
 * 
 */
public class FriendsMomentsActivity extends QuasanixBaseActivity {
	/**
	 * Request code for the release screen; the list is reloaded when it returns.
	 */
	private final static int JUMP_TO_RELEASE = 9;// 转向发表一条新的说说
	/**
	 * Handled in onActivityResult exactly like JUMP_TO_RELEASE.
	 */
	public final static int JUMP_TO_DETAIL = 16;// 转向详情
	@FindViewById(id = R.id.rll_base_top)
	public ViewGroup layoutTop;
	@FindViewById(id = R.id.btn_title)
	public Button topTitle;
	@FindViewById(id = R.id.btn_title_left)
	public Button topLeftView;
	@FindViewById(id = R.id.btn_title_message)
	public Button messageView;
	@FindViewById(id = R.id.lsv_miaomiao)
	private MomentsListView listView;
	@FindViewById(id = R.id.view_base_line)
	public View topLine;

	@FindViewById(id = R.id.btn_title_right)
	public Button topRightView;

	private DynamicAdapter adapter;
	private View headerView;
	private View footerView;
	/**
	 * Records which state the top bar is in, so the color change and its animation run once per
	 * crossing of the scroll threshold rather than on every scroll event.
	 */
	private boolean isTransparent = true;
	private LinearLayout llyRelease;
	// 存储上一个页面传过的值
	private int from;
	private Intent current;
	private AboutUserBean aboutUserBean = new AboutUserBean();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		addCenterView(R.layout.friends_moments, FriendsMomentsActivity.class);
		hideTopView();
		topLeftView.setOnClickListener(this);
		topRightView.setOnClickListener(this);
		current = getIntent();
		// A missing extra gives 0, which falls through to the friends' feed case.
		from = current.getIntExtra("from", 0);
		// The right button stays visible only for the friends' feed, where it opens the release
		// screen.
		if (from == InfoCode.DYNAMIC_OTHER_SIDE) {
			// 看某人的朋友圈，设置右上角按钮
			topRightView.setVisibility(View.GONE);
		}else if(from == InfoCode.DYNAMIC_MY){
			//自己！
			topRightView.setVisibility(View.GONE);
			messageView.setVisibility(View.VISIBLE);
			messageView.setOnClickListener(this);
		}
		// Both show and hide animations last 200 ms.
		initAnimation(200);
		// The header setup reads from and current, so they must be set first; its refresh listener
		// uses adapter, which initListView creates afterwards, before any pull can happen.
		initHeaderView();
		initListView();
		initFooterView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			// 此按钮属性：发表说说
			startActivityForResult(new Intent(this,
					ReleaseDynamicActivity.class), JUMP_TO_RELEASE);
			break;
		case R.id.btn_title_message:
			startActivity(new Intent(this, DynamicMessageActivity.class));
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	// 处理返回
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked, so the list also reloads after the opened screen is
		// cancelled.
		switch (requestCode) {
		case JUMP_TO_RELEASE:
			adapter.refreshFriendListView(listView);
			break;
		case JUMP_TO_DETAIL:
			adapter.refreshFriendListView(listView);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "好友圈";
	}

	@Override
	public void updateRequest() {
		super.updateRequest();
		adapter.refreshFriendListView(listView);
	}

	@Override
	public void initAnimation(long delay) {
		// Assigns the inherited animation fields that the scroll listener later passes to
		// AnimatedUtils.
		animationShow = AnimationUtils.loadAnimation(this, R.anim.sort_show);
		animationHide = AnimationUtils.loadAnimation(this, R.anim.sort_hide);
		animationShow.setDuration(delay);
		animationHide.setDuration(delay);
	}

	private void initListView() {
		final int appTitleHeight = getDimensionPixelSize(R.dimen.app_title_bar_height);
		listView.setOnScrollChangeListener(new MomentsListView.OnScrollChangeListener() {
			@Override
			public void onScrollChanged(int l, int t, int oldl, int oldt) {
				// Compares the list's scroll offset with the title bar height in pixels; for
				// example, a 48dp bar at density 3 makes the threshold 144 px.
				if (listView.getTheScrollY() >= appTitleHeight) {
					// 刚刚滑过头，需要变色
					if (isTransparent) {
						isTransparent = false;
						// 已经变色显示
						layoutTop
								.setBackgroundColor(getColorMethod(R.color.mm_title_bar));
						topTitle.setText(R.string.find_friends);

						AnimatedUtils.showAnimation(layoutTop, animationShow,
								new AnimatedUtils.OnOverAnimationListener() {

									@Override
									public void doSomething(View view) {
									}
								});
					}
				} else {
					if (!isTransparent) {
						isTransparent = true;
						// The background and title are cleared only in the end callback, so the
						// bar keeps its color while it fades out.
						AnimatedUtils.hideAnimation(layoutTop, animationHide,
								new AnimatedUtils.OnOverAnimationListener() {

									@Override
									public void doSomething(View view) {
										layoutTop
												.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
										topTitle.setText(R.string.mm_empty);
									}
								});
					}
				}
			}
		});
		// 开启异步请求数据
		adapter = new DynamicAdapter(this, from);
		if(from == InfoCode.DYNAMIC_OTHER_SIDE){
			// Both values default to -1 when the extra is missing.
			aboutUserBean.setOtherSideId(getIntent().getIntExtra("ta_id", -1));
			aboutUserBean.setRelation(getIntent().getIntExtra("relation", -1));
			adapter.setOtherList(listView, aboutUserBean);
		}else{
			//自己
			adapter.setListView(listView);
		}
		
		// 列表滚动监听
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// 本页只有一个listView，所以不用去判断view是否为这个listView
				// 进入加载界面
				if ((visibleItemCount + firstVisibleItem) == totalItemCount) {
					adapter.addFriendListView(listView);
				}
			}
		});
	}

	private void initHeaderView() {
		headerView = View.inflate(this, R.layout.friends_moments_header, null);
		listView.addHeaderView(headerView);
		listView.setParallaxImageView((ImageView) headerView
				.findViewById(R.id.iv_fmh_bg));
		listView.setImageViewLoading(
				(ImageView) headerView.findViewById(R.id.iv_fmh_loading),
				R.drawable.icon_loading_refresh);
		listView.setOnRefreshListener(new MomentsListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// A pull on the header reloads the feed from the start rather than appending.
				adapter.refreshFriendListView(listView);
			}
		});
		TextView textViewName = (TextView) headerView
				.findViewById(R.id.tv_fmh_name);
		RoundedImageView imageViewHead = (RoundedImageView) headerView
				.findViewById(R.id.iv_fmh_head);
		llyRelease = (LinearLayout) headerView
				.findViewById(R.id.lly_miaomiao_release);
		llyRelease.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(
						FriendsMomentsActivity.this,
						ReleaseDynamicActivity.class), JUMP_TO_RELEASE);
			}
		});
		imageViewHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The avatar always opens a new own-feed screen, even when this one already shows
				// the user's own feed.
				Intent toMy = new Intent(FriendsMomentsActivity.this,
						FriendsMomentsActivity.class);
				toMy.putExtra("from", InfoCode.DYNAMIC_MY);
				startActivity(toMy);
			}
		});
		// 根据页面传来的信息
		if (from == InfoCode.DYNAMIC_OTHER_SIDE) {
			// 显示对方的昵称和头像
			textViewName.setText(current.getStringExtra("nickname"));
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ current.getStringExtra("headPortrait"), imageViewHead,
					GlobalField.options);
		} else {
			// 界面来自于下方的发现，设置自己的信息
			textViewName.setText(SharedPreferencesUtils.CacheDataUtils.getUserNickName());
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL
							+ QuasanixBaseApplication.getInstance().getUserBean()
									.getHeadPortrait(), imageViewHead,
					GlobalField.options);
		}
		// The release entry in the header is shown only on the user's own feed.
		if (from == InfoCode.DYNAMIC_MY) {
			// 只可以在自己的页面发表说说
			llyRelease.setVisibility(View.VISIBLE);
		}
	}

	private void initFooterView() {
		// Inflated without a parent and added below the list items.
		footerView = View.inflate(this, R.layout.friends_moments_footer, null);
		listView.addFooterView(footerView);
	}

}
