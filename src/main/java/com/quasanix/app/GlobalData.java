/*
 * Keeps the current user as one shared LocalUserInfo, cached in memory and backed by a local
 * database table reached through LocalUserDataHelper. Static helpers read the user through
 * getCustomer, which returns an empty LocalUserInfo instead of null, and derive login and bank
 * status from its fields. Every write goes through setCustomerInfo, which deletes the stored user
 * rows, inserts the new record if one is given, and then replaces the cache. Logging out passes
 * null, so the rows are removed and the cache is cleared.
 */
package com.quasanix.app;

import android.text.TextUtils;
import android.view.View;

import com.j256.ormlite.dao.Dao;
import com.quasanix.app.activity.base.QuasanixBaseActivity;
import com.quasanix.app.db.dao.LocalUserInfoDao;
import com.quasanix.app.db.helper.LocalUserDataHelper;
import com.quasanix.app.db.model.LocalUserInfo;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.StringUtils;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * 全局变量
 */
public class GlobalData {

    private static GlobalData instance = null;

    private LocalUserDataHelper dataHelper = null;
    private LocalUserInfo customer = null;

    /**
     * The helper is fetched on the first call and reused after that.
     */
    private LocalUserDataHelper getHelper() {
        if (dataHelper == null) {
            dataHelper = LocalUserDataHelper.getHelper();
        }
        return dataHelper;
    }

    private void closeDatabase() {
    }

    /**
     * Builds the instance on the first call and returns that same instance until clearInstance
     * drops it.
     */
    public static GlobalData getInstance() {
        if (instance == null) {
            synchronized (GlobalData.class) {
                instance = new GlobalData();
            }
        }
        return instance;
    }

    /**
     * The next getInstance starts with an empty cache, so the user is read again from the
     * database; stored rows are not touched.
     */
    public final static void clearInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    public static final boolean isLogin() {
        // Both the id and the token must be non-empty, so an absent user, which comes back as a
        // blank record, counts as logged out.
        return (!TextUtils.isEmpty(getCustomer().getCustomerId()) && !TextUtils.isEmpty(getCustomer().getLoginString()));
    }

    public static final boolean isBindCard() {
        return !TextUtils.isEmpty(GlobalData.getCustomer().getBankAccountNo());
    }

    public static final boolean isChoiceBankAddress() {
        return !TextUtils.isEmpty(GlobalData.getCustomer().getBankAddress());
    }

    public static final boolean isLogin(QuasanixBaseActivity activity, View view) {
        return true;
    }

    /**
     * If no user is stored, the blank record from getCustomer gets these two fields and is saved
     * as a new row.
     */
    public static final void updateCustomer(UserBean userBean) {
        if (userBean != null) {
            LocalUserInfo customer = getCustomer();
            customer.setCustomerName(userBean.getNickname());
            customer.setUserPicUrl(userBean.getHeadPortrait());
            getInstance().setCustomerInfo(customer);
        }
    }

    /**
     * An empty id or token keeps the old value, so the token can be refreshed by itself.
     */
    public static final void updateCustomer(String id, String token) {
        LocalUserInfo customer = getCustomer();
        if (!TextUtils.isEmpty(id)) {
            customer.setCustomerId(id);
        }
        if (!TextUtils.isEmpty(token)) {
            customer.setLoginString(token);
        }
        getInstance().setCustomerInfo(customer);
    }

    public static final void logOut(QuasanixBaseActivity activity) {
        logOut();
    }

    /**
     * Logs out on the service side first, then clears local data.
     */
    public final static void logOut() {

        logOutFromService();

        clearCustomerData();
    }

    /**
     * Turns push messages back on and marks push as unbound, then removes the stored user and
     * clears the cache.
     */
    public final static void clearCustomerData() {
        SharedPreferencesUtils.CacheDataUtils.savePushMessage(true);
        SharedPreferencesUtils.CacheDataUtils.saveBindPush(false);
        getInstance().setCustomerInfo(null);
    }

    public final static void logOutFromService() {
    }

    public static LocalUserInfo getCustomer() {

        // The blank fallback record is neither cached nor saved, so changes to it are lost unless
        // it is passed to setCustomerInfo.
        return getInstance().getCustomerInfo() == null ? new LocalUserInfo() : getInstance().getCustomerInfo();
    }

    public static String getOnlyIdOfTheCustomer() {
        return StringUtils.md5SignString(getCustomer().getCustomerId());
    }

    public static LocalUserInfo getCustomer(String customerId) {
        return getInstance().getCustomerInfo(customerId) == null ? new LocalUserInfo() : getInstance()
                .getCustomerInfo(customerId);
    }

    /**
     * Returns true once the rows are replaced. On SQLException the cache keeps its old value, even
     * if the delete already ran.
     */
    public boolean setCustomerInfo(LocalUserInfo info) {
        boolean isSucc = false;
        LocalUserInfoDao dao = new LocalUserInfoDao();
        try {
            Dao<LocalUserInfo, String> daoOpe = getHelper().getLocalUserDataDao();
            // 删除所有用户信息
            dao.deleteAllUser(daoOpe);
            // 添加用户信息
            if (info != null)
                dao.addCustomer(daoOpe, info);

            customer = info;
            isSucc = true;

        } catch (SQLException e) {
            isSucc = false;
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return isSucc;
    }

    /**
     * Returns the cache when it is set. Otherwise it loads all stored users and caches the first
     * one. Returns null if there are none or the query fails, and in that case the next call
     * queries again.
     */
    public LocalUserInfo getCustomerInfo() {
        if (customer != null) {
            return customer;
        }
        LocalUserInfoDao customerDaoInfo = new LocalUserInfoDao();
        List<LocalUserInfo> customerInfo = new ArrayList<LocalUserInfo>();
        try {
            Dao<LocalUserInfo, String> customerInfoDao = getHelper().getLocalUserDataDao();
            customerInfo = customerDaoInfo.findAllUser(customerInfoDao);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }

        if (customerInfo != null && customerInfo.size() > 0) {
            customer = customerInfo.get(0);
            return customer;
        }
        return null;
    }

    /**
     * Uses the same cache-first rule. On a miss, the lookup result is cached, even when it is
     * null.
     */
    public LocalUserInfo getCustomerInfo(String customerId) {
        if (customer != null) {
            return customer;
        }
        LocalUserInfoDao customerDaoInfo = new LocalUserInfoDao();
        try {
            Dao<LocalUserInfo, String> customerInfoDao = getHelper().getLocalUserDataDao();
            customer = customerDaoInfo.findCustomer(customerInfoDao, customerId);
        } catch (SQLException e) {
            e.printStackTrace();
        } finally {
            closeDatabase();
        }
        return customer;
    }
}
