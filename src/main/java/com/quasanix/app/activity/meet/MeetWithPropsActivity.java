/*
 * Lets the user spend a bell item on the user from the "user_bean" extra, or go and buy more
 * bells. On start it asks for the owned items; the reply, tagged TAG_QUERY_PROPS, picks out the
 * bell entry and shows its count. Pressing use sends a request tagged TAG_USE_PROPS, and a success
 * reply flags the main page for refresh and opens that user's info page. Coming back from the
 * purchase screen with the expected result code runs the query again so the count updates.
 */
package com.quasanix.app.activity.meet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.mine.BuyPropsActivity;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.PropsBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import java.util.List;

import maybug.architecture.annotation.FindViewById;

/**
 * 使用道具
 */
public class MeetWithPropsActivity extends QuasanixBaseActivity {
	/**
	 * get My Props
	 */
	private static final int TAG_QUERY_PROPS = 1;
	/**
	 * use my Props
	 */
	private static final int TAG_USE_PROPS = 2;
	/**
	 * 跳转到购买道具
	 */
	private static final int JUMP_TO_BUY_PROPS = 3;
	@FindViewById(id = R.id.btn_buy_bell)
	private Button btnBuyBell;
	@FindViewById(id = R.id.btn_use_bell)
	private Button btnUseBell;
	@FindViewById(id = R.id.tv_meetta_propsnum)
	private TextView textViewBellNum;
	/**
	 * Stays null until a query reply contains an entry with the bell product id, and keeps its old
	 * value if a later reply has no such entry.
	 */
	private PropsBean bell;
	private List<PropsBean> propses;
	private UserBean userBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initViews();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_use_bell:
			// This blocks both a missing entry and a zero count, so no request is sent without a
			// bell.
			if (bell == null || bell.getNum() == 0) {
				AlertUtils.showToast(this, "你还没有道具哟~");
			} else {
				showProgress();
				// The request carries the target's user id and the bell product code, and its
				// reply arrives under TAG_USE_PROPS.
				ApiManager.useMyProps(userBean.getUserId(), InfoCode.PayTypeCode.BUY_PROPS, TAG_USE_PROPS, this);
			}
			break;
		case R.id.btn_buy_bell:
			Intent intent = new Intent(MeetWithPropsActivity.this, BuyPropsActivity.class);
			intent.putExtra("user_bean", userBean);
			// The request code lets onActivityResult recognise the return from the purchase
			// screen.
			startActivityForResult(intent, JUMP_TO_BUY_PROPS);
			break;
		default:
			// Only clicks not handled above reach the base class.
			super.onClick(view);
			break;
		}
	}

	@Override
	public String getPageName() {
		return "认识他--使用道具";
	}

	@Override
	public void onHttpSuccessUI(int tag, String result) {
		switch (tag) {
		case TAG_QUERY_PROPS:
			handleQueryPropsResult(result);
			break;
		case TAG_USE_PROPS:
			handleUsePropsResult(result);
			break;

		default:
			// Tags not handled here are passed on to the base class.
			super.onHttpSuccessUI(tag, result);
			break;
		}
	}
	

	/**
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 *      android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestcode, int resultcode, Intent data) {
		super.onActivityResult(requestcode, resultcode, data);
		switch (requestcode) {
		case JUMP_TO_BUY_PROPS:
			// Only this exact result code refreshes the count; any other result, including a
			// cancel, leaves the shown count as it was.
			if (resultcode == 36864) {
				queryMyProps();
			}
			break;

		default:
			break;
		}
	}
	/**
	 * 我的道具
	 */
	private void queryMyProps() {
		ApiManager.queryMyProps(TAG_QUERY_PROPS, this);
	}

	/**
	 * 初始化UI
	 */
	private void initViews() {
		// The query needs only the tag and this callback, so it is sent before the layout and the
		// user are set up; its reply is handled later.
		queryMyProps();
		addCenterView(R.layout.meet_ta_use_props, MeetWithPropsActivity.class);
		isLoaded = true;
		setTitleString(R.string.meetta_title);
		setTopLeftView(R.drawable.btn_left);
		
		btnUseBell.setOnClickListener(this);
		btnBuyBell.setOnClickListener(this);
		// Throws if the activity is launched with no extras, and every action above reads
		// userBean.
		userBean = (UserBean) getIntent().getExtras().getSerializable("user_bean");
	}
	/**
	 * 处理查询道具的返回
	 * @param result
	 */
	private void handleQueryPropsResult(String result) {
		// Parses the body as an array of items; a null result leaves bell unchanged.
		propses = GsonUtils.toList(result, PropsBean[].class);
		if (propses != null) {
			for (PropsBean props : propses) {
				// There is no break, so if several entries share the bell code the last one wins.
				if (CalendarUtils.StringUtil.equals(props.getProductId(), InfoCode.PayTypeCode.BUY_PROPS)) {
					bell = props;
				}
			}
		}
		// A missing entry shows as 0, so an empty list still sets the text with a count of 0.
		int bellNum = bell == null ? 0 : bell.getNum();
		textViewBellNum.setText(String.format(getStringMethod(R.string.meetta_my_bell_number), bellNum));
	}
	
	/**
	 * 处理使用道具的返回
	 */
	private void handleUsePropsResult(String result) {
		ResponseBaseBean responseBean = GsonUtils.toBean(result, ResponseBaseBean.class);
		if (responseBean != null) {
			// Code "0001" counts as success; other codes show the server message, and a reply that
			// cannot be parsed shows nothing.
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
				//为了返回的时候刷新主页 所以设置了此变量
				MiaomiaoFragment.isRefresh = true;
				
				// Opens the target's info page by user id and finishes this page, so going back
				// skips it.
				Intent intent = new Intent(this, OthersInfoActivity.class);
				intent.putExtra("ta_id", userBean.getUserId());
				startActivity(intent);
				finish();
			} else {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
		}
	}
}
