/*
 * Shows one user, read from the "user_bean" extra, with a nickname, an avatar and a greeting, and
 * offers two actions: sending a friend request that also carries the "middleman" extra, or opening
 * a chat window. The friend-request reply comes back through onHttpSuccessUI under TAG_ADD_FRIEND
 * and is shown as a toast. Below the profile, a two-page hint pager and a RadioGroup are kept in
 * step: checking a radio button moves the pager, and swiping the pager clicks the matching button.
 * initViews runs only after userBean is read, because it reads the nickname and avatar from it.
 */
package com.quasanix.app.activity.meet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.chat.EMChat;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.view.AutoHeightViewPager;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import maybug.architecture.annotation.FindViewById;

/**
 * 认识步骤二界面
 */
public class MeetWhoActivity extends QuasanixBaseActivity {
	/**
	 * add friend request
	 */
	private static final int TAG_ADD_FRIEND = 0;
	@FindViewById(id = R.id.iv_meetwho_head)
	private RoundedImageView imageViewHead;
	@FindViewById(id = R.id.tv_meetwho_name)
	private TextView name;
	@FindViewById(id = R.id.tv_meetwho_con)
	private TextView congratulation;
	@FindViewById(id = R.id.btn_meetwho_add)
	private Button addToFriend;
	@FindViewById(id = R.id.btn_meetwho_chat)
	private Button toChat;
	@FindViewById(id = R.id.vp_meetta_hint)
	private AutoHeightViewPager viewPager;
	@FindViewById(id = R.id.rg_meetta_hint)
	private RadioGroup radioGroup;
	/**
	 * Supplies the nickname and avatar for display, the user id for the friend request and the id
	 * for the chat target.
	 */
	private UserBean userBean;
	/**
	 * Passed unchanged as the first argument of ApiManager.addFriend, and is null if the extra is
	 * absent.
	 */
	private String middleman;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.meetta_step2, MeetWhoActivity.class);
		isLoaded = true;
		setTitleString(R.string.meetta_title);
		setTopLeftView(R.drawable.btn_left);
		
		addToFriend.setOnClickListener(this);
		toChat.setOnClickListener(this);
		// getExtras() returns null when the Intent has no extras, so launching this page without
		// the "user_bean" extra throws here.
		userBean = (UserBean) getIntent().getExtras().getSerializable("user_bean");
		
		middleman = getIntent().getStringExtra("middleman");
		initViews();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_meetwho_add:
			// The reply arrives later in onHttpSuccessUI with TAG_ADD_FRIEND, which routes it to
			// handleAddFriendResult.
			ApiManager.addFriend(middleman, userBean.getUserId(), TAG_ADD_FRIEND, this);
			break;
		case R.id.btn_meetwho_chat://聊天
			// The chat window opens only when the EMChat client reports a logged-in session;
			// otherwise a login-failure toast is shown and the user stays on this page.
			if (EMChat.getInstance().isLoggedIn()) {
				Intent intent = new Intent(MeetWhoActivity.this, ChatWindowActivity.class);
				// The chat target is a fixed prefix joined to userBean.getId(), so an id of 42
				// gives the prefix followed by "42"; this uses getId, not the getUserId sent with
				// the friend request.
				intent.putExtra("only_id", "emidmiaoqutech"+ userBean.getId());
				startActivity(intent);
				// Finishing removes this page from the back stack, so leaving the chat window does
				// not return here.
				finish();
			} else {
				Toast.makeText(MeetWhoActivity.this,"登陆聊天服务器失败！", Toast.LENGTH_SHORT).show();
			}
		
			break;
		default:
			break;
		}
		// This runs for every click, including the two handled above.
		super.onClick(v);
	}
	@Override
	public String getPageName() {
		return "认识步骤二";
	}
	
	@Override
	public void onHttpSuccessUI(int tag, String result) {
		// Only TAG_ADD_FRIEND is handled; replies with any other tag are dropped without reaching
		// the base class.
		switch (tag) {
		case TAG_ADD_FRIEND://添加朋友的返回
			handleAddFriendResult(result);
			break;
		default:
			break;
		}
	}
	/**
	 * 处理添加好友返回
	 */
	private void handleAddFriendResult(String result) {
		// If parsing yields null, no toast is shown at all.
		ResponseBaseBean responseBean = GsonUtils.toBean(result, ResponseBaseBean.class);
		if (responseBean != null) {
			// Code "0001" shows a fixed confirmation toast, and any other code shows the server's
			// message text.
			if (CalendarUtils.StringUtil.equals(responseBean.getCode(), "0001")) {
				AlertUtils.showToast(this, "已发送！");
			} else {
				AlertUtils.showToast(this, responseBean.getMessage());
			}
		}
	}
	
	/**
	 * 初始化UI
	 */
	private void initViews() {
		String usernickname = userBean.getNickname();
		// The greeting resource is a format pattern, and the nickname fills its placeholder.
		String firstSayTo = String.format(getStringMethod(R.string.meetta_congratulation), usernickname);
		name.setText(usernickname);
		congratulation.setText(firstSayTo);
		// The avatar URL is the configured resource base followed by the headPortrait path, loaded
		// with the shared display options.
		ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + userBean.getHeadPortrait(), imageViewHead, GlobalField.options);
		// Checks the first button so the indicator starts on page 0, the pager's initial page;
		// this needs the group to have at least one child.
		radioGroup.check(radioGroup.getChildAt(0).getId());
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Turns the checked button's id into its index in the group and jumps the pager
				// there without animation, so checking the second button shows page 1.
				viewPager.setCurrentItem(group.indexOfChild(findViewById(checkedId)), false);
			}
		});
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				ScreenUtils.hideSoftKeyboard(MeetWhoActivity.this);
				// Clicking the button at the same index checks it, which fires onCheckedChanged
				// and asks the pager for the page it already shows.
				radioGroup.getChildAt(position).performClick();
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		HintAdapter adapter = new HintAdapter();
		viewPager.setAdapter(adapter);
	}
	
	/**
	 * 提示点击ViewPage的适配器
	 */
	class HintAdapter extends PagerAdapter {

		/**
		 * 返回pageView的数量
		 */
		@Override
		public int getCount() {
			// The RadioGroup needs at least two children so that onPageSelected finds a button for
			// every page.
			return 2;
		}

		/**
		 * 判断instantiateItem(ViewGroup, int)函数所返回来的Key与一个页面视图是否是原先的那个
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return (arg0 == (View) arg1);
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager drop and rebuild every page whenever
			// notifyDataSetChanged is called.
			return PagerAdapter.POSITION_NONE;
		}

		
		/**
		 * 移除一个给定位置的页面。
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		/**
		 * 这里加载位置，实例化一个页面,加载页面的数据到ViewGroup中
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is built fresh and serves as its own key, so isViewFromObject matches
			// it by identity.
			View view = updateUi(position);
			container.addView(view);
			return view;
		}

		private View updateUi(int position) {
			View view;
			switch (position) {
			// Page 0 keeps the hint layout's own texts; page 1 uses the same layout and overwrites
			// its title and content with the friend hint strings.
			case 0:
				view = initHintView();
				break;
			case 1:
				view = initHintView();
				TextView hintTitle = (TextView) view.findViewById(R.id.tv_hint_title);
				TextView hintContent = (TextView) view.findViewById(R.id.tv_hint_content);
				hintTitle.setText(getStringMethod(R.string.meetta_friend));
				hintContent.setText(getStringMethod(R.string.meetta_friend_hint));
				break;
			default:
				// Positions above 1 get an empty placeholder view, although getCount never asks
				// for them.
				view = new View(MeetWhoActivity.this);
				break;
			}
			return view;
		}

		private View initHintView() {
			return View.inflate(MeetWhoActivity.this, R.layout.meetta_hint_view, null);
		}

	}
	
}
