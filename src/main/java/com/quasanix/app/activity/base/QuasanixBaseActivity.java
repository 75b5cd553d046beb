/*
 * Supplies the screen frame that subclasses fill: a fixed base layout with a title bar plus top,
 * center, below-center and front regions, where subclasses inflate their own views. It also keeps
 * the shared UI state around network requests. HTTP callbacks move to the UI thread, close the
 * progress indicators, then call onHttpSuccessUI or onHttpFailedUI for subclasses to override. A
 * failure before isLoaded is set shows a retry view whose click calls updateRequest. The centered
 * dialog and the top progress bar are counted, so nested show/hide pairs close them only on the
 * last hide. A receiver registered in onResume lets one page finish every other registered page by
 * broadcast.
 */
package com.quasanix.app.activity.base;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasanix.app.AppUtils;
import com.quasanix.app.Constant;
import com.quasanix.app.R;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.activity.message.ChatWindowActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.chat.controller.HXSDKHelper;
import com.quasanix.network.HttpClient;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.AnimatedUtils;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.view.CustomToast;
import com.quasanix.view.ProgressLoading;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.BaseActivity;
import maybug.architecture.utils.LogUtils;
import maybug.architecture.utils.ScreenUtils;

/**
 * 妙曲APP基类，完成与服务器交互或者逻辑UI显示的基本实现类
 *
 */
public abstract class QuasanixBaseActivity extends BaseActivity implements HttpClient.HttpResponseHandler {

    /**
     * 基本布局主区域视图
     */
    @FindViewById(id = R.id.rly_base)
    public RelativeLayout baseView;
    /**
     * 弹出菜单背景图片
     */
    @FindViewById(id = R.id.iv_base_bg)
    public ImageView imageViewBg;
    /**
     * 基本布局中区域 上布局
     */
    @FindViewById(id = R.id.rll_base_top)
    public ViewGroup layoutTop;
    /**
     * 基本布局中区域 中布局
     */
    public View centerView;
    /**
     * 基本布局中区域下方布局
     */
    @FindViewById(id = R.id.rll_base_blewcenter)
    public RelativeLayout layoutBottomCenter;
    /**
     * 基本布局底下区域
     */
    @FindViewById(id = R.id.rll_base_bottom)
    public RelativeLayout layoutBottom;
    /**
     * 基本布局最前端 区域
     */
    @FindViewById(id = R.id.rll_base_front)
    public RelativeLayout layoutFront;
    /**
     * 基本布局顶部 左侧按钮
     */
    @FindViewById(id = R.id.btn_title_left)
    public Button topLeftView;
    /**
     * 基本布局顶部 中间标题
     */
    @FindViewById(id = R.id.btn_title)
    public Button topTitle;
    /**
     * 基本布局顶部 右侧按钮
     */
    @FindViewById(id = R.id.btn_title_right)
    public Button topRightView;
    /**
     * 基本布局顶部 右侧Tips按钮
     */
    @FindViewById(id = R.id.btn_title_menu)
    public Button topRightTipsView;
    /**
     * 顶层范围刷新操作视图
     */
    @FindViewById(id = R.id.pb_refresh)
    public ProgressBar progressBar;

    /** 进入页面时的加载控件 */
    @FindViewById(id = R.id.rlv_base_loading)
    public ProgressBar loadingView;
    /**
     * 更新按钮显示图标
     */
    @FindViewById(id = R.id.rll_base_update)
    public RelativeLayout rlyUpdate;
    /**
     * 更新按钮图标
     */
    @FindViewById(id = R.id.btn_base_load)
    public Button btnUpdate;
    /**
     * 更新提示文字
     */
    @FindViewById(id = R.id.tv_base_update0)
    public TextView tvUpdate0;
    /**
     * 更新按钮下文字
     */
    @FindViewById(id = R.id.tv_base_update1)
    public TextView tvUpdate1;
    /**
     * 基本布局顶部 标题下文字
     */
    @FindViewById(id = R.id.tv_title_down)
    public TextView textViewTitleDown;

    /**
     * Thin line under the title bar; showTopLine and titleChangeToTravel make it visible.
     */
    @FindViewById(id = R.id.view_base_line)
    public View topLine;

