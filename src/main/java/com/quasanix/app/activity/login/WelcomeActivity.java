/*
 * Starts the app. On creation it asks the server whether an update is needed, and the request tags
 * route each reply to its handler. Once no update blocks startup, init either shows a three-page
 * swipe guide on first use or shows a launch image and, a second later, requests the user's
 * details. The details reply picks the next screen: login on a 401 code or an unparsable reply,
 * registration when the status is 0, otherwise the main screen. Each exit starts the next activity
 * and finishes this one.
 */
package com.quasanix.app.activity.login;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.AppUpdataMessage;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import maybug.architecture.annotation.FindViewById;

/**
 * 欢迎界面
 * Activity type
 *
 */
public class WelcomeActivity extends QuasanixBaseActivity{

	private static final int TAG_QUERY_MY_DETAIL = 1;
	private static final int TAG_QUERY_APP_UPDATE = 2;
	@FindViewById(id = R.id.viewpager_welcome)
	private ViewPager viewPager;
	private WelcomeAdapter pageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideTopView();
		//判断是否需要更新APP
		ApiManager.appQueryUpdate(getVersion(), TAG_QUERY_APP_UPDATE, this);
	}

	@Override
	public String getPageName() {

		return "欢迎界面";
	}
/**
 *  初始化欢迎界面
 */
	private void initViews() {
		// Must run before the adapter is set, since viewPager lives in the layout this call adds.
		addCenterView(R.layout.activity_welcome, WelcomeActivity.class);

		pageAdapter =new WelcomeAdapter();
		viewPager.setAdapter(pageAdapter);
	}
/**
 * 跳转登录界面LoginActivity并关闭当前界面
 */
	private void toLoginActivity() {
		startActivity(new Intent(this,LoginActivity.class));
		finish();
	}


	@Override
	public void onHttpSuccessUI(int tag, String response) {
		switch (tag) {
			case TAG_QUERY_MY_DETAIL:
				handleQueryMyDetailResult(response);
				break;
			case TAG_QUERY_APP_UPDATE:
				handleQueryAppUpdateResult(response);
				break;
			default:
				break;
		}
	}

	@Override
	public void onHttpFailedUI(int tag, int code, String message) {
		switch (tag) {
			case TAG_QUERY_MY_DETAIL:
				// When the details request fails, the user already held by the application picks
				// the next screen, using the same status rule as a successful reply.
				UserBean userBean = QuasanixBaseApplication.getInstance().getUserBean();
				if(userBean.getStatus() == 0){
					//未注册,需要继续强制注册
					startActivity(new Intent(this, RegisterTwoActivity.class));
				}else{
					startActivity(new Intent(this, QuasanixMainActivity.class));
				}
				finish();
				break;
			case TAG_QUERY_APP_UPDATE:
				// A failed update check does not block startup; it continues as if no update were
				// needed.
				init();
				break;
			default:
				break;
		}
	}

/**
 * 当需要强制登录的时候，服务器返回状态码401；跳转登陆界面
 * 否则保存用户详情，未完成注册的跳转注册页，其余进入主页
 * @param response
 */
	private void handleQueryMyDetailResult(String response) {
		// The same JSON is parsed twice: first as the base response, whose code is compared as the
		// string "401", then as a user.
		ResponseBaseBean responseBaseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
		if(responseBaseBean != null && "401".equals(responseBaseBean.getCode())){
			//需要强制登录
			toLoginActivity();
		}else{
			UserBean userBean = GsonUtils.toBean(response, UserBean.class);
			if(userBean != null){
				userBean.setUserId(userBean.getId());
				QuasanixBaseApplication.getInstance().setUserBean(userBean);
				//用户信息正常
				if(userBean.getStatus() == 0){
					//未注册,需要继续强制注册
					startActivity(new Intent(this, RegisterTwoActivity.class));
				}else{
					startActivity(new Intent(this, QuasanixMainActivity.class));
				}
				finish();
			}else{
				//返回的信息错误，需要强制登录
				toLoginActivity();
			}
		}
	}

/**
 * 控制是否需要APP更新
 * @param response
 */
	private void handleQueryAppUpdateResult(String response) {
		//检查是否需要更新
		if(!CalendarUtils.StringUtil.isNullOrEmpty(response)){
			final AppUpdataMessage updataMessage = GsonUtils.toBean(response, AppUpdataMessage.class);
			if(updataMessage == null){
				init();
				return;
			}
			// These two values are saved before any upgrade check, so they are stored whether or
			// not an update follows; the main screen reads "_activities_url" back when its
			// activities image is tapped.
			SharedPreferencesUtils.save("_activities_url", updataMessage.getActivitiesUrl());
			SharedPreferencesUtils.save("_is_enable_activities", updataMessage.getIsEnableActivities());
			// An upgrade flag of 1 with a force flag other than 0 or 1 shows no dialog and does
			// not call init.
			if(updataMessage.getUpgrade() == 1){
				if(updataMessage.getIsForceUpgrade() == 0){
					//不强制升级
					AlertUtils.showDialog(this, 0,
							getStringMethod(R.string.mm_tips),
							getStringMethod(R.string.update),
							getStringMethod(R.string.mm_cancle),
							getStringMethod(R. string.mm_sure),
							
							new AlertUtils.OnClickListenerDialog() {
								//取消更新
								@Override
								public void onClick(Dialog dialog, View view, String inputText,boolean isCheck) {
									// Dismissing and then calling init lets startup continue as if
									// no update had been offered.
									dialog.dismiss();
									init();
								}
							},new AlertUtils.OnClickListenerDialog() {
								//跳转到更新下载界面
								@Override
								public void onClick(Dialog dialog, View view, String inputText,boolean isCheck) {
									// Confirming opens the download address but leaves the dialog
									// up and does not call init, so startup stays here.
									AppUtils.openUrl(WelcomeActivity.this, updataMessage.getUpdateUrl());
									
								}
							}, false,
							0);
				}else if(updataMessage.getIsForceUpgrade() == 1){
					//强制性升级
					AlertUtils.showDialog(this,
							updataMessage.getUpdateLog(),
							getStringMethod(R.string.update),
							new AlertUtils.OnClickListenerDialog() {
								@Override
								public void onClick(Dialog dialog, View view, String inputText,boolean isCheck) {
									AppUtils.openUrl(WelcomeActivity.this, updataMessage.getUpdateUrl());
									
								}
							});
				}
			}else{
				init();
			}
		}else{
			init();
		}
	}

