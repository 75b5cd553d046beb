package com.quasanix.app.platform;

import android.app.Notification;

/** The notification a push leaves. */
final class Platform {

	private Platform() {}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}
}
