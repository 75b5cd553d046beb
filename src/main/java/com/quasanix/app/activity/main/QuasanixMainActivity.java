/*
 * Hosts five pages in a ViewPager kept in step with a bottom RadioGroup: picking a button moves
 * the pager, and swiping the pager clicks the matching button. The pages are created once in
 * initView. An optional "page_location" extra, plus "sub_location" for the messages page, chooses
 * the page shown, both on creation and for later intents. On creation it also derives chat
 * credentials from the current user's id, registers that account off the UI thread and then logs
 * in. Back presses go to exitByDoubleClick instead of closing the screen.
 */
package com.quasanix.app.activity.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.easemob.exceptions.EaseMobException;
import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.find.FindFragment;
import com.quasanix.app.activity.market.MarketFragment;
import com.quasanix.app.activity.message.MessageFragment;
import com.quasanix.app.activity.mine.MineFragment;
import com.quasanix.app.activity.mm.MiaomiaoFragment;
import com.quasanix.app.adapter.common.MyFragmentPagerAdapter;
import com.quasanix.chat.AppHXSDKHelper;
import com.quasanix.network.response.ActivitiesUrlBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

/**
 * 主界面
 * Activity type
 *
 */
public class QuasanixMainActivity extends QuasanixBaseActivity{

	@FindViewById(id = R.id.rg_bottom)
	private RadioGroup rgBottom;
	@FindViewById(id = R.id.vp_center)
	private ViewPager vpCenter;
	private List<Fragment> fragments = new ArrayList<Fragment>();//装不同页的Fragment
	@FindViewById(id = R.id.tv_dot_0)
	public TextView tvDot0;
	@FindViewById(id = R.id.iv_dot_1)
	public ImageView ivDot1;
	@FindViewById(id = R.id.tv_dot_2)
	public TextView tvDot2;
	@FindViewById(id = R.id.tv_dot_3)
	public TextView tvDot3;
	@FindViewById(id = R.id.tv_dot_4)
	public TextView tvDot4;

/**初始化界面，延时处理启动意图，并注册登录环信账号	*/
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// The start intent is handled one second later on the pager's message queue, after
		// initView has already set the adapter.
		vpCenter.postDelayed(new Runnable() {	
			@Override
			public void run() {
				handleIntent(getIntent());
			}
		}, 1000);
		UserBean userBean = QuasanixBaseApplication.getInstance().getUserBean();
		// Both credentials are a fixed prefix followed by the user id, so each launch for the same
		// user derives the same chat account.
		String username = "emidmiaoqutech" + userBean.getId();	//账号
		String password = "YOUR_IM_PASSWORD_PREFIX" + userBean.getId();
		registerIM(username, password);
		
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent(intent);
	}

	@Override
	public void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A page's own request (high 16 bits set) has reached that page through super already.
		if (requestCode >> 16 != 0) {
			return;
		}
		// Requests made by the activity itself go to every page; the cast requires each page to be
		// a QuasanixBaseFragment.
		for (Fragment fragment : fragments) {
			if (fragment != null) {
				((QuasanixBaseFragment) fragment).onActivityResult(requestCode, resultCode, data);
			}
		}
	}
	
	/**监听返回事件	*/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			exitByDoubleClick();
			// super.onKeyDown is skipped for Back, so the default finish does not happen; leaving
			// is up to exitByDoubleClick.
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public String getPageName() {
		return "应用主页";
	}
	/**点击事件
	 * 监听不同类型的点击 视图，直接在onClick方法中根据view的id进行区分。*/
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_activities:
			// The activities image hides itself on tap. Then the link saved by WelcomeActivity
			// under "_activities_url" is parsed and its dynamic URL opened; nothing opens if
			// parsing yields null.
			view.setVisibility(View.GONE);		
			ActivitiesUrlBean activitiesUrlBean = GsonUtils.toBean(SharedPreferencesUtils.get("_activities_url", "").toString(), ActivitiesUrlBean.class);
			if(activitiesUrlBean != null){
				AppUtils.openUrl(this, activitiesUrlBean.getDynamic());
			}
			break;
		default:
			super.onClick(view);
			break;
		}
	}
	
	/**设置跳转界面	*/
	private void handleIntent(Intent intent) {
		if (intent.hasExtra("page_location")) {
			int location = intent.getIntExtra("page_location", 0);
			vpCenter.setCurrentItem(location, false);	//设置跳转界面
			switch (location) {
			case 3:		//跳转消息界面
				// Index 3 is the MessageFragment in initView's list, so this cast holds only while
				// that order stays.
				if (intent.hasExtra("sub_location")) {
					int subLocation = intent.getIntExtra("sub_location", 0);
					((MessageFragment) fragments.get(location)).viewPager.setCurrentItem(subLocation, false);	//切换消息界面的子页面
				}
				break;
			default:
				break;
			}
		}
	}

	/**初始化底部五个按钮*/
	private void initView() {
		addCenterView(R.layout.quasanix_main, QuasanixMainActivity.class);
		hideTopView();
	//监听底部五个按钮选择	
		rgBottom.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group,
//					底部IndexOfChild获取底部位置，ViewPager获取中间页面
					int checkedId) {
				// The checked button's child index is used as the page index, so the buttons must
				// appear in the group in page order.
				vpCenter.setCurrentItem(rgBottom.indexOfChild(findViewById(
						checkedId)), false);
			}
		});
		/**中间页面切换时，同步选中底部对应按钮	 */
		vpCenter.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {	//选择页面
				ScreenUtils.hideSoftKeyboard(QuasanixMainActivity.this);//隐藏软键盘
				// Clicking the button feeds back into the checked-change listener, which then
				// targets the page already shown.
				rgBottom.getChildAt(position).performClick();	//执行点击事件
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {			
			}
		});
		// A limit of 5 covers the other four pages from any position, so no page fragment is torn
		// down while swiping.
		vpCenter.setOffscreenPageLimit(5);

		// List order is pager order, from 0 to 4, and index 3 is the messages page used by
		// handleIntent.
		fragments.add(new MiaomiaoFragment());
		fragments.add(new FindFragment());
		fragments.add(new MarketFragment());
		fragments.add(new MessageFragment());
		fragments.add(new MineFragment());

		vpCenter.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), fragments));	//设置页面适配器
	}

	/**
	 * 注册到环信IM服务器
	 */
	private void registerIM(final String username, final String password) {
		// createAccountOnServer blocks, so registration and the login after it run on a new
		// thread.
		new Thread(new Runnable() {
			public void run() {
				try {
					// 调用sdk注册方法
					EMChatManager.getInstance().createAccountOnServer(username, password);
					loginIM(username, password);
				} catch (final EaseMobException e) {
					int errorCode=e.getErrorCode();
					switch (errorCode) {
					case -1015:	//账号已存在，直接登录
						loginIM(username, password);
						break;
					default:
						// Any other error only shows a toast; no login is attempted.
						runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(QuasanixMainActivity.this, "登陆聊天服务器失败", Toast.LENGTH_SHORT).show();
							}
						});
						break;
					}
				}
			}
		}).start();
	}
	
	/**使用环信账号登陆*/
	private void loginIM(final String username, final String password) {
		
		EMChatManager.getInstance().login(username, password, new EMCallBack() {// 回调
			@Override
			public void onSuccess() {
				runOnUiThread(new Runnable() {
					public void run() {
						// The credentials are stored on the application only after the server
						// accepts them.
						QuasanixBaseApplication.getInstance().setUserName(username);
						QuasanixBaseApplication.getInstance().setPassword(password);
						
						try {
							EMGroupManager.getInstance().loadAllGroups();
							EMChatManager.getInstance().loadAllConversations();
						} catch (Exception e) {
							runOnUiThread(new Runnable() {
								public void run() {
									AppHXSDKHelper.getInstance().logout(true,null);
									Toast.makeText(getApplicationContext(), R.string.login_failure_failed, Toast.LENGTH_LONG).show();
								}
							});
							// Returning here skips the nickname update when loading groups or
							// conversations fails.
							return;
						}
						
						// The nickname update runs on its own thread, away from the UI thread this
						// block runs on.
						new Thread(new Runnable() {
							public void run() {
								EMChatManager.getInstance().updateCurrentUserNick(QuasanixBaseApplication.getInstance().getUserBean().getNickname());
							}
						}).start();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						Toast.makeText(QuasanixMainActivity.this, "登陆聊天服务器失败", Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}
}
