/*
 * Lists red pocket messages: the ones not yet received, from the server or pushed while the screen
 * is open, shown above the stored history. The not-received ones are also held in a second list
 * that is written to shared preferences, so a status set on a row is stored once that list is
 * saved. A tap acts on the row's status: an unread one opens a dialog and is marked read, a read
 * one goes to RedPocketDialog.toWhich, and any other opens a details screen whose return reloads
 * everything from storage. Pushes arrive through EventBus between onCreate and onDestroy.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.adapter.WalletMessageAdapter;
import com.quasanix.network.ApiManager;
import com.quasanix.network.utils.InfoCode;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

public class WalletMessageActivity extends QuasanixBaseActivity {

    private WalletMessageAdapter adapter;
    /**
     * Rows shown by the adapter. The code changes this list in place, then calls
     * notifyDataSetChanged, and a row position indexes into it.
     */
    private List<PushEventRedPocket> list = new ArrayList<PushEventRedPocket>();
    /**
     * Not-received red pockets, in the order they are saved to preferences. Every entry is also in
     * list as the same object.
     */
    private List<PushEventRedPocket> unreceivedRedpockets = new ArrayList<PushEventRedPocket>();
    private RedPocketDialog redPocketDialog;
    private LetterDialog letterDialog;

    @FindViewById(id = R.id.lsv_wmsg)
    private ListView listView;

    /**
     * Tag 2 marks the server query for not-received red pockets. JUMP_TO_OTHER is the request code
     * for both details screens.
     */
    private static final int TAG_QUERY_UNRECEIVED = 2;
    public static final int JUMP_TO_OTHER = 1;

    /**
     * initViews runs before EventBus registration so the adapter exists when a push arrives. The
     * server query is sent before that, and its reply is applied later in
     * handleQueryUnreceivedResult.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.wallet_message, WalletMessageActivity.class);
        setTitleString(R.string.pocket_message_title);
        setTopLeftView(R.drawable.btn_left);
        initViews();
        queryUnreceivedRedpocket();
        EventBus.getDefault().register(this);
    }

    /**
     * Unregistering stops EventBus from delivering further pushes to this finished activity, since
     * the bus holds each registered subscriber.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getPageName() {
        return "钱包消息列表";
    }


    /**
     * In the third branch the product id picks the screen. Normal and rich red pockets go to
     * KnownRedPocketActivity with the whole bean. Any other type goes to StrangerRedPocketActivity
     * with its order id, plus the isFromChat flag for chat red pockets. Both are started with
     * JUMP_TO_OTHER so their return rebuilds the rows.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PushEventRedPocket bean = list.get(position);
        if (bean.getStatus() == InfoCode.AcquaintMessage.ACQUAINT_LETTER_UNREAD) {//未读，弹出红包并标记为已读
            redPocketDialog = new RedPocketDialog(this, bean);
            redPocketDialog.show();
            // The bean is the same object as its entry in unreceivedRedpockets (pushed ones too).
            bean.setStatus(InfoCode.AcquaintMessage.ACQUAINT_LETTER_READ);
            SharedPreferencesUtils.PushDataUtils.savePushRedPocket(GsonUtils.toJsonString(unreceivedRedpockets));
        } else if (bean.getStatus() == InfoCode.AcquaintMessage.ACQUAINT_LETTER_READ) {//已读，跳转页面
            RedPocketDialog.toWhich(bean, this);
        } else {//已查看，显示内容
            if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.NORMAL_RED_POCKET) || CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.RICH_RED_POCKET)) {
                Intent toKnow = new Intent(this, KnownRedPocketActivity.class);
                toKnow.putExtra("pushevent_redpocket", bean);
                startActivityForResult(toKnow, JUMP_TO_OTHER);
            } else {
                Intent toStranger = new Intent(this, StrangerRedPocketActivity.class);
                toStranger.putExtra("order_id", bean.getOrderId());
                if (CalendarUtils.StringUtil.equals(bean.getProductId(), InfoCode.PayTypeCode.CHAT_RED_POCKET)) {
                    toStranger.putExtra("isFromChat", true);
                }
                startActivityForResult(toStranger, JUMP_TO_OTHER);

            }

        }
        super.onItemClick(parent, view, position, id);
    }

    /**
     * Returning from either details screen rebuilds the rows from storage whatever the result
     * code: saved not-received red pockets first, then history. unreceivedRedpockets is replaced
     * by the stored copy, whose objects are then the ones shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case JUMP_TO_OTHER:
                list.clear();
                unreceivedRedpockets = SharedPreferencesUtils.PushDataUtils.getPushRedPocket();
                list.addAll(unreceivedRedpockets);
                list.addAll(SharedPreferencesUtils.PushDataUtils.getHistoryRedPocket());
                adapter.notifyDataSetChanged();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }

    }

    public void onEventMainThread(PushEventRedPocket pushEventRedPocket) {
        switch (pushEventRedPocket.getMsgType()) {
            // Only message type 4002 is added, at the end of the list, and kept with the unreceived
            // ones that are saved when one is marked read.
            case 4002:
                list.add(pushEventRedPocket);
                unreceivedRedpockets.add(pushEventRedPocket);
                adapter.notifyDataSetChanged();
                hideNothingView();
                break;
            default:
                break;
        }
    }

    /**
     * Only stored history is loaded here; not-received items come later from the server reply and
     * from pushes. A divider height of zero removes the line between rows.
     */
    private void initViews() {
        listView.setDividerHeight(0);
        List<PushEventRedPocket> allList = SharedPreferencesUtils.PushDataUtils.getHistoryRedPocket();
        list.addAll(allList);
        adapter = new WalletMessageAdapter(WalletMessageActivity.this, list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    /**
     * The not-received tag is handled here alone, and every other tag goes to the base class.
     */
    @Override
    public void onHttpSuccessUI(int tag, String response) {
        switch (tag) {
            case TAG_QUERY_UNRECEIVED:
                handleQueryUnreceivedResult(response);
                break;
            default:
                super.onHttpSuccessUI(tag, response);
                break;
        }
    }

    /**
     * Shows progress and asks the server for red pockets not yet received. The reply returns under
     * TAG_QUERY_UNRECEIVED.
     */
    private void queryUnreceivedRedpocket() {
        showProgress();
        ApiManager.redPocketQueryUnreceived(TAG_QUERY_UNRECEIVED, this);
    }

    private void handleQueryUnreceivedResult(String response) {
        // If parsing yields null, nothing is added or saved. Otherwise the server items go at the
        // top, and storage is replaced by them followed by any items pushed before the response.
        List<PushEventRedPocket> received = GsonUtils.toList(response, PushEventRedPocket[].class);
        if (received != null) {
            list.addAll(0, received);
            List<PushEventRedPocket> merged = new ArrayList<PushEventRedPocket>(received);
            merged.addAll(unreceivedRedpockets);
            unreceivedRedpockets = merged;
            SharedPreferencesUtils.PushDataUtils.clearPushRedPocket();
            SharedPreferencesUtils.PushDataUtils.savePushRedPocket(GsonUtils.toJsonString(unreceivedRedpockets));
            adapter.notifyDataSetChanged();
        }
        // The empty hint appears only when history, pushes and the server reply together gave no
        // rows, including when the reply did not parse.
        if (list == null || list.isEmpty()) {
            showNothingView("你还没有收到红包\n快去单身市场推荐几个朋友吧");
        }
    }

}
