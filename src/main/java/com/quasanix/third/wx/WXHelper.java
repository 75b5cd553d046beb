/*
 * Wraps one WeChat IWXAPI handle for the app. It checks whether WeChat is installed and supports
 * the API, registers the app ID, and sends pay and login-authorization requests. It also exchanges
 * an authorization code for an access token over HTTP. The handle is built once, from the first
 * Context given to getInstance, and reused by every later call.
 */
package com.quasanix.third.wx;

import android.content.Context;

import com.quasanix.network.HttpClient;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXHelper {
    private static WXHelper instance;

   //这里的APP_id和APP_secret不能和微信上面登记的数据不相符否则登陆回调失败
    public static final String APP_ID = "YOUR_WX_APP_ID";
    public static final String SECRET_KEY = "YOUR_WX_APP_SECRET";
    private IWXAPI api;

    private WXHelper(Context context) {
        api = WXAPIFactory.createWXAPI(context, APP_ID);
    }

    /**
     * After the first call, the context argument is ignored and the first instance comes back
     * unchanged.
     */
    public static WXHelper getInstance(Context context) {
        if (instance == null) {
            instance = new WXHelper(context);
        }

        return instance;
    }

    /**
     * 判断是否安装微信APP
     *
     * @return
     */
    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    /**
     * 注册微信APP
     *
     * @return
     */
    public boolean registerApp() {
        return api.registerApp(APP_ID);
    }

    /**
     * 判断是否支持微信API
     *
     * @return
     */
    public boolean isSupportAPI() {
        // Compares the installed client's reported API level with a fixed minimum; an older client
        // gives false.
        return api.getWXAppSupportAPI() >= 570425345;
    }

    /**
     * 支付
     *
     * @param payReq
     */
    public void pay(PayReq payReq) {
        api.sendReq(payReq);
    }

    /**
     * 授权登录
     */
    public void auth(String state) {
        // The scope asks for user-info access, and the caller's state string travels with the
        // request.
        final SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = state;
        api.sendReq(req);
    }

    /**
     * 获取微信用户信息
     *
     * @param code
     * @param requestCode
     * @param httpResponseHandler
     */
    public void getUserInfo(String code, int requestCode, HttpClient.HttpResponseHandler httpResponseHandler) {
        // The name says user info, but this calls the OAuth access-token endpoint with the code
        // from auth's callback. The response reaches the handler tagged with requestCode.
        String url = String.format("https://api.weixin.qq.com/sns/oauth2/access_token?appid=%s&secret=%s&code=%s&grant_type=authorization_code",
                APP_ID, SECRET_KEY, code);
        HttpClient.getDirect(url, requestCode, httpResponseHandler);
    }
}
