/*
 * Lets the user pay for a red pocket by account balance, Alipay or WeChat Pay, using the PayBean
 * passed in the intent under "pay_bean". onCreate shows the amount and starts a balance query.
 * Each payment option sends an ApiManager request tagged with one of the TAG_ constants, and
 * onHttpSuccessUI routes the reply by that tag to its handler. The balance reply fills acount,
 * which checkAcountPay compares with the amount before a balance payment may start. Success ends
 * by setting result code 36864 with an "order_id" extra and finishing, either directly or from an
 * EventBus event, so the bus is registered in onCreate and unregistered in onDestroy.
 */
package com.quasanix.app.activity.meet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.alipay.AliPayUtils;
import com.quasanix.app.alipay.PaymentParam;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.request.WeiXinPayBean;
import com.quasanix.network.response.PayResponseBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.third.wx.PaymentBean;
import com.quasanix.third.wx.PaymentRes;
import com.quasanix.third.wx.WXHelper;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

import de.greenrobot.event.EventBus;

import maybug.architecture.annotation.FindViewById;

/**
 * 发红包
 */
public class PayMeetRedPocketActivity extends QuasanixBaseActivity {
	
	/**
	 * These views are read in onCreate right after addCenterView, so they must be bound by the
	 * time that call returns.
	 */
	@FindViewById(id = R.id.btn_rp_title_left)
	private Button topleftView;
	
	@FindViewById(id = R.id.tv_pay_number) 
	private TextView textViewPayNumber;
	
	@FindViewById(id = R.id.tv_payway_accounthint)
	private TextView textViewAccountNumber;//账号余额
	
	@FindViewById(id = R.id.rly_pay_account)
	private RelativeLayout accountPay;//账号余额支付
	
	@FindViewById(id = R.id.rly_pay_alipay)
	private RelativeLayout aliPay;//支付宝支付
	
	@FindViewById(id = R.id.rly_pay_wxpay)
	private RelativeLayout wxPay;//微信支付
	
	/**
	 * Must be present in the intent, since onCreate reads its amount at once and every payment
	 * request is built from it.
	 */
	private PayBean payBean;//创建订单所需的信息
	/**
	 * Each tag marks one request so onHttpSuccessUI can tell the replies apart; the four values
	 * must stay distinct.
	 */
	private static final int TAG_PAY_ALIPAY = 0;//支付宝支付
	private static final int TAG_PAY_WEIXNPAY = 1;//微信支付
	private static final int TAG_PAY_APP = 2;//余额支付标志
	
	private static final int TAG_QUERY_ACCOUNT = 3;//查询余额标志
	
	/**
	 * Stays 0.0 until the balance reply is parsed, so until then checkAcountPay rejects any
	 * positive amount.
	 */
	private double acount;//账户余额
	
