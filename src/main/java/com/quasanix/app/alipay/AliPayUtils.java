/*
 * Runs an Alipay payment on a background thread and passes the SDK's result string to a static
 * Handler. For status 9000 the handler posts the order id on the default EventBus; for any other
 * status it shows a toast. The activity and order id live in static fields that pay overwrites, so
 * a later pay call replaces the values that a pending result or query will use. The status-query
 * callbacks resend the query for the stored order id on failure or on a code other than 0001. On
 * TRADE_SUCCESS they return the order id to the calling activity and finish it.
 */
package com.quasanix.app.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.google.gson.reflect.TypeToken;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.TradeStatus;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import de.greenrobot.event.EventBus;

public class AliPayUtils implements HttpClient.HttpResponseHandler {

    private static QuasanixBaseActivity activity;
    private static String orderId;
    private static final int SDK_PAY_FLAG = 1;
    private static final int SDK_CHECK_FLAG = 2;
    private static final int TAG_QUERY_PAY_STATUS = 9;
    private static final int RESULT_ALIPAY_OK = 36864;

    public static void pay(final String payInfo, final QuasanixBaseActivity context, String orderId_) {
        activity = context;
        orderId = orderId_;
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // PayTask.pay returns the raw result string when the Alipay flow ends; the Message
                // hands that string to mHandler so it is handled on the Handler's thread.
                PayTask alipay = new PayTask(context);
                String result = alipay.pay(payInfo);

                Message msg = new Message();
                msg.what = SDK_PAY_FLAG;
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    private static void queryPayStatus() {
        activity.showProgress();
        ApiManager.payPaymentStatusQuery(orderId, 0, TAG_QUERY_PAY_STATUS, activity);
    }

    @SuppressLint("HandlerLeak")
    public static Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case SDK_PAY_FLAG:
                PayResult payResult = new PayResult((String) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 9000 posts the bare order id string, so any EventBus subscriber taking a String
                // receives it; 8000 shows a toast saying the result is still being confirmed; any
                // other code shows a failure toast.
                if (TextUtils.equals(resultStatus, "9000")) {
                    EventBus.getDefault().post(orderId);
                } else if (TextUtils.equals(resultStatus, "8000")) {
                    AlertUtils.showToast(activity, "支付结果确认中");
                } else {
                    AlertUtils.showToast(activity, "支付失败");
                }
                break;
            case SDK_CHECK_FLAG:
                AlertUtils.showToast(activity, "检查结果为：" + msg.obj);
                break;
            default:
                break;
            }
        };
    };

    @Override
    public void onResponseSuccess(int tag, String response) {
        activity.hideProgress();
        switch (tag) {
        case TAG_QUERY_PAY_STATUS:
            handleQueryStatusResult(response);
            break;

        default:
            break;
        }
    }

    @Override
    public void onResponseFailure(int tag, int error, String msg) {
        activity.hideProgress();
        switch (tag) {
        // A failed query is sent again right away with the same order id.
        case TAG_QUERY_PAY_STATUS://请求失败继续请求
            queryPayStatus();
            break;

        default:
            break;
        }
    }

    private void handleQueryStatusResult(String response) {
        ResponseBaseBean<TradeStatus> base = GsonUtils.toT(response, new TypeToken<ResponseBaseBean<TradeStatus>>() {
        });
        // Only code 0001 has its trade status checked; any other code sends the query again.
        if (CalendarUtils.StringUtil.equals("0001", base.getCode())) {
            TradeStatus data = base.getData();
            if (CalendarUtils.StringUtil.equals(TradeStatus.status_success, data.getTrade_status())) {
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("order_id", orderId);
                intent.putExtras(bundle);
                // The order id goes back under "order_id" with RESULT_OK to the activity that
                // started this one, and that activity is then finished.
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
                AlertUtils.showToast(activity, "支付成功");
            }// 无需处理其他状态订单
        } else
            queryPayStatus();
    }
}
