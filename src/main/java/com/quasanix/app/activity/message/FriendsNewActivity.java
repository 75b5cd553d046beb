/*
 * Shows saved friend-request push events as a list and lets the user accept or send a friend
 * request from each row. onCreate loads the saved events into data before the header and adapter
 * are set up, so the list starts out filled. Row buttons send requests through ApiManager with
 * this activity as the callback, and onHttpSuccessUI routes each reply by its tag. An accepted
 * request is written back to the saved events and the row is redrawn. A chat notice is then sent
 * to the new friend, and on success the chat window can open in place of this page.
 */
package com.quasanix.app.activity.message;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.chat.TextMessageBody;
import com.google.gson.reflect.TypeToken;
import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.app.bean.ContactBean;
import com.quasanix.app.bean.ShareBean;
import com.quasanix.network.ApiManager;
import com.quasanix.network.response.AllFriendsBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.receiver.PushEvent;
import com.quasanix.third.umeng.ShareManager;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class FriendsNewActivity extends QuasanixBaseActivity {

    @FindViewById(id = R.id.lsv_friends)
    private ListView listView;

    /**
     * Request tags passed to ApiManager and matched again in onHttpSuccessUI to pick the reply
     * handler.
     */
    private static final int TAG_ACCEPT_FRIEND = 1;

    private static final int TAG_ADD_FRIEND = 2;

    /**
     * list holds one bean per saved push event, in the events' order, and data is its map form
     * that feeds the adapter. So index i in pushEvents, list and data names the same request, and
     * currentId relies on that.
     */
    private List<AllFriendsBean> list = new ArrayList<>();
    private List<Map<String, Object>> data = new ArrayList<>();

    private GeneralAdapter adapter;

    /**
     * Parsed from the _push_event pref. It stays null when nothing is saved or parsing gives null.
     */
    private List<PushEvent> pushEvents;

    /**
     * Row index of the last tapped accept or add button, read when the reply arrives to update
     * that row. A later tap overwrites it.
     */
    private int currentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addCenterView(R.layout.friends_new, FriendsNewActivity.class);

        setTopLeftView(R.drawable.btn_left);
        setTitleString(R.string.msg_book_new);
        setTopRightViewText("添加");
        topRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FriendsNewActivity.this,FriendsAddActivity.class));
            }
        });

        // initData runs before initListView so the adapter is built over a filled list. The header
        // is added before setAdapter, which older ListView versions require.
        initData();
        initHeaderView();
        initListView();
    }

    @Override
    public void onHttpSuccessUI(int what, String result) {

        // Replies with any other tag are ignored.
        switch (what) {
            case TAG_ACCEPT_FRIEND:
                handleAcceptFriendResult(result);
                break;
            case TAG_ADD_FRIEND:
                handleAddFriendResult(result);
                break;
        }
    }

    private void handleAddFriendResult(String result) {
        ResponseBaseBean bean = GsonUtils.toBean(result,
                ResponseBaseBean.class);
        if (bean != null) {
            // Any code other than "-0001" counts as success; with "-0001" the server's message is
            // shown. A null bean shows nothing, and the waiting look set on tap stays either way.
            if (!CalendarUtils.StringUtil.equals(bean.getCode(), "-0001")){
                AlertUtils.showToast(FriendsNewActivity.this,"请求发送成功");
            }else {
                AlertUtils.showToast(FriendsNewActivity.this,bean.getMessage());
            }
        }
    }

    private void initHeaderView() {
        // The header adds three entry rows: phone contacts, a WeChat share and a QQ share.
        View view = View.inflate(this, R.layout.friends_new_header, null);

        view.findViewById(R.id.rly_fall_maybe).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(FriendsNewActivity.this,
                                FriendsAddPhoneContactActivity.class));
                    }
                });
        view.findViewById(R.id.rly_fadd_wechat).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Both share rows build the same share card and differ only in the target
                        // platform set on it.
                        ShareBean bean = new ShareBean("妙喵",
                                "一起来卖掉单身狗，赚红包吧!", new UMImage(
                                FriendsNewActivity.this, R.drawable.ic_share),
                                "http://www.share.example");
                        bean.setPlatform(SHARE_MEDIA.WEIXIN);
                        ShareManager.shareImage(FriendsNewActivity.this,
                                bean, null);
                    }
                });
        view.findViewById(R.id.rly_fadd_qq).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ShareBean bean = new ShareBean("妙喵",
                                "一起来卖掉单身狗，赚红包吧!", new UMImage(
                                FriendsNewActivity.this, R.drawable.ic_share),
                                "http://www.share.example");
                        bean.setPlatform(SHARE_MEDIA.QQ);
                        ShareManager.shareImage(FriendsNewActivity.this,
                                bean, null);
                    }
                });
        listView.addHeaderView(view);
    }

    private void initListView() {
        listView.setDividerHeight(0);
        // Keys and view ids pair by position, and an empty key leaves that view to the listener
        // alone. tv_fall_rmiddle is bound to "create_time", which holds the user id, so the button
        // listeners receive that id as values.
        adapter = new GeneralAdapter(this, data, R.layout.friends_all_item,
                new String[]{"url", "name", "age", "infos", "",
                        "create_time", "infos_num", "", ""}, new int[]{
                R.id.iv_fall_head, R.id.tv_fall_name, R.id.tv_fall_age,
                R.id.tv_fall_infos, R.id.iv_fall_rleft,
                R.id.tv_fall_rmiddle, R.id.iv_fall_rright,
                R.id.view_fall_top, R.id.iv_fall_tag});

        adapter.setPeculiarListener(new AdapterPeculiarListener() {
            @Override
            public boolean peculiarView(View view, final Object values,
                                        View v, final Map<String, Object> map, final int id) {

                switch (view.getId()) {
                    case R.id.iv_fall_head:
                        ImageLoader.getInstance().displayImage(
                                StringUtils.getString(values),
                                (ImageView) view, GlobalField.options);
                        // create_time carries the user id (see initData). A row with user id 42
                        // opens OthersInfoActivity with ta_id 42.
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View arg0) {
                                Intent intent = new Intent(
                                        FriendsNewActivity.this,
                                        OthersInfoActivity.class);
                                String create_time = map
                                        .get("create_time").toString();
                                intent.putExtra("ta_id",
                                        Integer.parseInt(create_time));
                                startActivity(intent);
                            }
                        });
                        break;
                    case R.id.tv_fall_age:
                        // Rows with isAdd 1 or 4 hide the age badge, and other rows show it styled
                        // by sex.
                        if ((Integer) map.get("isAdd") == 1
                                || (Integer) map.get("isAdd") == 4) {
                            view.setVisibility(View.GONE);
                        } else {
                            TextView textView = (TextView) view;
                            // sex indexes the gender_drawable array for the background. 0 gets the
                            // female icon and any other value the male icon. The TypedArray is
                            // recycled once the drawable is read.
                            int sex = (Integer) map.get("sex");
                            TypedArray genders = getResources().obtainTypedArray(
                                    R.array.gender_drawable);
                            textView.setBackground(genders.getDrawable(sex));
                            genders.recycle();
                            textView
                                    .setCompoundDrawablesWithIntrinsicBounds(
                                            sex == 0 ? R.drawable.icon_tag_female
                                                    : R.drawable.icon_tag_male,
                                            0, 0, 0);
                            textView.setText(StringUtils.getString(values));
                            textView.setVisibility(View.VISIBLE);
                        }
                        break;
                    case R.id.tv_fall_infos:
                        // Rows with isAdd 1 or 4 show the info line at 15sp with a prefix, and
                        // others show it plainly at 12sp.
                        if ((Integer) map.get("isAdd") == 1
                                || (Integer) map.get("isAdd") == 4) {
                            TextView textView = (TextView) view;
                            textView.setTextSize(15);
                            textView.setText(String.format("妙喵：%s",
                                    StringUtils.getString(values)));
                        } else {
                            TextView textView = (TextView) view;
                            textView.setTextSize(12);
                            textView
                                    .setText(StringUtils.getString(values));
                        }
                        break;
                    case R.id.tv_fall_rmiddle:
                        // isAdd picks the button. 2 shows a disabled added state, 0 an accept
                        // button and 1 an add button. Any other value, such as the 3 set on
                        // tapping add, shows a disabled waiting state. Each branch sets the
                        // enabled state and listener again because ListView reuses row views.
                        TextView textView = (TextView) view;
                        if ((Integer) map.get("isAdd") == 2) {
                            textView.setText("已添加");
                            textView
                                    .setTextColor(getColorMethod(R.color.mm_color_gray2));
                            textView
                                    .setBackgroundResource(R.drawable.bg_gray_shape);
                            textView.setEnabled(false);
                        } else if ((Integer) map.get("isAdd") == 0) {
                            textView.setText("接受");
                            textView
                                    .setBackgroundResource(R.drawable.bg_blue_shape);
                            textView
                                    .setTextColor(getColorMethod(R.color.mm_color_white));
                            textView
                                    .setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // values here is the user id taken from create_time.
                                            // The row index is kept for handleAcceptFriendResult.
                                            currentId = id;
                                            showProgress();
                                            ApiManager.acceptFriend(
                                                    "", StringUtils.getInt(values),
                                                    TAG_ACCEPT_FRIEND, FriendsNewActivity.this);
                                        }
                                    });
                            textView.setEnabled(true);
                        } else if ((Integer) map.get("isAdd") == 1) {
                            textView.setText("添加");
                            textView
                                    .setBackgroundResource(R.drawable.radio_btn_male);
                            textView
                                    .setTextColor(getColorMethod(R.color.base_title_center));
                            textView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    currentId = id;
                                    // isAdd becomes 3 in the row map before the reply, so a redraw
                                    // of this row stays in the waiting state through the last
                                    // branch. Only the map changes, not pushEvents or the saved
                                    // pref.
                                    map.put("isAdd", 3);
                                    showProgress();
                                    ApiManager.addFriend("", StringUtils.getInt(values), TAG_ADD_FRIEND, FriendsNewActivity.this);
                                    textView.setText("等待验证");
                                    textView
                                            .setTextColor(getColorMethod(R.color.mm_color_gray2));
                                    textView
                                            .setBackgroundResource(R.drawable.bg_gray_shape);
                                    textView.setEnabled(false);
                                }
                            });
                            textView.setEnabled(true);
                        } else {
                            textView.setText("等待验证");
                            textView
                                    .setTextColor(getColorMethod(R.color.mm_color_gray2));
                            textView
                                    .setBackgroundResource(R.drawable.bg_gray_shape);
                            textView.setEnabled(false);
                        }
                        break;
                    case R.id.view_fall_top:
                        // The top view shows only on the row whose id is 0.
                        if (id == 0) {
                            view.setVisibility(View.VISIBLE);
                        } else {
                            view.setVisibility(View.GONE);
                        }
                        break;
                }

                return false;
            }
        }, R.id.iv_fall_head, R.id.tv_fall_age, R.id.tv_fall_infos,
                R.id.iv_fall_rleft, R.id.tv_fall_rmiddle,
                R.id.iv_fall_rright, R.id.view_fall_top, R.id.iv_fall_tag);
        listView.setAdapter(adapter);
    }

    private void initData() {
        // Removes the _push_new_friend pref as soon as the page loads its data.
        SharedPreferencesUtils.remove("_push_new_friend");
        String pushEvent = (String) SharedPreferencesUtils.get("_push_event", "");
        // A missing pref becomes "", which skips loading and leaves the list empty.
        String events = StringUtils.null2DefaultStr(pushEvent, "");
        if (!events.equals("")) {
            pushEvents = GsonUtils.toList(events,
                    PushEvent[].class);
            if (pushEvents != null) {
                // Saved phone contacts, stored as JSON and keyed by mobile number.
                // Until the phone book has been read the pref is absent and reads as no contacts.
                Map<String, ContactBean> contacts = GsonUtils.toT(SharedPreferencesUtils.get("_phone_contact_2", "{}").toString(),
                        new TypeToken<Map<String, ContactBean>>() {
                        });
                for (PushEvent event : pushEvents) {
                    AllFriendsBean bean = new AllFriendsBean();
                    // The head portrait path is relative, so it gets the resource URL prefix.
                    bean.url =
                            Config.RESOURCE_ACCESSABLE_INTERNET_URL
                                    + event.getHeadPortrait();
                    // An isAdd 1 entry takes its name from the saved contact for its mobile (its
                    // nickname when there is none). Its nickname moves to the info line instead.
                    ContactBean contact = event.isAdd() == 1 ? contacts.get(event.getMobile()) : null;
                    bean.name = contact != null ? contact.getName() : event.getNickname();
                    bean.age = event.getAge() + "";
                    bean.sex = event.getGender();
                    // create_time carries the user id as a string, and the row click handlers
                    // parse it back.
                    bean.create_time = event.getUserId() + "";
                    bean.infos = event.isAdd() == 1 ? event.getNickname()
                            : event.getSignature();
                    bean.isAdd = event.isAdd();
                    // Every row built here gets type 0.
                    bean.type = 0;
                    list.add(bean);
                }
            }
            // If parsing gave null, list is empty and nothing is added.
            data.addAll(ReflectionUtils.toMapList(list));
        }
    }

    /**
     * On success, the accepted event is marked isAdd 2 in pushEvents and saved back under
     * _push_event, so reopening the page shows it as added. It is also marked in the row map, so
     * the redraw shows the added button. currentId indexes both lists because initData builds them
     * in the same order.
     */
    private void handleAcceptFriendResult(String result) {
        ResponseBaseBean bean = GsonUtils.toBean(result,
                ResponseBaseBean.class);
        if (bean != null) {
            if (!CalendarUtils.StringUtil.equals(bean.getCode(), "-0001")) {
                pushEvents.get(currentId).setAdd(2);
                SharedPreferencesUtils.save("_push_event", GsonUtils.toJsonString(pushEvents));
                data.get(currentId).put("isAdd", 2);
                adapter.notifyDataSetChanged();
                AlertUtils.showToast(this, "添加成功");

                // The chat notice goes out only after the saved state and the row are updated,
                // since its success can finish this page.
                sendNotifyMessage(pushEvents.get(currentId).getUserId());
            } else {
                AlertUtils.showToast(this, bean.getMessage());
            }
        }

    }

    @Override
    public String getPageName() {
        return "新的朋友";
    }

    /**
     * Builds a text message tagged with a "type" attribute and sends it to the chat account formed
     * by prefixing the user id. The same id opens the chat window on success.
     */
    private void sendNotifyMessage(int userId) {
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);

        TextMessageBody txtBody = new TextMessageBody("你们已成为好友\n现在就可以去市场卖掉TA\n或者去遇见发现TA身边的好友");
        message.addBody(txtBody);
        message.setAttribute("type", "__MM_HL_NOTIFY__");
        message.setReceipt("emidmiaoqutech" + userId);

        EMChatManager.getInstance().sendMessage(message, new EMCallBack() {

            @Override
            public void onSuccess() {
                // The chat opens only when logged in to the chat server; otherwise a toast is
                // shown and the page stays open. Posted through runOnUiThread as in onError.
                FriendsNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (EMChat.getInstance().isLoggedIn()) {

                            Intent intent = new Intent(FriendsNewActivity.this, ChatWindowActivity.class);
                            intent.putExtra("only_id", "emidmiaoqutech" + userId);
                            startActivity(intent);
                            finish();

                        } else {

                            Toast.makeText(FriendsNewActivity.this, "登陆聊天服务器失败", Toast.LENGTH_SHORT).show();

                        }
                    }
                });
            }

            @Override
            public void onProgress(int i, String s) {

            }

            // Shows the error text from the chat SDK on the main thread, and the page stays open.
            @Override
            public void onError(int i, final String s) {
                FriendsNewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AlertUtils.showToast(FriendsNewActivity.this, s);
                    }
                });
            }
        });
    }
}
