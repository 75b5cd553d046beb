/*
 * Drives a feed of dynamics shown in a ListView. It sends paged requests through ApiManager,
 * receives every reply as the HttpResponseHandler and renders the accumulated DynamicDetailBean
 * list through the inner DynamicListAdapter. fromCode is fixed at construction; it picks the feed
 * endpoint for each request and decides whether the fragment or the activity owns the update view.
 * Callers start with setListView or setOtherList, use the refresh methods to fetch page 1 and the
 * add methods to fetch the next page, while the isLoading and isMore flags gate paging between
 * replies. Row buttons for praise, comment and the TA check send further requests, whose replies
 * come back through the same tag switch.
 */
package com.quasanix.app.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.quasanix.app.AppUtils;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.activity.mine.TipOffActivity;
import com.quasanix.app.activity.mm.CheckPictureActivitiy;
import com.quasanix.app.activity.mm.DynamicDetailsActivity;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.request.AboutUserBean;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.response.DynamicComment;
import com.quasanix.network.response.DynamicDetailBean;
import com.quasanix.network.response.DynamicReplay;
import com.quasanix.network.response.PortraitResponse;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.TABean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.utils.ThumbnailSize;
import com.quasanix.view.AllShowGridView;
import com.quasanix.view.MomentsListView;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.BaseWindow;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;
import maybug.architecture.utils.LogUtils;

/**
 * One instance serves one feed. Its tag constants route each reply in onHttpSuccessUI, so a new
 * request kind needs a new tag and a matching case there.
 */
public class DynamicAdapter implements HttpClient.HttpResponseHandler {
	/**
	 * Each tag is passed with an ApiManager call and comes back unchanged in the callbacks.
	 * TAG_DYNAMIC appends a page to the list, while TAG_DYNAMIC_REFRESH replaces the list.
	 */
	private static final int TAG_DYNAMIC = 1;
	private static final int TAG_DYNAMIC_REFRESH = 2;
	private static final int TAG_DYNAMIC_CREATE_PRAISE = 3;
	private static final int TAG_DYNAMIC_DELETE_PRAISE = 4;
	private static final int TAG_QUERY_TA_DETAIL = 5;
	/**
	 * 每张图片的宽度：屏幕宽度减去内边距后三等分
	 */
	public static final int pictureWidth = (ScreenUtils.getScreenWidth() - ResouceUtils.getDimenPix(R.dimen.miaomiao_padding)) / 3;
	/**
	 * Height keeps a 190:165 width-to-height ratio. For a 1080 px screen with 60 px padding, the
	 * width is (1080 - 60) / 3 = 340 and the height is (int)(340 * 165 / 190f) = 295. Both are
	 * static, so they are computed once when the class loads.
	 */
	public static final int pictureHeight = (int) (pictureWidth * 165 / 190f);

	/**
	 * Set only by the non-friend refresh and load-more calls and null until then, which is why the
	 * shared reply handlers check it before use.
	 */
	private NormalPullToRefreshListView listView;
	/**
	 * Set by the friend-style refresh and load-more calls. On one instance both list fields may be
	 * non-null at the same time.
	 */
	private MomentsListView momentlistView;
	private LayoutInflater mInflater;
	/**
	 * One of the InfoCode feed codes. It is never changed after construction.
	 */
	private int fromCode;
	private QuasanixBaseActivity activity;
	/**
	 * Only the fragment constructor sets this field. Both response callbacks call into fragment
	 * when fromCode is DYNAMIC_NOT_FRIEND, so that code needs the fragment constructor.
	 */
	private QuasanixBaseFragment fragment;
	/**
	 * Backing list for DynamicListAdapter. Load-more appends to it, and a non-empty refresh
	 * replaces it with a new list.
	 */
	private List<DynamicDetailBean> dynamicDetails = new ArrayList<DynamicDetailBean>();
	/**
	 * Holds paging state and the gender filter for every feed except the other-user one. Its
	 * current page is the page requested last.
	 */
	private GenderPageQueryBean genderPageQueryBean = new GenderPageQueryBean();
	/**
	 * Paging state for the other-user feed only. setOtherList replaces it with the caller's bean.
	 */
	private AboutUserBean aboutUserBean = new AboutUserBean();
	private DynamicListAdapter adapter = new DynamicListAdapter();
	/**
	 * Becomes false once a page comes back shorter than the page size or empty. A successful
	 * refresh sets it back to true before handling the reply.
	 */
	private boolean isMore = true;
	/**
	 * True from getDynamicList until a reply arrives, so a second load-more during a request does
	 * nothing.
	 */
	private boolean isLoading = false;

	/**
	 * 构造函数
	 * 
	 * @param controller
	 * @param code
	 */
	public DynamicAdapter(QuasanixBaseActivity controller, int code) {
		// Both constructors fix genderPageQueryBean's page size at 20. aboutUserBean keeps
		// whatever page size it already carries.
		mInflater = LayoutInflater.from(controller);
		fromCode = code;
		activity = controller;
		genderPageQueryBean.setPageSize(20);
	}

	/**
	 * 从fragment构造
	 * 
	 * @param controller
	 * @param code
	 */
	public DynamicAdapter(QuasanixBaseFragment controller, int code) {
		fragment = controller;
		mInflater = LayoutInflater.from(controller.getBaseActivity());
		fromCode = code;
		activity = controller.getBaseActivity();
		genderPageQueryBean.setPageSize(20);
	}

