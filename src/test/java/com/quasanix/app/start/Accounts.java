package com.quasanix.app.start;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.network.HttpClient;

import java.net.CookieManager;

/** Accounts on the replacement server that only the start tests need. */
final class Accounts {

	private Accounts() {}

	/** An account registered by SMS code but without profile (status 0), through the server's routes. */
	static String newUnfinishedUser() throws Exception {
		String mobile = AppTestRunner.newMobile();
		Ui.post(null, "/captcha/register/apply/" + mobile);
		Ui.post(null, "/user/account/register", "mobile", mobile, "password", AppTestRunner.PASSWORD, "inviterMiaoId", "", "captcha",
				AppTestRunner.startServer().lastSmsCode(mobile));
		return mobile;
	}

	/** Forgets the session cookie, as a fresh install would. */
	static void forgetSession() {
		((CookieManager) HttpClient.getHttpClient().getCookieHandler()).getCookieStore().removeAll();
	}
}
