/*
 * Shows one user's recommendation details: a swipeable photo header, a row of praiser avatars that
 * pages in nine at a time, and a list of recommendations other users wrote. onCreate reads the
 * passed bean, a UserBean or a MeetBean depending on the "isFromMarket" extra, then builds the
 * header and calls loadData, which sends the detail request and the first praise-page request.
 * Each response comes back through onHttpSuccessUI, keyed by the TAG constant it was sent with,
 * and its handler fills the views. pageQueryBean is shared state: loadData resets it to page 1,
 * the "more" tap advances it and a failed "more" request steps it back. Follow or grab actions
 * finish the screen with a result code, and returning from any started screen reloads everything.
 */
package com.quasanix.app.activity.market;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.meet.MeetTAActivity;
import com.quasanix.app.activity.meet.MeetWithPropsActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.app.adapter.PhotoAdapter;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.response.MarketBean;
import com.quasanix.network.response.MeetBean;
import com.quasanix.network.response.PraiserBean;
import com.quasanix.network.response.RecommendBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.SpanTextViewUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.CirclePageIndicatorCycle;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 推荐详情
 * 
 */
public class RecommendedDetailsActivity extends QuasanixBaseActivity {
	/**
	 * Intent extra key for the passed bean; onCreate reads a UserBean under it when "isFromMarket"
	 * is true and a MeetBean otherwise.
	 */
	public static final String KEY_GET_THE_NAME = "key_get_the_name";
	//查询用户推荐信息
	private static final int TAG_QUERY_USER_MARKET_RECOMMEND_DETAIL = 1;
	//添加点赞
	private static final int TAG_ADD_PRAISE = 2;
	//查询点赞列表
	private static final int TAG_QUERY_PRAISE = 3;
	//查询点赞列表_其它点赞加载
	private static final int TAG_QUERY_PRAISE_ADD = 4;
	//手动关注
	private static final int TAG_ATTENTION_MANUAL = 5;
	//抢抱Ta
	private static final int TAG_ATTENTION_INVERSE = 6;
	//从moyumoyu市场调过来的
	private Boolean isFromMarket;
	/**
	 * Used by initHeaderView to attach the header and by the detail handler to set the adapter.
	 */
	@FindViewById(id = R.id.lsv_recommended)
	private ListView listView;
	@FindViewById(id = R.id.btn_rmd_know)
	private Button btnKnow;
	// 头部信息
	private PhotoAdapter photoAdapter;
	private ViewPager viewPager;
	private CirclePageIndicatorCycle circleView;
	private ImageView ivPraise;
	private ImageView ivInterest;
	private ImageView ivUninterest;
	private ImageView ivMore;
	private LinearLayout llyLove;
	private TextView textViewLove;
	private TextView textViewRecommend;
	private HorizontalScrollView horScrollpraisers;
	// 数据
	private GeneralAdapter adapter;
	/**
	 * Comes from the intent in the market path; each detail response replaces it with the parsed
	 * server copy, so in the meet path it stays null until that response arrives.
	 */
	private UserBean userBean;
	/**
	 * Read only for its user id: profile routing, paging, loadData, and the follow and grab
	 * requests, whose buttons show only in the meet path.
	 */
	private MeetBean meetBean;//传递过来的参数，有可能UserBean，有可能MeetBean
	/**
	 * One map per photo with the key "url" holding the full address; the header's loop logic sizes
	 * its placeholder pages from this list.
	 */
	private ArrayList<HashMap<String, String>> photoList = new ArrayList<>();
	/**
	 * Rebuilt from the recommends on each detail response and cleared before refilling, so reloads
	 * do not duplicate rows.
	 */
	private ArrayList<MarketBean> listData = new ArrayList<>();
	/**
	 * Map form of listData that backs the GeneralAdapter; its keys must match the property names
	 * passed as from-keys.
	 */
	private ArrayList<Map<String, Object>> data = new ArrayList<>();
	//参数
	private PageQueryBean pageQueryBean;
	/**
	 * Holds only the most recent praise page; each praise response overwrites it.
	 */
	private List<PraiserBean> praisers;
	//图片
	private final int pictureWidth = (ScreenUtils.getScreenWidth() - getDimensionPixelSize(R.dimen.market_rem_padding)) / 3;
	private final int pictureHeight = (int) (pictureWidth*165f/190f);	
	
