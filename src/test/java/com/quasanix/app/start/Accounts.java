package com.quasanix.app.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.network.HttpClient;
import com.quasanix.server.AppServer;

import java.net.CookieManager;

/** Accounts on the replacement server, and logging in as a user does. */
final class Accounts {

	static final String PASSWORD = "secret123";

	private Accounts() {}

	static AppServer server() {
		return AppTestRunner.startServer();
	}

	/** A finished account (status 1). */
	static String newUser(String nickname) {
		String mobile = AppTestRunner.newMobile();
		server().createUser(mobile, PASSWORD, nickname, 1);
		return mobile;
	}

	/** An account registered by SMS code but without profile (status 0), through the server's routes. */
	static String newUnfinishedUser() throws Exception {
		String mobile = AppTestRunner.newMobile();
		Ui.post(null, "/captcha/register/apply/" + mobile);
		Ui.post(null, "/user/account/register", "mobile", mobile, "password", PASSWORD, "inviterMiaoId", "", "captcha",
				server().lastSmsCode(mobile));
		return mobile;
	}

	/** Logs in on the login screen and returns the screen it opens. */
	static <T extends Activity> T logIn(String mobile, String password, Class<T> expected) throws Exception {
		return next(Ui.logIn(mobile, password), expected);
	}

	/**
	 * Ui.next, letting time pass (delayed posts) and passing over the permission requests that
	 * screens (the messages tab) make meanwhile.
	 */
	static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		final Intent[] started = new Intent[1];
		Ui.waitFor(() -> {
			Ui.pass(100);
			Intent i;
			while ((i = shadowOf(from).getNextStartedActivity()) != null) {
				if (i.getComponent() != null) {
					started[0] = i;
					return true;
				}
			}
			return false;
		});
		assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Ui.start(started[0]);
	}

	/** Forgets the session cookie, as a fresh install would. */
	static void forgetSession() {
		((CookieManager) HttpClient.getHttpClient().getCookieHandler()).getCookieStore().removeAll();
	}
}
