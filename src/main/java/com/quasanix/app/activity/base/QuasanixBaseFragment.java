/*
 * A base fragment that sets up a shared page frame (title bar, center content, bottom bar, front
 * overlay, retry panel and loading spinner) and gives subclasses helpers to fill and toggle those
 * parts. Progress indicators keep a count of shows, so a dialog or title spinner disappears only
 * after as many hides as shows. A single static toast is shared by all instances. HTTP callbacks
 * are moved to the UI thread, where they drop one progress count before calling the
 * onHttpSuccessUI or onHttpFailedUI hook. Page names are reported to analytics on resume and
 * pause. Subclasses must call addCenterView before any show or hide of the retry or loading views,
 * because those views toggle centerView.
 */
package com.quasanix.app.activity.base;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.network.HttpClient;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.view.CustomToast;
import com.quasanix.view.ProgressLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.BaseActivity;
import maybug.architecture.base.BaseFragment;
import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.ScreenUtils;

public abstract class QuasanixBaseFragment extends BaseFragment implements HttpClient.HttpResponseHandler
{
	@FindViewById(id = R.id.rly_base)
	public RelativeLayout baseView;
	@FindViewById(id = R.id.iv_base_bg)
	public ImageView imageViewBg;
	@FindViewById(id = R.id.rll_base_top)
	public ViewGroup layoutTop;
	@FindViewById(id = R.id.btn_title_left)
	public Button topLeftView;
	@FindViewById(id = R.id.btn_title)
	public Button topTitle;
	@FindViewById(id = R.id.btn_title_right)
	public Button topRightView;
	@FindViewById(id = R.id.tv_title_down)
	public TextView textViewTitleDown;
	@FindViewById(id = R.id.view_base_line)
	public View topLine;// 下方线条
	@FindViewById(id = R.id.rll_base_update)
	public RelativeLayout rlyUpdate;
	@FindViewById(id = R.id.tv_base_update0)
	public TextView tvUpdate0;
	@FindViewById(id = R.id.tv_base_update1)
	public TextView tvUpdate1;
	@FindViewById(id = R.id.btn_base_load)
	public Button btnUpdate;
	@FindViewById(id = R.id.rll_base_bottom)
	public RelativeLayout layoutBottom;
	@FindViewById(id = R.id.rll_base_front)
	public RelativeLayout layoutFront;
	@FindViewById(id = R.id.rll_base_blewcenter)
	public RelativeLayout layoutBottomCenter;
	@FindViewById(id = R.id.rlv_base_loading)
	public ProgressBar loadingView;
	@FindViewById(id = R.id.pb_refresh)
	public ProgressBar progressBar;
	/**
	 * Created on the first showProgress and reused afterwards, so only the message from that first
	 * call is ever shown.
	 */
	private ProgressLoading dialog;// 自定义进度条
	/**
	 * Used only by showImageProgress and hideImageProgress. It has no counter, so a single hide
	 * dismisses it however many shows came before.
	 */
	private ProgressLoading dialogImage;// 自定义进度条
	public Animation animationShow, animationHide;
	/**
	 * Works as a counter: each showLoading adds an entry and each hideLoading removes one. For
	 * example, two showProgress calls and then one hideProgress leave one entry, so the dialog
	 * stays visible.
	 */
	private ArrayList<String> dialogList = new ArrayList<String>();
	/**
	 * The same counter scheme as dialogList, applied to the title-bar progressBar.
	 */
	private ArrayList<String> topDialogList = new ArrayList<String>();
	/**
	 * Static, so every fragment instance shares this toast until onDestroy in the fragment whose
	 * activity built it releases it.
	 */
	private static CustomToast loading;
	/**
	 * Holds the activity that built the shared toast. onDestroy compares against it so that only
	 * that activity's fragments release the toast.
	 */
	private static QuasanixBaseActivity loadingActivity;
	public View topView;
	public View centerView;
	public View bottomView;
	public View frontView;
	public boolean isShowProgress=false;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The annotated title-bar fields are used only after the base layout is set here.
		setContentView(R.layout.base);

