/*
 * Sets up the app-wide services once per app start, but only in the main process, then acts as the
 * holder of the logged-in user's profile and chat login details. onCreate stores this instance in
 * Common.application, and getInstance casts that field back, so getInstance relies on that
 * assignment having run. The user profile is cached in memory and kept in shared preferences as
 * JSON under "_user_bean". Chat user name, password and logout are all delegated to the shared
 * static chat helper.
 */
package com.quasanix.app.activity.base;

import android.app.Application;
import android.app.NotificationManager;
import android.graphics.Bitmap;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.igexin.sdk.PushManager;
import com.quasanix.app.AppUtils;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.chat.AppHXSDKHelper;
import com.quasanix.chat.utils.HXPreferenceUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.utils.Log;

import maybug.architecture.common.Common;
import maybug.architecture.utils.UnifiedFileUtils;

public class QuasanixBaseApplication extends Application{

	private UserBean userBean;

	/**
	 * Created when the class loads, so the credential accessors below can be called at any time;
	 * it is given the application context in initHuanxin.
	 */
	public static AppHXSDKHelper hxSDKHelper = new AppHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		// The Application object is created in each process the app runs in; comparing the current
		// process name with the package name limits this setup to the main process so the SDKs are
		// not initialised again elsewhere.
		if (AppUtils.getPackageName(this).equals(AppUtils.getCurrentProcessName(this))) {
			NotificationManager manager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
			// Clears any notifications still shown from an earlier run.
			manager.cancelAll();

			// Set before the init calls so that getInstance returns this object for anything that
			// runs after this point.
			Common.application = this;
			initUmengAnalytics();
			initHuanxin();
			initUmengShare();
			PushManager.getInstance().initialize(getApplicationContext());
			initImageLoader();
			initFilePath();

			ApiManager.getAccessableInternetUrl();
		}
		
	}

	private void initHuanxin() {
		EMChat.getInstance().setDebugMode(Config.APP_IS_DEVELOPER_MODE);
		hxSDKHelper.onInit(this);
		EMChat.getInstance().init(this);
		
	}

	private void initUmengAnalytics() {
		MobclickAgent.setDebugMode(Config.APP_IS_DEVELOPER_MODE);
		AnalyticsConfig.enableEncrypt(true);
		// Automatic per-activity duration tracking is off; page timing is reported by hand, for
		// example by QuasanixBaseDialog.show through onPageStart and onPageEnd.
		MobclickAgent.openActivityDurationTrack(false); 
	}

	private void initUmengShare() {
		Log.LOG = Config.APP_IS_DEVELOPER_MODE;
		com.umeng.socialize.Config.OpenEditor = false;
		com.umeng.socialize.Config.IsToastTip = true;
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
	}

	private void initImageLoader() {
		// Stored in GlobalField so other code can reuse the same options. The loading, empty-URI
		// and failure states all show the same drawable, and RGB_565 stores 2 bytes per pixel
		// instead of 4.
		GlobalField.options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_picture_loading)
                .showImageForEmptyUri(R.drawable.ic_picture_loading)
                .showImageOnFail(R.drawable.ic_picture_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new FadeInBitmapDisplayer(500, true, false, false))
                .cacheOnDisk(true)
                .cacheInMemory(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
		
        ImageLoaderConfiguration.Builder config = new ImageLoaderConfiguration.Builder(this);
        // NORM_PRIORITY is 5, so loader threads run at priority 3, below the UI thread.
        config.threadPriority(Thread.NORM_PRIORITY - 2);
        config.denyCacheImageMultipleSizesInMemory();
        config.diskCacheFileNameGenerator(new Md5FileNameGenerator());
        // 200 * 1024 * 1024 = 209,715,200 bytes of disk cache, and no more than 500 files; the
        // memory cache below is a 10 MiB LRU.
        config.diskCacheSize(200 * 1024 * 1024);
        config.diskCacheFileCount(500);
        config.memoryCache(new LruMemoryCache(10 * 1024 * 1024));
        // LIFO makes the most recently requested image load first.
        config.tasksProcessingOrder(QueueProcessingType.LIFO);
        config.defaultDisplayImageOptions(GlobalField.options);
        if(Config.APP_IS_DEVELOPER_MODE)
        	config.writeDebugLogs();
        ImageLoader.getInstance().init(config.build());
	}

	private void initFilePath() {
		UnifiedFileUtils.setBasePath("/quasanix/miaomiao/file/res/");
		UnifiedFileUtils.setWriteLog(Config.APP_IS_DEVELOPER_MODE);
	}


	public static QuasanixBaseApplication getInstance() {
		return (QuasanixBaseApplication) Common.application;
	}

	/**
	 * Loaded lazily on the first call from the saved JSON, with "" as the default when nothing is
	 * stored. If parsing yields null, an empty UserBean is used, so this never returns null.
	 */
	public UserBean getUserBean() {
		if(userBean == null) {
			userBean = GsonUtils.toBean((String) SharedPreferencesUtils.get("_user_bean", ""), UserBean.class);
			if(userBean == null) {
				userBean = new UserBean();
			}
		}
		return userBean;
	}

	public void setUserBean(UserBean userBean) {
		this.userBean = userBean;

		// Persisted so that a later start of the app can restore it through getUserBean.
		SharedPreferencesUtils.save("_user_bean", GsonUtils.toJsonString(userBean));

		// The avatar URL is built by putting Config.RESOURCE_ACCESSABLE_INTERNET_URL in front of
		// the stored head-portrait value.
		HXPreferenceUtils.getInstance().setCurrentUserAvatar(Config.RESOURCE_ACCESSABLE_INTERNET_URL + userBean.getHeadPortrait());
		HXPreferenceUtils.getInstance().setCurrentUserNick(userBean.getNickname());

	}
	
	/**
	 * The user name and password are held by the chat helper, not by this class.
	 */
	public String getUserName(){
		return hxSDKHelper.getHXId();
	}
	
	public void setUserName(String username){
		hxSDKHelper.setHXId(username);
	}
	
	public String getPassword(){
		return hxSDKHelper.getPassword();
	}
	
	public void setPassword(String pwd){
		hxSDKHelper.setPassword(pwd);
	}

	public void logout(boolean isGCM, final EMCallBack emCallBack) {
		hxSDKHelper.logout(isGCM, emCallBack);
	}
}
