/*
 * Every read and write asks the shared chat helper for its application context, so these values
 * live in that context's "hx_user" preferences.
 */
package com.quasanix.chat.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quasanix.chat.controller.HXSDKHelper;

/**
 * The current user's chat nick and avatar, stored in preferences of the chat helper's application
 * context (nothing is stored before HXSDKHelper.onInit).
 */
public class HXPreferenceUtils {

	private static final String PREFS = "hx_user";
	private static final String KEY_NICK = "current_user_nick";
	private static final String KEY_AVATAR = "current_user_avatar";

	private static HXPreferenceUtils instance;

	/**
	 * Lazily created once; the lock keeps two threads from making two instances.
	 */
	public static synchronized HXPreferenceUtils getInstance() {
		if (instance == null) {
			instance = new HXPreferenceUtils();
		}
		return instance;
	}

	public void setCurrentUserNick(String nick) {
		save(KEY_NICK, nick);
	}

	public void setCurrentUserAvatar(String avatar) {
		save(KEY_AVATAR, avatar);
	}

	/**
	 * Returns null both before onInit and when no avatar was saved.
	 */
	public String getCurrentUserAvatar() {
		return prefs() == null ? null : prefs().getString(KEY_AVATAR, null);
	}

	/**
	 * Looked up on every call, so values saved before onInit are dropped.
	 */
	private SharedPreferences prefs() {
		Context context = HXSDKHelper.getInstance().getAppContext();
		return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/**
	 * apply writes in the background; a missing context makes this do nothing.
	 */
	private void save(String key, String value) {
		if (prefs() != null) {
			prefs().edit().putString(key, value).apply();
		}
	}
}
