/*
 * Shows the user's received and sent red-packet records in two ListViews, one visible at a time.
 * Each list is topped by its own header with title buttons, an avatar and totals. Both queries are
 * sent from onCreate, and onHttpSuccessUI routes each response by tag to its handler, which adds a
 * newly inflated header and then binds data and an adapter for that list. initHeaderView stores
 * the header's child views in shared fields, so each handler must add its header before filling
 * it. The right title button swaps which list is shown.
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.RedPoccketReceiveBean;
import com.quasanix.network.response.RedPocketDetailBean;
import com.quasanix.network.utils.InfoCode;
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

/**
 *
 * @desc 红包记录界面
 * 
 *
 * @see <p>
 *      <i>References(引用):</i>
 *      com.quasanix.app.activity.base.QuasanixBaseActivity
 *      </p>
 */
public class RedPocketBillsActivity extends QuasanixBaseActivity {

	@FindViewById(id = R.id.lv_bills_received)
	private ListView listViewReceived;
	@FindViewById(id = R.id.lv_bills_send)
	private ListView listViewSend;
	private static final int TAG_RECEIVED_RED_POCKET = 1;
	private static final int TAG_SEND_RED_POCKET = 2;
	/**
	 * Row maps for the two adapters; each is filled once from its own response and is never
	 * cleared.
	 */
	private ArrayList<Map<String, Object>> dataReceived = new ArrayList<Map<String, Object>>();
	private ArrayList<Map<String, Object>> dataSend = new ArrayList<Map<String, Object>>();
	private View footerView;

	private View headerView;