	@Override
	public void onResponseSuccess(final int tag, final String response) {
		// Posting to the UI thread keeps all changes to views, dynamicDetails and the adapter on
		// that thread, whatever thread delivers the reply.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideLoadingView();
				activity.hideProgress();
				activity.hideTopProgress();
				onHttpSuccessUI(tag, response);
				// The non-friend feed hides the fragment's update view; every other code hides the
				// activity's.
				if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
					fragment.hideUpdateView();
				} else {
					activity.hideUpdateView();
				}
			}
		});
	}

	@Override
	public void onResponseFailure(final int tag, final int code, final String message) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.hideProgress();
				activity.hideTopProgress();
				activity.hideLoadingView();
				onHttpFailedUI(tag, code, message);
				// Failure shows the update view on the same owner that the success path hides it
				// on.
				if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
					fragment.showUpdateView();
				} else {
					activity.showUpdateView();
				}
			}
		});
	}

	/**
	 * 创建点赞
	 * 
	 * @param dynamicId
	 */
	private void createPriaise(long dynamicId) {
		// The click handler changes the local praiser list itself and does not wait for this
		// reply.
		ApiManager.dynamicPraiseCreate(dynamicId, TAG_DYNAMIC_CREATE_PRAISE, this);
	}

	/**
	 * 删除点赞
	 * 
	 * @param dynamicId
	 */
	private void deletePriaise(long dynamicId) {
		ApiManager.dynamicPraiseDelete(dynamicId, TAG_DYNAMIC_DELETE_PRAISE, this);
	}

	/**
	 * 访问TA详情
	 * 
	 * @param queryUserId
	 */
	private void getTaDetail(int queryUserId) {
		// The reply decides in handleTaDetailResult which screen opens next.
		ApiManager.queryTADetail(queryUserId, TAG_QUERY_TA_DETAIL, this);
	}

	/**
	 * 获取动态列表
	 */
	public void getDynamicList() {
		// Set before the request, so the add methods ignore further taps until onHttpSuccessUI or
		// onHttpFailedUI clears the flag.
		isLoading = true;
		// Only the other-user feed uses aboutUserBean. A code outside these four cases sends no
		// request.
		switch (fromCode) {
		case InfoCode.DYNAMIC_NOT_FRIEND:// 非好友的动态
			ApiManager.dynamicNotFriend(genderPageQueryBean, TAG_DYNAMIC, this);
			break;
		case InfoCode.DYNAMIC_FRIEND:// 好友的动态
			ApiManager.dynamicFriend(genderPageQueryBean, TAG_DYNAMIC, this);
			break;
		case InfoCode.DYNAMIC_OTHER_SIDE:// 其他人的动态
			ApiManager.dynamicAboutUser(aboutUserBean, TAG_DYNAMIC, this);
			break;
		case InfoCode.DYNAMIC_MY:// 与我相关动态
			ApiManager.dynamicAboutMy(genderPageQueryBean, TAG_DYNAMIC, this);
			break;
		}
	}

	/**
	 * 非好友刷新
	 * 
	 * @param listView
	 * @param gender
	 */
	public void refreshNotFriendListView(NormalPullToRefreshListView listView, int gender) {
		// Refresh always asks for page 1 with the given gender under TAG_DYNAMIC_REFRESH, so its
		// reply replaces the list rather than appending to it.
		genderPageQueryBean.setCurrentPage(1);
		genderPageQueryBean.setGender(gender);
		this.listView = listView;
		ApiManager.dynamicNotFriend(genderPageQueryBean, TAG_DYNAMIC_REFRESH, this);
	}

	/**
	 * 好友刷新
	 * 
	 * @param listView
	 */
	public void refreshFriendListView(MomentsListView listView) {
		// Both page counters go back to 1 because the switch below may use either bean.
		genderPageQueryBean.setCurrentPage(1);
		aboutUserBean.setCurrentPage(1);
		momentlistView = listView;
		// DYNAMIC_NOT_FRIEND has no case here, because that feed refreshes through
		// refreshNotFriendListView.
		switch (fromCode) {
		case InfoCode.DYNAMIC_FRIEND:// 好友
			ApiManager.dynamicFriend(genderPageQueryBean, TAG_DYNAMIC_REFRESH, this);
			break;
		case InfoCode.DYNAMIC_OTHER_SIDE:// 其他人
			ApiManager.dynamicAboutUser(aboutUserBean, TAG_DYNAMIC_REFRESH, this);
			break;
		case InfoCode.DYNAMIC_MY:// 与我相关
			ApiManager.dynamicAboutMy(genderPageQueryBean, TAG_DYNAMIC_REFRESH, this);
			break;
		}

	}

	/**
	 * 第一次进入首页所执行的方法
	 * 
	 * @param listView
	 */
	public void setListView(ListView listView) {
		// A divider height of 0 removes the list's own dividers between rows.
		listView.setDividerHeight(0);
		// The adapter is attached before the first request so that the reply's
		// notifyDataSetChanged reaches this list.
		listView.setAdapter(adapter);
		getDynamicList();
	}

	/**
	 * 打开其他人动态
	 * 
	 * @param listView
	 * @param aboutUserBean
	 */
	public void setOtherList(ListView listView, AboutUserBean aboutUserBean) {
		listView.setDividerHeight(0);
		// The caller's bean replaces the field before getDynamicList runs, so its page and page
		// size drive this feed.
		this.aboutUserBean = aboutUserBean;
		listView.setAdapter(adapter);
		getDynamicList();
	}

	/**
	 * 非好友加载下一页
	 */
	public void addNotFriendListView(NormalPullToRefreshListView listView) {
		this.listView = listView;
		// The page is bumped only when no request is in flight and the last page was full. For
		// example, after a full 20-item page 1, this asks for page 2.
		if (!isLoading && isMore) {
			activity.showProgress("拼命加载中...");
			genderPageQueryBean.setCurrentPage(genderPageQueryBean.getCurrentPage() + 1);
			getDynamicList();
		}
	}

	/**
	 * 好友底部加载
	 */
	public void addFriendListView(MomentsListView listView) {
		momentlistView = listView;
		if (!isLoading && isMore) {
			activity.showProgress("拼命加载中...");
			// The other-user feed pages on aboutUserBean; all other feeds share
			// genderPageQueryBean.
			if (fromCode == InfoCode.DYNAMIC_OTHER_SIDE) {
				aboutUserBean.setCurrentPage(aboutUserBean.getCurrentPage() + 1);
			} else {
				genderPageQueryBean.setCurrentPage(genderPageQueryBean.getCurrentPage() + 1);
			}

			getDynamicList();
		}
	}

	/**
	 * 服务器访问成功
	 * 
	 * @param tag
	 * @param response
	 */
	public void onHttpSuccessUI(int tag, String response) {
		// isLoading is cleared for every tag, including praise and TA replies, so the next
		// load-more can proceed.
		activity.hideLoadingView();
		// isLoaded is a field of the activity and is raised on any successful reply.
		activity.isLoaded = true;
		isLoading = false;
		switch (tag) {
		case TAG_DYNAMIC:
			// When a list widget is present, its header and footer refresh animations end before
			// the page is merged.
			if (listView != null) {
				listView.onRefreshCompleteFoot();
				listView.onRefreshComplete();
			}
			if (momentlistView != null)
				momentlistView.onRefreshComplete();
			handleDynamicListResult(response);
			break;
		case TAG_DYNAMIC_REFRESH:
			// A refresh starts paging over. A later short page sets the flag false again.
			isMore = true;
			handleRefreshDynamicListResult(response);
			break;
		case TAG_DYNAMIC_CREATE_PRAISE:
			handleCreatPraiseResult(response);
			break;
		case TAG_DYNAMIC_DELETE_PRAISE:
			handleDeletePraiseResult(response);
			break;
		case TAG_QUERY_TA_DETAIL:
			handleTaDetailResult(response);
			break;

		}
	}

	/**
	 * 拜访TA详情
	 * 
	 * @param response
	 */
	private void handleTaDetailResult(String response) {
		// commonFriendCount is copied into the user detail before it goes into the intent, so the
		// next screen receives it together with the user.
		TABean taBean = GsonUtils.toBean(response, TABean.class);
		taBean.getUserDetailForComprehensive().setCommonFriendCount(taBean.getCommonFriendCount());
		// Zero common friends opens BuyPropsActivity, and one or more opens MeetTAActivity. Both
		// carry the same user_bean extra.
		if (taBean.getCommonFriendCount() == 0) {
			// 没有共同好友
			Intent toMeetProps = new Intent(activity, BuyPropsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_bean", taBean.getUserDetailForComprehensive());
			toMeetProps.putExtras(bundle);
			activity.startActivity(toMeetProps);
		} else {
			// 碰一碰
			Intent toMeetTa = new Intent(activity, MeetTAActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("user_bean", taBean.getUserDetailForComprehensive());
			toMeetTa.putExtras(bundle);
			activity.startActivity(toMeetTa);
		}
	}

	/**
	 * 创建点赞
	 * 
	 * @param response
	 */
	private void handleCreatPraiseResult(String response) {
		ResponseBaseBean bean = GsonUtils.toBean(response, ResponseBaseBean.class);
		// If the reply code equals "-0001", the server message is shown as a toast. Any other code
		// raises MiaomiaoFragment's static isRefresh flag.
		if (CalendarUtils.StringUtil.equals(bean.getCode(), "-0001")) {
			AlertUtils.showToast(activity, bean.getMessage());
		} else {
			MiaomiaoFragment.isRefresh = true;
		}
	}

	/**
	 * 取消赞
	 * 
	 * @param response
	 */
	private void handleDeletePraiseResult(String response) {
		// Handled the same way as a create-praise reply, so removing a praise also raises
		// isRefresh on success.
		ResponseBaseBean bean = GsonUtils.toBean(response, ResponseBaseBean.class);
		if (CalendarUtils.StringUtil.equals(bean.getCode(), "-0001")) {
			AlertUtils.showToast(activity, bean.getMessage());
		} else {
			MiaomiaoFragment.isRefresh = true;
		}
	}

	/**
	 * 对返回的动态数据进行处理
	 * 
	 * @param response
	 */
	private void handleDynamicListResult(String response) {
		// A null response changes nothing, not even the progress indicator.
		if (response != null) {
			List<DynamicDetailBean> beans = GsonUtils.toList(response, DynamicDetailBean[].class);
			if ((beans != null) && !beans.isEmpty()) {
				// Beans are appended in server order after the rows already loaded.
				for (DynamicDetailBean bean : beans) {
					dynamicDetails.add(bean);
				}
				// A page with fewer items than the page size is taken as the last one. With a page
				// size of 20, a page of 13 items stops further paging, and exactly 20 items allows
				// one more request. Code 19 pages with aboutUserBean's page size.
				if (beans.size() < (fromCode == InfoCode.DYNAMIC_OTHER_SIDE ? aboutUserBean.getPageSize() : genderPageQueryBean.getPageSize())) {
					if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND && listView != null) {
						listView.showFootView();
					}
					isMore = false;
				}
				adapter.notifyDataSetChanged();
			} else {
				// An empty page ends paging. The non-friend feed shows its footer; the other feeds
				// show the empty-state view when nothing is loaded.
				if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
					if (listView != null) {
						listView.showFootView();
					}
				} else if (dynamicDetails.isEmpty()) {
					activity.showNothingView("还没有动态\n快去添加更多好友吧！");
				}
				isMore = false;
			}
			// Progress is hidden for both empty and non-empty pages, which ends the indicator that
			// the add methods show.
			activity.hideProgress();
		}
	}

	/**
	 * 对于动态界面进行刷新
	 * 
	 * @param response
	 */
	private void handleRefreshDynamicListResult(String response) {
		// The pull animation ends on the widget that matches fromCode. That widget must have been
		// set by the matching refresh call.
		if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
			listView.onRefreshComplete();
		} else {
			momentlistView.onRefreshComplete();
		}
		List<DynamicDetailBean> beans = GsonUtils.toList(response, DynamicDetailBean[].class);
		if ((beans != null) && !beans.isEmpty()) {
			// A new list replaces the old one instead of clearing it. The adapter reads the field
			// on every call, so it sees the new list.
			dynamicDetails = new ArrayList<DynamicDetailBean>();
			for (DynamicDetailBean bean : beans) {
				dynamicDetails.add(bean);
			}
			adapter.notifyDataSetChanged();
			activity.hideProgress();
			// Same short-page rule as load-more: fewer items than the page size ends paging.
			if (beans.size() < (fromCode == InfoCode.DYNAMIC_OTHER_SIDE ? aboutUserBean.getPageSize() : genderPageQueryBean.getPageSize())) {
				if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
					listView.showFootView();
				}
				isMore = false;
			}
		} else {
			// An empty refresh clears the list so stale rows disappear. The append path keeps its
			// rows when a page comes back empty.
			dynamicDetails.clear();
			adapter.notifyDataSetChanged();
			if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
				listView.showFootView();
			} else {
				activity.showNothingView("还没有动态\n快去添加更多好友吧！");
			}
			isMore = false;
		}
	}

	/**
	 * 服务器访问失败
	 * 
	 * @param tag
	 * @param code
	 * @param message
	 */
	public void onHttpFailedUI(int tag, int code, String message) {
		// Cleared for any tag so that paging can be retried.
		isLoading = false;
		// A failed page request undoes the increment made by the add method, so the same page is
		// asked for again. For example, if page 3 fails, the counter returns to 2 and the next
		// load-more asks for 3. Page 1 is never decremented.
		if (tag == TAG_DYNAMIC) {
			if (fromCode == InfoCode.DYNAMIC_OTHER_SIDE) {
				if (aboutUserBean.getCurrentPage() > 1) {
					aboutUserBean.setCurrentPage(aboutUserBean.getCurrentPage() - 1);
				}
			} else if (genderPageQueryBean.getCurrentPage() > 1) {
				genderPageQueryBean.setCurrentPage(genderPageQueryBean.getCurrentPage() - 1);
			}
		}
		if (listView != null) {
			listView.onRefreshComplete();
			listView.onRefreshCompleteFoot();
		}
		if (momentlistView != null)
			momentlistView.onRefreshComplete();
		// AppUtils chooses the message to show from the failure code.
		AppUtils.showNetworkMessage(activity, code);
	}

	/**
	 * 填充适配器
	 * 
	 * @param viewHolder
	 * @param position
	 */
	private void initViews(final ViewHolder viewHolder, final int position) {
		// Every view of the row is set again here, because a recycled convertView may still show
		// another item's values.
		final DynamicDetailBean detail = dynamicDetails.get(position);
		// The avatar URL is the resource base plus the HEAD-size thumbnail path of the portrait.
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getThumbnailUrl(detail.getHeadPortrait(), ThumbnailSize.HEAD), viewHolder.dynamicHead,
				GlobalField.options);

		viewHolder.dynamicHead.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 跳转到用户信息界面
				if (detail.getRelation() != 5) {
					Intent toOther = new Intent(activity, OthersInfoActivity.class);
					toOther.putExtra("ta_id", detail.getUserId());
					activity.startActivity(toOther);
				} else {
					Intent toMy = new Intent(activity, MyInfoActivity.class);
					activity.startActivity(toMy);
				}
			}
		});

		// 自己的动态不显示举报菜单入口
		viewHolder.arrow.setVisibility(detail.getRelation() == 5 ? View.GONE : View.VISIBLE);
		// The listener is set even when the arrow is gone, because a gone view receives no taps.
		viewHolder.arrow.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 不喜欢的窗口
				showUninterestWindow(activity, v, detail.getUserId());
			}
		});

		viewHolder.name.setText(detail.getNickname());
		// Member type 0 uses the normal title colour and any other type uses the VIP colour,
		// matching the vip badge set below.
		viewHolder.name.setTextColor(detail.getMemberType() == 0 ? activity.getColorMethod(R.color.base_title_center) : activity.getColorMethod(R.color.mm_color_vip));

		// InfoCode maps the gender to a left drawable and a background for the age badge.
		InfoCode.GenderAttributes gender = InfoCode.genderBackGround(detail.getGender());
		viewHolder.age.setCompoundDrawablesWithIntrinsicBounds(gender.drawLeft, 0, 0, 0);
		viewHolder.age.setBackgroundResource(gender.backGround);
		viewHolder.age.setText(detail.getAge() + "");

		// 心情
		if (CalendarUtils.StringUtil.contains("123", detail.getFeelingStatus() + "")) {
			// This branch runs when the status's decimal text occurs inside "123", as for 1, 2 or
			// 3. A status of 0 or 4 hides the label.
			InfoCode.FeelingStatusAttributes feelingStatusAttributes = InfoCode.getFeelingStatus(detail.getFeelingStatus());
			viewHolder.emotional.setVisibility(View.VISIBLE);
			viewHolder.emotional.setBackgroundResource(feelingStatusAttributes.backGround);
			viewHolder.emotional.setText(feelingStatusAttributes.status);
		} else {
			viewHolder.emotional.setVisibility(View.GONE);
		}

		// 市场
		if (fromCode == InfoCode.DYNAMIC_NOT_FRIEND) {
			// In the non-friend feed, relation 2 with type 0 reads 来自市场. Any other pair shows
			// InfoCode's relationship text.
			viewHolder.market.setText(detail.getRelation() == 2 && detail.getType() == 0 ? "来自市场" : InfoCode.getRelationShip(detail.getRelation()));
		} else {
			viewHolder.market.setVisibility(View.GONE);
		}

		// Null or empty content hides the description. setText still runs so that a recycled row
		// loses its old text.
		viewHolder.desp.setVisibility(CalendarUtils.StringUtil.isNullOrEmpty(detail.getContent()) ? View.GONE : View.VISIBLE);
		viewHolder.desp.setText(SmileUtils.getSmallSmiledText(activity, detail.getContent()));
		viewHolder.vip.setVisibility(detail.getMemberType() != 0 ? View.VISIBLE : View.GONE);

		// Images arrive as one comma-separated string, and every cell gets the shared picture
		// size.
		updateGridView(activity, viewHolder.dynamicPhoto, detail.getImages(), pictureWidth, pictureHeight);

		viewHolder.time.setText(CalendarUtils.getTime(detail.getPublishTime()));

		viewHolder.praise.setText(detail.getPraiseCount() + "");
		// Selected means the current user is among the praisers. The praise click handler reads
		// this state to choose between create and delete.
		viewHolder.praise.setSelected(iPraised(detail.getPraisers()));
		initPraise(viewHolder, position);

		viewHolder.comment.setText(detail.getCommentCount() + "");
		viewHolder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				initWhetherComment(detail);
			}
		});

		// The info block is hidden only when there are neither praisers nor comments.
		boolean isInfoUnVisible = (detail.getPraisers().size() == 0 && detail.getComments().size() == 0);
		viewHolder.llyInfos.setVisibility(isInfoUnVisible ? View.GONE : View.VISIBLE);
		// The praise strip needs both a non-zero count and a non-empty praiser list.
		viewHolder.llyPraise.setVisibility(detail.getPraiseCount() == 0 || detail.getPraisers().size() == 0 ? View.GONE : View.VISIBLE);
		initPraisePhoto(viewHolder.llyPraisephoto, detail.getPraisers());

		viewHolder.llyComment.setVisibility(detail.getCommentCount() == 0 || detail.getComments().size() == 0 ? View.GONE : View.VISIBLE);
		// Comments are rebuilt only when the section is visible. A hidden section keeps its old
		// children out of sight.
		if (viewHolder.llyComment.getVisibility() == View.VISIBLE) {
			initComment(viewHolder.llyComment, detail.getComments());
		}

		viewHolder.item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent toDetail = new Intent(activity, DynamicDetailsActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("dynamic_id", detail.getId());
				toDetail.putExtras(bundle);
				// Request code 16 lets the hosting activity recognise the result coming back from
				// the detail screen.
				activity.startActivityForResult(toDetail, 16);
			}
		});
	}

	/**
	 * 遍历图片列表
	 * 
	 * @param activity
	 * @param view
	 * @param images
	 *            图片
	 * @param width
	 * @param height
	 */
	public final static void updateGridView(final QuasanixBaseActivity activity, View view, String images, final int width, final int height) {
		// images must be non-null because split is called on it directly. Empty segments are
		// skipped, so "a.jpg,,b.jpg" yields two URLs.
		String[] jpgs = images.split(",");
		final ArrayList<String> show = new ArrayList<String>();
		for (String jpg : jpgs) {
			// "" (a dynamic without images) splits into one empty path, which is no picture.
			if (jpg.length() > 0) {
				show.add(Config.RESOURCE_ACCESSABLE_INTERNET_URL + jpg);
			}
		}
		// The grid is shown only when at least one path survives the filter.
		final boolean isVisibility = (show != null) && (show.size() > 0);
		view.setVisibility(isVisibility ? View.VISIBLE : View.GONE);
		if (isVisibility) {
			// Each URL becomes a one-entry map keyed "url", and GeneralAdapter binds that key to
			// iv_miaomiao_photo through the key and id arrays.
			ArrayList<Map<String, Object>> listData = new ArrayList<Map<String, Object>>();
			for (String url : show) {
				HashMap<String, Object> m = new HashMap<String, Object>();
				m.put("url", url);
				listData.add(m);
			}
			String[] key = { "url" };
			int[] id = { R.id.iv_miaomiao_photo };
			GeneralAdapter gridAdapter = new GeneralAdapter(activity, listData, R.layout.miaomiao_item_show, key, id);
			gridAdapter.setPeculiarListener(new AdapterPeculiarListener() {
				@Override
				public boolean peculiarView(View view, final Object obj, View viewParent, Map<String, Object> map, final int id) {
					switch (view.getId()) {
					case R.id.iv_miaomiao_photo:
						// A width or height of zero or less leaves the cell at the layout's own
						// size.
						if (width > 0 && height > 0) {
							view.getLayoutParams().width = width;
							view.getLayoutParams().height = height;
						}
						// obj is this cell's url value. The grid shows the SMALL thumbnail of that
						// URL, while the viewer receives the full URLs in show.
						ImageLoader.getInstance().displayImage(StringUtils.getThumbnailUrl(StringUtils.getString(obj), ThumbnailSize.SMALL), (ImageView) view, GlobalField.options);
						view.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(activity, CheckPictureActivitiy.class);
								// The viewer receives every URL of this dynamic, plus the id
								// passed for the tapped cell as the selected entry.
								intent.putStringArrayListExtra("key_get_picture_list", show);
								intent.putExtra("key_selected_picture", id);
								activity.startActivity(intent);
							}
						});
						break;
					}
					return false;
				}
			}, R.id.iv_miaomiao_photo);
			((GridView) view).setAdapter(gridAdapter);
		}
	}

	/**
	 * 是否点赞
	 * 
	 * @param praisers
	 * @return
	 */
	private boolean iPraised(List<PortraitResponse> praisers) {
		// A linear scan compares each praiser with the cached current user id. An empty list gives
		// false.
		int userId = SharedPreferencesUtils.CacheDataUtils.getUserId();
		for (PortraitResponse praise : praisers) {
			if (userId == praise.getUserId())
				return true;
		}
		return false;
	}

	private void initPraise(final ViewHolder viewHolder, final int position) {
		// detail is captured for its id only. The praiser list is read through
		// dynamicDetails.get(position) when the click happens.
		final DynamicDetailBean detail = dynamicDetails.get(position);
		viewHolder.praise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selected means already praised, so a tap deletes the praise; otherwise it
				// creates one. The local list changes at once, without waiting for the server.
				if (viewHolder.praise.isSelected()) {
					deletePriaise(detail.getId());
					for (int i = 0; i < dynamicDetails.get(position).getPraisers().size(); i++) {
						PortraitResponse portrait = dynamicDetails.get(position).getPraisers().get(i);
						if (portrait.getUserId() == SharedPreferencesUtils.CacheDataUtils.getUserId()) {
							dynamicDetails.get(position).getPraisers().remove(i);
							dynamicDetails.get(position).setPraiseCount(dynamicDetails.get(position).getPraiseCount() - 1);
							// Index i matches the avatar child because initPraisePhoto adds one
							// view per praiser in list order, and additions here append to both
							// the list and the layout. The loop stops after the first match.
							viewHolder.llyPraisephoto.removeViewAt(i);
							break;
						}
					}
				} else {
					// The new praiser carries the cached id and head portrait, so iPraised
					// recognises it straight away.
					PortraitResponse portrait = new PortraitResponse();
					portrait.setUserId(SharedPreferencesUtils.CacheDataUtils.getUserId());
					portrait.setHeadPortrait(SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait());
					createPriaise(detail.getId());
					dynamicDetails.get(position).getPraisers().add(portrait);
					dynamicDetails.get(position).setPraiseCount(dynamicDetails.get(position).getPraiseCount() + 1);

					// The avatar uses the MICRO thumbnail and the same square size as the avatars
					// built by initPraisePhoto.
					ImageView praisePhotoView = (ImageView) View.inflate(activity, R.layout.miaomiao_item_praise, null);
					ImageLoader.getInstance().displayImage(
							Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getThumbnailUrl(portrait.getHeadPortrait(), ThumbnailSize.MICRO), praisePhotoView, GlobalField.options);
					int dimen = ResouceUtils.getDimenPix(R.dimen.view_praise_width);
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimen, dimen);
					praisePhotoView.setLayoutParams(lp);
					viewHolder.llyPraisephoto.addView(praisePhotoView);
					praisePhotoView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent toOther = new Intent(activity, OthersInfoActivity.class);
							toOther.putExtra("ta_id", portrait.getUserId());
							activity.startActivity(toOther);
						}
					});
				}
				// After either branch, the button, the count and both section visibilities are
				// recomputed from the changed bean, using the same rules as initViews.
				viewHolder.praise.setSelected(iPraised(dynamicDetails.get(position).getPraisers()));
				viewHolder.praise.setText(dynamicDetails.get(position).getPraiseCount() + "");
				boolean isInfoUnVisible = (dynamicDetails.get(position).getPraisers().size() == 0 && dynamicDetails.get(position).getComments().size() == 0);
				viewHolder.llyInfos.setVisibility(isInfoUnVisible ? View.GONE : View.VISIBLE);
				viewHolder.llyPraise.setVisibility(dynamicDetails.get(position).getPraiseCount() == 0 || dynamicDetails.get(position).getPraisers().size() == 0 ? View.GONE : View.VISIBLE);
			}
		});
	}

	/**
	 * 判断是否可以评论，可以则进入详情，否则提示先认识TA
	 * 
	 * @param detail
	 */
	private void initWhetherComment(final DynamicDetailBean detail) {
		// Relation above 2 may comment and opens the detail screen. Relation 2 or lower gets a
		// dialog whose confirm button asks for the poster's detail.
		if (detail.getRelation() > 2) {
			Intent toDetail = new Intent(activity, DynamicDetailsActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("dynamic_id", detail.getId());
			toDetail.putExtras(bundle);
			activity.startActivityForResult(toDetail, 16);
		} else {
			AlertUtils.showDialog(activity, 0, activity.getStringMethod(R.string.mm_tips), activity.getStringMethod(R.string.comment_permission_denied),
					activity.getStringMethod(R.string.comment_acquaint), activity.getStringMethod(R.string.mm_cancle), new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog a, View v, String editText, boolean isChecked) {
							// The progress indicator stays until the TA detail reply arrives; a
							// successful reply is routed through handleTaDetailResult.
							activity.showProgress();
							getTaDetail(detail.getUserId());
							a.dismiss();
						}
					}, new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog a, View v, String editText, boolean isChecked) {
							a.dismiss();
						}
					}, false, 0);
		}
	}

	/**
	 * 评论
	 * 
	 * @param view
	 * @param comments
	 */
	private void initComment(LinearLayout view, List<DynamicComment> comments) {
		// Old rows are removed first, because the layout may be recycled from another item.
		view.removeAllViews();
		if (comments != null && !comments.isEmpty()) {
			for (int i = 0; i < comments.size(); i++) {
				DynamicComment comment = comments.get(i);
				View commentView = View.inflate(activity, R.layout.miaomiao_item_comment, null);
				ImageView commentIcon = (ImageView) commentView.findViewById(R.id.iv_cinfo);
				// Only the first comment shows the icon. Later comments use INVISIBLE, so they
				// keep its space and their text lines up.
				if (i == 0) {
					commentIcon.setVisibility(View.VISIBLE);
				} else {
					commentIcon.setVisibility(View.INVISIBLE);
				}
				TextView textViewComment = (TextView) commentView.findViewById(R.id.tv_miaomiao_cinfos);
				String commentContent = comment.getNickname() + ": " + comment.getContent();
				// The "nickname: " prefix gets the blue paint, and its click handler does nothing.
				SpanTextViewUtils.setSpanText(commentContent, new String[] { comment.getNickname() + ": " }, textViewComment, new SpanTextViewUtils.MatchStringInterface[] { new SpanTextViewUtils.MatchStringInterface() {
					@Override
					public void setPaintStyle(Paint paint) {
						paint.setColor(activity.getColorMethod(R.color.mm_text_blue));
					}

					@Override
					public void setOnClick(View widget, String url) {
					}
				} }, activity);
				view.addView(commentView);

				// Replies follow their comment, each reading as "A 回复 B: text" with both names in
				// blue.
				for (DynamicReplay replay : comment.getReplaies()) {
					View replayView = View.inflate(activity, R.layout.miaomiao_item_comment, null);
					TextView replayContent = (TextView) replayView.findViewById(R.id.tv_miaomiao_cinfos);
					String content = replay.getNickname() + " 回复 " + replay.getParentNickname() + ": " + replay.getContent();
					SpanTextViewUtils.setSpanText(content, new String[] { replay.getNickname(), replay.getParentNickname() + ": " }, replayContent, new SpanTextViewUtils.MatchStringInterface[] {
							new SpanTextViewUtils.MatchStringInterface() {
								@Override
								public void setPaintStyle(Paint paint) {
									paint.setColor(activity.getColorMethod(R.color.mm_text_blue));
								}

								@Override
								public void setOnClick(View widget, String url) {
								}
							}, new SpanTextViewUtils.MatchStringInterface() {
								@Override
								public void setPaintStyle(Paint paint) {
									paint.setColor(activity.getColorMethod(R.color.mm_text_blue));
								}

								@Override
								public void setOnClick(View widget, String url) {
								}
							} }, activity);
					view.addView(replayView);
				}
			}
		}
	}

	/**
	 * 点赞的人
	 * 
	 * @param view
	 * @param praises
	 */
	private void initPraisePhoto(LinearLayout view, List<PortraitResponse> praises) {
		// Clears the old avatars and adds one per praiser in list order, which is the order
		// initPraise relies on when it removes an avatar by index.
		view.removeAllViews();
		if (praises != null && !praises.isEmpty()) {
			for (final PortraitResponse praiser : praises) {
				ImageView praisePhotoView = (ImageView) View.inflate(activity, R.layout.miaomiao_item_praise, null);
				// These avatars use the full head portrait path rather than a thumbnail.
				ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + praiser.getHeadPortrait(), praisePhotoView, GlobalField.options);
				int dimen = ResouceUtils.getDimenPix(R.dimen.view_praise_width);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dimen, dimen);
				praisePhotoView.setLayoutParams(lp);
				view.addView(praisePhotoView);
				praisePhotoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// 可以跳转
						Intent toOther = new Intent(activity, OthersInfoActivity.class);
						// Every avatar, including the current user's, opens OthersInfoActivity
						// with that praiser's id.
						toOther.putExtra("ta_id", praiser.getUserId());
						activity.startActivity(toOther);

					}
				});
			}
		}
	}

	/**
	 * 显示举报菜单
	 * 
	 * @param activity
	 * @param view
	 * @param userId
	 */
	final public static void showUninterestWindow(final QuasanixBaseActivity activity, final View view, long userId) {

		// 按当前用户重建，避免举报到之前点开的用户
		activity.showChoiceMenuWindow = new ShowChoiceMenuWindow(activity, userId);

		// Only the tapped view's vertical screen position is used; the window's x offset is 0.
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// The window is placed against the activity's layoutBottom with top-right gravity, so y
		// counts from the top of the screen.
		activity.showChoiceMenuWindow.show(0, location[1]);
	}

	/**
	 * Reads dynamicDetails on every call, so a replaced list is picked up after
	 * notifyDataSetChanged.
	 */
	public class DynamicListAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return dynamicDetails.size();
		}

		@Override
		public DynamicDetailBean getItem(int position) {
			return dynamicDetails.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position serves as the id, so an item's id changes when the list is refreshed or
			// reordered.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// A null convertView gets a new row whose views are looked up once and stored as its
			// tag. A recycled row reuses the stored holder.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.miaomiao_item, null);
				viewHolder.dynamicHead = (RoundedImageView) convertView.findViewById(R.id.iv_miaomiao);
				viewHolder.name = (TextView) convertView.findViewById(R.id.tv_miaomiao_name);
				viewHolder.arrow = (ImageView) convertView.findViewById(R.id.iv_miaomiao_arrow);
				viewHolder.age = (TextView) convertView.findViewById(R.id.tv_miaomiao_age);
				viewHolder.emotional = (TextView) convertView.findViewById(R.id.tv_miaomiao_emotional);
				viewHolder.market = (TextView) convertView.findViewById(R.id.tv_miaomiao_market);
				viewHolder.vip = (TextView) convertView.findViewById(R.id.tv_miaomiao_vip);
				viewHolder.desp = (TextView) convertView.findViewById(R.id.tv_miaomiao_desp);
				viewHolder.dynamicPhoto = (AllShowGridView) convertView.findViewById(R.id.gv_miaomiao_photo);
				viewHolder.time = (TextView) convertView.findViewById(R.id.tv_miaomiao_time);
				viewHolder.check = (TextView) convertView.findViewById(R.id.tv_miaomiao_check);
				viewHolder.praise = (TextView) convertView.findViewById(R.id.tv_miaomiao_praise);
				viewHolder.comment = (TextView) convertView.findViewById(R.id.tv_miaomiao_comment);
				viewHolder.llyInfos = (LinearLayout) convertView.findViewById(R.id.lly_miaomiao_infos);
				viewHolder.llyPraise = (LinearLayout) convertView.findViewById(R.id.lly_miaomiao_praise);
				viewHolder.llyPraisephoto = (LinearLayout) convertView.findViewById(R.id.lly_miaomiao_praisephoto);
				viewHolder.llyComment = (LinearLayout) convertView.findViewById(R.id.lly_miaomiao_comment);
				viewHolder.item = (RelativeLayout) convertView.findViewById(R.id.rly_miaomiao_item);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			initViews(viewHolder, position);
			return convertView;
		}
	}

	/**
	 * Holds a row's child views so that findViewById runs only when the row is first inflated.
	 */
	class ViewHolder {
		RoundedImageView dynamicHead;
		TextView name;
		ImageView arrow;
		TextView age;
		TextView emotional;
		TextView market;
		TextView vip;
		TextView desp;
		AllShowGridView dynamicPhoto;
		TextView time;
		TextView check;
		TextView praise;
		TextView comment;
		LinearLayout llyComment;
		LinearLayout llyPraisephoto;
		LinearLayout llyPraise;
		LinearLayout llyInfos;
		RelativeLayout item;
	}

	/**
	 * 显示可选择的Menu
	 */
	public static class ShowChoiceMenuWindow extends BaseWindow {

		/**
		 * This field refers to a view inside show_choice_menu, so setContentView must run before
		 * the constructor attaches the listener.
		 */
		@FindViewById(id = R.id.tv_dy_uncheck)
		private TextView textViewUncheck;
		/**
		 * The user id that is passed as ta_id to TipOffActivity.
		 */
		private long userId;

		public ShowChoiceMenuWindow(final QuasanixBaseActivity activity, long userId) {
			super(activity);
			setContentView(R.layout.show_choice_menu);
			getPopupWindow().setAnimationStyle(R.style.wheel_alpha_animation);
			// The window itself handles taps on the report entry, in its onClick.
			textViewUncheck.setOnClickListener(this);
			this.userId = userId;
		}

		@Override
		public QuasanixBaseActivity getBaseActivity() {
			// Narrows the base activity to QuasanixBaseActivity, whose layoutBottom show(int, int)
			// relies on.
			return (QuasanixBaseActivity) super.getBaseActivity();
		}

		/**
		 * @param parent
		 * @param gravity
		 * @param x
		 * @param y
		 */
		public void show(View parent, int gravity, int x, int y) {
			try {
				// Any exception from showAtLocation is logged rather than thrown, so a failed show
				// never reaches the caller.
				getPopupWindow().showAtLocation(parent, gravity, x, y);
			} catch (Exception e) {
				LogUtils.defaultLog(e);
			}
		}

		/**
		 * @param x
		 * @param y
		 */
		public void show(int x, int y) {
			show(getBaseActivity().layoutBottom, Gravity.TOP | Gravity.RIGHT, x, y);
		}

		@Override
		public void onClick(View v) {
			Intent toTipOff;
			// The report entry opens TipOffActivity with the stored user id. Any other view id is
			// passed on to BaseWindow's handling.
			switch (v.getId()) {
			case R.id.tv_dy_uncheck:// 举报
				toTipOff = new Intent(getBaseActivity(), TipOffActivity.class);
				toTipOff.putExtra("ta_id", userId);
				getBaseActivity().startActivity(toTipOff);
				break;
			default:
				super.onClick(v);
				break;
			}
		}
	}
}