/**
 * 首次启动判断，判断是不是首次使用，如果是首次使用，就初始化欢迎界面；如果不是首次使用，查看会话是否存在
 */
	private void init() {
		// The first-use flag is cleared only when the last guide page is tapped, so the guide
		// shows on every launch until then.
		if(SharedPreferencesUtils.CacheDataUtils.getIsFirstUse()){
			initViews();
		}else{
			final ImageView ivLaunch = new ImageView(this);
			ivLaunch.setScaleType(ImageView.ScaleType.CENTER_CROP);
			ivLaunch.setImageResource(R.drawable.launch);
			addCenterView(ivLaunch, WelcomeActivity.class);
			// The details request is sent 1000 ms after the launch image is added, posted on the
			// image's own message queue.
			ivLaunch.postDelayed(new Runnable() {
				//判断会话是否存在，取决于跳转页面
				@Override
				public void run() {
					ApiManager.queryMyDetail(TAG_QUERY_MY_DETAIL, WelcomeActivity.this);
				}
			}, 1000);
		}
	}
	/**
	 * 获取当前程序的版本号
	 */
	public String getVersion() {
		try {
			// 用来管理手机的APK
			PackageManager pm = getPackageManager();
			// 得到该应用的包信息
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			// The version_name resource text is put directly in front of versionName with no
			// separator; this string is what onCreate sends with the update query.
			return  getString(R.string.version_name) + versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when the package info lookup throws; the fallback resource text is sent
		// instead.
		return getString(R.string.can_not_find_version_name);
	}
/**
 * PagerAdapter适配器
 *继承PagerAdapter抽象实现三个方法getCount  isViewFromObject	InstantiateItem
 */
	class WelcomeAdapter extends PagerAdapter {
/**获取滑动界面的数量*/
		@Override
		public int getCount() {
			// The count comes from this three-image array, so it is always 3 and positions run
			// from 0 to 2.
			int layouts[] = { R.drawable.welcome_1,//三个界面的图片
					R.drawable.welcome_2, R.drawable.welcome_3 };
			return layouts.length;//滑动个数
		}
/**返回POSITION_NONE，刷新时重建所有页面*/
		@Override
		public int getItemPosition(Object object) {
			// With POSITION_NONE, a data-set change makes the pager destroy and re-create every
			// page instead of keeping existing ones.
			return POSITION_NONE;
		}
/**判断一个View是否与一个特定的位置关联  */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the page view itself as the key, so an identity check is
			// enough.
			return view == object;
		}
/**删除一个位置的对象	*/
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);	//删除当前对象
		}
/**给容器设定创建一个滑动界面	**/
		@Override	
		public Object instantiateItem(ViewGroup container, int position) {
			View view = updateUi(position);	//根据位置和视图类型，load所有视图
			container.addView(view);	//增加某一个位置的View对象
			return view;
		}
/**根据位置和视图类型，load所有视图	*/
		private View updateUi(int position) {
			View view = null;
			switch (position) {
			case 0:
				view = initPage0();	//第一页
				break;
			case 1:
				view = initPage1();	//第二页
				break;
			case 2:
				view = initPage2();	//第三页
				break;
			default:
				view = new View(WelcomeActivity.this);
				break;
			}
			return view;
		}
/**初始化第三个滑动界面，点击后进入登录界面	*/
		private View initPage2() {
			ImageView iamgeView = (ImageView) View.inflate(WelcomeActivity.this,
					 R.layout.welcome_gif,null);
			iamgeView.setImageResource(R.drawable.welcome_3);
			iamgeView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Clearing the flag before leaving means later launches take init's
					// launch-image path instead of the guide.
					SharedPreferencesUtils.save("_is_first_use",false);
					toLoginActivity();
				}
			});
			return iamgeView;
		}
	/**初始化第二个滑动界面，共三个界面	*/
		private View initPage1() {
			ImageView iamgeView = (ImageView) View.inflate(WelcomeActivity.this,
					 R.layout.welcome_gif,null);
			iamgeView.setImageResource(R.drawable.welcome_2);
			return iamgeView;
		}
	/**初始化第一个滑动界面，共三个界面	*/
		private View initPage0() {
			ImageView iamgeView = (ImageView) View.inflate(WelcomeActivity.this,
					R.layout.welcome_gif,null);
			iamgeView.setImageResource(R.drawable.welcome_1);
			return iamgeView;
		}
	}
}
