/*
 * Abstract base for full-screen dialogs built on one shared "base" layout. That layout has a top
 * bar, a center area, a bottom area, a front overlay, a reload panel and a loading panel.
 * Subclasses call onCreate first, which sets the content view and wires the title buttons, and
 * then fill the sections with addTopView, addCenterView, addBottomView and addFrontView. As an
 * HTTP response handler, it moves each result to the UI thread, hides the progress indicators and
 * then calls the onHttpSuccessUI or onHttpFailedUI hook. show and dismiss report page start and
 * end to analytics under getPageName and notify an optional listener.
 */
package com.quasanix.app.activity.base;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.network.HttpClient;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.view.CustomToast;
import com.quasanix.view.ProgressLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.BaseActivity;
import maybug.architecture.base.BaseDialog;
import maybug.architecture.utils.LogUtils;

public abstract class QuasanixBaseDialog extends BaseDialog implements HttpClient.HttpResponseHandler {
	
	/**
	 * The annotated fields refer to views in the base layout; onCreate uses them right after
	 * setContentView, so they are expected to be bound by that call.
	 */
	@FindViewById(id = R.id.rlv_base_loading)
	public ProgressBar loadingView;
	@FindViewById(id = R.id.btn_base_load)
	public Button btnUpdate;
	@FindViewById(id = R.id.rll_base_update)
	public RelativeLayout rlyUpdate;
	@FindViewById(id = R.id.iv_base_bg)
	public ImageView imageViewBg;
	@FindViewById(id = R.id.rll_base_top)
	public ViewGroup layoutTop;
	@FindViewById(id = R.id.rll_base_bottom)
	public RelativeLayout layoutBottom;
	@FindViewById(id = R.id.rll_base_blewcenter)
	public RelativeLayout layoutBottomCenter;
	@FindViewById(id = R.id.rll_base_front)
	public RelativeLayout layoutFront;
	@FindViewById(id = R.id.pb_refresh)
	public ProgressBar progressBar;
	@FindViewById(id = R.id.tv_title_down)
	public TextView textViewTitleDown;
	@FindViewById(id = R.id.btn_title)
	public Button topTitle;
	@FindViewById(id = R.id.view_base_line)
	public View topLine;
	@FindViewById(id = R.id.btn_title_left)
	public Button topLeftView;
	@FindViewById(id = R.id.btn_title_right)
	public Button topRightView;
	@FindViewById(id = R.id.rly_base)
	public RelativeLayout baseView;
	@FindViewById(id = R.id.btn_title_menu)
	public Button topRightTipsView;
	
	public View topView;
	public View bottomView;
	public View centerView;
	public View frontView;
	public Animation animationShow, animationHide;
	public int animId;
	/**
	 * Both lists work as counters: each show adds one entry and each hide removes one, and the
	 * indicator goes away only when the list is empty. For example, two showProgress calls
	 * followed by one hideProgress leave the dialog showing, and the second hideProgress dismisses
	 * it.
	 */
	private ArrayList<String> dialogList = new ArrayList<String>();
	private ArrayList<String> topDialogList = new ArrayList<String>();
	public boolean isRunning = false;
	public boolean isFrist = true;
	public boolean isShowProgress = false;
	public boolean isLoading = false;
	/**
	 * Makes sure the dismiss listener is installed only once, however many times show runs.
	 */
	private boolean isSetOnDismissListener = false;
	/**
	 * Guards onCreate so that calling it again does not inflate the layout a second time.
	 */
	private boolean isInit = false;
	private ProgressLoading dialog,dialogImage;
	/**
	 * This is static, so one toast is shared by every dialog instance. It is created again when a
	 * different activity asks for it, and released when it is hidden.
	 */
	private static CustomToast loading;
	/**
	 * The activity the shared toast was created for; showJumpLoading compares it with the current
	 * one.
	 */
	private static BaseActivity loadingActivity;
	private OnBaseDialogListener onBaseDialogListener;

	public QuasanixBaseDialog(QuasanixBaseActivity baseActivity) {
		super(baseActivity);
	}
	
	public abstract String getPageName();
	
	@Override
	public QuasanixBaseActivity getBaseActivity() {
		return (QuasanixBaseActivity)super.getBaseActivity();
	}
	
	public void onCreate() {
		onCreate(R.style.fulldialog);
	}

	/**
	 * The window is screen-wide and match-parent tall. The left and right title buttons start
	 * hidden until a setTopLeft or setTopRight method shows them. The left button and the reload
	 * button are routed to onClick.
	 */
	public void onCreate(int style) {
		if(isInit == false) {
			isInit = true;
			setContentView(R.layout.base, style, new LayoutParams(ScreenUtils.getScreenWidth(), LayoutParams.MATCH_PARENT));
			topLeftView.setVisibility(View.GONE);
			topRightView.setVisibility(View.GONE);
			topLeftView.setOnClickListener(this);
			btnUpdate.setOnClickListener(this);
		}
	}
	
