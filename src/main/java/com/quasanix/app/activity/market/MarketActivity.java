/*
 * Shows one user's market page: the people recommended to that user in a constellation view and a
 * list of messages left for them, with a panel for writing new messages with emoji. The target
 * user arrives as an intent extra; onCreate builds every view and adapter first and then fires two
 * queries whose replies come back through onHttpSuccessUI by request tag. Each handler rebuilds a
 * shared model list (markets or messages) together with its map list and tells the adapter to
 * refresh. Adding a message re-queries the whole list, while deleting removes one row locally, so
 * messages and messageMaps must always stay index-aligned.
 */
package com.quasanix.app.activity.market;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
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
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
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
import com.quasanix.view.ConstellationView;
import com.quasanix.view.HeadImageView;
import com.quasanix.view.MarketListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 
 * <p><strong>文件：</strong>MarketActivity.java </p>
 * <p><strong>描述：</strong>市场 </p>
 */
public class MarketActivity extends QuasanixBaseActivity{
	//用户信息
	private static final String EXTRA_USER_BEAN = "user_bean";
	//查询推荐好友
	private static final int TAG_QUERY_RECOMMEND_FRIEND_LIST = 2;
	//查询留言信息
	private static final int TAG_QUERY_MESSAGE_AND_REPLY = 3;
	//添加留言信息
	private static final int TAG_ADD_MESSAGE = 4;
	//删除留言信息
	private static final int TAG_DELETE_MESSAGE = 5;
	//推荐好友总数
	private TextView tvRecommendFriendCount;
	//留言总数
	private TextView tvMessageCount;
	//表情
	@FindViewById(id = R.id.rg_face_hint)
	private RadioGroup faceCircle;
	//表情容器
	@FindViewById(id = R.id.vPager)
	private ViewPager viewpagerExpression;
	//表情
	private List<String> reslist;
	//好友星座View
	private ConstellationView constellationView;
	//表情切换按钮
	@FindViewById(id = R.id.iv_miaomiao_emojinormal)
	private ImageView imageViewEmojiNormal;
	//表情面板
	@FindViewById(id = R.id.ll_face_container)
	private LinearLayout llyFace;
	//留言面板
	@FindViewById(id = R.id.lly_message)
	private LinearLayout rlMessage;
	//留言内容
	@FindViewById(id = R.id.et_message)
	private EditText etMessage;
	//发送
	@FindViewById(id = R.id.tv_send)
	private TextView tvSend;
	//标题
	@FindViewById(id = R.id.btn_title)
	private Button btnTitle;
	//关闭按钮
	@FindViewById(id = R.id.btn_title_right)
	private Button btnRight;
	//标题头像
	@FindViewById(id = R.id.hiv_title_head)
	private HeadImageView hivTitleHead;
	//用户信息
	private UserBean userBean;
	//市场无对象提示
	private TextView tvMarketNone;
	//留言列表
	@FindViewById(id = R.id.lsv_market_message)
	private MarketListView lsvMarketMessage;
	//存储推荐用户信息的集合
	private List<UserBean> markets = new ArrayList<UserBean>();
	//存储留言的集合
	private List<MessageBean> messages = new ArrayList<MessageBean>();
	//存储推荐用户头像的集合
	private ArrayList<Map<String,Object>> marketMaps = new ArrayList<Map<String,Object>>();
	//存储消息的集合
	private ArrayList<Map<String,Object>> messageMaps = new ArrayList<Map<String,Object>>();
	//推荐好友Adapter
	private MarketPhotoAdapter photoAdapter;
	//留言Adapter
	private GeneralAdapter messageAdapter;
	//底部
	private View footerView;
	//当前索引
	private int currentPosition;
	//待删除留言id
	private int deleteMessageId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// initView has to run before the emoji setup and loadData, because it binds the pager and
		// edit text used by initSmallEmoji and sets userBean and the adapters that loadData and
		// its result handlers rely on.
		super.onCreate(savedInstanceState);
		initView();
		SmileUtils.initSmallEmoji(reslist, viewpagerExpression, this, etMessage);
		loadData();
	}
	
	/**
	 * 
	 * <p><strong>方法：</strong>getStartIntent </p>
	 * <p><strong>描述：</strong>启动入口</p>
	 * <p><strong>参数：</strong>@param context
	 * <p><strong>参数：</strong>@return
	 *
	 */
	public static Intent getStartIntent(Context context,UserBean userBean) {
		// The user is stored under EXTRA_USER_BEAN and read back in initView with the same key;
		// initView dereferences it at once, so callers must pass a non-null user.
		Intent intent = new Intent(context, MarketActivity.class);
		intent.putExtra(EXTRA_USER_BEAN,userBean);
		return intent;
	}

	/**
	 * 
	 * <p><strong>方法：</strong>initView </p>
	 * <p><strong>描述：</strong>初始化控件</p>
	 *
	 */
	private void initView() {
		hideTopView();
		addCenterView(R.layout.market,MarketActivity.class);
		isLoaded = true;
		// The intent must carry the user from getStartIntent, because the nickname and avatar
		// lookups below dereference it directly.
		userBean = (UserBean)getIntent().getSerializableExtra(EXTRA_USER_BEAN);
		btnTitle.setText(userBean.getNickname());
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL+userBean.getHeadPortrait(),
				hivTitleHead,new ImageSize(200,200));
		hivTitleHead.setOnClickListener(this);
		btnRight.setText("关闭");
		btnRight.setOnClickListener(this);
		tvSend.setOnClickListener(this);
		// The first dot is checked so the indicator starts on the first emoji page; this needs at
		// least one child in the radio group.
		faceCircle.check(faceCircle.getChildAt(0).getId());
		faceCircle.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// A dot and a pager page are matched by position, so the group needs one child per
				// emoji page; the jump is made without animation.
				viewpagerExpression.setCurrentItem(group.indexOfChild(findViewById(checkedId)), false);
			}
		});
		viewpagerExpression.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int currentItem) {
				// A swipe clicks the matching dot, which keeps the indicator in step with the
				// pager through the listener above.
				faceCircle.getChildAt(currentItem).performClick();
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				
			}
		});
		imageViewEmojiNormal.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The emoji panel and the soft keyboard are swapped, so at most one of them is
				// open after each tap.
				if (llyFace.getVisibility() == View.VISIBLE) {
					llyFace.setVisibility(View.GONE);
					ScreenUtils.showSoftKeyboard();
				}else {
					ScreenUtils.hideSoftKeyboard(MarketActivity.this);
					llyFace.setVisibility(View.VISIBLE);
				}
			}
		});
		etMessage.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				switch (keyCode) {
					// Every back key event reaching this field is consumed and the message panel
					// is hidden if it is open, so back does not leave the activity while the field
					// has focus.
					case KeyEvent.KEYCODE_BACK:
						if (rlMessage.getVisibility() == View.VISIBLE) {
							rlMessage.setVisibility(View.GONE);
						}
						flag = true;
						break;
				}
				return flag;
			}
		});
		View header = View.inflate(this, R.layout.market_header, null);
		// The first header spans the screen width and starts at height 0; its height is passed to
		// the list separately through topTag below.
		header.setLayoutParams(new AbsListView.LayoutParams(ScreenUtils.getScreenWidth(), 0));
		tvRecommendFriendCount = (TextView)header.findViewById(R.id.tv_market_friends);
		constellationView = (ConstellationView)header.findViewById(R.id.clv_market);
		tvMarketNone = (TextView)header.findViewById(R.id.tv_market_none);
		int topTag = getDimensionPixelSize(R.dimen.market_top_text_size) + ConstellationView.getParentHeight();
		lsvMarketMessage.addHeaderView(header, topTag, 1);
		View header1 = View.inflate(this, R.layout.market_message_header, null);
		tvMessageCount = (TextView)header1.findViewById(R.id.tv_market_total);
		header1.findViewById(R.id.iv_market_write).setOnClickListener(this);
		lsvMarketMessage.addHeaderView(header1, 0, 2);
		lsvMarketMessage.setSelectionAfterHeaderView();
		footerView = new View(this);
		// The footer starts tall enough to fill the screen below the title and two 56dp bars;
		// handleQueryMessageAndReplayResult later shrinks it when there are few messages.
		footerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ScreenUtils.getScreenHeight() - ScreenUtils.dipTopx(56) * 2 - ScreenUtils.getTitleBarHeight() - header1.getHeight()));
		lsvMarketMessage.addFooterView(footerView,null,false);
		// Both counters are filled here with a count of 0 from the still-empty lists, so the
		// headers show text before the queries return.
		tvRecommendFriendCount.setText(MessageFormat.format(getStringMethod(R.string.market_total_t), markets.size()));
		constellationView.setContentResource(R.layout.market_photo_item);
		photoAdapter = new MarketPhotoAdapter();
		constellationView.setAdapter(photoAdapter);
		tvMessageCount.setText(MessageFormat.format(getStringMethod(R.string.market_message), messages.size()));
		// Each key in the string array feeds the view id in the same position, for example
		// "comment" goes to tv_miaomiao_cinfos; the map keys built in
		// handleQueryMessageAndReplayResult must use these names.
		messageAdapter = new GeneralAdapter(this,messageMaps,
				R.layout.market_message_item, new String[] { "url","name","comment","create_time","replays"},
				new int[] {R.id.iv_miaomiao,R.id.tv_miaomiao_cname,R.id.tv_miaomiao_cinfos,R.id.tv_miaomiao_ctime,R.id.ll_replays});
		messageAdapter.setPeculiarListener(new AdapterPeculiarListener() {
			
			@Override
			public boolean peculiarView(View view, Object data, View parent,
					Map<String, Object> map,final int position) {
				switch (view.getId()) {
				// The avatar opens the user's own info page when the message author is the
				// signed-in user; for anyone else it opens the other-user page with that id.
				case R.id.iv_miaomiao:
					ImageLoader.getInstance().displayImage(StringUtils.getString(data), (ImageView)view);
					view.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							int ownerId = messages.get(position).getUserId();
							Intent intent = null;
							if(ownerId == QuasanixBaseApplication.getInstance().getUserBean().getUserId())
								intent = new Intent(MarketActivity.this,MyInfoActivity.class);
							else {
								intent = new Intent(MarketActivity.this,OthersInfoActivity.class);
								intent.putExtra("ta_id",ownerId);
							}
							startActivity(intent);
						}
					});
					break;
					case R.id.tv_miaomiao_cinfos:
						TextView textView = (TextView) view;
		                // Message text is run through the small-emoji converter so emoji codes
		                // show as images instead of raw text.
		                textView.setText(SmileUtils.getSmallSmiledText(MarketActivity.this, StringUtils.getString(data)));
						break;
				}
				// Returning false after the custom handling is the same for every view listed
				// below.
				return false;
			}
		}, R.id.iv_miaomiao,R.id.ll_replays,R.id.tv_miaomiao_cinfos);
		lsvMarketMessage.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows with a negative id are skipped; any other id is used directly as an index
				// into messages and messageMaps.
				if (id >= 0) {
					currentPosition = (int) id;
					int currentUserId = QuasanixBaseApplication.getInstance().getUserBean().getUserId();
					// Only the owner of this market page or the author of the pressed message gets
					// the dialog; for everyone else the long press does nothing.
					if(userBean.getUserId() == currentUserId || messages.get(currentPosition).getUserId() == currentUserId)
						new AlertDialog.Builder(MarketActivity.this).setItems(R.array.conversation_dialog,
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialogInterface,int which) {

										// Item 0 of conversation_dialog is taken as delete; any
										// other item closes the dialog without a request.
										if (which == 0) { // 删除
											// The message id is kept so the result handler can
											// find this row even if the list has changed.
											deleteMessageId = (Integer)messageMaps.get(currentPosition).get("id");
											ApiManager.deleteMessageOrReplay(deleteMessageId, TAG_DELETE_MESSAGE, MarketActivity.this);
										}
									}
								}).create().show();
				}
				// Returning false leaves the long press unconsumed.
				return false;
			}
		});
		lsvMarketMessage.setAdapter(messageAdapter);
		lsvMarketMessage.scrollListBy(0);
	}
	
	/**
	 * 
	 * <p><strong>方法：</strong>loadData </p>
	 * <p><strong>描述：</strong>加载数据</p>
	 *
	 */
	private void loadData() {
		GenderPageQueryBean recommend = new GenderPageQueryBean();
		// The page size of 500 fetches the recommended users in one request, with no later paging.
		recommend.setPageSize(500);
		ApiManager.queryRecommendFriendListShow(userBean.getUserId(), recommend, TAG_QUERY_RECOMMEND_FRIEND_LIST, this);
		// The two queries run independently, so either handler may run first; each one updates
		// only its own header and adapter.
		ApiManager.queryMessageAndReplay(userBean.getUserId(), TAG_QUERY_MESSAGE_AND_REPLY, this);
	}
	
	/**
	 * 
	 * <p><strong>方法：</strong>handleQueryRecommendFriendList </p>
	 * <p><strong>描述：</strong>处理推荐好友列表</p>
	 * <p><strong>参数：</strong>@param value
	 *
	 */
	private void handleQueryRecommendFriendList(String value) {
		// The old entries are cleared before the null check, so a null or empty reply leaves the
		// constellation empty.
		List<UserBean> users = GsonUtils.toList(value, UserBean[].class);
		markets.clear();
		marketMaps.clear();
		if (users != null && !users.isEmpty()) {
			markets.addAll(users);
			for (UserBean info : markets) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("userId",info.getUserId());
				// marketMaps is rebuilt here, but the photo adapter reads markets directly.
				map.put("headPortrait",Config.RESOURCE_ACCESSABLE_INTERNET_URL+ info.getHeadPortrait());
				marketMaps.add(map);
			}
		}
		// With no recommendations the "none" hint shows and the count becomes INVISIBLE rather
		// than GONE, so the header keeps its layout space.
		tvMarketNone.setVisibility(markets.size() == 0 ? View.VISIBLE : View.GONE);
		tvRecommendFriendCount.setVisibility(markets.size() == 0 ? View.INVISIBLE : View.VISIBLE);
		tvRecommendFriendCount.setText(MessageFormat.format(getStringMethod(R.string.market_total_t), markets.size()));
		photoAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * <p><strong>方法：</strong>handleQueryMessageAndReplayResult </p>
	 * <p><strong>描述：</strong>处理留言查询结果</p>
	 * <p><strong>参数：</strong>@param value
	 *
	 */
	private void handleQueryMessageAndReplayResult(String value) {
		// The whole message list is replaced on every reply, including the refresh that follows a
		// successful add.
		List<MessageBean> messageBeans = GsonUtils.toList(value, MessageBean[].class);
		messages.clear();
		messageMaps.clear();
		if (messageBeans != null && !messageBeans.isEmpty()) {
			messages.addAll(messageBeans);
			for (MessageBean info : messages) {
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("ownerId", info.getOwnerId());
				map.put("id", info.getId());
				map.put("url", Config.RESOURCE_ACCESSABLE_INTERNET_URL+info.getHeadPortrait());
				map.put("name", info.getNickname());
				map.put("comment", info.getContent());
				// createTime must be a numeric epoch string; anything else makes Long.parseLong
				// throw NumberFormatException and stops the rebuild partway.
				map.put("create_time", DateUtils.getBeforeTimeString(Long.parseLong(info.getCreateTime())));
				map.put("replays", info.getReplays());
				messageMaps.add(map);
			}
		}
		// With fewer than 10 messages the footer gets 100 pixels per missing row, so 3 messages
		// give (10 - 3) * 100 = 700; with 10 or more the earlier height stays.
		if (messageMaps.size() < 10) {
			footerView.getLayoutParams().height = (10 - messageMaps.size()) * 100;
		}
		tvMessageCount.setText(MessageFormat.format(getStringMethod(R.string.market_message), this.messages.size()));
		messageAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_right:
			finish();
			break;
		case R.id.hiv_title_head:
			Intent intent = new Intent(this,RecommendedDetailsActivity.class);
			intent.putExtra("key_get_the_name", userBean);
			intent.putExtra("isFromMarket",true);
			startActivity(intent);
			break;
		case R.id.tv_send:
			// Only a completely empty field is rejected; text made only of spaces is sent.
			if (etMessage.getText().toString().length() == 0)
				AlertUtils.showToast(this, "留言不能为空");
			else {
				ScreenUtils.hideSoftKeyBoard(etMessage);
				rlMessage.setVisibility(View.GONE);
				// The field is cleared only after the server accepts the message, so the text is
				// kept when the add fails.
				ApiManager.addMessage(userBean.getUserId(),etMessage.getText().toString(), TAG_ADD_MESSAGE, this);
			}
			break;
		case R.id.iv_market_write:
			// Opening the panel and requesting focus lets the back key listener on etMessage close
			// it again.
			rlMessage.setVisibility(View.VISIBLE);
			rlMessage.requestFocus();
			ScreenUtils.showSoftKeyboard();
			break;
		default:
			super.onClick(v);
		}
	}


	@Override
	public void onHttpSuccessUI(int tag, String value) {
		// Each tag matches one request made in this class; replies with any other tag are ignored.
		switch (tag) {
			case TAG_QUERY_RECOMMEND_FRIEND_LIST:
				handleQueryRecommendFriendList(value);
				break;
				
			case TAG_QUERY_MESSAGE_AND_REPLY:
				handleQueryMessageAndReplayResult(value);
				break;
				
			case TAG_ADD_MESSAGE:
				handleAddMessageResult(value);
				break;
				
			case TAG_DELETE_MESSAGE:
				handleDeleteMessageResult(value);
				break;
		}
		
	}
	
	/**
	 * 
	 * <p><strong>方法：</strong>handleDeleteMessageResult </p>
	 * <p><strong>描述：</strong>处理删除留言结果</p>
	 * <p><strong>参数：</strong>@param value
	 *
	 */
	private void handleDeleteMessageResult(String value) {
		ResponseBaseBean bean = GsonUtils.toBean(value, ResponseBaseBean.class);
		if (bean != null) {
			// Only the "0001" code is handled as success here; any other code shows the server's
			// message as a toast and leaves the list as it is.
			if(bean.getCode().equals("0001")){
				for (int i = 0; i < messageMaps.size(); i++) {
					// The row is found by the id saved when delete was chosen, not by
					// currentPosition; if no row matches, nothing is removed, but the adapter is
					// still refreshed and the count recomputed.
					if (Integer.valueOf(deleteMessageId).equals(messageMaps.get(i).get("id"))) {
						messageMaps.remove(i);
						// 保持留言列表与显示数据的索引一致
						messages.remove(i);
						break;
					}
				}
				messageAdapter.notifyDataSetChanged();
				// The count is taken from messageMaps after removal, so a deletion of 5 messages
				// down to 4 shows 4 at once, without a re-query.
				tvMessageCount.setText(MessageFormat.format(getStringMethod(R.string.market_message), messageMaps.size()));
			}else{
				AlertUtils.showToast(this, bean.getMessage());
			}
		}
	}

	/**
	 * 
	 * <p><strong>方法：</strong>handleAddMessageResult </p>
	 * <p><strong>描述：</strong>处理添加留言结果</p>
	 * <p><strong>参数：</strong>@param value
	 *
	 */
	private void handleAddMessageResult(String value) {
		ResponseBaseBean bean = GsonUtils.toBean(value, ResponseBaseBean.class);
		if (bean != null) {
			// On success the whole list is fetched again instead of inserting the new row, so ids,
			// times and replies come from the server.
			if(bean.getCode().equals("0001")){
				etMessage.setText("");
				ApiManager.queryMessageAndReplay(userBean.getUserId(), TAG_QUERY_MESSAGE_AND_REPLY, this);
			}else
				AlertUtils.showToast(this, bean.getMessage());
		}
	}

	@Override
	public String getPageName() {
		return "市场";
	}
	
	/**
	 * 
	 * <p><strong>类：</strong>MarketPhotoAdapter.java </p>
	 * <p><strong>描述：</strong>推荐好友adapter</p>
	 */
	class MarketPhotoAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			// The adapter reads markets directly, so handleQueryRecommendFriendList must refill it
			// before calling notifyDataSetChanged.
			return markets.size();
		}

		@Override
		public Object getItem(int position) {
			return markets.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every item reports id 0, so item ids cannot tell the recommended users apart.
			return 0;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHodler viewHodler;
			// convertView is dereferenced without a null check, so the caller must always pass a
			// non-null, already inflated item view; the holder is cached in its tag so the lookup
			// happens once per view.
			if (convertView.getTag() == null) {
				viewHodler = new ViewHodler();
				viewHodler.imageView = (ImageView)convertView.findViewById(R.id.hiv_market_head);
				convertView.setTag(viewHodler);
			}else 
				viewHodler = (ViewHodler)convertView.getTag();
			// The user is captured final so the click listener opens the person shown at this
			// position even if the view is later reused.
			final UserBean userBean = markets.get(position);
			ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL+userBean.getHeadPortrait(),
					viewHodler.imageView);
			viewHodler.imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// This opens the same details screen as the title avatar, with isFromMarket
					// set to true.
					Intent intent = new Intent(MarketActivity.this,RecommendedDetailsActivity.class);
					intent.putExtra("key_get_the_name", userBean);
					intent.putExtra("isFromMarket",true);
					startActivity(intent);
				}
			});
			return convertView;
		}
		
		class ViewHodler{
			public ImageView imageView;
		}
	}
}
