/*
 * Drives the screen where the user asks to be introduced to another user (TA), from payment
 * through choosing middlemen to sending the request. onCreate asks the server for an unfinished
 * red pocket: if one exists, a dialog restores its taId and orderId and goes straight to the
 * middleman query; otherwise the "user_bean" extra is shown with the normal red-pocket panel. A
 * paid red pocket returns an order id through onActivityResult, which also triggers the middleman
 * query. That result fills two grid adapters and swaps bottomView to a two-page pager:
 * introduction through one tapped middleman, or secret through all of them. Sending saves the
 * relation with taId, the middleman ids and orderId, then opens OthersInfoActivity and finishes.
 */
package com.quasanix.app.activity.meet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.gson.reflect.TypeToken;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.app.adapter.SingleAdapter;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.response.MiddleFriendsBean;
import com.quasanix.network.response.MiddleManResponse;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UnfinishedAcquaint;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.AutoHeightViewPager;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import maybug.architecture.annotation.FindViewById;

/**
 * Every server reply comes back through onHttpSuccessUI and is routed by the request tag passed to
 * ApiManager.
 */
public class MeetTAActivity extends QuasanixBaseActivity {

	/**
	 * Holds exactly one panel at a time: the normal pocket, rich pocket or meet-way pager; each
	 * switch clears it and then adds the new one.
	 */
	@FindViewById(id = R.id.ll_bottom)
	private LinearLayout bottomView;
	@FindViewById(id = R.id.iv_meetta_me)
	private RoundedImageView imageViewMyHead;
	@FindViewById(id = R.id.tv_meetta_me)
	private TextView myName;
	@FindViewById(id = R.id.tv_middle_count)
	private TextView middleCount;
	@FindViewById(id = R.id.tv_meetta_nornum)
	private TextView norCount;
	@FindViewById(id = R.id.tv_meetta_ta)
	private TextView taName;
	@FindViewById(id = R.id.tv_meetta_unit)
	private TextView unit;
	@FindViewById(id = R.id.iv_meetta_ta)
	private RoundedImageView imageViewTaHead;
	private AutoHeightViewPager viewPager;
	private LinearLayout meetWay;
	private LinearLayout nor;
	private LinearLayout rich;
	/**
	 * Last middleman reply, kept so the "missed" link can hand it to MissRedActivity.
	 */
	private MiddleManResponse responseBean;
	private ImageView indicator;

	private Button btnRequire;// 短信邀约button
	private Button btnSecret;// 私密邀约button
	private Button norPut;
	private Button toRich;
	private Button richPut;
	private Button toNormal;
	/**
	 * Created only in initViews, so every inflate in onClick and initMeetWay relies on initViews
	 * having run first.
	 */
	private LayoutInflater inflater;

	/**
	 * Set from the grid selection in initGridView; stays null until a middleman is tapped.
	 */
	private String singleMiddleManId; // 单个中间人id

	/**
	 * Comma-joined ids of every listed middleman, rebuilt each time the secret page is created.
	 */
	private String allMiddleManId; // 全部中间人id

	private SingleAdapter gvAdapter;
	private SingleAdapter gvSecretAdapter;
	private List<MiddleFriendsBean> middleFriends;
	private EditText edtLetter;
	private EditText edtLetterSecret;
	private EditText editTextAmount;
	private double amount; // 发送的土豪红包金额
	private long taId; // TAid
	private UserBean userBean;
	/**
	 * Comes from either the unfinished-pocket reply or a successful payment result, and is sent
	 * with the acquaintance request.
	 */
	private String orderId; // 定单id

	private boolean isIntroduction = true; // 是否通过中间人介绍认识此人，默认是

