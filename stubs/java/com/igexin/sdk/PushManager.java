/*
 * Stand-in for the Getui push SDK (not served by any registry): no push service runs here. It keeps the
 * client id (a UUID made once per install) and the push on/off switch in the app's SharedPreferences.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
	private static final String PREFS = "getui_push";
	private static final String KEY_CLIENT_ID = "client_id";
	private static final String KEY_PUSH_ON = "push_on";
	private static final PushManager instance = new PushManager();

	public static PushManager getInstance() {
		return instance;
	}

	/** Registers this install: the client id is made now if it does not exist yet. */
	public void initialize(Context context) {
		getClientid(context);
	}

	public synchronized String getClientid(Context context) {
		SharedPreferences prefs = prefs(context);
		String id = prefs.getString(KEY_CLIENT_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString(KEY_CLIENT_ID, id).commit();
		}
		return id;
	}

	public void turnOnPush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_ON, true).commit();
	}

	public void turnOffPush(Context context) {
		prefs(context).edit().putBoolean(KEY_PUSH_ON, false).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}
}
