/*
 * Builds the singles-market screen from three stacked list headers and the message list under
 * them. The headers are a horizontal strip of friend avatars, a ConstellationView of recommended
 * users, and a message-count bar. loadData resets the selection and fires three tagged ApiManager
 * requests. onHttpSuccessUI routes each response by tag to a handler, which rebuilds a bean list
 * and its parallel map list and then notifies the matching adapter. Picking an avatar in the strip
 * sets choiceFriendsPosition. That index decides whose market and messages are queried, who
 * receives new messages, and who may delete them.
 */
package com.quasanix.app.activity.market;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.main.MenuDialog;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.activity.mine.MyInfoActivity;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.chat.utils.SmileUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.response.MessageBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.utils.ThumbnailSize;
import com.quasanix.view.ConstellationView;
import com.quasanix.view.HeadImageView;
import com.quasanix.view.HorizontalListView;
import com.quasanix.view.MarketListView;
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
 * 单身市场
 */
public class MarketFragment extends QuasanixBaseFragment implements View.OnTouchListener {

	/**
	 * Each request carries one of these tags so onHttpSuccessUI can send the response to the right
	 * handler; the values must stay distinct.
	 */
	private final static int TAG_QUERY_FRIEND_MARKET = 1;
	private final static int TAG_QUERY_RECOMMEND_FRIEND_LIST = 2;
	private final static int TAG_QUERY_MESSAGE_AND_REPLY = 3;
	private final static int TAG_ADD_MESSAGE = 4;
	private final static int TAG_DELETE_MESSAGE = 5;

	@FindViewById(id = R.id.refresh)
	private SwipeRefreshLayout refreshLayout;

	@FindViewById(id = R.id.lsv_market_message)
	private MarketListView lsvMarketMessage;

	@FindViewById(id = R.id.hiv_title_head)
	private HeadImageView hivTitleHead;

	@FindViewById(id = R.id.lly_message)
	private LinearLayout llyMessage;

	@FindViewById(id = R.id.et_message)
	private EditText etMessage;

	@FindViewById(id = R.id.tv_send)
	private TextView tvSend;

	@FindViewById(id = R.id.vPager)
	private ViewPager viewpagerExpression;

	@FindViewById(id = R.id.rg_face_hint)
	private RadioGroup faceCircle;

	@FindViewById(id = R.id.iv_miaomiao_emojinormal)
	private ImageView imageViewEmojiNormal;

	@FindViewById(id = R.id.ll_face_container)
	private LinearLayout llyFace;

	/**
	 * These point into the header views inflated in initView, not into the fragment's own layout,
	 * so they are only set once initView has run.
	 */
	private HorizontalListView horizontalListView;
	private ConstellationView constellationView;
	private TextView tvRecommendFriendCount;
	private TextView tvMessageCount;
	private TextView tvMarketNone;
	/**
	 * The avatar shown as selected (60dp square with a blue border). loadData clears it so that
	 * the next bind of position 0 highlights the first avatar again.
	 */
	private HeadImageView hivChoiced;

	/**
	 * friends and userMaps are kept index-aligned, and so are messages and messageMaps: entry i of
	 * each map list is built from entry i of its bean list. The click and delete code look up both
	 * lists with the same index.
	 */
	private List<UserBean> friends = new ArrayList<>();
	private List<UserBean> markets = new ArrayList<>();
	private List<MessageBean> messages = new ArrayList<>();
	private GeneralAdapter friendAdapter;
	private MarketPhotoAdapter photoAdapter;
	private GeneralAdapter messageAdapter;
	private ArrayList<Map<String, Object>> userMaps = new ArrayList<>();
	private ArrayList<Map<String, Object>> marketMaps = new ArrayList<>();
	private ArrayList<Map<String, Object>> messageMaps = new ArrayList<>();
	
	private List<String> reslist;
	
	/**
	 * A blank spacer at the end of the message list. handleQueryMessageAndReplayResult resizes it
	 * whenever there are fewer than 10 messages.
	 */
	private View footerView;
	
