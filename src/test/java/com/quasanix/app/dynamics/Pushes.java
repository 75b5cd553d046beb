package com.quasanix.app.dynamics;

import com.quasanix.app.Ui;

import java.util.LinkedHashMap;
import java.util.Map;

/** Push messages as the push service delivers them: the broadcast PushReceiver gets. */
final class Pushes {

	private Pushes() {
	}

	/** A dynamic push (1001 praised, 1002 commented, 1003 replied, 1004 created). */
	static void dynamic(int msgType, long dynamicId, long userId, String nickname, String content) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("msgType", msgType);
		m.put("dynamicId", dynamicId);
		m.put("userId", userId);
		m.put("nickname", nickname);
		m.put("headPortrait", "");
		m.put("content", content);
		m.put("images", "");
		m.put("timestamp", System.currentTimeMillis());
		Ui.push(new com.google.gson.Gson().toJson(m));
	}
}
