/*
 * Shows the details of a red pocket in one of three modes, chosen in initData from the intent
 * extras. The "isFromMy" mode fills the screen from cached user data and extras, with no request.
 * The chat mode and the default (secret) mode each request the pocket by "order_id" under their
 * own tag. onHttpSuccessUI then routes the JSON to handleOpenChat or handleOpenSecret. Both
 * handlers parse a RedPocketBean, fill the header, gather the receivers not in the unread state
 * into receivers, amounts and data, refresh the grid adapter, and move the matching push record
 * into history through saveRedPocketStatus.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.ReceiverBean;
import com.quasanix.network.response.RedPocketBean;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.AllShowGridView;
import com.quasanix.view.HeadImageView;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 匿名红包详情界面
 */
public class StrangerRedPocketActivity extends QuasanixBaseActivity implements UMShareListener {
    @FindViewById(id = R.id.tv_redp_from) private TextView nameView;
    @FindViewById(id = R.id.tv_redp_money) private TextView myIncome;
    @FindViewById(id = R.id.btn_rp_title_left) private Button topLeftView;
    @FindViewById(id = R.id.tv_read_my_rprecore) private TextView toRPHistoryView;
    @FindViewById(id = R.id.tv_hint_received) private TextView hintView;
    @FindViewById(id = R.id.tv_redp_message) private TextView messageView;
    @FindViewById(id = R.id.tv_redp_status) private TextView textViewStatus;
    @FindViewById(id = R.id.iv_redp_head) private HeadImageView headView;
    @FindViewById(id = R.id.lly_share) private LinearLayout llyShare;
    @FindViewById(id = R.id.lv_receiced) private AllShowGridView receivedView;
    @FindViewById(id = R.id.iv_share_wxcircle) private ImageView shareWXCirle;
    @FindViewById(id = R.id.iv_share_qzone) private ImageView shareQzone;
    /**
     * Binds each map in data to one grid row; its row listener reads bean, amounts and
     * countHasReceived to decide the best-luck mark.
     */
    private GeneralAdapter adapter;
    /**所有领取人**/
    private List<ReceiverBean> receivers = new ArrayList<>();
    /**
     * Set by whichever response handler ran; stays null in the "isFromMy" mode, where data is
     * never filled.
     */
    private RedPocketBean bean;
    /**所有的领取金额## 为了找手气最佳**/
    private ArrayList<Double> amounts = new ArrayList<>();
    /**
     * One map per receiver, built by ReflectionUtils.toMapList; the adapter reads keys such as
     * "headPortrait" and "amount" from it.
     */
    private ArrayList<Map<String,Object>> data = new ArrayList<>();
    private ShareBean shareBean;
    /**
     * Counts receivers whose status differs from the unread code; the best-luck check compares it
     * with the total receiver count.
     */
    private int countHasReceived = 0;
    /**
     * Request tags let onHttpSuccessUI tell the two possible responses apart.
     */
    private static final int TAG_SECRET_REDPOCKET = 0;
    private static final int TAG_CHAT_REDPOCKET = 1;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        hideTopView();
        addCenterView(R.layout.stranger_red_pocket, StrangerRedPocketActivity.class);
        toRPHistoryView.setOnClickListener(this);
        topLeftView.setOnClickListener(this);
        shareWXCirle.setOnClickListener(this);
        shareQzone.setOnClickListener(this);
        // Picks the mode from the intent and, except in the "isFromMy" mode, starts the request
        // whose handler later fills data and refreshes adapter.
        initData();
        // Keys map to view ids by position; "amount" is listed twice so the same value feeds both
        // the money text and the best-luck view.
        adapter = new GeneralAdapter(this, data, R.layout.wallet_redpocket_bills_item, new String[]{"headPortrait",
                "nickname", "submitTime", "amount", "amount"},
                new int[]{R.id.riv_receice_head, R.id.tv_receive_from, R.id.tv_receive_time, R.id.tv_receive_number, R.id.tv_receive_champion});
        adapter.setPeculiarListener(new AdapterPeculiarListener() {
            @Override
            public boolean peculiarView(View view, Object data, View parentView, Map<String, Object> currentMapData, int position) {
                switch (view.getId()) {
                    case R.id.riv_receice_head:
                        // The stored head path is relative, so the resource base URL is prefixed
                        // before loading.
                        ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + StringUtils.getString(data), (RoundedImageView) view, GlobalField.options);
                        break;
                    case R.id.tv_receive_time:
                        TextView timeView = (TextView) view;
                        // The submit time comes as a number and is read as a long before
                        // CalendarUtils.getTime formats it.
                        timeView.setText(CalendarUtils.getTime(StringUtils.getLong(data)));
                        break;
                    case R.id.tv_receive_number:
                        TextView number = (TextView) view;
                        // The amount is parsed from its string form, formatted by getDecimal, and
                        // suffixed with " 元".
                        number.setText(CalendarUtils.StringUtil.getDecimal(Double.parseDouble(data.toString())) + " 元");
                        break;
                    // Visibility is only touched once every receiver has received; otherwise the
                    // layout's default is kept. With amounts 1.2, 3.5 and 0.3 all received, only
                    // the 3.5 row shows the mark; equal top amounts would all show it; a single
                    // receiver never shows it.
                    case R.id.tv_receive_champion:
                        //控制手气最佳显示
                        if (countHasReceived == bean.getReceivers().size())
                            view.setVisibility(((Double.parseDouble(data.toString()) == Collections.max(amounts) && bean.getReceivers().size() != 1)) ? View.VISIBLE : View.GONE);
                        break;
                }
                return false;
            }
        }, R.id.riv_receice_head, R.id.tv_receive_time, R.id.tv_receive_number, R.id.tv_receive_champion);
        receivedView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Both share buttons set the target platform on shareBean and pass this activity as the
        // listener for onCancel, onError and onResult; ids not listed here go to the base class.
        switch (v.getId()) {
            case R.id.btn_rp_title_left://标题返回
                finish();
                break;
            case R.id.iv_share_qzone://分享QQ空间
                shareBean.setPlatform(SHARE_MEDIA.QZONE);
                ShareManager.shareImage(this, shareBean, this);
                break;
            case R.id.iv_share_wxcircle://分享朋友圈
                shareBean.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
                ShareManager.shareImage(this, shareBean, this);
                break;
            case R.id.tv_read_my_rprecore://查看红包记录
                startActivity(new Intent(this, RedPocketBillsActivity.class));
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    @Override
    public String getPageName() {
        return "匿名红包详情界面";
    }

    @Override
    public void onHttpSuccessUI(int tag, String baseBean) {
        super.onHttpSuccessUI(tag, baseBean);
        switch (tag) {
            case TAG_SECRET_REDPOCKET:
                handleOpenSecret(baseBean);
                break;
            case TAG_CHAT_REDPOCKET:
                handleOpenChat(baseBean);
                break;
        }
    }

    /**
     * 分享回调监听开始
     **/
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng share SDK receives its result through this forwarding, which is how the share
        // callbacks below get invoked.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

	/*
     * 分享回调监听结束
	 */

    /**
     * 初始数据
     **/
    private void initData() {
        // The same "order_id" extra is read again in saveRedPocketStatus to find the push record.
        String orderId = getIntent().getStringExtra("order_id");
        // "isFromMy" is tested first, so it takes priority when both flags are set.
        if (getIntent().getBooleanExtra("isFromMy", false)) openMySend();
            //1. 单身狗情书红包
        else if (getIntent().getBooleanExtra("isFromChat", false)) {//2. 聊天消息 的红包
            // Chat mode hides the message view before the request.
            messageView.setVisibility(View.GONE);
            showProgress();
            ApiManager.openChatRedPocket(orderId, TAG_CHAT_REDPOCKET, this);
        }
        else {
            //3. 匿名树洞红包
            showProgress();
            ApiManager.openSecretRedPocket(orderId,TAG_SECRET_REDPOCKET, this);
        }
    }

    /**
     * 处理拆开-树洞信息
     **/
    private void handleOpenSecret(String baseBean) {
        // If parsing yields null the screen stays as initialized and no push record is moved.
        bean = GsonUtils.toBean(baseBean, RedPocketBean.class);
        if (bean != null) {
            myIncome.setText(CalendarUtils.StringUtil.getDecimal(bean.getCurrentAmount()));
            // An empty or missing letter is replaced by placeholder text.
            messageView.setText(CalendarUtils.StringUtil.isNullOrEmpty(bean.getLetter()) ? "看不见我~看不见我~" : bean.getLetter());
            //分享按钮
            llyShare.setVisibility(View.VISIBLE);
            shareBean = new ShareBean("妙喵", "单身狗的好朋友！单身狗已被我卖掉，收到红包了！", new UMImage(StrangerRedPocketActivity.this, R.drawable.icon_share_red_pocket), "http://www.share-site.example");
            saveRedPocketStatus();
            //最佳手气
            for (ReceiverBean recevier : bean.getReceivers())
                if (recevier.getStatus() != InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD) {
                    // Receivers in the unread state are skipped, so the count, amounts and list
                    // cover only those who received.
                    countHasReceived++;
                    amounts.add(recevier.getAmount());
                    receivers.add(recevier);
                }
            // Hint reads as the resource text plus received/total, e.g. 2 of 5 gives "…2/5".
            hintView.setText(getResources().getText(R.string.red_pocket_received).toString() + countHasReceived + "/" + bean.getCount());
            if (receivers != null) {
                // Maps are appended to data, which the adapter already holds, so notifying is
                // enough to show them.
                data.addAll(ReflectionUtils.toMapList(receivers));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * 处理拆开-聊天信息
     **/
    private void handleOpenChat(String baseBean) {
        // Like handleOpenSecret, but the header comes from the sender's portrait and nickname in
        // the response, the message is fixed, and no share bar is set up.
        bean = GsonUtils.toBean(baseBean, RedPocketBean.class);
        if (bean != null) {
            ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + bean.getHeadPortrait(), headView, GlobalField.options);
            nameView.setText(bean.getNickname() + "的红包");
            messageView.setText("帮我介绍下这个帅哥");
            myIncome.setText(CalendarUtils.StringUtil.getDecimal(bean.getCurrentAmount()));
            //计算人数
            for (ReceiverBean recevier : bean.getReceivers())
                if (recevier.getStatus() != InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD) {
                    countHasReceived++;
                    amounts.add(recevier.getAmount());
                    receivers.add(recevier);
                }
            if (receivers != null) {
                data.addAll(ReflectionUtils.toMapList(receivers));
                adapter.notifyDataSetChanged();
            }
            hintView.setText(getResources().getText(R.string.red_pocket_received).toString() + countHasReceived + "/" + bean.getCount());
            saveRedPocketStatus();
        }
    }

    /**
     * 处理拆开情书信息
     ********/
    private void openMySend() {
        // Header, message and amount all come from local cache and intent extras, so no receiver
        // list or best-luck mark is shown.
        ImageLoader.getInstance().displayImage(Config.RESOURCE_ACCESSABLE_INTERNET_URL + SharedPreferencesUtils.CacheDataUtils.getUserHeadPortrait(), headView, GlobalField.options);
        nameView.setText(SharedPreferencesUtils.CacheDataUtils.getUserNickName() + "的红包");
        messageView.setText(getIntent().getStringExtra("text"));
        myIncome.setText(getIntent().getStringExtra("moneyCount"));
        // A missing "received" extra counts as not received and shows the waiting status in a
        // custom colour.
        if (!getIntent().getBooleanExtra("received", false)) {
            textViewStatus.setText("等待对方领取");
            textViewStatus.setTextColor(0xffdcd153);
        }
    }

    /**
     * Takes the first pending push record whose order id matches, marks it received, puts it at
     * the head of the history and removes it from pending. The break stops the loop right after
     * removal, so the shifted indices are never read. Both lists are written back even when
     * nothing matched.
     */
    private void saveRedPocketStatus() {
        List<PushEventRedPocket> list = SharedPreferencesUtils.PushDataUtils.getPushRedPocket();
        List<PushEventRedPocket> history = SharedPreferencesUtils.PushDataUtils.getHistoryRedPocket();
        String orderId = getIntent().getStringExtra("order_id");
        for (int i = 0; i < list.size(); i++) {
            if (CalendarUtils.StringUtil.equals(list.get(i).getOrderId(), orderId)) {
                list.get(i).setStatus(InfoCode.AcquaintMessage.ACQUAINT_LETTER_RECEIVED);
                history.add(0, list.get(i));
                list.remove(i);
                break;
            }
        }
        SharedPreferencesUtils.PushDataUtils.savePushRedPocket(GsonUtils.toJsonString(list));
        SharedPreferencesUtils.PushDataUtils.saveHistoryRedPocket(GsonUtils.toJsonString(history));
    }
}
