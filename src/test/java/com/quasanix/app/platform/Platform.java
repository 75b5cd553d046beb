package com.quasanix.app.platform;

import android.app.Notification;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;

/** The notification a push leaves, and a user logged in through LoginActivity. */
final class Platform {

	private Platform() {}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** Creates a user and logs in on LoginActivity as a user does; returns the main screen it opens. */
	static QuasanixMainActivity login(String mobile, String nickname) throws Exception {
		AppTestRunner.startServer().createUser(mobile, "password1", nickname, 1);
		return Ui.next(Ui.logIn(mobile, "password1"), QuasanixMainActivity.class);
	}
}
