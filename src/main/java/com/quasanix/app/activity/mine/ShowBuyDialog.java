/*
 * Confirms a purchase and starts payment by one of three routes: the in-app account balance,
 * Alipay or WeChat. The constructor shows the discounted price and asks the server for the
 * balance. Confirming sends a payment request chosen by payWay, and each server reply comes back
 * through onHttpSuccessUI, which routes it by request tag to a handler. Account payments finish on
 * the server reply, while Alipay and WeChat replies carry order data that is handed to the
 * matching payment SDK.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.meet.MeetWhoActivity;
import com.quasanix.app.alipay.AliPayUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.request.WeiXinPayBean;
import com.quasanix.network.response.PayResponseBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.third.wx.PaymentBean;
import com.quasanix.third.wx.PaymentRes;
import com.quasanix.third.wx.WXHelper;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.text.DecimalFormat;

import maybug.architecture.annotation.FindViewById;

public class ShowBuyDialog extends QuasanixBaseDialog {

    /**
     * Chosen by the caller and fixed for the dialog's life; it decides which request the confirm
     * button sends.
     */
    public enum PayWay {
        ACCOUNT, ALIPAY, WXPAY
    }

    /**
     * Request tags are passed to ApiManager and come back to onHttpSuccessUI, so each reply
     * reaches the handler for its own request.
     */
    private static final int TAG_WX_PAY = 1;
    private static final int TAG_APP_PAY = 2;
    private static final int TAG_ALI_PAY = 3;
    private static final int TAG_QUERY_BALANCE = 4;

    private QuasanixBaseActivity activity;

    @FindViewById(id = R.id.iv_pay_close)
    private ImageView closeView;

    @FindViewById(id = R.id.tv_payway_pay)
    private TextView payView;

    @FindViewById(id = R.id.tv_pay_over)
    private TextView overView;

    @FindViewById(id = R.id.btn_pay_confirm)
    private TextView confirmView;

    @FindViewById(id = R.id.tv_pay_over)
    private TextView tvBalance;

    /**
     * The order being paid; its amount times discount is the price that is shown, checked against
     * the balance and sent for WeChat.
     */
    private PayBean payBean;

    private PayWay payWay;

    /**
     * Filled by the balance query. It stays 0.0 until that reply arrives, so before then an
     * account payment at any positive price fails checkPayment.
     */
    private double balance;

    /**
     * The WeChat order sent to WeChat to pay. Its PayResp carries no order id, so the host reads
     * this one.
     */
    String wxOrderId;

    public ShowBuyDialog(QuasanixBaseActivity activity, PayBean payBean, PayWay payWay) {
        super(activity);
        // The style is applied and the layout added before the views are used below.
        onCreate(R.style.alphafulldialog);
        this.payWay = payWay;
        this.payBean = payBean;
        this.activity = activity;
        baseView.setBackgroundColor(getColorMethod(R.color.mm_color_transparent));
        addCenterView(R.layout.mine_vip_buy, ShowBuyDialog.class);
        hideTopView();
        DecimalFormat decimalFormat = new DecimalFormat("0.00");
        // The price shown is amount times discount with two decimals: amount 30 and discount 0.8
        // give 24.00, and amount 5 with discount 1 gives 5.00.
        payView.setText(decimalFormat.format(payBean.getAmount() * payBean.getDiscount()));
        showProgress();
        // The balance request is sent on open and answered under TAG_QUERY_BALANCE.
        ApiManager.queryBalance(TAG_QUERY_BALANCE, this);
        confirmView.setOnClickListener(this);
        closeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_buy_all:
                dismiss();
                break;
            case R.id.iv_pay_close:
                dismiss();
                break;
            case R.id.btn_pay_confirm:
                // Account and WeChat payments are checked locally first and send nothing if the
                // check fails; Alipay is sent without a check.
                switch (payWay) {
                    case ACCOUNT:
                        if (checkPayment(PayWay.ACCOUNT)) {
                            showProgress();
                            ApiManager.payUseApp(payBean, TAG_APP_PAY, this);
                        }
                        break;
                    case ALIPAY:
                        showProgress();
                        ApiManager.payUseAliPay(payBean, TAG_ALI_PAY, this);
                        break;
                    case WXPAY:
                        if (checkPayment(PayWay.WXPAY)) {
                            showProgress();
                            // The WeChat request carries the discounted price, not the raw amount,
                            // together with the quantity, product id, the device's local IP and
                            // the ext id.
                            ApiManager.payUseWeiXinPay(new WeiXinPayBean(payBean.getAmount() * payBean.getDiscount(), payBean.getQuantity(), payBean.getProductId(),
                                    StringUtils.getLocalIpAddress(), payBean.getExtId()), TAG_WX_PAY, this);
                        }
                        break;
                    default:
                        break;
                }
                // The dialog closes once the confirm branch has run, whether or not a request was
                // sent.
                dismiss();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public void onHttpSuccessUI(int tag, String response) {
        switch (tag) {
            case TAG_WX_PAY:
                handleWXPayResult(response);
                break;
            case TAG_ALI_PAY:
                handleAliPayResult(response);
                break;
            case TAG_APP_PAY:
                handleAppPayResult(response);
                break;
            case TAG_QUERY_BALANCE:
                handleQueryBalanceResult(response);
                break;
        }
    }

    /**
     * On the first failed condition, shows a toast and returns false. Account needs the discounted
     * price to be no more than the balance, so a price equal to the balance passes. WeChat needs,
     * in this order, the app installed, payment API support and a successful app registration. Any
     * other way passes.
     */
    public boolean checkPayment(PayWay payWay) {
        switch (payWay) {
            case ACCOUNT:
                if ((payBean.getAmount() * payBean.getDiscount()) > balance) {
                    AlertUtils.showToast(getBaseActivity(), "账户余额不足");
                    return false;
                }
                break;
            case WXPAY:
                if (!WXHelper.getInstance(getBaseActivity()).isWXAppInstalled()) {
                    AlertUtils.showToast(getBaseActivity(), "未安装微信客户端");
                    return false;
                }
                if (!WXHelper.getInstance(getBaseActivity()).isSupportAPI()) {
                    AlertUtils.showToast(getBaseActivity(), "该微信客户端不支持支付");
                    return false;
                }
                if (!WXHelper.getInstance(getBaseActivity()).registerApp()) {
                    AlertUtils.showToast(getBaseActivity(), "该APP注册到微信失败");
                    return false;
                }
                break;
            default:
                break;
        }
        return true;
    }

    private void handleQueryBalanceResult(String response) {
        // The reply body is parsed as a plain number, so a non-numeric body throws
        // NumberFormatException; the text shows two decimals, so 12.5 appears as 12.50.
        balance = Double.parseDouble(response);
        tvBalance.setText(String.format("账户余额: %.2f", balance));
    }

    private void handleAppPayResult(String response) {
        // In this and the other pay handlers, a reply that parses to null is ignored with no
        // message, code 0001 counts as success, and any other code shows a failure toast.
        ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
        if (responseBean != null) {
            if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                AlertUtils.showToast(getBaseActivity(), "支付成功");
                // Props purchases open the meet step for the target user (the buying screen's
                // user_bean) and finish without setting a result.
                if (CalendarUtils.StringUtil.equals(payBean.getProductId(), InfoCode.PayTypeCode.BUY_PROPS)) {
                    AlertUtils.showToast(activity, "支付成功");
                    Intent toMeetWho = new Intent(activity, MeetWhoActivity.class);
                    toMeetWho.putExtras(activity.getIntent());
                    activity.startActivity(toMeetWho);
                    activity.finish();
                } else {
                    if (CalendarUtils.StringUtil.equals(payBean.getProductId(), InfoCode.PayTypeCode.VIP_PRIVILEGES)) {
                        // 改变用户本地虚拟身份
                        UserBean userBean = QuasanixBaseApplication.getInstance().getUserBean();
                        // Marks the cached user as a member; ShowToCashDialog reads a memberType
                        // above 0 to hide its fee note and become-VIP button.
                        userBean.setMemberType(1);
                        QuasanixBaseApplication.getInstance().setUserBean(userBean);
                    }
                    Intent result = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putString("order_id", responseBean.getData().toString());
                    result.putExtras(bundle);
                    // The order id, taken from the response data, is handed back as the activity
                    // result.
                    activity.setResult(36864, result);
                    activity.finish();
                }
            } else {
                AlertUtils.showToast(getBaseActivity(), "支付失败");
            }
        }
    }

    private void handleAliPayResult(String response) {
        PayResponseBean responseBean = GsonUtils.toBean(response, PayResponseBean.class);
        if (responseBean != null) {
            if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
                // On success, the string form of the response data is passed to AliPayUtils as the
                // order info, together with its out_trade_no.
                AliPayUtils.pay(responseBean.getData().toString(), getBaseActivity(), responseBean.getData().getOut_trade_no());
            } else {
                AlertUtils.showToast(getBaseActivity(), "支付失败");
            }
        }
    }

    private void handleWXPayResult(String reponse) {
        PaymentRes paymentRes = GsonUtils.toBean(reponse, PaymentRes.class);
        if (paymentRes != null) {
            if (CalendarUtils.StringUtil.equals(paymentRes.getCode(), "0001")) {
                PaymentBean paymentBean = paymentRes.getData();
                // Set before pay is called, so it is already in place when WeChat's reply reaches
                // the host.
                wxOrderId = paymentBean.getOrderId();
                // Each signed field from the server reply is copied unchanged into the SDK's
                // PayReq, which WXHelper then hands to WeChat.
                PayReq payReq = new PayReq();
                payReq.appId = paymentBean.getAppid();
                payReq.nonceStr = paymentBean.getNoncestr();
                payReq.packageValue = paymentBean.getPackagevalue();
                payReq.partnerId = paymentBean.getPartnerid();
                payReq.prepayId = paymentBean.getPrepayid();
                payReq.timeStamp = paymentBean.getTimestamp();
                payReq.sign = paymentBean.getSign();
                WXHelper.getInstance(getBaseActivity()).pay(payReq);
            } else {
                AlertUtils.showToast(getBaseActivity(), "支付失败");
            }
        }
    }

    @Override
    public String getPageName() {
        return "确认支付";
    }
}
