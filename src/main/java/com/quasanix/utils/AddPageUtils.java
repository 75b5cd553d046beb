/*
 * Tracks the page number and loading flags for a paged list and tells a MakeThePage callback which
 * page to fetch. initLoading resets to the initial page and calls init. addPaging moves one page
 * forward and calls add unless the caller says the last page was reached. The class never clears
 * isLoading itself, so callers must reset it.
 */
package com.quasanix.utils;

/**
 * 管理分页加载工具类
 * 用法：
 * 1，实例 new AddPageUtils(this)
 * 2，初始化 .initLoading()
 * 3，刷新 获取页码 getPage()
 * 4，加载 .addPaging(requestList.isEmpty());
 * 5，覆写抽象方法
 */

public class AddPageUtils {

    private int page = 0;

    //初始化页数
    private int initPage;
    //是否加载中>>>
    public boolean isLoading;
    //是否加页
    public boolean isAdd;
    //是否最后一页
    public boolean isLastPage;

    private MakeThePage makeThePage;


    public AddPageUtils(MakeThePage makeThePage) {
        this.makeThePage = makeThePage;
    }

    /**
     * 初始化执行方法
     */
    public void initLoading() {
        if (makeThePage != null) {
            isLastPage = false;
            isLoading = true;
            isAdd = false;
            // initPage stays 0 unless setInitPage ran first; after setInitPage(1), a refresh sends
            // init(1).
            page = initPage;
            makeThePage.init(page);
        }
    }

    /**
     * 加载更多
     * 参数为true表示已是最后一页
     */
    public void addPaging(boolean isLast) {
        // After initLoading with initPage 0, addPaging(false) sends add(1); addPaging(true) does
        // nothing, not even setting isLastPage.
        if (!isLast && makeThePage != null) {
            isLoading = true;
            isAdd = true;
            page++;
            makeThePage.add(page);
        }
    }

    /**
     * 回退请求页面
     */
    public void backThePage() {
        // Pairs with addPaging: if add(3) fails, this puts page back to 2, so the next addPaging
        // asks for 3 again.
        page--;
    }

    public int getPage() {
        return page;
    }

    /**
     * 设置初始页数
     */
    public void setInitPage(int initPage) {
        this.initPage = initPage;
    }

    /**
     * 分页回调
     */
    public interface MakeThePage {
        void init(int page);

        void add(int page);

    }
}
