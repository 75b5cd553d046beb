/*
 * Shows the feed of posts not from friends in a pull-to-refresh list, under a header with the
 * user's avatar, an optional activity banner and an unread-message bar. DynamicAdapter does the
 * loading: pull-to-refresh, the gender filter dialog, onResume and updateRequest all call
 * refreshNotFriendListView with the static gender, and reaching the list end calls
 * addNotFriendListView. Push events arrive through EventBus, registered in onCreate and
 * unregistered in onDestroy, and update the message bar, the main activity's tab dot and the
 * new-post marker.
 */
package com.quasanix.app.activity.mm;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseDialog;
import com.quasanix.app.activity.base.QuasanixBaseFragment;
import com.quasanix.app.activity.find.FriendsMomentsActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.network.response.ActivitiesUrlBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushConfig;
import com.quasanix.receiver.PushEvent;
import com.quasanix.utils.GsonUtils;
import com.quasanix.view.HeadImageView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import maybug.architecture.annotation.FindViewById;

public class MiaomiaoFragment extends QuasanixBaseFragment {
    /**
     * Set from outside; onResume reloads once if the fragment is visible and then always clears
     * it, so a request made while hidden is dropped.
     */
    public static boolean isRefresh = false;
    /**
     * Gender filter chosen in the dialog, -1 until one is picked; being static, it carries over to
     * later instances of this fragment.
     */
    private static int gender = -1;
    private ActivitiesUrlBean activitiesUrlBean;
    private DynamicAdapter adapter;
    private View header;
    private HeadImageView hivHeader;
    private ImageView ivActivities;
    @FindViewById(id = R.id.iv_friends_circle)
    private ImageView ivFriendsCircle;
    @FindViewById(id = R.id.iv_new_dynamic)
    private ImageView ivNewDynamic;
    @FindViewById(id = R.id.lsv_miaomiao)
    private NormalPullToRefreshListView listView;
    private LinearLayout llyMessage;
    private ShowScreenDialog screenDialog;
    private TextView tvCount;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.miaomiao, MiaomiaoFragment.class);
        setTitleString(R.string.dynamic);
        setTopRightViewText(getStringMethod(R.string.send_infos));
        setTopLeftView(R.drawable.icon_nav_menu);
        this.topRightView.setOnClickListener(this);
        // Runs before the banner check because ivActivities and llyMessage live in the header;
        // initListView later gets the same cached header.
        initHeaderView();
        // The banner shows only when the cached flag is nonzero; its image comes from the cached
        // JSON, and if toBean gives null the banner stays visible with no image loaded.
        if (((Integer) SharedPreferencesUtils.get("_is_enable_activities", Integer.valueOf(0))).intValue() != 0) {
            this.ivActivities.setVisibility(View.VISIBLE);
            this.activitiesUrlBean = GsonUtils.toBean(SharedPreferencesUtils.get("_activities_url", "").toString(), ActivitiesUrlBean.class);
            if (this.activitiesUrlBean != null) {
                ImageLoader.getInstance().displayImage(this.activitiesUrlBean.getDynamicPic(), this.ivActivities, new DisplayImageOptions.Builder().build());
            }
        }
        this.ivFriendsCircle.setOnClickListener(this);
        initListView();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_title_left:
                // The dialog is built once and reused; the left button then toggles it, and its
                // show and dismiss callbacks swap the left icon between close and menu.
                if (this.screenDialog == null) {
                    this.screenDialog = new ShowScreenDialog(getBaseActivity(), new ShowScreenDialog.GenderListener() {
                        @Override
                        public void refreshActivity(int edit) {
                            // Stores the pick for later refreshes and reloads at once.
                            MiaomiaoFragment.gender = edit;
                            MiaomiaoFragment.this.adapter.refreshNotFriendListView(MiaomiaoFragment.this.listView, edit);
                        }
                    });
                    this.screenDialog.setOnBaseDialogListener(new QuasanixBaseDialog.OnBaseDialogListener() {
                        @Override
                        public void show() {
                            MiaomiaoFragment.this.setTopLeftView(R.drawable.icon_close);
                        }

                        @Override
                        public void dismiss() {
                            MiaomiaoFragment.this.setTopLeftView(R.drawable.icon_nav_menu);
                        }
                    });
                }
                if (!this.screenDialog.isShowing()) {
                    this.screenDialog.show();
                    return;
                } else {
                    this.screenDialog.dismiss();
                    return;
                }
            case R.id.btn_title_right:
                startActivity(new Intent(getBaseActivity(), ReleaseDynamicActivity.class));
                return;
            case R.id.iv_friends_circle:
                Intent toFriend = new Intent(getBaseActivity(), FriendsMomentsActivity.class);
                toFriend.putExtra("from", InfoCode.DYNAMIC_FRIEND);
                startActivity(toFriend);
                // Opening the friends' feed hides the marker that push type 1004 showed.
                this.ivNewDynamic.setVisibility(View.GONE);
                return;
            case R.id.lly_miaomiao_message:
                // This requires the host to be QuasanixMainActivity. Reading the messages hides the
                // bar and clears the tab dot.
                this.llyMessage.setVisibility(View.GONE);
                ((QuasanixMainActivity) getBaseActivity()).tvDot0.setText("");
                ((QuasanixMainActivity) getBaseActivity()).tvDot0.setVisibility(View.INVISIBLE);
                getBaseActivity().startActivity(new Intent(getBaseActivity(), DynamicMessageActivity.class));
                return;
            default:
                super.onClick(v);
                return;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isVisible() && isRefresh) {
            this.adapter.refreshNotFriendListView(this.listView, gender);
        }
        isRefresh = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Delivered by EventBus on the main thread, so it may touch views directly.
     */
    public void onEventMainThread(PushEvent pushEvent) {
        switch (pushEvent.getMsgType()) {
            case 1001:
            case 1002:
            case 1003:
                // For types 1001 to 1003 a count of 3, for example, shows "3条消息" in the bar and 3
                // on the tab dot; a count of 0 changes nothing, leaving any bar already shown as
                // it is.
                if (PushConfig.DYNAMIC_COUNT != 0) {
                    this.tvCount.setText(new StringBuilder(String.valueOf(PushConfig.DYNAMIC_COUNT)).append("条消息").toString());
                    this.llyMessage.setVisibility(View.VISIBLE);
                    ((QuasanixMainActivity) getActivity()).tvDot0.setText(String.valueOf(PushConfig.DYNAMIC_COUNT));
                    ((QuasanixMainActivity) getActivity()).tvDot0.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            case 1004:
                this.ivNewDynamic.setVisibility(View.VISIBLE);
                return;
            default:
                return;
        }
    }

    @Override
    public String getPageName() {
        return "妙妙动态模块";
    }

    @Override
    public void updateRequest() {
        // Reloads with the current gender filter, as pull-to-refresh does.
        this.adapter.refreshNotFriendListView(this.listView, gender);
    }

    private void initListView() {
        getBaseActivity().isLoaded = true;
        this.listView.hideFootView();
        // initHeaderView returns the header already inflated in onCreate, so those same views are
        // added here.
        this.listView.getListView().addHeaderView(initHeaderView());
        this.adapter = new DynamicAdapter(this, InfoCode.DYNAMIC_NOT_FRIEND);
        this.adapter.setListView(this.listView.getListView());
        this.listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                MiaomiaoFragment.this.adapter.refreshNotFriendListView(MiaomiaoFragment.this.listView, MiaomiaoFragment.gender);
            }
        });
        this.listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // True whenever the last item is on screen, with the header included in the count;
                // onScroll can fire many times while the end stays visible, so
                // addNotFriendListView may be called repeatedly.
                if (visibleItemCount + firstVisibleItem == totalItemCount) {
                    MiaomiaoFragment.this.adapter.addNotFriendListView(MiaomiaoFragment.this.listView);
                }
            }
        });
    }

    private View initHeaderView() {
        // Inflates once and caches; the avatar URL is the configured resource base followed by the
        // cached head-portrait path.
        if (this.header == null) {
            this.header = View.inflate(getBaseActivity(), R.layout.view_header_miaomiao_dynamic, null);
            this.ivActivities = (ImageView) this.header.findViewById(R.id.iv_activities);
            this.llyMessage = (LinearLayout) this.header.findViewById(R.id.lly_miaomiao_message);
            this.hivHeader = (HeadImageView) this.header.findViewById(R.id.hiv_miaomiao_head);
            this.tvCount = (TextView) this.header.findViewById(R.id.tv_miaomiao_message);
            ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Config.RESOURCE_ACCESSABLE_INTERNET_URL)).append(SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait()).toString(), this.hivHeader, GlobalField.options);
            this.llyMessage.setOnClickListener(this);
        }
        return this.header;
    }
}
