/*
 * Shows the market entries returned by queryRecommendFriendListManager as a list, where each row
 * can be opened for editing or deleted. loadData sends the request with a tag, and onHttpSuccessUI
 * routes the response by that tag to the list or delete handler. The list handler rebuilds
 * marketList and data in parallel and installs a new GeneralAdapter. Click handlers read
 * marketList by row index while the adapter displays data, so both lists must stay index-aligned.
 * A delete stores its row in currentPosition, and the delete response removes that same index from
 * both lists.
 */
package com.quasanix.app.activity.market;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.adapter.DynamicAdapter;
import com.quasanix.chat.utils.DateUtils;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.response.FriendBean;
import com.quasanix.network.response.MarketBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.ReflectionUtils;
import com.quasanix.utils.ScreenUtils;
import com.quasanix.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

public class ManageMarketActivity extends QuasanixBaseActivity {
    @FindViewById(id= R.id.lsv_manage_market)
    private ListView listView;
    /**
     * Parsed beans in server order; data below holds a map copy of each bean at the same index.
     */
    private List<MarketBean> marketList =new ArrayList<MarketBean>();
    private ArrayList<Map<String, Object>> data=new ArrayList<Map<String,Object>>();
    private GeneralAdapter adapter;
    /**
     * Width of each photo thumbnail: screen width minus the padding, split into three columns;
     * e.g. a 1080 px screen with 60 px padding gives 340 px squares.
     */
    private final int pictureWidth=(ScreenUtils.getScreenWidth()-getDimensionPixelSize(R.dimen.market_manage_padding))/3;
    /**
     * Tags passed with each request and matched in onHttpSuccessUI to choose the handler.
     */
    private static final int TAG_QUERY_RECOMMEND_FRIEND_LIST_MANAGER =1;
    private static final int TAG_DELETE_RECOMMEND =2;
    /**
     * Row chosen in the delete dialog, set before the request is sent and read when the delete
     * response arrives.
     */
    private int currentPosition;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        initView();
        loadData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 matches both startActivityForResult calls below, so the list is reloaded
        // only after the edit screen returns RESULT_OK.
        if(requestCode==2&&resultCode==RESULT_OK){
            loadData();
        }
    }

    @Override
    public void onHttpSuccessUI(int tag, String response) {
        // Responses whose tag has no case here are ignored.
        switch (tag){
            case TAG_QUERY_RECOMMEND_FRIEND_LIST_MANAGER:
                handleQueryRecommendFriendListManager(response);
                break;
            case TAG_DELETE_RECOMMEND:
                handleDeleteRecommendResult(response);
                break;
        }
    }
    @Override
    public void updateRequest() {
        // Runs the same list query as onCreate.
        loadData();
    }

    private void initView(){
        addCenterView(R.layout.manage_market, ManageMarketActivity.class);
        setTopLeftView(R.drawable.btn_left);
        setTitleString(R.string.market_manage);

    }
    private void loadData(){
        // The loading view stays up until handleQueryRecommendFriendListManager hides it.
        showLoadingView();
        ApiManager.queryRecommendFriendListManager(new GenderPageQueryBean(), TAG_QUERY_RECOMMEND_FRIEND_LIST_MANAGER, ManageMarketActivity.this);
    }

    private void handleQueryRecommendFriendListManager(String response){
        List<MarketBean> markets=GsonUtils.toList(response, MarketBean[].class);
        isLoaded=true;
        hideLoadingView();
        // On a null or empty result, the lists and any earlier adapter are left untouched and only
        // the empty-state view is shown.
        if(markets!=null&&!markets.isEmpty()){
            data.clear();
            marketList.clear();
            marketList.addAll(markets);
            for (MarketBean marketBean : marketList) {
                // createTime arrives as an epoch-millisecond string and is overwritten with a
                // display string; this runs before toMapList so the map copies carry the formatted
                // text.
                marketBean.setCreateTime(DateUtils.getTimestampString(new Date(Long.parseLong(marketBean.getCreateTime()))));
            }
            // The key names in the from array below are looked up in these maps.
            data.addAll(ReflectionUtils.toMapList(marketList));
            // The from keys and to view ids are paired by position; the row container and the
            // three buttons have empty keys because they get no bound value and are set up only in
            // peculiarView.
            adapter=new GeneralAdapter(ManageMarketActivity.this, data, R.layout.manage_market_item, new String[]{"","nickname", "createTime","content","photos","headPortrait","","","",},
                    new int[]{R.id.lly_mamk_item, R.id.tv_mamk_name,R.id.tv_mamk_time,R.id.tv_mamk_dsc,R.id.gv_mamk_photo,R.id.iv_mamk_head,R.id.btn_more,R.id.btn_edit,R.id.btn_delete});
            // The trailing id list names the views routed to this callback; resources is used as
            // the row position, both to index marketList and to detect the last row.
            adapter.setPeculiarListener(new AdapterPeculiarListener() {
                @Override
                public boolean peculiarView(View view, Object data, final View viewParent, Map<String, Object> map, int resources) {
                    switch (view.getId()) {
                        case R.id.lly_mamk_item:
                            // Only the final row gets 15 dp padding on every side.
                            if(resources==ManageMarketActivity.this.data.size()-1){
                                viewParent.setPadding(ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15), ScreenUtils.dipTopx(15));
                            }
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Opens the entry in OnlineMarketActivity with a FriendBean
                                    // copied from the bean; the head portrait path is prefixed
                                    // with the resource base URL. The result comes back through
                                    // onActivityResult with code 2.
                                    Intent intent=new Intent(ManageMarketActivity.this, OnlineMarketActivity.class);
                                    FriendBean friend=new FriendBean();
                                    friend.setId(marketList.get(resources).getUserId());
                                    friend.setUrl(Config.RESOURCE_ACCESSABLE_INTERNET_URL+marketList.get(resources).getHeadPortrait());
                                    friend.setName(marketList.get(resources).getNickname());
                                    friend.setPhotos(marketList.get(resources).getPhotos());
                                    friend.setContent(marketList.get(resources).getContent());
                                    intent.putExtra("friend_bean", friend);
                                    startActivityForResult(intent, 2);
                                }
                            });
                            break;
                        case R.id.gv_mamk_photo:
                            // Rows with no photo string leave the grid unfilled.
                            if(!StringUtils.isNull(StringUtils.getString(data))){
                                DynamicAdapter.updateGridView(ManageMarketActivity.this, view, StringUtils.getString(data), pictureWidth, pictureWidth);
                            }

                            break;
                        case R.id.iv_mamk_head:
                            // Head portrait paths are relative and are appended to the resource
                            // base URL before loading.
                            ImageLoader.getInstance().displayImage(new StringBuilder(String.valueOf(Config.RESOURCE_ACCESSABLE_INTERNET_URL)).append(StringUtils.getString(data)).toString(), ((ImageView)view),GlobalField.options);
                            break;
                        case R.id.btn_more:
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    View viewEdit=viewParent.findViewById(R.id.btn_edit);
                                    // Edit and delete visibility are each flipped independently,
                                    // so they show and hide together only while they start in the
                                    // same state.
                                    viewEdit.setVisibility((viewEdit.getVisibility()==View.VISIBLE)?View.GONE:View.VISIBLE);
                                    View viewDelete=viewParent.findViewById(R.id.btn_delete);
                                    viewDelete.setVisibility((viewDelete.getVisibility()==View.VISIBLE)?View.GONE:View.VISIBLE);
                                }
                            });
                            break;
                        case R.id.btn_edit:
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Same launch as tapping the row itself, so editing and
                                    // opening use one path.
                                    Intent intent=new Intent(ManageMarketActivity.this, OnlineMarketActivity.class);
                                    FriendBean friend=new FriendBean();
                                    friend.setId(marketList.get(resources).getUserId());
                                    friend.setUrl(Config.RESOURCE_ACCESSABLE_INTERNET_URL+marketList.get(resources).getHeadPortrait());
                                    friend.setName(marketList.get(resources).getNickname());
                                    friend.setPhotos(marketList.get(resources).getPhotos());
                                    friend.setContent(marketList.get(resources).getContent());
                                    intent.putExtra("friend_bean", friend);
                                    startActivityForResult(intent, 2);
                                }
                            });
                            break;
                        case R.id.btn_delete:
                            view.setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // Recorded on tap, before confirmation, so a second row tapped
                                    // before the response arrives would replace it.
                                    currentPosition=resources;
                                    new AlertDialog.Builder(ManageMarketActivity.this)
                                            .setMessage("确定删除推荐吗？")
                                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    showProgress();
                                                    // The delete request identifies the entry by its
                                                    // user id, not by position.
                                                    ApiManager.deleteRecommend(marketList
                                                            .get(resources).getUserId(),
                                                            TAG_DELETE_RECOMMEND,
                                                            ManageMarketActivity.this);
                                                }
                                            })
                                            .setNegativeButton("取消", null)
                                            .show();
                                }
                            });
                            break;
                    }
                    return false;
                }
            }, R.id.lly_mamk_item,R.id.gv_mamk_photo, R.id.iv_mamk_head,R.id.btn_more,R.id.btn_edit,R.id.btn_delete);
            listView.setAdapter(adapter);
        }else{
            showNothingView("你还没有上架单身狗\n快去卖掉单身狗吧");
        }

    }

    private void handleDeleteRecommendResult(String response){
        ResponseBaseBean baseBean=GsonUtils.toBean(response, ResponseBaseBean.class);
        // Code "0001" counts as success: the row is removed from data and marketList at the same
        // index, keeping them aligned, and the adapter is refreshed.
        if(CalendarUtils.StringUtil.equals(baseBean.getCode(), "0001")){
            data.remove(currentPosition);
            marketList.remove(currentPosition);
            adapter.notifyDataSetChanged();
            // Lets the screen that opened this one know the list changed.
            setResult(RESULT_OK);
        }else{
            // Any other code leaves the list as it was and shows the server message.
            AlertUtils.showToast(this, baseBean.getMessage());

        }
    }

    @Override
    public String getPageName() {
        // Fixed name string identifying this screen.
        return "管理市场";
    }
}
