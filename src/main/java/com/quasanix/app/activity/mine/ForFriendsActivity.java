/*
 * Shares a fixed title, text, image and link to WeChat, WeChat Moments, QQ or Qzone through
 * ShareManager. The outcome comes back through the UMShareListener callbacks as a toast. When a
 * stored preference flag is non-zero, the screen also shows a banner whose image and target URL
 * come from JSON cached in SharedPreferences.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.response.ActivitiesUrlBean;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.GsonUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import maybug.architecture.annotation.FindViewById;

/**
 * 推荐给朋友
 */
public class ForFriendsActivity extends QuasanixBaseActivity implements
		UMShareListener {
	
	@FindViewById(id = R.id.iv_activities)
	ImageView ivActivities;
	private ActivitiesUrlBean activitiesUrlBean;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.for_friends, ForFriendsActivity.class);
		setTopLeftView(R.drawable.btn_left);
		setTitleString(R.string.for_friends_title);
		// The flag defaults to 0, which leaves the banner hidden. The cached JSON defaults to an
		// empty string, and the image loads only if it parses into a bean.
		int isEnable = (Integer) SharedPreferencesUtils.get("_is_enable_activities", 0);
		if (isEnable != 0) {
			ivActivities.setVisibility(View.VISIBLE);
			activitiesUrlBean = GsonUtils.toBean(SharedPreferencesUtils.get("_activities_url", "").toString(), ActivitiesUrlBean.class);
			DisplayImageOptions options = new DisplayImageOptions.Builder().build();
			if (activitiesUrlBean != null) {
				ImageLoader.getInstance().displayImage(activitiesUrlBean.getRecommendToFriendPic(), ivActivities, options);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding the result lets the Umeng SDK deliver the share callbacks after the platform
		// app returns.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getPageName() {
		return "推荐给好友";
	}

	@Override
	public void onClick(View v) {
		// A ShareBean is built on every click, even for the banner or views handled by super.
		ShareBean shareBean = new ShareBean("妙喵", "一起来卖掉单身狗，赚红包吧!", new UMImage(
				this, R.drawable.ic_share), "http://www.share-site.example");
		switch (v.getId()) {
		case R.id.iv_activities:
			// The banner hides itself and opens the stored URL, and the return skips sharing.
			v.setVisibility(View.GONE);
			if (activitiesUrlBean != null) {
				AppUtils.openUrl(this, activitiesUrlBean.getRecommendToFriend());
			}
			return;
		case R.id.tv_wexin:
			shareBean.setPlatform(SHARE_MEDIA.WEIXIN);
			break;
		case R.id.tv_wexin_circle:
			shareBean.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
			break;
		case R.id.tv_qq:
			shareBean.setPlatform(SHARE_MEDIA.QQ);
			break;
		case R.id.tv_qzone:
			shareBean.setPlatform(SHARE_MEDIA.QZONE);
			break;
		// Unknown views go to super and return, so no share starts without a platform.
		default:
			super.onClick(v);
			return;
		}
		// This activity is the listener, so onCancel, onError or onResult reports the outcome.
		ShareManager.shareImage(this, shareBean, this);
	}

	@Override
	public void onCancel(SHARE_MEDIA platform) {
		AlertUtils.showToast(this, "分享取消");
	}

	@Override
	public void onError(SHARE_MEDIA platform, Throwable throwable) {
		AlertUtils.showToast(this, "分享失败");
	}

	@Override
	public void onResult(SHARE_MEDIA platform) {
		AlertUtils.showToast(this, "分享成功");
	}
}
