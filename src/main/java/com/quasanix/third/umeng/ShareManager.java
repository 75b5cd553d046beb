/*
 * Static helpers that share through the Umeng ShareAction builder, copying platform, title, text
 * and target URL from a ShareBean and passing the caller's listener along to hear the outcome.
 */
package com.quasanix.third.umeng;

import android.app.Activity;

import com.quasanix.app.bean.ShareBean;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;

/**
 * 分享管理器
 */
public class ShareManager {
    /**
     * 分享文字
     *
     * @param activity
     * @param shareBean
     * @param UMShareListener
     */
    public static void shareText(Activity activity, ShareBean shareBean, UMShareListener UMShareListener) {
        // A fresh builder is made on every call, and share() comes last so that every field is set
        // before the request goes out.
        new ShareAction(activity)
            .setPlatform(shareBean.getPlatform())
            .withTitle(shareBean.getTitle())
            .withText(shareBean.getText())
            .withTargetUrl(shareBean.getTargetUrl())
            .setCallback(UMShareListener)
            .share();
    }

    /**
     * 分享图片
     *
     * @param activity
     * @param shareBean
     * @param UMShareListener
     */
    public static void shareImage(Activity activity, ShareBean shareBean, UMShareListener UMShareListener) {
        // Same chain as shareText, plus the bean's image attached through withMedia.
        new ShareAction(activity)
            .setPlatform(shareBean.getPlatform())
            .withTitle(shareBean.getTitle())
            .withText(shareBean.getText())
            .withMedia(shareBean.getImage())
            .withTargetUrl(shareBean.getTargetUrl())
            .setCallback(UMShareListener)
            .share();
    }
}
