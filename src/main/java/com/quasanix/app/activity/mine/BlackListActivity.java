/*
 * Lists blocked users page by page in a pull-to-refresh list with load-more, and lets each row
 * open that user's profile or be removed. onResume and pull-to-refresh reload from page 1, while
 * load-more asks for a later page only once a full page is held. Query results become maps in the
 * data list that the GeneralAdapter binds. A remove click sends a reset-relation request and, on
 * success, deletes the remembered row. Both responses return through onHttpSuccessUI by tag.
 */
package com.quasanix.app.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.quasanix.app.Config;
import com.quasanix.app.GlobalField;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.activity.meet.OthersInfoActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;
import com.quasanix.view.RefreshLayout;
import com.quasanix.view.round.RoundedImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import maybug.architecture.annotation.FindViewById;
import maybug.architecture.base.adapter.AdapterPeculiarListener;
import maybug.architecture.base.adapter.GeneralAdapter;

/**
 * 黑名单
 */
public class BlackListActivity extends QuasanixBaseActivity {

  @FindViewById(id = R.id.lv_black_list)
  private ListView lvBlackList;

  @FindViewById(id = R.id.refresh)
  private RefreshLayout refreshLayout;

  private GeneralAdapter adapter;

  /**
   * True makes the next query result replace data; false makes it append.
   */
  private boolean isRefresh;

  /**
   * Position of the row whose remove button was last clicked. Only one pending removal is tracked,
   * so a second click before the reply overwrites it.
   */
  private int currentId;

  /**
   * Each map holds userId, nickname and headPortrait, the keys the adapter and the item click
   * read.
   */
  private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();

  private int pageSize = 20;

  private static final int TAG_QUERY_BLACK_LIST = 1;
  private static final int TAG_RESET_RELATION = 2;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    initView();
  }

  @Override
  protected void onResume() {
    super.onResume();
    isRefresh = true;
    loadData();
  }

  @Override
  public void onHttpSuccessUI(int tag, String response) {
    switch (tag) {
      case TAG_QUERY_BLACK_LIST:
        handleQueryBlackListResult(response);
        break;
      case TAG_RESET_RELATION:
        handleResetRelationResult(response);
        break;
      default:
        break;
    }
  }

  private void initView() {
    addCenterView(R.layout.black_list, BlackListActivity.class);
    setTopLeftView(R.drawable.btn_left);
    setTitleString(R.string.blacklist_title);
    // 刷新
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override
      public void onRefresh() {
        isRefresh = true;
        loadData();
      }
    });
    // 懒加载
    refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
      @Override
      public void onLoad() {
        // Fewer rows than one page means there is nothing more to fetch, so the loading indicator
        // is just stopped.
        if (data.size() >= pageSize) {
          isRefresh = false;
          loadData();
        } else {
          refreshLayout.setLoading(false);
        }
      }
    });
    // 进详情页
    lvBlackList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        final Intent intent = new Intent(BlackListActivity.this, OthersInfoActivity.class);
        // The cast expects the userId value to be an Integer; any other type would throw
        // ClassCastException.
        intent.putExtra("ta_id", ((Integer) data.get(position).get("userId")).intValue());
        startActivity(intent);
      }
    });
    // Keys bind in order to views: headPortrait to the head image, nickname to the name text, and
    // userId to the remove button.
    adapter =
        new GeneralAdapter(this, data, R.layout.blacklist_item, new String[] {"headPortrait",
            "nickname", "userId"}, new int[] {R.id.iv_blacklist_head, R.id.tv_blacklist_name,
            R.id.btn_blacklist_remove});
    adapter.setPeculiarListener(new AdapterPeculiarListener() {

      @Override
      public boolean peculiarView(View view, final Object obj, View viewParent,
          Map<String, Object> map, final int id) {
        switch (view.getId()) {
          case R.id.iv_blacklist_head:
            ImageLoader.getInstance().displayImage(StringUtils.getString(obj),
                (RoundedImageView) view, GlobalField.options);
            break;
          case R.id.btn_blacklist_remove:
            // Set on every bind so the listener captures this row's user id and position.
            view.setOnClickListener(new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                currentId = id;
                ApiManager.resetFriend(StringUtils.getInt(obj), TAG_RESET_RELATION, BlackListActivity.this);
              }
            });
            break;
          default:
            break;
        }
        return false;
      }
    }, R.id.iv_blacklist_head, R.id.btn_blacklist_remove);
    lvBlackList.setAdapter(adapter);
  }

  private void loadData() {
    // isLoaded comes from the base class; the full loading view shows only before the first reply.
    if (!isLoaded) {
      showLoadingView();
    }
    // a refresh starts again from the first page
    int page = isRefresh ? 1 : data.size() / pageSize + 1;
    ApiManager.queryBlackList(new PageQueryBean(page, pageSize),
        TAG_QUERY_BLACK_LIST, this);
  }

  private void handleQueryBlackListResult(String response) {
    // The first reply only swaps out the loading view; data is still empty then, so nothing needs
    // clearing.
    if (isLoaded) {
      if (isRefresh) {
        refreshLayout.setRefreshing(false);
        // Old rows are cleared only when fresh ones arrive, so the list stays filled during a
        // refresh.
        data.clear();
      } else {
        refreshLayout.setLoading(false);
      }
    } else {
      hideLoadingView();
      isLoaded = true;
    }
    final List<UserBean> userBeans = GsonUtils.toList(response, UserBean[].class);
    if (userBeans != null && !userBeans.isEmpty()) {
      for (UserBean userBean : userBeans) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("userId", userBean.getUserId());
        map.put("nickname", userBean.getNickname());
        map.put("headPortrait", new StringBuilder(String.valueOf(Config.RESOURCE_ACCESSABLE_INTERNET_URL))
            .append(userBean.getHeadPortrait()).toString());
        data.add(map);
      }
    } else if (data.isEmpty()) {
      showNothingView("还没有人呢");
    }
    adapter.notifyDataSetChanged();
  }

  private void handleResetRelationResult(String response) {
    ResponseBaseBean responseBean = GsonUtils.toBean(response, ResponseBaseBean.class);
    if (responseBean != null) {
      // Any code other than "-0001" counts as success and removes the row.
      if (!CalendarUtils.StringUtil.equals(responseBean.getCode(), "-0001")) {
        // currentId is an int, so this is remove(int) by position, not remove(Object).
        data.remove(currentId);
        adapter.notifyDataSetChanged();
      } else {
        AlertUtils.showToast(this, responseBean.getMessage());
      }
    }
  }

  @Override
  public String getPageName() {
    return "黑名单";
  }
}