	/**
	 * Set only from the WeChat order reply, and returned when the PayResp event arrives.
	 */
	private String orderId;//红包id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.pay_red_pocket, PayMeetRedPocketActivity.class);
		isLoaded = true;
		hideTopView();
		// The bean is read before the amount is displayed and before any button can start a
		// payment with it.
		payBean = (PayBean) getIntent().getSerializableExtra("pay_bean");
		textViewPayNumber.setText(CalendarUtils.StringUtil.getDecimal(payBean.getAmount()));
		queryAccount();
		EventBus.getDefault().register(this);//注册eventbus
	}
	
	/**
	 * Handles the WeChat payment response posted on the bus; payResp is not inspected, and the
	 * order id saved by handleWeiXinPayResult is handed back.
	 */
	public void onEventMainThread(PayResp payResp) {
		Intent intent = new Intent(this,MeetTAActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderId);
		intent.putExtras(bundle);
		setResult(36864, intent);
		finish();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);//取消注册eventbus
	}
	
	/**
	 * Unlike the PayResp handler, this takes the order id from the posted String itself; the
	 * parameter hides the field of the same name.
	 */
	public void onEventMainThread(String orderId) {
		Intent intent = new Intent(this,MeetTAActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("order_id", orderId);
		intent.putExtras(bundle);
		setResult(36864, intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_rp_title_left:
			finish();
			break;
        case R.id.rly_pay_account:
        	// Only balance payment is checked against the known balance before its request is
        	// sent.
        	if(checkAcountPay()){
        		AccountPayRedPocket();
        	}
			break;
        case R.id.rly_pay_alipay:
        	AliPayRedPocket();
			break;
        case R.id.rly_pay_wxpay:
        	WXPayRedPocket();
			break;
		default:
			break;
		}
	}

	@Override
	public String getPageName() {
		return "发红包";
	}
	
	@Override
	public void onHttpSuccessUI(int tag, String result) {
		switch (tag) {
		case TAG_PAY_ALIPAY:
			handleAliPayResult(result);
			break;
		case TAG_PAY_WEIXNPAY:
			handleWeiXinPayResult(result);
			break;
		case TAG_PAY_APP:
			handleAppPayResult(result);
			break;
		case TAG_QUERY_ACCOUNT:
			handleQueryAccountResult(result);
			break;
		}
	}

	/*
	 * 点击余额支付后的结果处理
	 */
	private void handleAppPayResult(String result) {
		// Code "0001" means the balance payment went through, and the reply's data, turned into a
		// string, is returned as the order id; a null parse shows nothing.
		ResponseBaseBean response = GsonUtils.toBean(result,ResponseBaseBean.class);
		if(response != null){
			if(CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
				Intent intent = new Intent(this,MeetTAActivity.class);
				Bundle bundle = new Bundle();
				bundle.putString("order_id", response.getData().toString());
				intent.putExtras(bundle);
				setResult(36864, intent);
				finish();
			} else {
				AlertUtils.showToast(this, response.getMessage());
			}
		}
			
	}

	/*
	 * 点击支付宝支付后的结果处理
	 */
	private void handleAliPayResult(String result) {
		PayResponseBean response = GsonUtils.toBean(result, PayResponseBean.class);
		if(response != null){
			if(CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
				PaymentParam param = response.getData();
				// The payment parameters are passed in their string form together with the trade
				// number from the same reply.
				AliPayUtils.pay(param.toString(), this,response.getData().getOut_trade_no());
			} else {
				AlertUtils.showToast(this, "支付失败");
			}
		}
	}

	/*
	 * 点击微信支付后的结果处理
	 */
	private void handleWeiXinPayResult(String result) {
		PaymentRes response = GsonUtils.toBean(result, PaymentRes.class);
		if(response != null){
			if(CalendarUtils.StringUtil.equals(response.getCode(), "0001")) {
				PaymentBean bean = response.getData();
				// Saved before the payment is launched so the later PayResp event can return it.
				orderId = bean.getOrderId();
				// Each signed field from the server reply is copied unchanged into the request.
				PayReq req = new PayReq();
				req.appId = bean.getAppid();
				req.nonceStr = bean.getNoncestr();
				req.packageValue = bean.getPackagevalue();
				req.partnerId = bean.getPartnerid();
				req.prepayId = bean.getPrepayid();
				req.timeStamp = bean.getTimestamp();
				req.sign = bean.getSign();
				WXHelper.getInstance(this).pay(req);
			} else {
				AlertUtils.showToast(this, "支付失败！");
			}
		}
	}

	/*
	 * 查询账户余额结果处理
	 */
	private void handleQueryAccountResult(String result) {
		// The reply body is shown as-is and parsed as a plain number; for example "12.50" gives
		// acount 12.5.
		textViewAccountNumber.setText(result);
		acount = Double.parseDouble(result);
	}
	
	/*
	 * 查询余额
	 */
	private void queryAccount() {
		ApiManager.queryBalance(TAG_QUERY_ACCOUNT, this);
	}
	
	/*
	 * 余额支付
	 */
	private void AccountPayRedPocket() {
		showProgress();
		ApiManager.payUseApp(payBean, TAG_PAY_APP, this);
	}

	/*
	 * 支付宝支付
	 */
	private void AliPayRedPocket() {
		showProgress();
		ApiManager.payUseAliPay(payBean, TAG_PAY_ALIPAY, this);
	}
	
	/*
	 * 微信支付
	 */
	private void WXPayRedPocket() {
		if(checkWeiXinPay()){
			showProgress();
			// The WeChat order request reuses the amount, quantity, product id and ext id from
			// payBean and adds the device's local IP address.
			WeiXinPayBean bean = new WeiXinPayBean(payBean.getAmount(), payBean.getQuantity(), payBean.getProductId(), StringUtils.getLocalIpAddress(), payBean.getExtId());
			ApiManager.payUseWeiXinPay(bean, TAG_PAY_WEIXNPAY, this);
		}
	}
	
	/*
	 * 检查微信支付的可用性
	 */
	private boolean checkWeiXinPay(){
		boolean flag = false;
		// Checks run in order (client installed, API supported, app registered), and the first
		// that fails shows its toast and blocks the payment.
		if(!WXHelper.getInstance(this).isWXAppInstalled()){
          AlertUtils.showToast(this, "未安装微信客户端！");
		} else if(!WXHelper.getInstance(this).isSupportAPI()){
			AlertUtils.showToast(this, "该微信客户端不支持支付！");
		} else if(!WXHelper.getInstance(this).registerApp()){
			AlertUtils.showToast(this, "该APP注册到微信失败！");
		}else {
			flag = true;
		}
		return flag;
	}
	
	/*
	 * 检查余额支付的合法性
	 */
	private boolean checkAcountPay(){
		boolean flag = false;
		// An amount equal to the balance is allowed; for example, amount 10.0 with balance 10.0
		// passes, while 10.01 shows the insufficient-balance toast.
		if(payBean.getAmount()<= acount){
			flag = true;
		} else {
			AlertUtils.showToast(this, "账户余额不足！");
		}
		return flag;
	}
}
