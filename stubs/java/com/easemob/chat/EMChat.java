/* Stand-in for the EaseMob chat SDK (not served by any registry): SDK entry point; the session lives in EMChatManager. */
package com.easemob.chat;

import android.content.Context;

public class EMChat {
	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	/** Nothing to start: accounts and messages are kept in memory by EMChatManager. */
	public void init(Context context) {
	}

	public void setDebugMode(boolean debug) {
	}

	public boolean isLoggedIn() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}
}
