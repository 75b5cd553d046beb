/*
 * Shows the user's account entries as a paged list. The first page, of size 10, loads on create
 * and on pull-to-refresh, and further pages load when the list is scrolled to its last item.
 * AddPageUtils holds the shared isLoading and isLastPage flags and gets this activity as its
 * MakeThePage, whose init and add callbacks send requests tagged TAG_APP_ACCOUNT or
 * TAG_APP_ACCOUNT_ADD. onHttpSuccessUI and onHttpFailedUI clear isLoading and route by tag, so a
 * result either replaces the list or appends to it. A page shorter than the page size marks the
 * last page.
 */
package com.quasanix.app.activity.mine;

import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.NormalPullToRefreshListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.quasanix.app.R;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.adapter.PocketMoneyAdapter;
import com.quasanix.network.ApiManager;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.response.AccountDetailBean;
import com.quasanix.utils.AddPageUtils;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;

import java.util.ArrayList;
import java.util.List;

import maybug.architecture.annotation.FindViewById;

/**
 * 
 * @desc 			钱包页面
 *
 *
 * @see          <p>
 *               <i>References(引用):</i>
 *               com.quasanix.app.activity.base.QuasanixBaseActivity
 *               </p>
 */
public class PocketMoneyActivity extends QuasanixBaseActivity implements AddPageUtils.MakeThePage {
	@FindViewById(id = R.id.lsv_pm_details_money)
	private NormalPullToRefreshListView detailsView;
	/**
	 * The same list instance is given to the adapter in onCreate and is only cleared and appended
	 * to afterwards, so notifyDataSetChanged is enough to show new rows.
	 */
	private ArrayList<AccountDetailBean> accountDetails = new ArrayList<AccountDetailBean>();
	private PocketMoneyAdapter adapter;
	private static final int TAG_APP_ACCOUNT = 1;
	private static final int TAG_APP_ACCOUNT_ADD = 2;
	private AddPageUtils addPageUtils;
	/**
	 * Paging cursor: it is replaced with page 1 on every first-page query, advanced by each
	 * load-more, and stepped back if that load-more fails.
	 */
	private PageQueryBean pageQueryBean;
	private boolean isLast = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addCenterView(R.layout.wallet_pocket_money, PocketMoneyActivity.class);
		setTitleString(R.string.pocket_money_title);
		setTopLeftView(R.drawable.btn_left);
		adapter = new PocketMoneyAdapter(this, accountDetails);
		detailsView.setAdapter(adapter);
		addPageUtils = new AddPageUtils(this);
		addPageUtils.initLoading();
		detailsView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// True once the last item is on screen, e.g. first 5 + visible 6 == total 11; an
				// empty list (0 + 0 == 0) also matches. This runs on every scroll callback, so the
				// isLoading guard below keeps it from sending duplicate requests.
				if ((visibleItemCount) + firstVisibleItem == totalItemCount) {
					if (addPageUtils.isLoading) {
						return;
					}
					addPageUtils.addPaging(addPageUtils.isLastPage);
				}
			}
		});
		detailsView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// A refresh while any request is still pending is ignored.
				if (addPageUtils.isLoading) {
					return;
				}
				addPageUtils.initLoading();
			}
		});
	}

	/**
	 * 查询我的账单(初始化查询)
	 */
	private void queryMyAccountBill() {
		// Both result handlers compare the number of returned rows with this page size of 10 to
		// detect the last page.
		pageQueryBean = new PageQueryBean(1, 10);
		showLoadingView();
		ApiManager.appOrderList(pageQueryBean, TAG_APP_ACCOUNT, this);
	}

	/**
	 * 查询我的账单(滑动加载)
	 */
	private void queryMyAccountBillMore() {
		// The page is advanced before the request is sent; onHttpFailedUI undoes this for the
		// load-more tag.
		pageQueryBean.setCurrentPage(pageQueryBean.getCurrentPage() + 1);
		showProgress();
		ApiManager.appOrderList(pageQueryBean, TAG_APP_ACCOUNT_ADD, this);
	}

	@Override
	public void onHttpSuccessUI(int tag, String response) {
		// Cleared before dispatch, for either tag, so the scroll and refresh guards accept the
		// next request.
		addPageUtils.isLoading = false;
		switch (tag) {
		case TAG_APP_ACCOUNT:
			detailsView.onRefreshComplete();
			hideLoadingView();
			handleAccountResult(response);
			break;

		case TAG_APP_ACCOUNT_ADD:
			detailsView.onRefreshCompleteFoot();
			hideProgress();
			handleAccountAddResult(response);
			break;
		}
	}
	@Override
	public void onHttpFailedUI(int tag, int code, String errorMsg) {
		super.onHttpFailedUI(tag, code, errorMsg);
		// Both the pull header and the load-more footer are reset whatever the failed tag.
		detailsView.onRefreshComplete();
		detailsView.onRefreshCompleteFoot();
		addPageUtils.isLoading=false;
		// Only a failed load-more rolls the page back. A failed page 3 request leaves page 2, so
		// the next scroll asks for page 3 again.
		if (tag == TAG_APP_ACCOUNT_ADD) {
			pageQueryBean.setCurrentPage(pageQueryBean.getCurrentPage() - 1);
		}
	}
	/**
	 * 处理查询我的账单
	 * 
	 * @param response
	 */
	private void handleAccountResult(String response) {
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			// A first-page result replaces every row, which lets pull-to-refresh drop previously
			// appended pages.
			accountDetails.clear();
			accountDetails.addAll(GsonUtils.toList(response, AccountDetailBean[].class));
			adapter.notifyDataSetChanged();
			// With page size 10, a result of 7 rows means there is no further page.
			if (accountDetails.size() < pageQueryBean.getPageSize()) {// true为没有下一页了
				addPageUtils.isLastPage = true;
			}
		} else {
			// A null or empty response is also treated as the end of the data.
			addPageUtils.isLastPage = true;
		}
	}

	/**
	 * 处理查询我的账单
	 * 
	 * @param response
	 */
	private void handleAccountAddResult(String response) {
		if (!CalendarUtils.StringUtil.isNullOrEmpty(response)) {
			List<AccountDetailBean> details = GsonUtils.toList(response, AccountDetailBean[].class);
			// The short-page check uses only this batch's size, not the accumulated total.
			if (details.size() < pageQueryBean.getPageSize()) {// true为没有下一页了
				addPageUtils.isLastPage = true;
			}
			accountDetails.addAll(details);
			adapter.notifyDataSetChanged();
		} else {
			addPageUtils.isLastPage = true;
		}
	}

	@Override
	public String getPageName() {
		return "钱包";
	}

	@Override
	public void init(int page) {
		// The page argument is not used; the query always starts from page 1.
		queryMyAccountBill();
	}

	@Override
	public void add(int page) {
		// The page argument is not used; the next page number comes from pageQueryBean.
		queryMyAccountBillMore();
	}
}