    /** 基本布局中最顶层 视图 */
    public View topView;
    /** 基本布局中区域 底布局 */
    public View bottomView;
    /** 基本布局最前端 视图 */
    public View frontView;
    /**
     * 基本布局底下弹出 区域 动画
     */
    public Animation animationShow, animationHide;
    /**
     * Loaded on first use by showPopBgAnimation and hidePopBgAnimation and reused on later calls.
     */
    public Animation animationSortShow, animationSortHide;
    /**
     * 弹出框
     */
    private static CustomToast loading;
    /**
     * 创建弹出框的页面
     */
    private static QuasanixBaseActivity loadingOwner;

    /**
     * dialog is the counted progress dialog, rebuilt only when none is showing; dialogImage is
     * built once on first showImageProgress and reused for the life of the page.
     */
    private ProgressLoading dialog, dialogImage;
    /**
     * 显示对话框的列表
     */
    private ArrayList<String> dialogList = new ArrayList<String>();
    /**
     * Counter for showTopProgress: each show adds an entry and each hide removes one, and only the
     * contents' size matters.
     */
    private ArrayList<String> topDialogList = new ArrayList<String>();
    /**
     * True only during the two seconds after a first exit press; a second press in that window
     * exits.
     */
    private boolean isExit = false;
    /**
     * Non-null while registered, so repeated onResume calls register it only once; onDestroy
     * unregisters it and sets it back to null.
     */
    private UpdateReceiver receiver;
    /**
     * 当前的app是否还在活动状态
     */
    private boolean isActive = true;
    /**
     * 当前页面是否在运行
     */
    public boolean isRunning = false;
    /**
     * 是否属于第一次运行
     */
    public boolean isFrist = true;
    /**
     * 加载提示框显示控制
     */
    public boolean isShowProgress = false;
    /**
     * 是否将弹出更新界面
     */
    public boolean isSuperUpdate = true;
    /**
     * 是否加载完成
     */
    public boolean isLoaded;
    /**
     * 显示选择菜单的回调
     */
    public DynamicAdapter.ShowChoiceMenuWindow showChoiceMenuWindow;
    /**
     * 标明将点击的View
     */
    public View willPerformClickView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The annotated fields are used right after this call, so they must already point at views
        // of R.layout.base here; subclasses add their content after super.onCreate returns.
        setContentView(R.layout.base);
        // The side buttons stay hidden until a subclass calls setTopLeftView, setTopRightView or
        // one of their text variants, each of which makes the button visible again.
        topLeftView.setVisibility(View.GONE); //隐藏左侧按钮
        topRightView.setVisibility(View.GONE);//隐藏右侧按钮

        topLeftView.setOnClickListener(this);//标题左侧按钮回退上一页面
        btnUpdate.setOnClickListener(this); //设置刷新
        rlyUpdate.setOnClickListener(this); //设置刷新监听
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onStart() {
        // isFrist is cleared on the first onStart and never set back, so it is true only before
        // the page first becomes visible.
        isFrist = false;
        isRunning = true;
        super.onStart();
    }

