package com.quasanix.chat.controller;

import android.app.NotificationManager;
import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.quasanix.chat.AppHXSDKHelper;

/**
 * Chat (EaseMob) session helper: keeps the chat account and password, the login state and the
 * chat notifier. The instance created last becomes the shared one.
 */
public abstract class HXSDKHelper {

	private static final String PREFS = "hx_sdk";
	private static final String KEY_ID = "hx_id";
	private static final String KEY_PASSWORD = "hx_password";

	private static volatile HXSDKHelper me;

	private Context appContext;
	private final HXNotifier notifier = new HXNotifier();

	protected HXSDKHelper() {
		me = this;
	}

	/** The shared helper; the app creates it at start, otherwise it is created here. */
	public static HXSDKHelper getInstance() {
		if (me == null) {
			synchronized (HXSDKHelper.class) {
				if (me == null) {
					new AppHXSDKHelper();
				}
			}
		}
		return me;
	}

	/** Binds the helper to the application (the account and password are stored in its preferences). */
	public synchronized boolean onInit(Context context) {
		appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
		return true;
	}

	/** The application context given to onInit, null before. */
	public Context getAppContext() {
		return appContext;
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	public boolean isLogined() {
		return EMChat.getInstance().isLoggedIn();
	}

	public String getHXId() {
		return get(KEY_ID);
	}

	public void setHXId(String hxId) {
		put(KEY_ID, hxId);
	}

	public String getPassword() {
		return get(KEY_PASSWORD);
	}

	public void setPassword(String password) {
		put(KEY_PASSWORD, password);
	}

	/**
	 * Ends the chat session, forgets the password and clears the chat notification. There is no
	 * push device token to unbind, so unbindDeviceToken changes nothing.
	 */
	public void logout(boolean unbindDeviceToken, EMCallBack callback) {
		EMChatManager.getInstance().logout();
		setPassword(null);
		notifier.reset();
		if (callback != null) {
			callback.onSuccess();
		}
	}

	private String get(String key) {
		return appContext == null ? null : appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
	}

	/** Stored once onInit has given a context. */
	private void put(String key, String value) {
		if (appContext != null) {
			appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
		}
	}

	/** New-message notification of the chat. */
	public class HXNotifier {
		/** Id of the chat's new-message notification. */
		public static final int NOTIFY_ID = 341;

		/** Clears the chat's new-message notification (called when a screen comes to the front). */
		public void reset() {
			if (appContext != null) {
				((NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
			}
		}
	}
}