	// 保存好友关系请求的唯一标识
	private static final int TAG_SAVE_ACQUAINTANCE = 0;
	// 跳到PayMeetRedPocketActivity 发普通红包模式
	private static final int JUMP_TO_PAY_NORMAL_RED_POCKET = 1;
	// 跳到PayMeetRedPocketActivity 发土豪红包模式
	private static final int JUMP_TO_PAY_RICH_RED_POCKET = 2;
	// 查询中间人
	private static final int TAG_ACQUAINTANCE_MIDDLEMAN = 3;
	// 查询未完成的红包
	private static final int TAG_QUERY_UNCOMPLETE_REDPOCKET = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.meet_ta, MeetTAActivity.class);
		isLoaded = true;
		setTitleString(R.string.meetta_title);
		setTopLeftView(R.drawable.btn_left);
		// The header and bottom panels stay empty until this reply arrives and
		// handleQueryUncompleteResult picks a path.
		queryUncompleteRedPocket();  
	}

	/**
	 * <p>
	 * Description:查询未完成的红包
	 * </p>
	 */
	private void queryUncompleteRedPocket() { 
	 	ApiManager.acquaintanceUncomplete(TAG_QUERY_UNCOMPLETE_REDPOCKET, this); 		
	}

	/**
	 * <p>
	 * Description:查询被搜索人的中间人
	 * </p>
	 */
	private void queryMiddleMan() {
    	// Called only once a pocket is paid or resumed, so orderId is already known when the
    	// middlemen arrive.
    	showProgress();
		ApiManager.queryMiddlemain(taId, TAG_ACQUAINTANCE_MIDDLEMAN, this);
	}
	
	/**
	 * <p>
	 * Description:处理点击事件：提交邀约、发红包、切换红包类型
	 * <p>
	 */
	@Override
	public void onClick(final View view) {
		switch (view.getId()) {
		    case R.id.btn_meetta_request: // 短信邀约
				isIntroduction = true;
    			showProgress();
				// The introduction request sends 1 with the single tapped middleman id; the secret
				// one below sends 0 with the whole comma-joined id list.
				ApiManager.saveAcquaintanceRelation(taId, 1, singleMiddleManId, orderId, edtLetter.getText().toString().trim(), TAG_SAVE_ACQUAINTANCE, this);
				break;
    	    case R.id.btn_meetta_secret: // 私密邀约
    			isIntroduction = false;
    			showProgress();
				ApiManager.saveAcquaintanceRelation(taId, 0, allMiddleManId, orderId, edtLetterSecret.getText().toString().trim(), TAG_SAVE_ACQUAINTANCE, this);
				break;
    	    case R.id.tv_meetta_miss:                             // 错过的消息
				Intent toMissRed = new Intent(MeetTAActivity.this, MissRedActivity.class);
				Bundle bundleToMissRed = new Bundle();
				// responseBean is filled before the pager exists, and the pager is what holds this
				// link.
				bundleToMissRed.putSerializable("MiddleManResponse", responseBean);
				toMissRed.putExtras(bundleToMissRed);
				startActivity(toMissRed);
				break;
    	    case R.id.btn_putmoney_nor:                                       // 发普通红包
				// The normal pocket always has the fixed amount 8.88; only the rich pocket takes a
				// user amount.
				PayBean payBean = new PayBean();
				payBean.setProductId(InfoCode.PayTypeCode.NORMAL_RED_POCKET);
				payBean.setExtId(taId);
				payBean.setAmount(8.88d);
				Intent toPay = new Intent(MeetTAActivity.this, PayMeetRedPocketActivity.class);
				toPay.putExtra("pay_bean", payBean);
				startActivityForResult(toPay, JUMP_TO_PAY_NORMAL_RED_POCKET);
				break;
    	    case R.id.btn_changeto_richp:                                     // 切换到土豪红包
				if (rich == null) {
					// Inflated once. Passing bottomView as root attaches the layout and returns
					// bottomView, so findViewById is needed to reach the panel itself.
					rich = (LinearLayout) inflater.inflate(R.layout.meetta_send_rich, bottomView).findViewById(R.id.ll_send_rich);
					richPut = (Button) rich.findViewById(R.id.btn_putmoney_rich);
					toNormal = (Button) rich.findViewById(R.id.btn_changeto_normalp);
					editTextAmount = (EditText) rich.findViewById(R.id.et_redp_money);
					richPut.setOnClickListener(this);
					toNormal.setOnClickListener(this);
				}
				// Removing every child and re-adding the panel leaves the rich panel as the only
				// child, including the copy attached by inflate.
				bottomView.removeAllViews();
				bottomView.addView(rich);
				break;
    	    case R.id.btn_putmoney_rich: // 发土豪红包
				if (checkRichPocket()) {
					// 跳到PayMeetRedPocketActivity 发土豪红包
					PayBean payRichBean = new PayBean();
					payRichBean.setProductId(InfoCode.PayTypeCode.RICH_RED_POCKET);
					payRichBean.setAmount(amount);
					payRichBean.setExtId(taId);
					Intent toPayRich = new Intent(MeetTAActivity.this, PayMeetRedPocketActivity.class);
					toPayRich.putExtra("pay_bean", payRichBean);
					startActivityForResult(toPayRich, JUMP_TO_PAY_RICH_RED_POCKET);
				}
				break;
    	    case R.id.btn_changeto_normalp: // 切换到普通红包
				// Reuses the panel from initViews when present, so switching back and forth does
				// not inflate it again.
				if (nor == null) {
					nor = (LinearLayout) inflater.inflate(R.layout.meetta_send_nor, bottomView).findViewById(R.id.ll_send_nor);
				}
				bottomView.removeAllViews();
				bottomView.addView(nor);
				break;
			default:
				super.onClick(view);
				break;
		}
	}

	/**
	 * <p>
	 * Description:从PayMeetRedPocketActivity得到红包支付的结果
	 * </p>
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both pocket types end the same way: with result code 0x9000 and data present, the
		// returned order id is stored and the middleman query starts. Any other result leaves the
		// screen unchanged.
		switch (requestCode) {
			case JUMP_TO_PAY_NORMAL_RED_POCKET: // 从PayMeetRedPocketActivity发的普通红包
				if (data != null && resultCode == 0x9000) {
					orderId = data.getExtras().getString("order_id");
					// 查询被搜索人的中间人
					queryMiddleMan();
				}
				break;
			case JUMP_TO_PAY_RICH_RED_POCKET: // 从PayMeetRedPocketActivity发的土豪红包
				if (data != null && resultCode == 0x9000) {
					orderId = data.getExtras().getString("order_id");
					// 查询被搜索人的中间人
					queryMiddleMan();
				}
				break;
			default:
				super.onActivityResult(requestCode, resultCode, data);
				break;
		}
	}

	@Override
	public String getPageName() {
		return "认识他";
	}

	/**
	 * <p>
	 * Description:处理网络成功后的回调
	 * </p>
	 */
	@Override
	public void onHttpSuccessUI(int tag, String response) {
		// Unknown tags are ignored; a null parse inside each handler also does nothing.
		switch (tag) {
			case TAG_SAVE_ACQUAINTANCE:
				handleSaveAcquaintanceResult(response);
				break;
			case TAG_ACQUAINTANCE_MIDDLEMAN:
				handleQueryMiddleManResult(response);
				break;
			case TAG_QUERY_UNCOMPLETE_REDPOCKET:
				handleQueryUncompleteResult(response);
				break;
			default:
				break;
		}
	}

	/**
	 * <p>
	 * Description:检测发送“土豪红包”合法性
	 * </p>
	 * 
	 * @return valied
	 */
	private boolean checkRichPocket() {
		// Empty input only shows a toast. Otherwise the text is normalised by subZeroAndDot,
		// parsed into amount, and accepted inside 10 to 200 inclusive. For example "15.50" passes
		// as 15.5, while "5" or "250" shows a toast and clears the field.
		boolean valied = false;
		String number = editTextAmount.getText().toString().trim();
		if (CalendarUtils.StringUtil.isNullOrEmpty(number)) {
			AlertUtils.showToast(this, "请输入金额！");
		} else {
			amount = Double.parseDouble(StringUtils.subZeroAndDot(number));
			if (amount >= 10.0 && amount <= 200.0) {
				valied = true;
			} else if (amount < 10) {
				AlertUtils.showToast(this, "金额不能小于10！");
				editTextAmount.setText("");
			} else {
				AlertUtils.showToast(this, "金额不能大于200！");
				editTextAmount.setText("");
			}
		}
		return valied;
	}

	/**
	 * <p>
	 * Description:处理未完成红包查询结果
	 * </p>
	 * 
	 * @param response
	 */
	private void handleQueryUncompleteResult(String response) {
	// A generic TypeToken is needed so Gson can build the nested UnfinishedAcquaint inside the
	// base response.
	final ResponseBaseBean<UnfinishedAcquaint> unfinishedResponse = GsonUtils.toT(response, new TypeToken<ResponseBaseBean<UnfinishedAcquaint>>() {});
		if (unfinishedResponse != null) {
			// Code "0001" means an unfinished pocket exists; the user must confirm the dialog
			// before anything is loaded.
			if (CalendarUtils.StringUtil.equals(unfinishedResponse.getCode(), "0001")) {
				AlertUtils.showDialog(this, unfinishedResponse.getMessage(), "去认识TA",
					new AlertUtils.OnClickListenerDialog() {
						@Override
						public void onClick(Dialog dialog, View v, String editText, boolean isChecked) {
							UnfinishedAcquaint unfinishedAcquaint = unfinishedResponse.getData();
							// These fields are copied only on confirmation. userBean is rebuilt
							// here because the save handler later reads its user id.
							taId = unfinishedAcquaint.getAcquId();
							orderId = unfinishedAcquaint.getOrderId();
							userBean = new UserBean(); // 填充UserBean
							// taId is a long and is narrowed to int by going through its decimal
							// string.
							userBean.setUserId(Integer.parseInt(taId+""));
							userBean.setNickname(unfinishedAcquaint.getAcquNickname());
							userBean.setHeadPortrait(unfinishedAcquaint.getAcquHeadPortrait());
							// This overload skips the payment panel and queries the middlemen at
							// once, because the pocket is already paid.
							initViews(unfinishedAcquaint);
							dialog.dismiss();
						}
					});
			} else if (CalendarUtils.StringUtil.equals(unfinishedResponse.getCode(), "biz_0001")) { // 查询无未完成红包
				// With no unfinished pocket, the target comes from the launching intent, and the
				// normal payment panel is shown.
				userBean = (UserBean) getIntent().getExtras().getSerializable("user_bean");
				taId = userBean.getUserId();
				initViews(userBean);
			} else {
				AlertUtils.showToast(this, unfinishedResponse.getMessage());
			}
		}
	}
	/**
	 * <p>
	 * Description:处理保存认识关系（短信邀约或私密邀约）请求结果
	 * </p>
	 * 
	 * @param response
	 */
	private void handleSaveAcquaintanceResult(String response) {
		// The local responseBean here hides the field of the same name; only the code and message
		// are read.
		ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
		if (responseBean != null) {
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
				// Sets the static refresh flag so the fragment reloads the next time it shows;
				// then this screen is replaced by the target's profile.
				MiaomiaoFragment.isRefresh = true;
				AlertUtils.showToast(MeetTAActivity.this, getStringMethod(R.string.meetta_hint));
				Intent toOther = new Intent(MeetTAActivity.this, OthersInfoActivity.class);
				toOther.putExtra("ta_id", userBean.getUserId());
				startActivity(toOther);
				finish();
			} else {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
		}
	}

	/**
	 * <p>
	 * Description:处理中间人请求结果
	 * </p>
	 * 
	 * @param response
	 */
	private void handleQueryMiddleManResult(String response) {
		responseBean = GsonUtils.toBean(response, MiddleManResponse.class);
		if (responseBean != null) {
			// Only the first non-empty tier is listed, checked in the order first, second, third;
			// the third tier is used as it is, even when empty.
			if (responseBean.getFirstMiddlemans() != null && !responseBean.getFirstMiddlemans().isEmpty()) {
				middleFriends = responseBean.getFirstMiddlemans();
			} else if (responseBean.getSecondMiddlemans() != null && !responseBean.getSecondMiddlemans().isEmpty()) {
				middleFriends = responseBean.getSecondMiddlemans();
			} else {
				middleFriends = responseBean.getThirdMiddlemans();
			}
			// The count adds all three tiers, and a null tier counts as zero.
			middleCount.setText(sizeOf(responseBean.getFirstMiddlemans()) + sizeOf(responseBean.getSecondMiddlemans()) + sizeOf(responseBean.getThirdMiddlemans()) + "");
			// Both adapters wrap the same list, so the introduction and secret pages show the same
			// middlemen.
			gvAdapter = new SingleAdapter(this, middleFriends);
			gvSecretAdapter = new SingleAdapter(this, middleFriends);
			// initMeetWay builds the pager only once; later replies give new adapters, but the
			// pages already built keep the old ones.
			initMeetWay();
			bottomView.removeAllViews();
			bottomView.addView(meetWay);
		}
	}

	/**
	 * Size of one middleman tier; a null tier counts as zero.
	 */
	private int sizeOf(List<MiddleFriendsBean> list) {
		return list == null ? 0 : list.size();
	}

	/**
	 * <p>
	 * Description:初始化顶部信息
	 * </p>
	 * 
	 * @param other
	 */
	private void initViews(UserBean other) {
		// Fills the header from the cached own profile and the target's bean, then creates the
		// inflater that later panel switches need.
		myName.setText(SharedPreferencesUtils.CacheDataUtils.getUserNickName()); // 我的名字
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), imageViewMyHead, GlobalField.options);// 我的头像
		middleCount.setText(other.getCommonFriendCount() + "");// 共同好友
		taName.setText(other.getNickname());// TA的名字
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + other.getHeadPortrait(), imageViewTaHead, GlobalField.options);// TA的头像
		inflater = LayoutInflater.from(this);
		// The normal panel's buttons get their listeners here, so its payment and switch taps
		// reach onClick.
		nor = (LinearLayout) inflater.inflate(R.layout.meetta_send_nor, bottomView).findViewById(R.id.ll_send_nor);
		norPut = (Button) nor.findViewById(R.id.btn_putmoney_nor);
		toRich = (Button) nor.findViewById(R.id.btn_changeto_richp);
		norPut.setOnClickListener(this);
		toRich.setOnClickListener(this);
		bottomView.removeAllViews();
		bottomView.addView(nor);
	}

	/**
	 * <p>
	 * Description:初始化顶部信息
	 * </p>
	 * 
	 * @param unfinishedAcquaint
	 */
	private void initViews(UnfinishedAcquaint unfinishedAcquaint) {
		// No common-friend count is available here; middleCount is set when the middleman reply
		// arrives.
		myName.setText(SharedPreferencesUtils.CacheDataUtils.getUserNickName()); // 我的名字
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), imageViewMyHead, GlobalField.options);// 我的头像
		taName.setText(unfinishedAcquaint.getAcquNickname());// TA的名字
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + unfinishedAcquaint.getAcquHeadPortrait(), imageViewTaHead, GlobalField.options);// TA的头像
		// The inflater must exist before queryMiddleMan, because its reply calls initMeetWay,
		// which inflates with it.
		inflater = LayoutInflater.from(this);
		queryMiddleMan();
	}
	/**
	 * <p>
	 * Description: 初始化方式，介绍与私密介绍
	 * </p>
	 */
	@SuppressLint("InflateParams")
	private void initMeetWay() {
		if (meetWay == null) {
			// Inflated with no parent so it can be added to bottomView later, after bottomView is
			// cleared.
			meetWay = (LinearLayout) inflater.inflate(R.layout.meetta_select_way, null);
			indicator = (ImageView) meetWay.findViewById(R.id.view_indicator);
			final RadioGroup radioGroup = (RadioGroup) meetWay.findViewById(R.id.rb_meeta_way);
			viewPager = (AutoHeightViewPager) meetWay.findViewById(R.id.vp_view);
			// The first radio and indicator position 1 start on the introduction page, matching
			// pager item 0.
			radioGroup.check(radioGroup.getChildAt(0).getId());
			initIndicatorView(1);
			radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					// The radio child's index selects the pager page, without animation.
					viewPager.setCurrentItem(group.indexOfChild(findViewById(checkedId)), false);
					if (checkedId == R.id.rb_meeta_intro) {
						initIndicatorView(1);
					} else {
						initIndicatorView(2);
					}
				}
			});
			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					ScreenUtils.hideSoftKeyboard(MeetTAActivity.this);
					// Swiping clicks the matching radio. That fires the listener above, which sets
					// the same page again and moves the indicator.
					radioGroup.getChildAt(position).performClick();
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
			// Set last, once both listeners are in place.
			MeetAdapter adapter = new MeetAdapter();
			viewPager.setAdapter(adapter);
		}
	}

	/**
	 * <p>
	 * Description:游标的初始化
	 * </p>
	 * 
	 * @param page
	 */
	private void initIndicatorView(int page) {
		// Subtracts the left padding twice, taking the right padding to be equal.
		int screenWith = ScreenUtils.getScreenWidth() - bottomView.getPaddingLeft() * 2;// 可用宽度
		// The indicator is 4×spTopx(16) wide and centred in its half. Example: a width of 1000 and
		// an indicator of 192 give margins of 154 for page 1 and 654 for page 2.
		int offset = (screenWith / 2) * (page - 1)
				+ (screenWith / 2 - ScreenUtils.spTopx(16f) * 4) / 2;// 游标左边距
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.setMargins(offset, 0, 0, 0);// 设置边距
		// Height is 5 raw pixels and is not scaled by density.
		lp.height = 5; // 游标高度
		lp.width = ScreenUtils.spTopx(16f) * 4; // 游标宽度
		indicator.setLayoutParams(lp);// 设置游标
	}

	/**
	 * <p>
	 * Description:显示所有行
	 * </p>
	 * 
	 * @param gridView
	 * @param gvAdapter
	 */
	@SuppressLint("NewApi")
	private void allShow(GridView gridView, SingleAdapter gvAdapter) {
		// Measures only the first item with unconstrained specs and takes its height as every
		// row's height.
		View listItem = gvAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		int rowHeight = listItem.getMeasuredHeight();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		// Uses four columns per row. Example: 9 items with a row height of 100 and spacing of 10
		// give 3 rows, so the height is 330.
		params.height = (int) ((gridView.getVerticalSpacing() + rowHeight)
				* Math.ceil(gvAdapter.getCount() / 4.0));
		gridView.setLayoutParams(params);
	}

	/**
	 * <p>
	 * Description:单行数据
	 * </p>
	 * 
	 * @param gridView
	 * @param gvAdapter
	 */
	@SuppressLint("NewApi")
	private void showOneLine(GridView gridView, SingleAdapter gvAdapter) {
		// Returns early on an empty list, because getView(0) below needs at least one item.
		if (gvAdapter.getCount() == 0) {
			return;
		}
		View listItem = gvAdapter.getView(0, null, gridView);
		listItem.measure(0, 0);
		int rowHeight = listItem.getMeasuredHeight();
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		params.height = gridView.getVerticalSpacing() + rowHeight;
		gridView.setLayoutParams(params);
	}

	class MeetAdapter extends PagerAdapter { // 认识方式适配器
		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager rebuild its pages on every data change instead of
			// keeping old views.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (View) object;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object obj) {
			container.removeView((View) obj);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each call inflates a fresh page, so edtLetter and edtLetterSecret always point at
			// the newest copies.
			View view = updateUi(position);
			container.addView(view);
			return view;
		}

		/**
		 * <p>
		 * Description:更新UI
		 * </p>
		 * 
		 * @param position
		 * @return
		 */
		private View updateUi(int position) {
			View view;
			switch (position) {
			case 0: // 介绍
				view = initGridView();
				break;
			case 1: // 私密
				view = initSecretGridView();
				break;
			default:
				view = new View(MeetTAActivity.this);
				break;
			}
			return view;
		}

		/**
		 * <p>
		 * Description:初始化私密的GridView
		 * </p>
		 * 
		 * @return
		 */
		private View initSecretGridView() {
			// Reuses the introduction layout, but hides the request button and toggle and shows
			// the secret button and send area.
			View view = View.inflate(MeetTAActivity.this, R.layout.meetta_intro, null);
			view.findViewById(R.id.tv_meetta_miss).setOnClickListener(MeetTAActivity.this);
			edtLetterSecret = (EditText) view.findViewById(R.id.edt_meetta_letter);
			btnRequire = (Button) view.findViewById(R.id.btn_meetta_request);
			btnSecret = (Button) view.findViewById(R.id.btn_meetta_secret);
			ToggleButton upDown = (ToggleButton) view.findViewById(R.id.btn_meetta_updown);
			LinearLayout sendRequire = (LinearLayout) view.findViewById(R.id.ll_send_require);
			TextView tvSecret = (TextView) view.findViewById(R.id.tv_meetta_select);
			tvSecret.setText(getStringMethod(R.string.meetta_intro_select_secret));
			btnRequire.setVisibility(View.GONE);
			upDown.setVisibility(View.GONE);
			btnSecret.setVisibility(View.VISIBLE);
			sendRequire.setVisibility(View.VISIBLE);
			GridView gridView = (GridView) view.findViewById(R.id.gv_meet_intro);
			gridView.setAdapter(gvSecretAdapter);
			allMiddleManId = "";
			// Ids 12 and 34 give "12,34,", ending with a trailing comma.
			for (MiddleFriendsBean bean : middleFriends)
				allMiddleManId += bean.getUserId() + ",";
			// More than four middlemen (over one row) shows every row; otherwise the grid stays
			// one row high.
			if (gvSecretAdapter.getCount() > 4) { // 数量大于4
				allShow(gridView, gvSecretAdapter); // 全部显示
			} else {
				showOneLine(gridView, gvSecretAdapter); // 一行显示
			}
			return view;
		}

		/**
		 * <p>
		 * Description:初始化介绍方式的gridview
		 * </p>
		 * 
		 * @return
		 */
		@SuppressLint("NewApi")
		private View initGridView() {
			View view = View.inflate(MeetTAActivity.this, R.layout.meetta_intro, null);
			view.findViewById(R.id.tv_meetta_miss).setOnClickListener(MeetTAActivity.this);
			edtLetter = (EditText) view.findViewById(R.id.edt_meetta_letter);
			btnRequire = (Button) view.findViewById(R.id.btn_meetta_request);
			final ToggleButton upDown = (ToggleButton) view.findViewById(R.id.btn_meetta_updown);
			final LinearLayout sendRequire = (LinearLayout) view.findViewById(R.id.ll_send_require);
			final GridView gridView = (GridView) view.findViewById(R.id.gv_meet_intro);
			gridView.setAdapter(gvAdapter);
			if (gvAdapter.getCount() > 4) { // 数量大于4
				allShow(gridView, gvAdapter); // 全部显示
			} else {
				showOneLine(gridView, gvAdapter); // 一行显示
				// With one row or less there is nothing to expand, so the toggle is hidden.
				upDown.setVisibility(View.GONE);
			}
			gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
					// Tapping collapses the grid to one row, shows the send area and resets the
					// toggle, so only the chosen row stays in view.
					showOneLine(gridView, gvAdapter); // 一行显示
					sendRequire.setVisibility(View.VISIBLE);
					upDown.setChecked(false);
					gridView.smoothScrollToPosition(position);
					gvAdapter.setSeclection(position);
					// Stores whatever getSelection returns after setSeclection, as text; the
					// introduction request sends it.
					singleMiddleManId = gvAdapter.getSelection() + "";
					gvAdapter.notifyDataSetChanged();
					// A one-shot listener: when the smooth scroll stops, it removes itself and
					// aligns the tapped item to the top of the now single row.
					gridView.setOnScrollListener(new AbsListView.OnScrollListener() {
						@Override
						public void onScrollStateChanged(AbsListView view, int scrollState) {
							if (scrollState == SCROLL_STATE_IDLE) { // 当不滚动时
								gridView.setOnScrollListener(null); // 取消监听
								gridView.smoothScrollToPositionFromTop(position, 0); // 滚动到选中项
							}
						}
						@Override
						public void onScroll(AbsListView view,int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
					});
				}
			});
			upDown.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Unchecked collapses to one row and shows the send area; checked expands to
					// every row.
					if (!isChecked) {
						showOneLine(gridView, gvAdapter);
						gvAdapter.notifyDataSetChanged();
						sendRequire.setVisibility(View.VISIBLE);
					} else {// 切换为展开
						allShow(gridView, gvAdapter); // 全部显示
					}
				}
			});
			return view;
		}
	}
}
