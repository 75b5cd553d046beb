package com.quasanix.app.platform;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.main.QuasanixMainActivity;

import org.robolectric.RuntimeEnvironment;

/** The notification a push leaves, and a user logged in through LoginActivity. */
final class Platform {

	private Platform() {}

	/** The notification on show (all of them use id 1), or null. */
	static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	static String text(Notification n) {
		return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
	}

	/** The screens a tap on the notification opens, bottom first. */
	static Intent[] opens(Notification n) {
		PendingIntent p = n.contentIntent;
		return shadowOf(p).getSavedIntents();
	}

	/** Creates a user and logs in on LoginActivity as a user does; returns the main screen it opens. */
	static QuasanixMainActivity login(String mobile, String nickname) throws Exception {
		AppTestRunner.startServer().createUser(mobile, "password1", nickname, 1);
		return Ui.next(Ui.logIn(mobile, "password1"), QuasanixMainActivity.class);
	}
}