		// Both side buttons start hidden. The setTopLeftView and setTopRightView methods, and
		// their Text variants, make them visible.
		topLeftView.setVisibility(View.GONE);
		topRightView.setVisibility(View.GONE);
		// setOnClickListener
		topLeftView.setOnClickListener(this);
		btnUpdate.setOnClickListener(this);
		rlyUpdate.setOnClickListener(this);
	}
	/**
	 * The cast assumes the host activity is a QuasanixBaseActivity. Any other host would throw
	 * ClassCastException here.
	 */
	public QuasanixBaseActivity getBaseActivity()
	{
		return (QuasanixBaseActivity) super.getBaseActivity();
	}
	@Override
	public void onClick(View v)
	{
		// The back button finishes the whole host activity. A tap on the retry panel or on its
		// load button hides the panel and calls updateRequest. The menu id is consumed without
		// doing anything.
		switch (v.getId())
		{
		case R.id.btn_title_left:
			getBaseActivity().finish();
			break;
		case R.id.btn_title_menu:
			break;
		case R.id.rll_base_update:
		{
			hideUpdateView();
			updateRequest();
			break;
		}
		case R.id.btn_base_load:
		{
			hideUpdateView();
			updateRequest();
			break;
		}
		default:
			super.onClick(v);
			break;
		}
	}
	/**
	 * Used as the analytics page name, in paired start and end calls from onResume and onPause.
	 */
	public abstract String getPageName(); 
	public void onResume()
	{
		super.onResume();
		MobclickAgent.onPageStart(getPageName());
	}
	public void onPause()
	{
		super.onPause();
		MobclickAgent.onPageEnd(getPageName());
		ScreenUtils.hideSoftKeyboard(getBaseActivity());

	}
	@Override
	public void onDestroy()
	{
		ScreenUtils.hideSoftKeyboard(getBaseActivity());
		// Dismissing here keeps the dialogs from staying on screen after the fragment is gone.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		if (dialogImage != null && dialogImage.isShowing())
		{
			dialogImage.dismiss();
		}
		// The shared toast is released only when this fragment's activity created it. A toast
		// built by another activity is left for that activity to release.
		if (loading != null && loadingActivity == getBaseActivity())
		{
			if (loading.isShowing())
			{
				loading.dismiss();
			}
			loading = null;
			loadingActivity = null;
		}
		super.onDestroy();
	}
	/**
	 * Replaces everything in layoutTop. The layout is inflated with no parent, so its size is
	 * given here as full width and wrapped height.
	 */
	public void addTopView(int layout,Class<?> clazz){
		topView=LayoutInflater.from(getBaseActivity()).inflate(layout, null);
		layoutTop.removeAllViews();
		layoutTop.addView(topView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initFindViewById(layoutTop,clazz);
	}
	/**
	 * Inserts at index 1 of baseView, between the include and rll_base_blewcenter, and clears
	 * nothing first. Each call therefore adds another view, and centerView refers to the newest
	 * one.
	 */
	public void addCenterView(int layout,Class<?> clazz){
		centerView=LayoutInflater.from(getBaseActivity()).inflate(layout, null);
		RelativeLayout.LayoutParams mParams= new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		mParams.addRule(RelativeLayout.ABOVE,R.id.rll_base_blewcenter);
		mParams.addRule(RelativeLayout.BELOW,R.id.include);
		baseView.addView(centerView,1,mParams);
		initFindViewById(baseView,clazz);
	}
	public void addBottomView(int layout,Class<?> clazz){
		bottomView=LayoutInflater.from(getBaseActivity()).inflate(layout, null);
		layoutBottomCenter.removeAllViews();
		layoutBottomCenter.addView(bottomView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		initFindViewById(layoutBottomCenter,clazz);
	}
	public void addFrontView(int layout,Class<?> clazz){
		frontView=LayoutInflater.from(getBaseActivity()).inflate(layout, null);
		layoutFront.removeAllViews();
		layoutFront.addView(frontView,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		initFindViewById(layoutFront,clazz);
	}
	/**
	 * The time is in milliseconds. This must be called before animationShow or animationHide is
	 * used, because both stay null until then.
	 */
	public void initAnimation(int time)
	{
		animationShow = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_to);
		animationHide = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_out);
		animationShow.setDuration(time);
		animationHide.setDuration(time);
	}
	/**
	 * An empty hook that subclasses override to reload data. Both retry taps call it after hiding
	 * the retry panel.
	 */
	public void updateRequest()
	{
	}
	public void titleChangeToTravel()
	{
		setTitleBarColor(R.color.mm_color_white);
		topLeftView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
		topTitle.setTextColor(getColorMethod(R.color.mm_color_blue));
		textViewTitleDown.setTextColor(getColorMethod(R.color.mm_color_tgray));
		topRightView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
		topLine.setVisibility(View.VISIBLE);
		topLine.setBackgroundColor(getColorMethod(R.color.mm_tips_gray));
	}
	public void hideTopView()
	{
		layoutTop.setVisibility(View.GONE);
	}

	public void showTopView()
	{
		layoutTop.setVisibility(View.VISIBLE);
	}
	public void hideBottomView()
	{
		layoutBottom.setVisibility(View.GONE);
	}
	public void showFrontView()
	{
		layoutFront.setVisibility(View.VISIBLE);
		Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.anim_in_from_bottom);
		layoutFront.startAnimation(anim);
	}
	public void hideFrontView()
	{
		// The view is set to GONE only when the animation ends, so the slide-out stays visible
		// while it plays. The animation is cleared first so the view does not snap back.
		Animation anim = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_out);
		anim.setAnimationListener(new Animation.AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation animation)
			{
			}
			@Override
			public void onAnimationRepeat(Animation animation)
			{
			}
			@Override
			public void onAnimationEnd(Animation animation)
			{
				layoutFront.clearAnimation();
				layoutFront.setVisibility(View.GONE);
			}
		});
		layoutFront.startAnimation(anim);
	}
	public void showTopLine(int id)
	{
		topLine.setBackgroundResource(id);
		topLine.setVisibility(View.VISIBLE);
	}
	public void setTitleDownString(String title)
	{
		if (!TextUtils.isEmpty(title))
		{
			textViewTitleDown.setVisibility(View.VISIBLE);
			textViewTitleDown.setText(title);
		}
	}
	public void setTitleString(String title)
	{
		topTitle.setText(title);
		topTitle.setVisibility(View.VISIBLE);
	}
	public void setTitleString(int resId)
	{
		topTitle.setText(resId);
		topTitle.setVisibility(View.VISIBLE);
	}
	public void setTitleTextColor(int id)
	{
		topTitle.setTextColor(ResouceUtils.getColor(id));
	}
	public void setTitleBg(int resId)
	{
		topTitle.setBackgroundResource(resId);
	}
	/**
	 * Clears the text and shows the drawable on the left with 15dp left padding.
	 * setTopLeftViewText later removes the drawable but keeps this padding.
	 */
	public void setTopLeftView(int drawableId)
	{
		topLeftView.setText("");
		topLeftView.setPadding(ScreenUtils.dipTopx(15), 0, 0, 0);
		topLeftView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		topLeftView.setVisibility(View.VISIBLE);
	}
	public void setTopLeftViewText(String text)
	{
		topLeftView.setText(text);
		topLeftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		topLeftView.setVisibility(View.VISIBLE);
	}
	public void setTopLeftViewBg(int resId)
	{
		topLeftView.setBackgroundResource(resId);
	}
	public void setTopRightView(int drawableId)
	{
		topRightView.setText("");
		topRightView.setPadding(0, 0, ScreenUtils.dipTopx(15), 0);
		topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
		topRightView.setVisibility(View.VISIBLE);
	}
	public void setTopRightViewText(String text)
	{
		topRightView.setText(text);
		topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		topRightView.setVisibility(View.VISIBLE);
	}
	public void setTopRightViewBg(int resId)
	{
		topRightView.setBackgroundResource(resId);
	}
	public void setTitleBarColor(int id)
	{
		layoutTop.setBackgroundColor(ResouceUtils.getColor(id));
	}
	public void showUpdateView()
	{
		// The check runs on the calling thread before posting, so calls made while the retry panel is
		// already visible and enabled post nothing. centerView must already be set by addCenterView.
		if (rlyUpdate.getVisibility() != View.VISIBLE || !rlyUpdate.isEnabled())
		{
			getBaseActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					centerView.setVisibility(View.INVISIBLE);
					rlyUpdate.setVisibility(View.VISIBLE);
					rlyUpdate.setEnabled(true);
					tvUpdate1.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	public void showNothingView(String text)
	{
		centerView.setVisibility(View.INVISIBLE);
		rlyUpdate.setVisibility(View.VISIBLE);
		// Nothing here re-enables the panel or shows tvUpdate1 again; showUpdateView does that.
		// This method also skips runOnUiThread, so it must be called on the UI thread.
		rlyUpdate.setEnabled(false);
		tvUpdate0.setText(text);
		tvUpdate1.setVisibility(View.GONE);
	}
	public void hideUpdateView()
	{
		// The visibility check runs on the calling thread, before the work is posted to the UI
		// thread.
		if (rlyUpdate.getVisibility() != View.GONE)
		{
			getBaseActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					centerView.setVisibility(View.VISIBLE);
					rlyUpdate.setVisibility(View.GONE);
				}
			});
		}
	}
	public void showLoadingView()
	{
		// If the spinner is already visible nothing is posted, so repeated calls do not stack.
		if (loadingView.getVisibility() != View.VISIBLE)
		{
			getBaseActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					centerView.setVisibility(View.INVISIBLE);
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	public void hideLoadingView()
	{
		if (loadingView.getVisibility() != View.GONE)
		{
			getBaseActivity().runOnUiThread(new Runnable()
			{
				public void run()
				{
					centerView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}
	public void showImageProgress()
	{
		// Creates the dialog on first use with a null message and reuses it afterwards.
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (dialogImage == null)
				{
					dialogImage = new ProgressLoading(getBaseActivity(), null);
				}
				dialogImage.show();
			}
		});
	}
	public void hideImageProgress()
	{
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if (dialogImage != null && dialogImage.isShowing())
				{
					dialogImage.dismiss();
				}
			}
		});
	}
	
	
	
	private void showTopLoading(){
		// Adds one count before showing. progressBar may be null, in which case only the count
		// changes.
		this.topDialogList.add("showProgress");
		if (this.progressBar != null){
			this.progressBar.setVisibility(View.VISIBLE);
		}
		
	}
	
	private void hideTopLoading(){
        // Removes the newest entry when there is one. A hide with an empty list removes nothing
        // and still hides the bar.
        int size = topDialogList.size() - 1;
		if (size >= 0)
		{
			topDialogList.remove(size);
		}
		if (this.progressBar != null){
			if (this.topDialogList.isEmpty()){
				this.progressBar.setVisibility(View.GONE);
			}
		}
	}
	/**
	 * 标题旁progressbar
	 */
	public void showTopProgress(){
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				showTopLoading();
			}
		});
	}
	public void hideTopProgress(){
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				hideTopLoading();
			}
		});
	}

	private void showLoading(String message, BaseActivity context){
		this.dialogList.add("showProgress");
		if (this.dialog == null)
		{
			// The message and context are used only when the dialog is first built. Later calls
			// show the same dialog with its original text.
			this.dialog = new ProgressLoading(context, message);
		}
		this.dialog.show();
	}
	private void hideLoading(){
		int size = dialogList.size() - 1;
		if (size >= 0)
		{
			dialogList.remove(size);
		}
		// Dismisses only once the counter reaches zero, so nested show and hide pairs from
		// parallel requests keep one dialog up.
		if (this.dialog != null && this.dialog.isShowing()){
			if (this.dialogList.isEmpty()){
				this.dialog.dismiss();
			}
		}
	}
	public void showProgress(final String message)
	{
		// Posting to the UI thread lets this be called from network threads.
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				showLoading(message, getBaseActivity());
			}
		});
	}
	public void showProgress(){
		showProgress(null);
	}
	public void hideProgress(){
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				hideLoading();
			}
		});
	}
	
	
	/**
	 * 显示跳转提示
	 */
	public void showJumpLoading(final String text) {
		// If a toast already exists, it is shown again with its original text and the new text is
		// ignored.
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				// The field is static, so all fragments share one toast, built with the first
				// activity and text that called this since it was last released.
				if(loading==null)
				{
					LogUtils.print("开始");
					loading = new CustomToast(getBaseActivity(), text);
					loadingActivity = getBaseActivity();
				}
				loading.show();
			}
		});
	}

	public void showJumpLoading() {
		showJumpLoading(null);
	}
	/**
	 * 隐藏跳转提示
	 */
	public void hideJumpLoading()
	{
		// Only dismisses the toast and keeps the instance, so the next showJumpLoading reuses it
		// until onDestroy releases it.
		getBaseActivity().runOnUiThread(new Runnable()
		{
			public void run()
			{
				if(loading!=null && loading.isShowing())
				{
					loading.dismiss();
				}
			}
		});
	}
	@Override
	public void onResponseSuccess(final int tag, final String response)
	{
		// 回到ui线程
		getActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// This already runs on the UI thread, so Activity.runOnUiThread inside
				// hideProgress and hideTopProgress runs at once. One count from each counter is
				// therefore dropped before the subclass hook runs.
				hideProgress();
				hideTopProgress();
				onHttpSuccessUI(tag, response);
			}
		});
	}
	@Override
	public void onResponseFailure(final int tag, final int code, final String message)
	{
		getBaseActivity().runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Drops one progress count as on success, so every request that called
				// showProgress should end in exactly one of these two callbacks.
				hideProgress();
				hideTopProgress();
				onHttpFailedUI(tag, code, message);
			}
		});
	}
	/**
	 * A no-op by default. Subclasses override it to parse the response by tag, on the UI thread.
	 */
	public void onHttpSuccessUI(int tag, String response)
	{
	}
	/**
	 * By default this only shows a message chosen by AppUtils from the failure code. Overrides
	 * that need this message must call super.
	 */
	public void onHttpFailedUI(int tag, int code, String message)
	{
		AppUtils.showNetworkMessage(getBaseActivity(), code);
	}
	public int getColorMethod(int id)
	{
		return ResouceUtils.getColor(id);
	}
	public String getStringMethod(int id)
	{
		return ResouceUtils.getString(id);
	}
	public int getDimensionPixelSize(int id)
	{
		return ResouceUtils.getDimenPix(id);
	}
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// When the front overlay is open, back closes it and returns false. In every other case
		// this returns true.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && layoutFront.getVisibility() == View.VISIBLE)
		{
			hideFrontView();
			return false;
		}
		return true;
	}
}
