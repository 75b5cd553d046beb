package com.quasanix.app.mine;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.server.AppServer;

import java.util.ArrayList;
import java.util.List;

/** Users of the replacement server, logged in through LoginActivity as a user does, and plain requests made as them. */
final class Session {

	static final String PASSWORD = "secret123";

	private Session() {}

	static AppServer server() {
		return AppTestRunner.startServer();
	}

	/** Creates a user with this nickname and logs in as that user; returns the user's mobile. */
	static String newLogin(String nickname, int gender) throws Exception {
		String mobile = AppTestRunner.newMobile();
		server().createUser(mobile, PASSWORD, nickname, gender);
		login(mobile);
		return mobile;
	}

	/** Logs in through LoginActivity; returns the user's id once login asks for the main screen (not started). */
	static long login(String mobile) throws Exception {
		final Activity login = Ui.logIn(mobile, PASSWORD);
		Ui.waitFor(() -> {
			Intent started = shadowOf(login).getNextStartedActivity();
			return started != null && started.getComponent().getClassName().equals(QuasanixMainActivity.class.getName());
		});
		return QuasanixBaseApplication.getInstance().getUserBean().getId();
	}

	static long myId() {
		return QuasanixBaseApplication.getInstance().getUserBean().getId();
	}

	/** Uploads n photos as the logged-in user; returns their server paths, comma-joined. */
	static String upload(int n) throws Exception {
		List<byte[]> files = new ArrayList<byte[]>();
		for (int i = 0; i < n; i++) files.add(Ui.jpeg(64 + i, 64));
		String reply = Ui.call(h -> ApiManager.uploadImages(files, 0, h));
		return reply.replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
	}
}