	/**
	 * These header view fields are reassigned by every initHeaderView call, so they refer to the
	 * most recently inflated header.
	 */
	private TextView totalHintView;
	private TextView numberHintView;
	private HeadImageView headImageView;
	private TextView totalMoney;
	private TextView numberTotal;
	/**
	 * 切换按钮
	 */
	private Button topCenterView;
	private Button topRightView;
	private Button topLeftView;
	private GeneralAdapter adapterReceived;
	private GeneralAdapter adapterSend;
	private List<RedPoccketReceiveBean> listReceived;
	private List<RedPoccketReceiveBean> listSend;
	private TextView maxAcount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The base title bar is hidden; the list headers carry the title buttons instead.
		hideTopView();
		addCenterView(R.layout.wallet_redpocket_bills, RedPocketBillsActivity.class);
		initViews();
	}

	/**
	 * 查询收到和发出的红包
	 */
	private void initViews() {
		// Each response handler sets up only its own list and header, so the two requests complete
		// independently of each other.
		queryReceivedRedPocketBill();
		querySendedRedPocketBill();
	}

	/**
	 * 初始化头布局
	 */
	private void initReceivedViews() {
		// The avatar URL is the configured resource base joined with the cached head-portrait
		// path.
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), headImageView, GlobalField.options);
		// In the received header the center button names this list and the right button names the
		// sent list; initSendViews swaps the two strings.
		topCenterView.setText(getStringMethod(R.string.red_bills_title1));
		topRightView.setText(getStringMethod(R.string.red_bills_title2));
		totalHintView.setText(getStringMethod(R.string.red_bills_received));
		numberHintView.setText(getStringMethod(R.string.red_bills_total_receive));
		// The keys name, createTime and amount pair, in order, with the three view ids, so the row
		// maps must contain those keys.
		adapterReceived = new GeneralAdapter(this, dataReceived, R.layout.wallet_redpocket_bills_item, new String[] { "name", "createTime", "amount" }, new int[] { R.id.tv_receive_from, R.id.tv_receive_time, R.id.tv_receive_number });
		adapterReceived.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View view, Object data, View convertView, Map<String, Object> itemData, int position) {
				switch (view.getId()) {
					case R.id.tv_receive_from:
						// Rows whose productId equals SECRET_RED_POCKET show a stranger label
						// instead of the sender name.
						String productId = itemData.get("productId").toString();
						TextView fromTV = (TextView) view;
						if (CalendarUtils.StringUtil.equals(productId, InfoCode.PayTypeCode.SECRET_RED_POCKET)) {
							fromTV.setText(getStringMethod(R.string.red_pocket_stranger));
						}else{
							fromTV.setText(StringUtils.getString(data));
						}
						break;
					case R.id.tv_receive_time:
						TextView timeTV = (TextView) view;
						// The createTime value is read as a long and then formatted by
						// CalendarUtils.getTime.
						timeTV.setText(CalendarUtils.getTime(StringUtils.getLong(data)));
						break;
					case R.id.tv_receive_number:
						// An amount of 5.2 is shown as "5.2 元".
						String dataInfo = String.valueOf(data) + " 元";
						TextView numberTV = (TextView) view;
						numberTV.setText(dataInfo.toString());
						break;

					default:
						break;
				}
				return false;
			}
		}, R.id.tv_receive_from, R.id.tv_receive_time, R.id.tv_receive_number);
		// The adapter is set only after the handler has added the header, which is the order older
		// ListView versions require for addHeaderView.
		listViewReceived.setAdapter(adapterReceived);
	}
	/**
	 * 初始化头布局
	 */
	private void initSendViews() {
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), headImageView, GlobalField.options);
		topCenterView.setText(getStringMethod(R.string.red_bills_title2));
		topRightView.setText(getStringMethod(R.string.red_bills_title1));
		totalHintView.setText(getStringMethod(R.string.red_bills_send));
		numberHintView.setText(getStringMethod(R.string.red_bills_total_send));
		// Uses the same keys as the received list, but tv_receive_from is left out of the ids
		// handled in peculiarView below, so the sender label gets no stranger substitution.
		adapterSend = new GeneralAdapter(this, dataSend, R.layout.wallet_redpocket_bills_item, new String[] { "name", "createTime", "amount" }, new int[] { R.id.tv_receive_from, R.id.tv_receive_time, R.id.tv_receive_number });
		adapterSend.setPeculiarListener(new AdapterPeculiarListener() {
			@Override
			public boolean peculiarView(View view, Object data, View convertView, Map<String, Object> itemData, int position) {
				hideLoadingView();
				switch (view.getId()) {
					case R.id.tv_receive_time:
						TextView timeTV = (TextView) view;
						timeTV.setText(CalendarUtils.getTime(StringUtils.getLong(data)));
						break;
					case R.id.tv_receive_number:
						String dataInfo = String.valueOf(data) + " 元";
						TextView numberTV1 = (TextView) view;
						numberTV1.setText(dataInfo.toString());
						break;

					default:
						break;
				}
				return false;
			}
		}, R.id.tv_receive_time, R.id.tv_receive_number);
		listViewSend.setAdapter(adapterSend);
	}

	/**
	 * 处理收到的红包数据
	 * 
	 * @param redpocketBean
	 */
	private void initReceivedData(RedPocketDetailBean redpocketBean) {
		// Sets the header texts and the adapter first, so the totals below are written into this
		// list's own header.
		initReceivedViews();
		// String concatenation turns each numeric total into text for setText.
		totalMoney.setText(redpocketBean.getAmount() + "");
		numberTotal.setText(redpocketBean.getCount() + "");
		maxAcount.setText(redpocketBean.getMaxAmount() + "");
		listReceived = redpocketBean.getDetails();
		// toMapList turns the detail beans into the maps the adapter binds. The rows are appended,
		// not replaced.
		dataReceived.addAll(ReflectionUtils.toMapList(listReceived));
		adapterReceived.notifyDataSetChanged();
	}

	/**
	 * 处理发出的红包数据
	 * 
	 * @param redpocketBean
	 */
	private void initSendData(RedPocketDetailBean redpocketBean) {
		initSendViews();
		totalMoney.setText(redpocketBean.getAmount() + "");
		numberTotal.setText(redpocketBean.getCount() + "");
		maxAcount.setText(redpocketBean.getMaxAmount() + "");
		listSend = redpocketBean.getDetails();
		dataSend.addAll(ReflectionUtils.toMapList(listSend));
		adapterSend.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// These ids belong to buttons inside the list headers.
			case R.id.btn_redb_title_left:
				finish();
				break;
			case R.id.btn_redb_title_right:
				// If the received list is showing, it is hidden and the sent list is shown;
				// otherwise the reverse happens.
				if (listViewReceived.getVisibility() == View.VISIBLE) {
					listViewReceived.setVisibility(View.GONE);
					listViewSend.setVisibility(View.VISIBLE);
				} else {
					listViewReceived.setVisibility(View.VISIBLE);
					listViewSend.setVisibility(View.GONE);
				}
				break;
			default:
				super.onClick(v);
				break;
		}
	}

	@Override
	public String getPageName() {
		return "红包明细界面";
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		// Only the received query shows the loading view, but either response hides it.
		hideLoadingView();
		switch (tag) {
			case TAG_RECEIVED_RED_POCKET:
				handleReceivedRedPocketResult(response);
				break;
			case TAG_SEND_RED_POCKET:
				handleSendRedPocketResult(response);
				break;
		}
	}

	private View initFooterView(String nPage) {
		footerView = View.inflate(RedPocketBillsActivity.this, R.layout.miaomiao_update, null);
		TextView moreInfo = (TextView) footerView.findViewById(R.id.tv_base_update0);
		moreInfo.setText(nPage);
		footerView.setVisibility(View.VISIBLE);
		return footerView;
	}

	/**
	 * 处理收到的红包数据
	 * 
	 * @param response
	 */
	private void handleReceivedRedPocketResult(String response) {
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			// toBean parses the whole response as one RedPocketDetailBean that holds the totals
			// and the detail rows.
			RedPocketDetailBean redpocketBean = GsonUtils.toBean(response, RedPocketDetailBean.class);
			// The header is added before initReceivedData so the shared header fields point at
			// this list's header when it writes into them.
			listViewReceived.addHeaderView(initHeaderView());
			initReceivedData(redpocketBean);
		} else {
			// 暂无数据处理。
			listViewReceived.addHeaderView(initHeaderView());
			initReceivedViews();
		}
	}

	/**
	 * 处理发出的红包数据
	 * 
	 * @param response
	 */
	private void handleSendRedPocketResult(String response) {
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			RedPocketDetailBean redpocketBean = GsonUtils.toBean(response, RedPocketDetailBean.class);
			// The same order as the received handler applies: the header is added first, then
			// filled by initSendData.
			listViewSend.addHeaderView(initHeaderView());
			initSendData(redpocketBean);
		} else {
			// 暂无数据处理。
			listViewSend.addHeaderView(initHeaderView());
			initSendViews();
		}
	}

	/**
	 * 查询收到的红包
	 */
	private void queryReceivedRedPocketBill() {
		showLoadingView();
		ApiManager.redPocketReceivedDetail(TAG_RECEIVED_RED_POCKET, this);
	}

	/**
	 * 查询发出的红包
	 */
	private void querySendedRedPocketBill() {
		// Unlike the received query, this one shows no loading view of its own.
		ApiManager.redPocketSendedDetail(TAG_SEND_RED_POCKET, this);
	}

	/**
	 * 初始化 listview 的第一页数据头布局
	 * 
	 * @return
	 */
	private View initHeaderView() {
		// Each call inflates a new header and overwrites every header field, so callers must fill
		// it before another header is inflated.
		headerView = View.inflate(this, R.layout.wallet_redpocket_bill_head, null);
		topCenterView = (Button) headerView.findViewById(R.id.btn_redb_title_center);
		topRightView = (Button) headerView.findViewById(R.id.btn_redb_title_right);
		topLeftView = (Button) headerView.findViewById(R.id.btn_redb_title_left);
		headImageView = (HeadImageView) headerView.findViewById(R.id.iv_redp_head);
		totalHintView = (TextView) headerView.findViewById(R.id.tv_redp_message);
		totalMoney = (TextView) headerView.findViewById(R.id.tv_redp_money);
		numberHintView = (TextView) headerView.findViewById(R.id.tv_hint_isReceived);
		numberTotal = (TextView) headerView.findViewById(R.id.tv_redb_number);
		maxAcount = (TextView) headerView.findViewById(R.id.tv_redp_max);
		return headerView;
	}
}