	public void initDialogFullScreen() {
		baseView.setLayoutParams(new FrameLayout.LayoutParams(ScreenUtils.getScreenWidth(), LayoutParams.MATCH_PARENT));
	}
	
	public void setWindowAnimation(int id) {
		if(getDialog() != null) {
			animId = id;
		}
	}
	
    /**
     * Screen height minus the bar height cached in preferences; for example, 1920 - 72 = 1848.
     */
    public int getFullScreenHeight(){
    	return ScreenUtils.getScreenHeight() - SharedPreferencesUtils.CacheDataUtils.getBarHeight();
    }
    
    public void showMenuView(){
    	topRightTipsView.setVisibility(View.VISIBLE);
    	topRightTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_quickmenu, 0);
    	topRightTipsView.setOnClickListener(this);
    }

	/**
	 * The container is cleared first, so calling this again replaces the top content instead of
	 * stacking it; initFindViewById is then run over that container with obj.
	 */
	public void addTopView(int view, Class<?> obj) {
		topView = LayoutInflater.from(getBaseActivity()).inflate(view, null);
		layoutTop.removeAllViews();
		layoutTop.addView(topView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initFindViewById(layoutTop, obj);
	}

	/**
	 * Unlike the other add methods, this does not clear anything, so a second call adds another
	 * center view and centerView points only to the newest one. Index 1 places it after the first
	 * child of baseView, and the rules fit it between the header and the area below the center.
	 */
	public void addCenterView(int view, Class<?> obj) {
		centerView = LayoutInflater.from(getBaseActivity()).inflate(view, null);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ABOVE, R.id.rll_base_blewcenter);
		params.addRule(RelativeLayout.BELOW, R.id.include);
		baseView.addView(centerView, 1, params);
		initFindViewById(baseView, obj);
	}

	public void addBottomView(int view, Class<?> obj) {
		bottomView = LayoutInflater.from(getBaseActivity()).inflate(view, null);
		layoutBottomCenter.removeAllViews();
		layoutBottomCenter.addView(bottomView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		initFindViewById(layoutBottomCenter, obj);
	}

	public void addFrontView(int view, Class<?> obj) {
		frontView = LayoutInflater.from(getBaseActivity()).inflate(view, null);
		layoutFront.removeAllViews();
		layoutFront.addView(frontView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		initFindViewById(layoutFront, obj);
	}

	/**
	 * time is the duration in milliseconds, applied to both the show and the hide animation.
	 */
	public void initAnimation(int time) {
		animationShow = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_to);
		animationHide = AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_out);
		animationShow.setDuration(time);
		animationHide.setDuration(time);
	}
	
	public void updateRequest() {}

	public void titleChangeToTravel() {
		setTitleBarColor(R.color.mm_color_white);
		topLeftView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
		topTitle.setTextColor(getColorMethod(R.color.mm_color_black));
		textViewTitleDown.setTextColor(getColorMethod(R.color.mm_color_tgray));
		topRightView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
		topLine.setVisibility(View.VISIBLE);
		topLine.setBackgroundColor(getColorMethod(R.color.mm_tips_gray));
	}
	
	public void hideTopView(){
		layoutTop.setVisibility(View.GONE);
	}
	
	public void showTopView(){
		layoutTop.setVisibility(View.VISIBLE);
	}
	
	public void hideBottomView(){
		layoutBottom.setVisibility(View.GONE);
	}
	
	public void showFrontView(){
		layoutFront.setVisibility(View.VISIBLE);
		layoutFront.startAnimation(AnimationUtils.loadAnimation(getBaseActivity(), R.anim.anim_in_from_bottom));
	}
	
	/**
	 * Visibility is set to GONE only in onAnimationEnd so that the slide-out can play; the
	 * animation is cleared first so it does not stay attached to the hidden view.
	 */
	public void hideFrontView(){
		Animation animation=AnimationUtils.loadAnimation(getBaseActivity(), R.anim.wheel_bottom_out);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {}
			@Override
			public void onAnimationRepeat(Animation animation) {}
			@Override
			public void onAnimationEnd(Animation animation) {
				layoutFront.clearAnimation();
				layoutFront.setVisibility(View.GONE);
			}
		});
		layoutFront.startAnimation(animation);
	}

	public void showTopLine(int color) {
		topLine.setBackgroundResource(color);
		topLine.setVisibility(View.VISIBLE);
	}

	/**
	 * A null or empty title leaves the subtitle as it was; it is not hidden.
	 */
	public void setTitleDownString(String title) {
		if(!TextUtils.isEmpty(title)) {
			textViewTitleDown.setVisibility(View.VISIBLE);
			textViewTitleDown.setText(title);
		}
	}
	
	public void setTitleString(String title) {
		topTitle.setText(title);
		topTitle.setVisibility(View.VISIBLE);
	}

	public void setTitleString(int title) {
		topTitle.setText(title);
		topTitle.setVisibility(View.VISIBLE);
	}

	public void setTitleTextColor(int color){
		topTitle.setTextColor(ResouceUtils.getColor(color));
	}
	
	public void setTitleBg(int res){
		topTitle.setBackgroundResource(res);
	}

	/**
	 * The text is cleared so only the icon shows. The icon uses the left drawable slot here, while
	 * setTopRightView uses the right slot.
	 */
	public void setTopLeftView(int res) {
		topLeftView.setText("");
		topLeftView.setCompoundDrawablesWithIntrinsicBounds(res, 0, 0, 0);
		topLeftView.setVisibility(View.VISIBLE);
	}
	
	public void setTopLeftViewText(String str){
		topLeftView.setText(str);
		topLeftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		topLeftView.setVisibility(View.VISIBLE);
	}
	
	public void setTopLeftViewBg(int res){
		topLeftView.setBackgroundResource(res);
	}
	
	public void setTopRightView(int res) {
		topRightView.setText("");
		topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, res, 0);
		topRightView.setVisibility(View.VISIBLE);
	}
	
	public void setTopRightViewText(String str){
		topRightView.setText(str);
		topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		topRightView.setVisibility(View.VISIBLE);
	}
	public void setTopRightViewBg(int res){
		topRightView.setBackgroundResource(res);
	}

	public void setTitleBarColor(int color) {
		layoutTop.setBackgroundColor(ResouceUtils.getColor(color));
	}
	
	/**
	 * The visibility check runs on the calling thread and the change runs on the UI thread.
	 * centerView is made INVISIBLE rather than GONE, so it keeps its space; it must already have
	 * been added with addCenterView.
	 */
	public void showUpdateView() {
		if(rlyUpdate.getVisibility() != View.VISIBLE) {
			getBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					centerView.setVisibility(View.INVISIBLE);
					rlyUpdate.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void hideUpdateView() {
		if(rlyUpdate.getVisibility() != View.GONE) {
			getBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					centerView.setVisibility(View.VISIBLE);
					rlyUpdate.setVisibility(View.GONE);
				}
			});
		}
	}
	
	public void showLoadingView() {
		if(loadingView.getVisibility() != View.VISIBLE) {
			getBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					centerView.setVisibility(View.INVISIBLE);
					loadingView.setVisibility(View.VISIBLE);
				}
			});
		}
	}
	
	public void hideLoadingView() {
		if(loadingView.getVisibility() != View.GONE) {
			getBaseActivity().runOnUiThread(new Runnable() {
				public void run() {
					centerView.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
			});
		}
	}
	
	/**
	 * One image-progress dialog is created on first use and reused afterwards.
	 */
	public void showImageProgress() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
			    if(dialogImage == null) {
			    	dialogImage = new ProgressLoading(getBaseActivity(), null);
			    }
			    dialogImage.show();
			}
		});
	}
	
	public void hideImageProgress() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(dialogImage != null){
					if(dialogImage.isShowing()){
						dialogImage.dismiss();
					}
				}
			}
		});
	}
	/**
	 * Only reached through showTopProgress, so the list is changed only on the UI thread.
	 */
	private void showTopLoading() {
		topDialogList.add("showProgress");
		if(progressBar != null){
			progressBar.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * A hide with nothing outstanding leaves the list empty and keeps the bar hidden.
	 */
	private void hideTopLoading() {
		int position = topDialogList.size() - 1;
		if(position >= 0) {
			topDialogList.remove(position);
		}
		if(progressBar != null && topDialogList.isEmpty()) {
			progressBar.setVisibility(View.GONE);
		}
	}

	public void showTopProgress() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				showTopLoading();
			}
		});
	}

	public void hideTopProgress() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				hideTopLoading();
			}
		});
	}
	
	/**
	 * The dialog is created once, with the message passed the first time; later calls reuse it and
	 * their message is not applied.
	 */
	private void showLoading(String msg, BaseActivity activity) {
		dialogList.add("showProgress");
		if(dialog == null) {
			dialog = new ProgressLoading(activity, msg);
		}
		dialog.show();
	}

	private void hideLoading() {
		int position = dialogList.size() - 1;
		if(position >= 0) {
			dialogList.remove(position);
		}
		if(dialog != null && dialog.isShowing() && dialogList.isEmpty()) {
			dialog.dismiss();
		}
	}
	public void showProgress(final String msg) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				showLoading(msg, getBaseActivity());
			}
		});
	}

	public void showProgress() {
		showProgress(null);
	}

	public void hideProgress() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				hideLoading();
			}
		});
	}
	
	/**
	 * A new toast is created when none exists or when the current activity differs from the one it
	 * was made for; msg only matters at creation.
	 */
	public void showJumpLoading(final String msg) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(loading == null || loadingActivity != getBaseActivity()){
					LogUtils.print("开始");
					loading = new CustomToast(getBaseActivity(), msg);
					loadingActivity = getBaseActivity();
				}
				loading.show();
			}
		});
	}

	public void showJumpLoading() {
		showJumpLoading(null);
	}

	public void hideJumpLoading() {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				if(loading != null){
					if(loading.isShowing()){
						loading.dismiss();
					}
				}
				loading = null;
				loadingActivity = null;
			}
		});
	}

	/**
	 * This already runs on the UI thread, so the runOnUiThread calls inside hideProgress and
	 * hideTopProgress execute at once. Each response therefore pops one entry from both counters
	 * before the hook is called.
	 */
	public void onResponseSuccess(final int tag, final String str) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				hideProgress();
				hideTopProgress();
				onHttpSuccessUI(tag, str);
			}
		});
	}

	public void onResponseFailure(final int tag, final int status, final String str) {
		getBaseActivity().runOnUiThread(new Runnable() {
			public void run() {
				hideProgress();
				hideTopProgress();
				onHttpFailedUI(tag, status, str);
			}
		});
	}
	
	public void onHttpSuccessUI(int tag, String response) {}

	/**
	 * The default failure handling shows a network message chosen by status; subclasses override
	 * this to handle it themselves.
	 */
	public void onHttpFailedUI(int tag, int status, String message) {
		AppUtils.showNetworkMessage(getBaseActivity(), status);
	}

	public int getColorMethod(int res) {
		return ResouceUtils.getColor(res);
	}

	public String getStringMethod(int res) {
		return ResouceUtils.getString(res);
	}

	public int getDimensionPixelSize(int res) {
		return ResouceUtils.getDimenPix(res);
	}
	
	/**
	 * Acts only when the dialog exists and is not already showing, so repeated calls do not record
	 * the page start twice. The dismiss listener pairs onPageEnd with the onPageStart below.
	 * Exceptions are logged and not rethrown.
	 */
	public void show() {
		try {
			if(getDialog() != null && getDialog().isShowing() == false) {
				getDialog().show();
				if(onBaseDialogListener != null) {
					onBaseDialogListener.show();
				}
				if(isSetOnDismissListener == false) {
					isSetOnDismissListener = true;
					getDialog().setOnDismissListener(new DialogInterface.OnDismissListener() {
						public void onDismiss(DialogInterface dialog) {
							MobclickAgent.onPageEnd(getPageName()); 
							if(onBaseDialogListener != null) {
								onBaseDialogListener.dismiss();
							}
						}
					});
				}
				MobclickAgent.onPageStart(getPageName());
			}
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
	}

	public void setOnBaseDialogListener(OnBaseDialogListener onBaseDialogListener) {
		this.onBaseDialogListener = onBaseDialogListener;
	}

	/**
	 * Does nothing if there is no dialog or it is not showing; exceptions are logged.
	 */
	public void dismiss() {
		try {
			if(getDialog() != null) {
				if(getDialog().isShowing()) {
					getDialog().dismiss();
				}
			}
		} catch (Exception e) {
			LogUtils.defaultLog(e);
		}
	}

	/**
	 * Null entries are skipped, so callers can pass dialogs that were never created.
	 */
	public static void dismiss(QuasanixBaseDialog...dialog) {
		for (QuasanixBaseDialog d : dialog) {
			if(d != null) {
				d.dismiss();
			}
		}
	}
	
	public void onActivityResult(int requestCode, final int resultCode, final Intent data) {}

	public interface OnBaseDialogListener {
		public void show();
		public void dismiss();
	}
	
	/**
	 * The left title button closes the dialog. The menu button does nothing here. The reload
	 * button hides the reload panel and then calls updateRequest, which subclasses override to
	 * retry. Any other id goes to BaseDialog.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			dismiss();
			break;
		case R.id.btn_title_menu:

			break;
		case R.id.btn_base_load:
			hideUpdateView();
			updateRequest();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
