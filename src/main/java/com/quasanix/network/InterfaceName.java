/*
 * Endpoint strings, mostly relative paths also found in Api, plus nested Push and GoogleMap
 * groups.
 */
package com.quasanix.network;

public interface InterfaceName {
    String SECURITY_CODE = "/captcha/register/apply/{0}" ;
    String REGISTER = "/user/account/register";
    String LOGIN = "/user/account/login";
    String LOGOUT = "/user/account/logout";
    String MY_DETAIL = "/user/detail/my";
    String HIS_DETAIL = "/user/comprehensive";
    String RESET_PASSWORD = "/user/password/update";
    String UPDATE_DETAIL = "/user/detail/update";

    String PASSWORD_SECURITY_CODE = "/captcha/password/apply/{0}";
    String FORGET_PASSWORD = "/user/forget/password/update";
    String HEAD_SINGLE = "/resource/upload/headportrait";

    /**
     * Plain {0} formats a numeric id with locale grouping, so 12345 may become 12,345; Api's
     * versions use {0,number,#}.
     */
    String MANUAL_ATTENTION = "/attention/manual/{0}";
    String CANCEL_ATTENTION = "/attention/cancel/{0}";
    String INVERSE_ATTENTION = "/attention/inverse/{0}";

    String DYNAMIC_LIST = "/api/v1/users/dynamic_list";
    //推送
    interface Push{
        String CONNECT = "/api/v1/devices";
    }
    //Google
    interface GoogleMap{
        /**
         * A complete absolute URL, so it suits getDirect rather than getAbsoluteUrl, which would
         * prepend PREFIX_URL.
         */
        String GOOGLE_URL="http://maps.google.cn/maps/api/geocode/json";
    }



}