	/**
	 * Index into friends. 0 is the logged-in user and 1 is the built-in entry with userId 1. The
	 * title-head click, sending a message and the delete check all read friends at this index.
	 */
	private int choiceFriendsPosition = 0;//选择的朋友
	/**
	 * Set on long press from the row id. The delete dialog and handleDeleteMessageResult both use
	 * it, so the entry pressed last is the one removed.
	 */
	private int currentPosition = 0;

	private MenuDialog menuDialog;

	/**
	 * Heights handed to MarketListView.addHeaderView for the friend-strip header and the
	 * recommendation header.
	 */
	private int topTagHeight0, topTagHeight1;

	/**
	 * True only while position 0 (the user's own entry) is selected. It chooses between
	 * market_total_m and market_total_t for the recommendation count text.
	 */
	private boolean isMine = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView must run before initSmallEmoji, which is given etMessage and
		// viewpagerExpression. It must also run before loadData, whose responses notify the
		// adapters that initView creates.
		this.initView();
		//初始化小表情
		SmileUtils.initSmallEmoji(reslist, viewpagerExpression, getContext(), etMessage);
		this.loadData();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both menu activities are started with request code 2, but only resultCode is checked.
		// Any RESULT_OK reloads all three queries, and the "is_add" extra also shows a
		// confirmation toast.
		if(resultCode == Activity.RESULT_OK) {
			loadData();
			if(data != null) {
				if(data.hasExtra("is_add")) {
					AlertUtils.showTopToast(getActivity(), "上架成功，请耐心等待来认识TA的人给你发红包吧", 0);
				}
			}
		}
	}

	/** 初始化View */
	private void initView() {
		this.hideTopView();
		this.addCenterView(R.layout.market, MarketFragment.class);
		this.topTitle = (Button) findViewById(R.id.btn_title);
		this.topLeftView = (Button) findViewById(R.id.btn_title_left);
		this.topRightView = (Button) findViewById(R.id.btn_title_right);
		this.topTitle.setOnClickListener(this);
		this.setTitleString(R.string.market);
		this.hivTitleHead.setOnClickListener(this);
		this.setTopRightView(R.drawable.icon_add_more);
		this.topRightView.setOnClickListener(this);

		//默认选中第一页
		faceCircle.check(faceCircle.getChildAt(0).getId());
		faceCircle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				viewpagerExpression.setCurrentItem(radioGroup.indexOfChild(findViewById(i)), false);
			}
		});
		viewpagerExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int i, float v, int i1) {}

			@Override
			public void onPageSelected(int i) {
				faceCircle.getChildAt(i).performClick();
			}

			@Override
			public void onPageScrollStateChanged(int i) { }
		});

		this.topTagHeight0 = this.getDimensionPixelSize(R.dimen.market_top_size);
		// The recommendation header is as tall as its text row plus the height reported by
		// ConstellationView.getParentHeight().
		this.topTagHeight1 = this.getDimensionPixelSize(R.dimen.market_top_text_size) + ConstellationView.getParentHeight();

		imageViewEmojiNormal.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The emoji panel and the soft keyboard replace each other: showing one hides the
				// other.
				if (llyFace.getVisibility() == View.VISIBLE) {
					llyFace.setVisibility(View.GONE);
					ScreenUtils.showSoftKeyboard();
				} else {
					ScreenUtils.hideSoftKeyboard(getActivity());
					llyFace.setVisibility(View.VISIBLE);
				}
			}
		});
		tvSend.setOnClickListener(this);

		etMessage.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				boolean result = false;
				// Every BACK key event reaching the input is consumed (result true), so it hides
				// the composer instead of leaving the screen.
				switch (i) {
					case KeyEvent.KEYCODE_BACK:
						result = true;
						if (llyMessage.getVisibility() == View.VISIBLE) {
							llyMessage.setVisibility(View.GONE);
						}
						break;
				}
				return result;
			}
		});
		//分类1
		View view = View.inflate(getBaseActivity(), R.layout.market_list_header, null);
		this.horizontalListView = (HorizontalListView) view.findViewById(R.id.hlv_market_list);
		// The touch listener turns swipe-to-refresh off while the strip is dragged sideways (see
		// onTouch).
		this.horizontalListView.setOnTouchListener(this);
		this.lsvMarketMessage.addHeaderView(view, this.topTagHeight0, 0);
		//分类2
		view = View.inflate(getBaseActivity(), R.layout.market_header, null);
		view.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(), this.topTagHeight1));
		this.tvRecommendFriendCount = (TextView) view.findViewById(R.id.tv_market_friends);
		this.constellationView = (ConstellationView) view.findViewById(R.id.clv_market);
		this.tvMarketNone = (TextView) view.findViewById(R.id.tv_market_none);
		this.lsvMarketMessage.addHeaderView(view, this.topTagHeight1, 1);
		//分类3
		view = View.inflate(getBaseActivity(), R.layout.market_message_header, null);
		this.tvMessageCount = (TextView) view.findViewById(R.id.tv_market_total);
		view.findViewById(R.id.iv_market_write).setOnClickListener(this);
		// The third header, which holds the message count and the write button, is registered with
		// height 0 at index 2.
		this.lsvMarketMessage.addHeaderView(view, 0, 2);
		this.footerView = new View(getActivity());
		// The footer is 56dp twice plus the title bar and this header's current height, subtracted
		// from the screen height. It is added as non-selectable, and its height is overwritten
		// later per message count.
		this.footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.getScreenHeight() -
				ScreenUtils.dipTopx(56) * 2 - ScreenUtils.getTitleBarHeight() - view.getHeight()));
		this.lsvMarketMessage.addFooterView(footerView, null, false);

		//设置friends适配器
		this.friendAdapter = new GeneralAdapter(
				this.getBaseActivity(), this.userMaps,
				R.layout.market_list_item, new String[]{"headPortrait"}, new int[]{R.id.hiv_market_head});
		this.friendAdapter.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View itemView, Object data, View convertView, Map<String, Object>
					itemData, final int position) {
				switch (itemView.getId()) {
					//设置头像, 第一个头像默认选中
					case R.id.hiv_market_head:
						// Only the first bind of position 0 while nothing is highlighted marks it
						// selected. After loadData clears hivChoiced, the user's own avatar is
						// highlighted again.
						if(hivChoiced == null && position == 0) {
							hivChoiced = (HeadImageView)itemView;
							hivChoiced.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dipTopx(60),
									ScreenUtils.dipTopx(60)));
							hivChoiced.setBorderWidth(ScreenUtils.dipTopx(2));
							hivChoiced.setBorderColor(getColorMethod(R.color.mm_color_blue));
						}
						String headPortraitUrl = StringUtils.getString(data);
						// userId 1 is the built-in entry added in handleQueryFriendMarket, so it
						// shows a bundled drawable instead of a downloaded avatar.
						if((int) itemData.get("userId") == 1) {
							((ImageView) itemView).setImageResource(R.drawable.miaomiao_head);
						} else {
							// The "headPortrait" values in userMaps already carry
							// RESOURCE_ACCESSABLE_INTERNET_URL, so no prefix is added here. The
							// message adapter below adds it itself.
							ImageLoader.getInstance().displayImage(StringUtils.getThumbnailUrl(
									headPortraitUrl, ThumbnailSize.HEAD), (ImageView) itemView);
						}
						//点击事件
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								// A tap on the avatar already selected does nothing. Otherwise the
								// previous avatar shrinks back to 50x60dp with no border, and the
								// tapped one is enlarged and bordered.
								if(choiceFriendsPosition != position) {
									choiceFriendsPosition = position;
									isMine = position == 0;
									if (hivChoiced != null) {
										hivChoiced.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dipTopx(50),
												ScreenUtils.dipTopx(60)));
										hivChoiced.setBorderWidth(0);
										hivChoiced.setBorderColor(getColorMethod(R.color.mm_title_bar));
									}
									hivChoiced = (HeadImageView) view;
									hivChoiced.setLayoutParams(new RelativeLayout.LayoutParams(ScreenUtils.dipTopx(60),
											ScreenUtils.dipTopx(60)));
									hivChoiced.setBorderWidth(ScreenUtils.dipTopx(2));
									hivChoiced.setBorderColor(getColorMethod(R.color.mm_color_blue));
									// The title-bar avatar mirrors the selection, with the same
									// userId 1 special case as the strip.
									if ((int) itemData.get("userId") == 1) {
										hivTitleHead.setImageResource(R.drawable.miaomiao_head);
									} else {
										ImageLoader.getInstance().displayImage(StringUtils.getThumbnailUrl
												(StringUtils.getString(data), ThumbnailSize.HEAD), hivTitleHead);
									}
									//更新市场
									ApiManager.queryRecommendFriendListShow(friends.get(position).getUserId(),
											new GenderPageQueryBean(), TAG_QUERY_RECOMMEND_FRIEND_LIST, MarketFragment.this);
									//更新留言和回复
									ApiManager.queryMessageAndReplay(friends.get(position).getUserId(), TAG_QUERY_MESSAGE_AND_REPLY, MarketFragment.this);
								}
							}
						});
						break;
				}
				return false;
			}
		}, R.id.hiv_market_head);
		this.horizontalListView.setAdapter(friendAdapter);

		// At this point markets is still empty, so the count shows 0.
		// handleQueryRecommendFriendList sets the real value.
		this.tvRecommendFriendCount.setText(MessageFormat.format(this.getStringMethod(
				this.isMine ? R.string.market_total_m : R.string.market_total_t), markets.size()));
		//设置market适配器
		this.constellationView.setContentResource(R.layout.market_photo_item);
		this.photoAdapter = new MarketPhotoAdapter();
		this.constellationView.setAdapter(photoAdapter);

		// MessageFormat puts messages.size() into the {0}-style placeholder of the market_message
		// string.
		this.tvMessageCount.setText(MessageFormat.format(this.getStringMethod(R.string.market_message), messages.size()));
		//设置messages适配器
		this.messageAdapter = new GeneralAdapter(
				this.getBaseActivity(), this.messageMaps,
				R.layout.market_message_item, new String[]{"url", "name", "comment", "create_time", "replays"},
				new int[]{ R.id.iv_miaomiao, R.id.tv_miaomiao_cname,
						R.id.tv_miaomiao_cinfos, R.id.tv_miaomiao_ctime, R.id.ll_replays });
		// Only the avatar and the content need custom binding. R.id.ll_replays is registered here
		// too but falls to the default case.
		this.messageAdapter.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View itemView, Object data, View convertView, Map<String, Object> itemData, int position) {
				switch (itemView.getId()) {
					case R.id.iv_miaomiao://头像
						String headPortraitUrl = StringUtils.getString(data);
						ImageView headPortraitView = (ImageView) itemView;
						// An empty URL falls back to the bundled head. Otherwise the base URL is
						// added here, because messageMaps stores the raw head-portrait path.
						if(StringUtils.isNull(headPortraitUrl)) {
							headPortraitView.setImageResource(R.drawable.miaomiao_head);
						} else {
							ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL +
									StringUtils.getThumbnailUrl(headPortraitUrl, ThumbnailSize.HEAD),
									headPortraitView);
						}
						itemView.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								Intent intent;
								// Tapping a message avatar opens MyInfoActivity when the author is
								// the logged-in user; anyone else opens OthersInfoActivity with
								// the author's id under "ta_id".
								int ownerId = messages.get(position).getUserId();
								if(ownerId == QuasanixBaseApplication.getInstance().getUserBean().getUserId()) {
									intent = new Intent(getActivity(), MyInfoActivity.class);
								} else {
									intent = new Intent(getActivity(), OthersInfoActivity.class);
									intent.putExtra("ta_id", ownerId);
								}
								startActivity(intent);;
							}
						});
						break;
					case R.id.tv_miaomiao_cinfos://留言
						TextView textViewMessage = (TextView) itemView;
						// The content is rendered with small-emoji spans, so the bracketed tokens
						// in the text show as images.
						textViewMessage.setText(SmileUtils.getSmallSmiledText(getActivity(), StringUtils.getString(data)));
						break;
					default:
						break;
				}
				return false;
			}
		}, R.id.iv_miaomiao, R.id.ll_replays, R.id.tv_miaomiao_cinfos);

		this.lsvMarketMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Tapping any row, headers included, closes the keyboard and the message composer.
				ScreenUtils.hideSoftKeyboard(getActivity());
				llyMessage.setVisibility(View.GONE);
			}
		});

		this.lsvMarketMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {
				// Header and footer rows get a negative id from ListView's header wrapper, so only
				// message rows get past this check. The id is then used as an index into messages,
				// which assumes the message adapter reports each row's position as its id.
				if(l >= 0) {
					currentPosition = (int) l;
					// Messages from userId 1, including the local tips, never offer deletion.
					if(messages.get(currentPosition).getUserId() == 1) {
						return false;
					}
					//只有是你本人的朋友或者自己的留言才可以删除
					int id = QuasanixBaseApplication.getInstance().getUserBean().getUserId();
					// Example: with position 0 selected, friends.get(0) is the logged-in user, so
					// any message on the user's own wall can be deleted. On a friend's wall only
					// the user's own messages can be deleted.
					if(friends.get(choiceFriendsPosition).getUserId() == id ||
							messages.get(currentPosition).getUserId() == id) {
						new AlertDialog.Builder(getActivity()).setItems(R.array.conversation_dialog, new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								if(which == 0) {
									// Only the first entry of R.array.conversation_dialog acts. It
									// deletes by the server "id" stored in messageMaps at
									// currentPosition.
									ApiManager.deleteMessageOrReplay((int) messageMaps.get(currentPosition).get("id"), TAG_DELETE_MESSAGE, MarketFragment.this);
								}
							}
						}).create().show();
					}
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});

		this.lsvMarketMessage.setAdapter(messageAdapter);
		this.lsvMarketMessage.hideTopView();

		// Pull-to-refresh reloads everything and resets the selection to the user's own entry.
		this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				loadData();
			}
		});
	}

	/** 数据加载 */
	private void loadData() {
		// The selection reset must come before the responses arrive, so that isMine and the
		// position-0 tip logic read the user's own state.
		this.hivChoiced = null;
		this.choiceFriendsPosition = 0;
		this.isMine = true;
		GenderPageQueryBean genderPageQueryBean = new GenderPageQueryBean();
		// Only the friend query asks for up to 500 entries. The other two queries use a default
		// GenderPageQueryBean.
		genderPageQueryBean.setPageSize(500);
		ApiManager.queryFriendMarket(genderPageQueryBean, TAG_QUERY_FRIEND_MARKET, this);
		ApiManager.queryRecommendFriendListShow(QuasanixBaseApplication.getInstance().getUserBean().getId(), new GenderPageQueryBean(), TAG_QUERY_RECOMMEND_FRIEND_LIST, this);
		ApiManager.queryMessageAndReplay(QuasanixBaseApplication.getInstance().getUserBean().getUserId(), TAG_QUERY_MESSAGE_AND_REPLY, this);
	}

	/** 查询我加的单身好友列表的处理事件 */
	private void handleQueryFriendMarket(String jsonData) {
		// The refresh spinner stops only when the friend-list response arrives.
		this.refreshLayout.setRefreshing(false);
		List<UserBean> list = GsonUtils.toList(jsonData, UserBean[].class);
		this.friends.clear();
		//排列好友
		this.friends.add(QuasanixBaseApplication.getInstance().getUserBean());
		UserBean miaomiao = new UserBean();
		miaomiao.setUserId(1);
		this.friends.add(miaomiao);
		this.userMaps.clear();
		if(list != null && !list.isEmpty()) { this.friends.addAll(list); }
		for (UserBean value:this.friends) {
			Map<String, Object> map = new HashMap<>();
			map.put("userId", value.getUserId());
			// For the built-in entry this concatenation yields an unused URL, because binding
			// checks userId 1 first.
			map.put("headPortrait", Config.RESOURCE_ACCESSABLE_INTERNET_URL + value.getHeadPortrait());
			this.userMaps.add(map);
		}
		this.friendAdapter.notifyDataSetChanged();
		// The title avatar goes back to the user's own, matching the reset selection.
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL +
				StringUtils.getThumbnailUrl(QuasanixBaseApplication.getInstance().getUserBean().getHeadPortrait(), ThumbnailSize.HEAD), this.hivTitleHead);
	}

	/** 查询推荐好友列表的处理事件 */
	private void handleQueryRecommendFriendList(String jsonData) {
		List<UserBean> list = GsonUtils.toList(jsonData, UserBean[].class);
		this.markets.clear();
		this.marketMaps.clear();
		if(list != null && !list.isEmpty()) {
			this.markets.addAll(list);
			for (UserBean value:this.markets) {
				Map<String, Object> map = new HashMap<>();
				map.put("userId", value.getUserId());
				map.put("headPortrait", Config.RESOURCE_ACCESSABLE_INTERNET_URL + value.getHeadPortrait());
				this.marketMaps.add(map);
			}
		}
		// With no recommendations the "none" text shows and the count becomes INVISIBLE, so it
		// keeps its space in the layout.
		this.tvMarketNone.setVisibility(this.markets.size() == 0 ? View.VISIBLE : View.GONE);
		this.tvRecommendFriendCount.setVisibility(this.markets.size() == 0 ? View.INVISIBLE : View.VISIBLE);
		this.tvRecommendFriendCount.setText(MessageFormat.format(this.getStringMethod(
				this.isMine ? R.string.market_total_m : R.string.market_total_t), markets.size()));
		this.photoAdapter.notifyDataSetChanged();
	}

	/** 查询留言和回复的处理事件 */
	private void handleQueryMessageAndReplayResult(String jsonData) {
		List<MessageBean> list = GsonUtils.toList(jsonData, MessageBean[].class);
		this.messages.clear();
		this.messageMaps.clear();
		// An empty result adds the three local tips only while the user's own entry (position 0)
		// is selected. An empty friend's wall stays empty.
		if(list != null && !list.isEmpty()) {
			this.messages.addAll(list);
		} else {
			if(this.choiceFriendsPosition == 0) {
				String[] strings = {
						"点击右上方的“+”就可以把你身边的单身好友上架到单身市场了[/墨镜坏笑]" +
								"[/墨镜坏笑][/墨镜坏笑]",
						"下拉可以看到朋友的市场，可能有你喜欢的人哦！[/害羞][/害羞][/害羞]",
						"照片墙可以查看当前所有朋友正在热卖的人[/色][/色][/色]" };
				for(String str:strings) {
					MessageBean messageBean = new MessageBean();
					messageBean.setOwnerId(QuasanixBaseApplication.getInstance().getUserBean().getUserId());
					// The tips share id 1 and userId 1, so the long-press guard blocks their
					// deletion.
					messageBean.setId(1);
					messageBean.setUserId(1);
					messageBean.setNickname("妙妙官方");
					messageBean.setContent(str);
					// createTime is kept as a millisecond string because Long.parseLong reads it
					// back below. Server values must also be numeric millis strings, or parsing
					// throws.
					messageBean.setCreateTime(new Date().getTime() + "");
					this.messages.add(messageBean);;
				}
			}
		}
		for (MessageBean value:this.messages) {
			Map<String, Object> map = new HashMap<>();
			map.put("ownerId", value.getOwnerId());
			map.put("id", value.getId());
			map.put("url", value.getHeadPortrait());
			map.put("name", value.getNickname());
			map.put("comment", value.getContent());
			map.put("create_time", DateUtils.getBeforeTimeString(Long.parseLong(value.getCreateTime())));
			map.put("replays", value.getReplays());
			this.messageMaps.add(map);
		}
		// Example: 3 messages give a footer height of (10 - 3) * 100 = 700 px. With 10 or more
		// messages the previous height is left as it is.
		if(this.messageMaps.size() < 10) {
			this.footerView.getLayoutParams().height = (10 - messageMaps.size()) * 100;
		}
		this.tvMessageCount.setText(MessageFormat.format(this.getStringMethod(R.string.market_message), messageMaps.size()));
		this.messageAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btn_title_right:
				// The menu is built once, on the first tap, and reused afterwards.
				if (this.menuDialog == null) {
					this.menuDialog = new MenuDialog(this.getBaseActivity());
					this.menuDialog.addItem(
							this.getStringMethod(R.string.market_online),
							this.getStringMethod(R.string.market_manage),
							this.getStringMethod(R.string.market_photowall)
					);
					this.menuDialog.setOnItemClickListener(new MenuDialog.OnItemClickListener() {
						@Override
						public void onItemClick(View parent, View itemView, int position) {
							switch (position) {
								case 0:// 上架
									// Request code 2 routes the result to onActivityResult, which
									// reloads on RESULT_OK. The photo wall is started without
									// expecting a result.
									startActivityForResult(new Intent(getBaseActivity(), OnlineMarketActivity.class), 2);
									break;
								case 1:// 管理
									startActivityForResult(new Intent(getBaseActivity(), ManageMarketActivity.class), 2);
									break;
								case 2:// 照片墙
									startActivity(new Intent(getBaseActivity(), PhotoWallActivity.class));
									break;
								default:
									break;
							}
							menuDialog.dismiss();
						}
					});
					// The right title icon switches to a close icon while the menu is open and
					// goes back when it is dismissed.
					this.menuDialog.setOnBaseDialogListener(new QuasanixBaseDialog.OnBaseDialogListener() {
						@Override
						public void show() {
							setTopRightView(R.drawable.icon_close);
						}

						@Override
						public void dismiss() {
							setTopRightView(R.drawable.icon_add_more);
						}
					});
				}
				this.menuDialog.show();
				break;
			case R.id.hiv_title_head:
				Intent intent = new Intent(this.getBaseActivity(), RecommendedDetailsActivity.class);
				intent.putExtra("isFromMarket", true);
				// The details screen gets the currently selected friends entry, which is the
				// user's own bean when position 0 is selected.
				intent.putExtra("key_get_the_name", this.friends.get(choiceFriendsPosition));
				startActivity(intent);
				break;
			case R.id.tv_send:
				// Only an empty string is rejected, so text of spaces alone is still sent.
				if(this.etMessage.getText().toString().length() == 0) {
					AlertUtils.showToast(getActivity(), "留言不能为空");
				} else {
					ScreenUtils.hideSoftKeyBoard(etMessage);
					this.llyMessage.setVisibility(View.GONE);
					// The message goes to the selected friend's userId. The composer hides before
					// the request completes.
					ApiManager.addMessage(this.friends.get(this.choiceFriendsPosition).getUserId(), this.etMessage.getText().toString(), TAG_ADD_MESSAGE, this);
				}
				break;
			case R.id.iv_market_write://添加留言
				this.llyMessage.setVisibility(View.VISIBLE);
				this.llyMessage.requestFocus();
				ScreenUtils.showSoftKeyboard();
				break;
			default:
				// Ids not handled here, such as the title bar buttons, go to the base fragment.
				super.onClick(view);
				break;
		}
	}

	@Override
	public void onHttpSuccessUI(int requestTag, String jsonResponse) {
		// Only successful responses arrive here; tags not listed are ignored.
		switch (requestTag) {
			case TAG_QUERY_FRIEND_MARKET:
				this.handleQueryFriendMarket(jsonResponse);
				break;
			case TAG_QUERY_RECOMMEND_FRIEND_LIST:
				this.handleQueryRecommendFriendList(jsonResponse);
				break;
			case TAG_QUERY_MESSAGE_AND_REPLY:
				this.handleQueryMessageAndReplayResult(jsonResponse);
				break;
			case TAG_ADD_MESSAGE:
				this.handleAddMessageResult(jsonResponse);
				break;
			case TAG_DELETE_MESSAGE:
				this.handleDeleteMessageResult(jsonResponse);
				break;
			default:
				break;
		}
	}

	/** 处理删除留言结果 */
	private void handleDeleteMessageResult(String jsonResponse) {
		ResponseBaseBean bean = GsonUtils.toBean(jsonResponse, ResponseBaseBean.class);
		if (bean != null) {
			// "0001" is treated as success. The same index is then removed from both parallel
			// lists, and both calls use List.remove(int), not removal by value.
			if (bean.getCode().equals("0001")) {
				this.messageMaps.remove(currentPosition);
				this.messages.remove(currentPosition);
				this.messageAdapter.notifyDataSetChanged();
				this.tvMessageCount.setText(MessageFormat.format(this.getStringMethod(R.string.market_message), this.messageMaps.size()));
			} else {
				AlertUtils.showToast(this.getActivity(), bean.getMessage());
			}
		}
	}

	/** 处理添加留言结果 */
	private void handleAddMessageResult(String jsonResponse) {
		ResponseBaseBean bean = GsonUtils.toBean(jsonResponse, ResponseBaseBean.class);
		if (bean != null) {
			if (bean.getCode().equals("0001")) {
				// After a successful send the input is cleared and the selected friend's messages
				// are fetched again, instead of the new one being added locally.
				this.etMessage.setText("");
				ApiManager.queryMessageAndReplay(this.friends.get(this.choiceFriendsPosition).getUserId(), TAG_QUERY_MESSAGE_AND_REPLY, this);
			} else {
				AlertUtils.showToast(this.getActivity(), bean.getMessage());
			}
		}
	}

	@Override
	public String getPageName() {
		return "单身市场";
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Swipe-to-refresh is off while a finger moves on the friend strip and back on at UP or
		// CANCEL. Returning false lets the strip still scroll.
		switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				this.refreshLayout.setEnabled(true);
				break;
			case MotionEvent.ACTION_MOVE:
				this.refreshLayout.setEnabled(false);
				break;
		}
		return false;
	}

	/** 单身市场适配器 */
	class MarketPhotoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return markets.size();
		}

		@Override
		public Object getItem(int position) {
			return markets.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// convertView is dereferenced without a null check, so ConstellationView must always
			// pass a view built from market_photo_item.
			if (convertView.getTag() == null) {
				viewHodler = new ViewHodler();
				viewHodler.imageView = (ImageView) convertView.findViewById(R.id.hiv_market_head);
				convertView.setTag(viewHodler);
			} else {
				viewHodler = (ViewHodler) convertView.getTag();
			}
			final UserBean userBean = markets.get(position);
			ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL +
					StringUtils.getThumbnailUrl(userBean.getHeadPortrait(),ThumbnailSize.HEAD), viewHodler.imageView);
			// The listener is set again on each bind, so a recycled cell opens the user now shown
			// in it, not the user it showed before.
			viewHodler.imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getBaseActivity(), RecommendedDetailsActivity.class);
					intent.putExtra("key_get_the_name", userBean);
					intent.putExtra("isFromMarket", true);
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHodler {
			public ImageView imageView;
		}
	}
}