    @Override
    public void onClick(View v) {
        // Only the back button, the menu button and the retry area are handled here; every other
        // id falls through to BaseActivity.
        switch (v.getId()) {
            case R.id.btn_title_left:// 回退操作
                finish();
                break;
            case R.id.btn_title_menu:// 菜单按钮
                break;
            case R.id.btn_base_load:
            case R.id.rll_base_update:
                // 网络数据刷新操作
                hideUpdateView();
                updateRequest();
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * 接收ROOT_FILTER广播：参数1关闭页面，参数3从聊天页回到首页
     */
    class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // A missing extra gives -1, which matches no case and is ignored.
            int id = intent.getIntExtra("root_update", -1);
            if (action.equals(Constant.Activity.ROOT_FILTER) && this != null) {
                // Pages already finishing skip the broadcast, so finish is not called on them a
                // second time.
                if (!isFinishing()) {
                    switch (id) {
                        case 1:
                            finish();
                            break;
                        case 3:
                            /**回到首页*/
                            if (QuasanixBaseActivity.this instanceof ChatWindowActivity) {
                                startActivity(new Intent(QuasanixBaseActivity.this,
                                        QuasanixMainActivity.class));
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    @Override
    protected void onResume() {
        isRunning = true;
        super.onResume();
        // 重置环信通知
        HXSDKHelper.getInstance().getNotifier().reset();
        // Analytics page start here is paired with onPageEnd in onPause under the same getPageName
        // value.
        MobclickAgent.onPageStart(getPageName());
        MobclickAgent.onResume(this);
        IntentFilter filter = new IntentFilter(Constant.Activity.ROOT_FILTER);
        // onResume runs on every return to the page, so the null check keeps the receiver
        // registered just once per instance.
        if (receiver == null) {
            receiver = new UpdateReceiver();
            registerReceiver(receiver, filter);
        }
        // isActive is cleared in onStop when the whole app has gone to the background; the first
        // page resumed after that clears all of this app's notifications and marks the app active
        // again.
        if (!isActive) {
            isActive = true;
            NotificationManager notificationManager = (NotificationManager) getSystemService(android.content.Context.NOTIFICATION_SERVICE);
            notificationManager.cancelAll();
        }
    }

    /**
     * 当前页面上是否加载了菜单
     */
    public void showMenuView() {
        // Shows the menu button with its icon and sends its clicks to onClick, where the
        // btn_title_menu case handles them.
        topRightTipsView.setVisibility(View.VISIBLE);// 显示菜单
        topRightTipsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_quickmenu, 0);
        topRightTipsView.setOnClickListener(this);
    }

    /**
     * 添加一个自定义的View
     *
     * @param layoutID 布局文件ID
     * @param cls      调用的Mdthod类
     */
    public void addTopView(int layoutID, Class<?> cls) {
        // The layout is inflated with no parent, so explicit layout params are given when adding;
        // removeAllViews means each call replaces the previous top content.
        topView = LayoutInflater.from(this).inflate(layoutID, null);
        layoutTop.removeAllViews();
        layoutTop.addView(topView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initFindViewById(layoutTop, cls);
    }

    /**
     * 添加一个自定义的中间View
     *
     * @param layoutID 布局文件ID
     * @param cls      调用的Mdthod类
     */
    public void addCenterView(int layoutID, Class<?> cls) {
        // Unlike the other add methods this does not clear old content: the view goes in at index
        // 1 of baseView, between the title include and the below-center region. Calling it twice
        // stacks two views, and centerView refers to the latest. Index 1 needs baseView to have at
        // least one child already, or addView throws.
        centerView = LayoutInflater.from(this).inflate(layoutID, null);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.rll_base_blewcenter);
        params.addRule(RelativeLayout.BELOW, R.id.include);
        baseView.addView(centerView, 1, params);
        initFindViewById(baseView, cls);
    }

    /**
     * 添加一个已创建的中间View
     *
     * @param view 显示的视图
     * @param cls  调用的Mdthod类
     */
    public void addCenterView(View view, Class<?> cls) {
        // Same placement as the layout-id variant; the view must not already have a parent, since
        // addView throws IllegalStateException for a view that is already attached.
        centerView = view;
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ABOVE, R.id.rll_base_blewcenter);
        params.addRule(RelativeLayout.BELOW, R.id.include);
        baseView.addView(view, 1, params);
        initFindViewById(baseView, cls);
    }

    /**
     * 添加一个自定义的中间靠底部View (分类选择底框布局)
     *
     * @param layoutID 布局文件ID
     * @param cls      调用的Mdthod类
     */
    public void addBottomView(int layoutID, Class<?> cls) {
        // Replaces whatever sits in the region between the center view and the bottom area; the
        // new view spans the width and wraps its height.
        bottomView = LayoutInflater.from(this).inflate(layoutID, null);
        layoutBottomCenter.removeAllViews();
        layoutBottomCenter.addView(bottomView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        initFindViewById(layoutBottomCenter, cls);
    }

    /**
     * 添加一个最顶层的View
     *
     * @param layoutID 布局文件ID
     * @param cls      调用的Mdthod类
     */
    public void addFrontView(int layoutID, Class<?> cls) {
        // The front region covers the whole frame; showFrontView and hideFrontView animate it in
        // and out, and a back press while it is visible closes it.
        frontView = LayoutInflater.from(this).inflate(layoutID, null);
        layoutFront.removeAllViews();
        layoutFront.addView(frontView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        initFindViewById(layoutFront, cls);
    }

    /**
     * 初始化自定义图片显示动画
     *
     * @param duration 显示时间
     */
    public void initAnimation(long duration) {
        // Until this runs, animationShow and animationHide are null; both animations get the same
        // duration in milliseconds.
        animationShow = AnimationUtils.loadAnimation(this, R.anim.wheel_bottom_to);
        animationHide = AnimationUtils.loadAnimation(this, R.anim.wheel_bottom_out);
        animationShow.setDuration(duration);
        animationHide.setDuration(duration);
    }

    /**
     * 显示背景模糊动画
     */
    public void showPopBgAnimation() {
        // Loaded once and kept in the field, so later calls reuse the same Animation.
        if (animationSortShow == null) {
            animationSortShow = AnimationUtils.loadAnimation(this, R.anim.sort_show);
        }
        AnimatedUtils.showAnimation(imageViewBg, animationSortShow);
    }

    /**
     * 隐藏背景模糊动画
     */
    public void hidePopBgAnimation() {
        if (animationSortHide == null) {
            animationSortHide = AnimationUtils.loadAnimation(this, R.anim.sort_hide);
        }
        AnimatedUtils.hideAnimation(imageViewBg, animationSortHide);
    }

    /** 刷新网络请求 */
    public void updateRequest() {
    }

    /** 更新网络视图 */
    public void updateBaseView() {
    }

    /** 更新基础数据 */
    public void updateBaseData(HashMap<String, Object> obj) {
    }

    /**
     * 旅文展示页的特殊换色
     */
    public void titleChangeToTravel() {
        // Switches the title bar to a white background with dark text and blue side buttons, and
        // shows the divider line so the bar stays apart from white page content.
        setTitleBarColor(R.color.mm_color_white);
        topLeftView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
        topTitle.setTextColor(getColorMethod(R.color.mm_color_black));
        textViewTitleDown.setTextColor(getColorMethod(R.color.mm_color_tgray));
        topRightView.setTextColor(ResouceUtils.getColorStateList(R.color.btn_own_blue));
        topLine.setVisibility(View.VISIBLE);
        topLine.setBackgroundColor(getColorMethod(R.color.mm_tips_gray));
    }

    /**
     * 隐藏上层视图
     */
    public void hideTopView() {
        layoutTop.setVisibility(View.GONE);
    }

    /**
     * 显示上层视图
     */
    public void showTopView() {
        layoutTop.setVisibility(View.VISIBLE);
    }

    /**
     * 隐藏下层视图
     */
    public void hideBottomView() {
        layoutBottom.setVisibility(View.GONE);
    }

    /**
     * 显示底部视图并配置动画
     */
    public void showFrontView() {
        // Visibility is set before the animation starts so the slide-in is drawn from the first
        // frame.
        layoutFront.setVisibility(View.VISIBLE);
        layoutFront.startAnimation(AnimationUtils.loadAnimation(this, R.anim.anim_in_from_bottom));
    }

    /**
     * 隐藏底部视图
     */
    public void hideFrontView() {
        // The region becomes GONE only when the animation ends, so it stays VISIBLE while sliding
        // out, and a back press during that time starts another hide.
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.wheel_bottom_out);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The finished animation is cleared before hiding so it is not kept on the view.
                layoutFront.clearAnimation();
                layoutFront.setVisibility(View.GONE);
            }
        });
        layoutFront.startAnimation(animation);
    }

    /**
     * 设置标题下方线的颜色
     *
     * @param id
     */
    public void showTopLine(int id) {
        topLine.setBackgroundResource(id);
        topLine.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题下方小标题文字
     *
     * @param title 传入字符串
     */
    public void setTitleDownString(String title) {
        // Null or empty text leaves the subtitle as it was, keeping its old text and visibility,
        // so this method cannot clear it.
        if (!TextUtils.isEmpty(title)) {
            textViewTitleDown.setVisibility(View.VISIBLE);
            textViewTitleDown.setText(title);
        }
    }

    /**
     * 设置标题文字
     *
     * @param title 传入字符串
     */
    public void setTitleString(String title) {
        topTitle.setText(title);
        topTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题文字
     *
     * @param id 传入字符串ID
     */
    public void setTitleString(int id) {
        topTitle.setText(id);
        topTitle.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题文字颜色
     *
     * @param id 传入颜色ID
     */
    public void setTitleTextColor(int id) {
        topTitle.setTextColor(ResouceUtils.getColor(id));
    }

    /**
     * 设置标题上的背景，替代底部框体的颜色
     *
     * @param id 传入资源ID
     */
    public void setTitleBg(int id) {
        topTitle.setBackgroundResource(id);
    }

    /**
     * 设置标题左侧按钮图片（注意：传入的Drawable不能有左侧边距属性android:drawableLeft="@drawable/back"）
     *
     * @param resId 传入Drawable资源ID
     */
    public void setTopLeftView(int resId) {
        // Clears any text and puts the icon as the left drawable with 15 dp of left padding
        // converted to pixels, so the icon sits inset from the edge.
        topLeftView.setText("");
        topLeftView.setPadding(ScreenUtils.dipTopx(15.0F), 0, 0, 0);
        topLeftView.setCompoundDrawablesWithIntrinsicBounds(resId, 0, 0, 0);
        topLeftView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题左侧按钮文字
     *
     * @param text 传入文字
     */
    public void setTopLeftViewText(String text) {
        topLeftView.setText(text);
        // Removes any icon set by setTopLeftView; the padding that method set stays in place.
        topLeftView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topLeftView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题左侧按钮背景色
     *
     * @param resId 传入Drawable资源ID
     */
    public void setTopLeftViewBg(int resId) {
        topLeftView.setBackgroundResource(resId);
    }

    /**
     * 设置标题右侧按钮 （注意：传入的Drawable不能有右侧属性android:drawableRight="@drawable/back"）
     *
     * @param resId 传入Drawble资源ID
     */
    public void setTopRightView(int resId) {
        topRightView.setText("");
        // Mirror of setTopLeftView: 15 dp of right padding and the icon as the right drawable,
        // with the text cleared.
        topRightView.setPadding(0, 0, ScreenUtils.dipTopx(15.0F), 0);
        topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, resId, 0);
        topRightView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题右侧按钮文字
     *
     * @param text 传入文字
     */
    public void setTopRightViewText(String text) {
        topRightView.setText(text);
        // Removes any icon set by setTopRightView; its right padding is kept.
        topRightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        topRightView.setVisibility(View.VISIBLE);
    }

    /**
     * 设置标题右侧按钮背景色
     *
     * @param resId 传入Drawable资源ID
     */
    public void setTopRightViewBg(int resId) {
        topRightView.setBackgroundResource(resId);
    }

    /**
     * 设置标题区域背景颜色
     *
     * @param id 传入资源ID
     */
    public void setTitleBarColor(int id) {
        layoutTop.setBackgroundColor(ResouceUtils.getColor(id));
    }

    /**
     * 显示加载不出网络数据视图
     */
    public void showUpdateView() {
        // The visibility check runs on the calling thread and the change is posted to the UI
        // thread, so network threads may call this; centerView must already be set by
        // addCenterView.
        if (rlyUpdate.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    centerView.setVisibility(View.INVISIBLE);
                    rlyUpdate.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 显示没有数据视图
     *
     * @param text 显示提示文字
     */
    public void showNothingView(String text) {
        // Runs directly, so it must be called on the UI thread; disabling rlyUpdate stops taps on
        // the area from triggering a retry, and the second line of text is hidden.
        centerView.setVisibility(View.INVISIBLE);
        rlyUpdate.setVisibility(View.VISIBLE);
        rlyUpdate.setEnabled(false);
        tvUpdate0.setText(text);
        tvUpdate1.setVisibility(View.GONE);
    }

    /**
     * 隐藏没有数据视图
     */
    public void hideNothingView() {
        // Sets views directly, unlike hideUpdateView, so it must run on the UI thread.
        centerView.setVisibility(View.VISIBLE);
        rlyUpdate.setVisibility(View.GONE);
    }

    /**
     * 隐藏网络失败视图
     */
    public void hideUpdateView() {
        // Skipped when the view is already GONE, so calling it from onClick costs nothing when no
        // retry view is shown.
        if (rlyUpdate.getVisibility() != View.GONE) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    centerView.setVisibility(View.VISIBLE);
                    rlyUpdate.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 显示加载网络数据视图
     */
    public void showLoadingView() {
        // Hides the center content behind the page-level spinner; hideLoadingView, also called on
        // every failed response, brings it back.
        if (loadingView.getVisibility() != View.VISIBLE) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    centerView.setVisibility(View.INVISIBLE);
                    loadingView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 隐藏加载网络数据视图
     */
    public void hideLoadingView() {
        // Skipped when the spinner is already GONE, so repeated failure callbacks post no extra
        // work.
        if (loadingView.getVisibility() != View.GONE) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    centerView.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * 显示加载网络图片对话框
     */
    public void showImageProgress() {
        // Not counted: however many times it is shown, a single hideImageProgress closes the
        // dialog.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dialogImage == null) {
                    dialogImage = new ProgressLoading(QuasanixBaseActivity.this, null);
                }
                dialogImage.show();
            }
        });
    }

    /**
     * 隐藏加载网络图片对话框
     */
    public void hideImageProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                if (dialogImage != null && dialogImage.isShowing()) {
                    dialogImage.dismiss();
                }
            }
        });
    }

    /**
     * 显示上部加载框（与 hideTopProgress 成对调用）
     */
    private void showTopLoading() {
        // Must run on the UI thread, which showTopProgress ensures; the progress bar is
        // null-checked because a layout may lack it.
        topDialogList.add("showProgress");
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏上部加载框
     */
    private void hideTopLoading() {
        // Example: two shows leave size 2; the first hide removes index 1 and leaves one entry, so
        // the bar stays; the second empties the list and hides it. A hide with an empty list
        // removes nothing.
        int num = topDialogList.size() - 1;
        if (num >= 0) {
            topDialogList.remove(num);
        }
        if (progressBar != null && topDialogList.isEmpty()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * 显示上部加载框（与 hideTopProgress 成对调用）
     */
    public void showTopProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showTopLoading();
            }
        });
    }

    /**
     * 隐藏上部加载框
     */
    public void hideTopProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideTopLoading();
            }
        });
    }

    /**
     * 显示对话框
     *
     * @param text     显示文字
     * @param activity 引用Activity
     */
    private void showLoading(String text, BaseActivity activity) {
        // The text is used only when a new dialog is built; if one is already showing, a later
        // call only adds an entry, so its text is ignored.
        dialogList.add("showProgress");
        // 已有对话框显示时复用，避免多个对话框无法全部关闭
        if (dialog == null || !dialog.isShowing()) {
            dialog = new ProgressLoading(activity, text);
            dialog.show();
        }
    }

    /**
     * 隐藏对话框
     */
    private void hideLoading() {
        int num = dialogList.size() - 1;
        if (num >= 0) {
            dialogList.remove(num);
        }
        // Example: showProgress("A") then showProgress("B") shows one dialog with "A" and two
        // entries; the first hide leaves one entry and the dialog stays, the second empties the
        // list and dismisses it.
        if (dialog != null && dialog.isShowing() && dialogList.isEmpty()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示对话框
     *
     * @param text 显示文字
     */
    public void showProgress(final String text) {
        // The counters are only touched inside runOnUiThread, so callers on any thread work with
        // the same lists.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                showLoading(text, QuasanixBaseActivity.this);
            }
        });
    }

    /**
     * 显示默认加载对话框
     */
    public void showProgress() {
        // Null text asks ProgressLoading for its default look.
        showProgress(null);
    }

    /**
     * 隐藏对话框
     */
    public void hideProgress() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                hideLoading();
            }
        });
    }

    /**
     * 显示加载窗口动画
     *
     * @param text 显示文字
     */
    public void showJumpLoading(final String text) {
        // loadingOwner records which page built the shared instance, so onDestroy releases it only
        // when that page dies.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // loading is static and is created again whenever a different page reaches here.
                // Later calls from the same page reuse that instance and ignore their own text.
                if (loading == null || loadingOwner != QuasanixBaseActivity.this) {
                    // A page that takes over the shared toast first dismisses the previous page's
                    // instance so it is not left on screen.
                    if (loading != null && loading.isShowing()) {
                        loading.dismiss();
                    }
                    LogUtils.print("开始");
                    loading = new CustomToast(QuasanixBaseActivity.this, text);
                    loadingOwner = QuasanixBaseActivity.this;
                }
                loading.show();
            }
        });
    }

    /**
     * 显示默认加载窗口动画
     */
    public void showJumpLoading() {
        showJumpLoading(null);
    }

    /**
     * 隐藏加载窗口动画
     */
    public void hideJumpLoading() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // Not counted and not checked against loadingOwner, so any page closes whichever
                // instance is current.
                if (loading != null && loading.isShowing()) {
                    loading.dismiss();
                }
            }
        });

    }

    /**
     * 隐藏statusBar部分
     **/
    public void fullScreen() {
        // Sets FLAG_FULLSCREEN on this window only, hiding the status bar for this page.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取消隐藏statusBar部分
     **/
    public void cancelFullScreen() {
        // setFlags changes only the bits named in the mask, so the effect is to clear
        // FLAG_FULLSCREEN and bring the status bar back.
        getWindow().setFlags(0x00000800 /* FLAG_NOT_FULLSCREEN, gone from the SDK */,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 界面监听下双击事件的退出
     */
    public void exitByDoubleClick() {
        // The first press shows a hint and opens a two-second window; a second press inside it
        // broadcasts close code 1 to every page with a registered receiver, asks the system to
        // kill this package's background processes, and finishes this page.
        if (!isExit) {
            isExit = true;
            AlertUtils.showToastView(this, 0, getStringMethod(R.string.mm_exit));
            // new Handler() binds to the calling thread's looper, so this method must be called
            // from the UI thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    // 如果超过两秒则恢复退出标记位
                    isExit = false;
                }
            }, 2000);
        } else {
            Intent intent = new Intent(Constant.Activity.ROOT_FILTER);
            intent.putExtra("root_update", 1);
            sendBroadcast(intent);
            ActivityManager acManager = (ActivityManager) getSystemService(android.content.Context.ACTIVITY_SERVICE);
            acManager.killBackgroundProcesses(getPackageName());
            finish();
        }
    }

    /**
     * 网络请求成功回调
     *
     * @param tag     请求标识
     * @param content 服务器返回数据
     */
    @Override
    public void onResponseSuccess(final int tag, final String content) {
        // 切换到主线程处理
        runOnUiThread(new Runnable() {
            // runOnUiThread runs at once when already on the UI thread, so both indicators are
            // closed before onHttpSuccessUI sees the response.
            @Override
            public void run() {
                // 取消等待框
                hideProgress();
                hideTopProgress();
                onHttpSuccessUI(tag, content);
            }
        });
    }

    /**
     * 网络请求失败回调
     *
     * @param tag       请求标识
     * @param errorCode 错误码
     * @param content   错误信息
     */
    @Override
    public void onResponseFailure(final int tag, final int errorCode,
                                  final String content) {
        // 切换到主线程处理
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 取消等待框
                hideProgress();
                hideTopProgress();
                // Only failure hides the page-level spinner here; after success that is left to
                // onHttpSuccessUI.
                hideLoadingView();
                onHttpFailedUI(tag, errorCode, content);
            }
        });
    }

    /**
     * http请求成功界面联动
     *
     * @param requestCode 请求标识
     * @param content     服务器返回数据
     */
    public void onHttpSuccessUI(int requestCode, String content) {

    }

    /**
     * http请求失败界面联动
     *
     * @param requestCode 请求标识
     * @param errorCode   错误码
     */
    public void onHttpFailedUI(int requestCode, int errorCode, String content) {
        // isLoaded picks the path: once content has loaded, a failure shows a network message over
        // it; before that, the retry view replaces the center content.
        if (isLoaded) {
            AppUtils.showNetworkMessage(this, errorCode);
        } else {
            showUpdateView();
        }
    }

    /**
     * 获取Color的便捷一行式工具函数
     *
     * @param id id信息
     * @return
     */
    public int getColorMethod(int id) {
        return ResouceUtils.getColor(id);
    }

    /**
     * 获取String的便捷一行式工具函数
     *
     * @param id id信息
     * @return
     */
    public String getStringMethod(int id) {
        return ResouceUtils.getString(id);
    }

    /**
     * 获取像素尺寸的便捷一行式工具函数
     *
     * @param id id信息
     * @return
     */
    public int getDimensionPixelSize(int id) {
        return ResouceUtils.getDimenPix(id);
    }

    /**
     * 子类调用的方法，以补充父类
     */
    public void onActivityResultManual(int requestCode, int resultCode, Intent data) {
        // Sends a result through the same handling as the system callback, including the
        // request-256 replay and the FragmentActivity dispatch.
        onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 256 repeats a click: willPerformClickView is clicked again once on RESULT_OK and
        // then cleared so it cannot replay; with any other result it stays set.
        switch (requestCode) {
            case 256:
                if (resultCode == RESULT_OK) {
                    if (willPerformClickView != null) {
                        willPerformClickView.performClick();
                        willPerformClickView = null;
                    }
                }
                break;

            default:
                break;
        }
        // A code with the high 16 bits set comes from a fragment's startActivityForResult: the
        // FragmentActivity finds that fragment (child fragments included) by its pending request
        // and hands it the low 16 bits.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press while the front region is visible closes that region and skips
        // super.onKeyDown, so the usual back handling does not run for that press.
        boolean result;
        /**结束页面菜单响应*/
        if (keyCode == KeyEvent.KEYCODE_BACK
                && layoutFront.getVisibility() == View.VISIBLE) {
            hideFrontView();
            result = false;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    protected void onPause() {
        // Analytics page end uses the same page name as onPageStart in onResume, and the soft
        // keyboard is hidden before the page leaves.
        isRunning = false;
        super.onPause();
        MobclickAgent.onPageEnd(getPageName());
        MobclickAgent.onPause(this);
        // 隐藏键盘
        ScreenUtils.hideSoftKeyboard(this);
    }

    @Override
    protected void onStop() {
        isRunning = false;
        super.onStop();
        // isActive is cleared only when the whole app is in the background, not when one page
        // hands over to another; onResume then uses it to clear notifications.
        if (!AppUtils.isAppOnForeground(this)) {
            // app 进入后台
            isActive = false;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering matches the single registration in onResume; the shared toast is dismissed
        // and released only when this page owns it, so another page's instance is left alone.
        isRunning = false;
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        receiver = null;
        if (loadingOwner == this) {
            if (loading != null && loading.isShowing()) {
                loading.dismiss();
            }
            loading = null;
            loadingOwner = null;
        }
        /** 隐藏键盘 */
        ScreenUtils.hideSoftKeyboard(this);
        super.onDestroy();
    }

    /**
     * 返回对应页面的页面名
     *
     * @return
     */
    abstract public String getPageName();

    /**
     * Closes the page on a long rightward fling; a page uses it by feeding touch events to a
     * GestureDetector built with it.
     */
    class BaseGestureListener extends GestureDetector.SimpleOnGestureListener {
        public BaseGestureListener() {
            super();
        }

        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true reports the down event as handled, so the code feeding the detector
            // keeps getting the later events a fling needs.
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                               float velocityY) {
            float x1 = e1.getX();
            float x2 = e2.getX();
            // Only horizontal distance is checked: a fling from x=50 to x=300 travels 250 px and
            // finishes the page, while leftward or shorter flings do nothing; velocity is not
            // used.
            if (x2 - x1 > 200) {
                finish();
            }
            return true;
        }
    }

}
