package com.quasanix.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasanix.app.Config;
import com.quasanix.chat.controller.HXSDKHelper;
import com.quasanix.chat.domain.User;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.GsonUtils;

/**
 * Local cache of chat users (nick and avatar by chat user name) for the chat screens.
 */
public class UserUtils {

	private static final String PREFS = "hx_users";

	/** Stores the user under its user name (nothing is stored before HXSDKHelper.onInit). */
	public static void saveUserInfo(User user) {
		SharedPreferences prefs = prefs();
		if (prefs != null && user != null && user.getUsername() != null) {
			prefs.edit().putString(user.getUsername(), GsonUtils.toJsonString(user)).apply();
		}
	}

	/** Stores the nick and head of the bean under that user name, and returns the user stored. */
	public static User saveUserInfo(String username, UserBean bean) {
		User user = new User();
		user.setUsername(username);
		user.setNick(bean.getNickname());
		user.setAvatar(Config.RESOURCE_ACCESSABLE_INTERNET_URL + bean.getHeadPortrait());
		saveUserInfo(user);
		return user;
	}

	/** The cached user of that chat user name, or null. */
	public static User getUserInfo(String username) {
		SharedPreferences prefs = prefs();
		return prefs == null || username == null ? null : GsonUtils.toBean(prefs.getString(username, null), User.class);
	}

	private static SharedPreferences prefs() {
		Context context = HXSDKHelper.getInstance().getAppContext();
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