	/**
	 * Handed to setResult just before finish so the caller can tell which action succeeded.
	 */
	public static final int RESULT_ATTENTION_MANUAL_OK = 7;//手动关注OK
	public static final int RESULT_ATTENTION_INVERSE_OK = 8;//抢抱OK

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//区分从moyumoyu市场，还是从meet页面来到此页.
		isFromMarket = getIntent().getBooleanExtra("isFromMarket", false);
		// The flag must be read before initHeaderView, which hides buttons by it, and before
		// loadData, which picks the user id source by it.
		if(isFromMarket) {
			userBean = (UserBean) getIntent().getSerializableExtra(KEY_GET_THE_NAME);
		} else {
			meetBean = (MeetBean) getIntent().getSerializableExtra(KEY_GET_THE_NAME);
		}
		
		
		addCenterView(R.layout.recommended_details, RecommendedDetailsActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTopRightView(R.drawable.icon_info);
		topRightView.setOnClickListener(this);

		// Page 1 with page size 9; both praise handlers compare the returned count with this size
		// to decide whether the "more" button stays.
		pageQueryBean = new PageQueryBean(1, 9);
		initHeaderView();

		loadData();
	}

	/**
	 * Dispatches header, title and list clicks by view id; ids not matched fall through to the
	 * base class.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			Intent toInfo = null;
			// Opens the user's own info screen when the shown user id equals the logged-in user's
			// id, otherwise the other user's screen with "ta_id".
			if(isFromMarket) {//是我或者其它
				if (userBean.getUserId() == QuasanixBaseApplication.getInstance().getUserBean().getUserId()) {
					toInfo = new Intent(this, MyInfoActivity.class);
				} else {
					toInfo = new Intent(this, OthersInfoActivity.class);
					toInfo.putExtra("ta_id", userBean.getUserId());
				}
			} else {
				if(meetBean.getUserId() == QuasanixBaseApplication.getInstance().getUserBean().getUserId()) {
					toInfo = new Intent(this, MyInfoActivity.class);
				} else {
					toInfo = new Intent(this, OthersInfoActivity.class);
					toInfo.putExtra("ta_id", meetBean.getUserId());
				}
			}
			
			startActivity(toInfo);
			break;
		case R.id.btn_rmd_know:
			// A positive common-friend count opens MeetTAActivity, otherwise
			// MeetWithPropsActivity. Both reuse TAG_ADD_PRAISE as the request code, but
			// onActivityResult reloads whatever the code.
			if (userBean.getCommonFriendCount() > 0) {
				Intent toMeet = new Intent(this, MeetTAActivity.class);
				toMeet.putExtra("user_bean", userBean);
				startActivityForResult(toMeet, TAG_ADD_PRAISE);
			} else {
				Intent toMeetProps = new Intent(this, MeetWithPropsActivity.class);
				toMeetProps.putExtra("user_bean", userBean);
				startActivityForResult(toMeetProps, TAG_ADD_PRAISE);
			}
			break;
		case R.id.iv_rmd_interest://关注
			attentionManual();
			break;
		case R.id.iv_rmd_praise://点赞
			// The outcome arrives as TAG_ADD_PRAISE and is handled by handleAddPraiseResult.
			ApiManager.addPraise(userBean.getUserId(),TAG_ADD_PRAISE, this);
			break;
		case R.id.iv_rmd_uninterest://抢抱
			attentionInverse();
			break;
		case R.id.iv_rmd_more:
			// The page advances before the request is sent. Example: page 1 becomes 2; on failure
			// onHttpFailedUI steps it back to 1, and on success the praise-add handler appends the
			// new avatars.
			pageQueryBean.setCurrentPage(pageQueryBean.getCurrentPage()+1);
			if(isFromMarket) {
				ApiManager.queryPraiseList(userBean.getUserId(), pageQueryBean, TAG_QUERY_PRAISE_ADD, this);
			} else {
				ApiManager.queryPraiseList(meetBean.getUserId(), pageQueryBean, TAG_QUERY_PRAISE_ADD, this);
			}
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	/**
	 * Inflates the header that becomes the list's first row. In the market path only the praise
	 * button is shown; in the meet path only follow and grab are shown.
	 */
	private void initHeaderView() {
		View headerView = View.inflate(this, R.layout.recommended_details_header, null);
		viewPager = (ViewPager) headerView.findViewById(R.id.vp_rmd_details);
		circleView = (CirclePageIndicatorCycle) headerView.findViewById(R.id.cpi_rmd_circle);
		ivPraise = (ImageView) headerView.findViewById(R.id.iv_rmd_praise);
		ivInterest = (ImageView) headerView.findViewById(R.id.iv_rmd_interest);
		ivUninterest = (ImageView) headerView.findViewById(R.id.iv_rmd_uninterest);
		ivMore = (ImageView) headerView.findViewById(R.id.iv_rmd_more);
		horScrollpraisers = (HorizontalScrollView) headerView.findViewById(R.id.hslv_praiser);
		if(isFromMarket) {//来自市场
			ivInterest.setVisibility(View.GONE);
			ivUninterest.setVisibility(View.GONE);
		} else {
			ivPraise.setVisibility(View.GONE);
		}
		llyLove = (LinearLayout) headerView.findViewById(R.id.lly_rmd_love);
		textViewLove = (TextView) headerView.findViewById(R.id.tv_rmd_love);
		textViewRecommend = (TextView) headerView.findViewById(R.id.tv_rmd_recommend);
		photoAdapter = new PhotoAdapter(this,photoList,null);
		// Height equals screen width, so the photo pager is square.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenWidth()));
		viewPager.setAdapter(photoAdapter);
		circleView.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// 滑动停止时处理循环跳转
				if (state == 0 && photoList.size() > 1) {
					int position = viewPager.getCurrentItem();
					if (position == 0) { // 当前页是首个占位页，则跳到真正的最后一页
						viewPager.setCurrentItem(photoList.size(), false);
					} else if (position == photoList.size() + 1) { // 当前页是末尾占位页，则跳到真正的第一页
						viewPager.setCurrentItem(1, false);
					}
				}
			}
		});

		circleView.setViewPager(viewPager);
		circleView.setAlpha(180);
		circleView.setSnap(true);
		circleView.setCentered(true);
		circleView.setFillColor(getResources().getColor(R.color.mm_color_white));
		circleView.setStrokeColor(getResources().getColor(R.color.mm_color_gray));
		circleView.setTypeId(1);
		// ListView on older platforms rejects headers added after setAdapter; here the adapter is
		// set only later, by the detail handler.
		listView.addHeaderView(headerView);
	}
	
	//富文本
	private void spanTheTextView(TextView textView, Object obj){
			// Prefixes the text with the bracketed market_rem label and colours only that label
			// green; the click callback is empty, so the label does nothing when tapped.
			String id = getStringMethod(R.string.market_rem);
			SpanTextViewUtils.setSpanText("["+id+"] "+ StringUtils.getString(obj), new String[]{"["+id+"]"}, textView,new SpanTextViewUtils.MatchStringInterface[]{
					new SpanTextViewUtils.MatchStringInterface() {
					@Override
					public void setPaintStyle(Paint ds) {
						ds.setColor(getColorMethod(R.color.mm_color_green_2));
					}
					@Override
					public void setOnClick(View widget, String url) {
						
					}
				}
			});
	}
	
	@Override
	public void onHttpSuccessUI(int tag, String responseContent) {
		// Routes each response by the tag it was sent with; tags not listed are ignored.
		switch (tag) {
		case TAG_QUERY_USER_MARKET_RECOMMEND_DETAIL:
			handleQueryUserMarketRecommendDetail(responseContent);
			break;
		case TAG_ADD_PRAISE:
			handleAddPraiseResult(responseContent);
			break;
		case TAG_QUERY_PRAISE://第一次加载点赞数据
			handleQueryPraiseResult(responseContent);
			break;
		case TAG_QUERY_PRAISE_ADD://否则是其它的加载
			handleQueryPraiseAddResult(responseContent);
			break;
		case TAG_ATTENTION_MANUAL:
			handleAttentionManualResult(responseContent);
			break;
		case TAG_ATTENTION_INVERSE:
			handleAttentionInverseResult(responseContent);
			break;
		}
		
	}

	@Override
	public void onHttpFailedUI(int tag, int code, String message) {
		super.onHttpFailedUI(tag, code, message);
		// A failed "more" gives its page back, so the next tap asks for that page again.
		if (tag == TAG_QUERY_PRAISE_ADD) {
			pageQueryBean.setCurrentPage(pageQueryBean.getCurrentPage() - 1);
		}
	}

	@Override
	public void updateRequest() {
		// Retries by running the full reload from page 1.
		loadData();
	}

	private void loadData() {
		// The loading view is hidden only by the detail handler, so a detail response that fails
		// to parse leaves it showing.
		showLoadingView();
		// Resetting to page 1 makes a reload after several "more" taps start the praise row from
		// the first page again.
		pageQueryBean.setCurrentPage(1);
		if(isFromMarket) {
			ApiManager.queryUserMarketRecommendDetail(userBean.getUserId(), TAG_QUERY_USER_MARKET_RECOMMEND_DETAIL, this);
			ApiManager.queryPraiseList(userBean.getUserId(), pageQueryBean, TAG_QUERY_PRAISE, this);
		} else {
			ApiManager.queryUserMarketRecommendDetail(meetBean.getUserId(), TAG_QUERY_USER_MARKET_RECOMMEND_DETAIL, this);
			ApiManager.queryPraiseList(meetBean.getUserId(), pageQueryBean, TAG_QUERY_PRAISE, this);
		}
		
	}

	private void attentionManual() {
		// Reads meetBean, which is set only in the non-market path, where this button is visible.
		ApiManager.attentionManual(meetBean.getUserId(),TAG_ATTENTION_MANUAL, this);
	}
	
	private void attentionInverse() {
		ApiManager.attentionInverse(meetBean.getUserId(),TAG_ATTENTION_INVERSE, this);
	}

	@SuppressWarnings("unchecked")
	private void handleQueryUserMarketRecommendDetail(String responseContent) {
		// Replaces any userBean taken from the intent; when parsing yields null the method returns
		// early and no view changes.
		userBean = GsonUtils.toBean(responseContent, UserBean.class);
		if (userBean == null) {
			return;
		}

		hideLoadingView();
		isLoaded = true;

		setTitleString(userBean.getNickname());
		// For user ids 1 and 2 the button keeps its layout visibility; for all others it is hidden
		// when relationType is above 2.
		if(userBean.getUserId() != 1 && userBean.getUserId() != 2) {
			btnKnow.setVisibility(userBean.getRelationType() > 2 ? View.GONE : View.VISIBLE);
		}
		
		ivPraise.setSelected(InfoCode.getHasPraised(userBean.getHasPraised()));
		textViewLove.setText(MessageFormat.format(getStringMethod(R.string.market_love_t), userBean.getPraisedTotal()));
		// The recommendation count falls back to 0 when the server sends no list.
		textViewRecommend.setText(MessageFormat.format(getStringMethod(R.string.market_recommend_t), userBean.getRecommends() == null ? 0 : userBean.getRecommends().size()));

		// 照片列表
		photoList.clear();
		listData.clear();
		data.clear();
		String photosAll = userBean.getPhotos();
		if (!StringUtils.isNull(photosAll)) {
			// Photos arrive as comma-separated relative paths; the first also becomes the head
			// portrait, and each gets the resource base URL. Example: "a.jpg,b.jpg" gives two
			// pages, with "a.jpg" as the head.
			String[] photos = photosAll.split(",");
			userBean.setHeadPortrait(photos[0]);
			for (int i = 0; i < photos.length; i++) {
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("url", Config.RESOURCE_ACCESSABLE_INTERNET_URL+photos[i]);
				photoList.add(map);
			}
		}
		
		// 把数据都更新掉
		photoAdapter = new PhotoAdapter(this,photoList,null);
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth()));
		viewPager.setAdapter(photoAdapter);
		photoAdapter.notifyDataSetChanged();
		if (photoList.size() <= 1) {
			circleView.setVisibility(View.INVISIBLE);
		} else {
			circleView.setVisibility(View.VISIBLE);
			circleView.setCount(photoList.size());
		}
		
		// 给recommnd赋值
		List<RecommendBean> liRecommends = userBean.getRecommends();
		if(liRecommends != null && !liRecommends.isEmpty()) {
			for(RecommendBean rec : liRecommends) {
				MarketBean market = new MarketBean();
				market.setUserId(rec.getUserId());
				market.setNickname(rec.getNickname());
				market.setHeadPortrait(Config.RESOURCE_ACCESSABLE_INTERNET_URL+rec.getHeadPortrait());
				market.setContent(rec.getContent());
				// createTime is parsed as epoch milliseconds; a non-numeric value throws
				// NumberFormatException out of this handler.
				market.setCreateTime(DateUtils.getTimestampString(new Date(Long.parseLong(rec.getCreateTime()))));
				market.setPhotos(rec.getPhotos());
				listData.add(market);
			}
			// Turns each MarketBean into a property-name map, giving the keys the adapter binds
			// below.
			data.addAll(ReflectionUtils.toMapList(listData));
		}
		
		// From-keys and view ids pair up by position: headPortrait to the head image, and so on,
		// down to createTime to the time text.
		adapter = new GeneralAdapter(this, data, R.layout.recommended_details_item, new String[] { "headPortrait", "nickname", "content" , "photos" , "createTime" },
				new int[] { R.id.hiv_rem_head, R.id.tv_rem_name, R.id.tv_rem_desp, R.id.gv_rem_photo , R.id.tv_rem_time});
		// 点击
		adapter.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View viewChild, final Object data, View viewParent, final Map<String, Object> map, int position) {
				switch (viewChild.getId()) {
				case R.id.hiv_rem_head:// 头像,点击跳到对方主页
					viewChild.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(RecommendedDetailsActivity.this, OthersInfoActivity.class);
							// The row stores userId as an Integer, which this cast relies on.
							intent.putExtra("ta_id", ((Integer) map.get("userId")).intValue());
							startActivity(intent);
						}
					});
					ImageLoader.getInstance().displayImage(StringUtils.getString(data), (ImageView) viewChild, GlobalField.options);
					break;
				case R.id.tv_rem_desp://描述
					spanTheTextView((TextView) viewChild, data);
					break;
				case R.id.gv_rem_photo:// 照片列表
					String photos = StringUtils.getString(data);
					// Rows without photos skip the grid update.
					if(!StringUtils.isNull(photos)){
						DynamicAdapter.updateGridView(RecommendedDetailsActivity.this, viewChild, StringUtils.getString(data), pictureWidth, pictureHeight);
					}
					break;
				}
				return false;
			}
		}, R.id.hiv_rem_head, R.id.gv_rem_photo, R.id.tv_rem_desp);
		listView.setAdapter(adapter);
	}
	
	//handle添加赞结果
	private void handleAddPraiseResult(String responseContent) {
		ResponseBaseBean responseBaseBean = GsonUtils.toBean(responseContent, ResponseBaseBean.class);
		if (responseBaseBean == null) {
			return;
		}
		// Code "0001" marks success: the displayed count becomes the cached total plus one and the
		// user's own avatar is appended, with no refetch.
		if (responseBaseBean.getCode().equals("0001")) {// 点赞成功!
			ivPraise.setSelected(true);
			textViewLove.setText(MessageFormat.format(getString(R.string.market_love_t), userBean.getPraisedTotal()+1));
			
			ImageView praisePhotoView = (ImageView) View.inflate(this, R.layout.miaomiao_item_praise, null);
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), praisePhotoView,
			GlobalField.options);
			int view_praise_width = ResouceUtils.getDimenPix(R.dimen.view_praise_width);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view_praise_width, view_praise_width);
			praisePhotoView.setLayoutParams(layoutParams);
			llyLove.addView(praisePhotoView);
		} else if (responseBaseBean.getCode().equals("biz_0001")){//已点赞
			AlertUtils.showToast(this, "您已经点过赞啦");
		}else {
			AlertUtils.showToast(this, responseBaseBean.getMessage());
		}
	}
	
	//handle查询赞结果
	private void handleQueryPraiseResult(String responseContent) {
		// First page: old avatars are cleared before adding, and an empty or unparsable result
		// hides "more".
		praisers = GsonUtils.toList(responseContent, PraiserBean[].class);
		if (praisers == null || praisers.isEmpty()) {
			ivMore.setVisibility(View.GONE);
			return;
		}
		
		llyLove.removeAllViews();
		for(PraiserBean praiser : praisers){			
			ImageView praisePhotoView = (ImageView) View.inflate(RecommendedDetailsActivity.this, R.layout.miaomiao_item_praise, null);
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL + praiser.getHeadPortrait(), praisePhotoView,
					GlobalField.options);
			int view_praise_width = ResouceUtils.getDimenPix(R.dimen.view_praise_width);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view_praise_width, view_praise_width);
			praisePhotoView.setLayoutParams(layoutParams);
			llyLove.addView(praisePhotoView);
		}
		
		// A short page is the last one. Example with size 9: 7 praisers hide "more"; 9 keep it and
		// attach the click listener.
		if (praisers.size() < pageQueryBean.getPageSize()) {
			ivMore.setVisibility(View.GONE);
		} else {
			ivMore.setOnClickListener(RecommendedDetailsActivity.this);
		}
	}
	
	//handle查询赞_新增结果
	private void handleQueryPraiseAddResult(String responseContent) {
		// Later pages append without clearing, and an empty page hides "more".
		praisers = GsonUtils.toList(responseContent, PraiserBean[].class);
		if (praisers == null || praisers.isEmpty()) {
			ivMore.setVisibility(View.GONE);
			return;
		}
		
		for(PraiserBean praiser : praisers){
			ImageView praisePhotoView = (ImageView) View.inflate(RecommendedDetailsActivity.this, R.layout.miaomiao_item_praise, null);
			ImageLoader.getInstance().displayImage(
					Config.RESOURCE_ACCESSABLE_INTERNET_URL + praiser.getHeadPortrait(), praisePhotoView,
					GlobalField.options);
			int view_praise_width = ResouceUtils.getDimenPix(R.dimen.view_praise_width);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(view_praise_width, view_praise_width);
			praisePhotoView.setLayoutParams(layoutParams);
			llyLove.addView(praisePhotoView);
			// Scrolls the row to its right end so the newly added avatars come into view.
			horScrollpraisers.fullScroll(View.FOCUS_RIGHT);
		}
		
		if (praisers.size() < pageQueryBean.getPageSize()) {
			ivMore.setVisibility(View.GONE);
		}
	}
	
	//handle手动关注结果
	private void handleAttentionManualResult(String responseContent) {
		ResponseBaseBean responseBean = GsonUtils.toBean(responseContent, ResponseBaseBean.class);
		if (responseBean == null) {
			return;
		}
		// On success the screen closes with the follow result code; any other code shows the
		// server's message.
		if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
			setResult(RESULT_ATTENTION_MANUAL_OK);
			finish();
		} else {
			AlertUtils.showToast(this, responseBean.getMessage());
		}
	}

	//handle抢抱结果
	private void handleAttentionInverseResult(String responseContent) {
		ResponseBaseBean responseBean = GsonUtils.toBean(responseContent, ResponseBaseBean.class);
		if (responseBean == null) {
			return;
		}
		// Same flow as the follow handler, but with the grab result code.
		if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
			setResult(RESULT_ATTENTION_INVERSE_OK);
			finish();
		} else {
			AlertUtils.showToast(this, responseBean.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any return from a started screen triggers a full reload, whatever the request or result
		// code.
		loadData();//重新刷新本页面
	}
	
	@Override
	public String getPageName() {
		return "推荐详情";
	}
}
