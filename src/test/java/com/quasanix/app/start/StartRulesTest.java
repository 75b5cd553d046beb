/*
 * Checks the start-up and account screens when Trouble makes the app's HTTP client fail: the
 * image-host request falls back to the host saved in preferences and stops after a few tries, a
 * launch with no network at all still opens the main screen from the stored user, and the login
 * and register screens show their error toast or retry panel. Trouble interceptors stay on the
 * shared client until removed, so every test ends with Trouble.endAll, and the first test also
 * removes them between its own steps.
 */
package com.quasanix.app.start;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.app.activity.login.RegisterActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the start and account jobs do when the server or the network fails. */
@RunWith(AppTestRunner.class)
public class StartRulesTest {

	@After
	public void networkBack() {
		Trouble.endAll();
	}

	@Test
	public void imageHostFailureKeepsSavedHostAndRetriesOnlyAFewTimes() throws Exception {
		// Waiting for the start's own request first keeps it from overwriting the saved host later
		// in the test.
		Ui.waitFor(() -> !"".equals(SharedPreferencesUtils.get("_prefix_image_url", ""))); // the start's own request
		SharedPreferencesUtils.save("_prefix_image_url", "http://saved.example/res/");
		// Nulling the Config host makes the wait below end only when this request has set it
		// again.
		Config.RESOURCE_ACCESSABLE_INTERNET_URL = null;
		Trouble offline = Trouble.on("/resource/accessable/internet/url", 0);
		// With no network there is one call, and the host saved in preferences is used.
		ApiManager.getAccessableInternetUrl();
		Ui.waitFor(() -> Config.RESOURCE_ACCESSABLE_INTERNET_URL != null);
		assertEquals("http://saved.example/res/", Config.RESOURCE_ACCESSABLE_INTERNET_URL);
		assertEquals(1, offline.calls.get());
		Trouble.endAll();

		// A 500 answer is tried four times in all, and the saved host stays in Config.
		Trouble broken = Trouble.on("/resource/accessable/internet/url", 500);
		ApiManager.getAccessableInternetUrl();
		Ui.waitFor(() -> broken.calls.get() >= 4);
		assertEquals(4, broken.calls.get());
		assertEquals("http://saved.example/res/", Config.RESOURCE_ACCESSABLE_INTERNET_URL);
		Trouble.endAll();

		// With the interceptors gone, the host is the test server's base URL plus /res/.
		ApiManager.getAccessableInternetUrl();
		Ui.waitFor(() -> (AppTestRunner.startServer().baseUrl() + "/res/").equals(Config.RESOURCE_ACCESSABLE_INTERNET_URL));
	}

	@Test
	public void offlineStartFollowsTheStoredUser() throws Exception {
		Ui.start(Ui.logInAs(AppTestRunner.newUser("离线", 1)));
		// A null path with status 0 makes every route fail as offline, so only the stored
		// logged-in user can pick the main screen.
		Trouble.on(null, 0);
		SharedPreferencesUtils.save("_is_first_use", false);
		Ui.next(Ui.launch(), QuasanixMainActivity.class);
	}

	@Test
	public void accountScreensReportEachFailure() throws Exception {
		Activity login = Ui.start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		Ui.type(login, R.id.et_username, AppTestRunner.mobile(AppTestRunner.newUser("报错", 1)));
		Ui.type(login, R.id.et_password, AppTestRunner.PASSWORD);
		Trouble.on("/user/account/login", 500);
		for (int i = 1; i <= 2; i++) { // the same message, every time
			final int shown = ShadowToast.shownToastCount();
			Ui.click(login, R.id.btn_login);
			Ui.waitFor(() -> ShadowToast.shownToastCount() > shown);
			// The toast shows the HTTP status from the failed answer.
			assertEquals("服务器异常：500", Ui.text(ShadowToast.getLatestToast().getView(), R.id.tv_toast));
		}

		Activity register = Ui.start(new Intent(RuntimeEnvironment.getApplication(), RegisterActivity.class));
		Ui.type(register, R.id.et_phone_number, AppTestRunner.newMobile());
		Ui.type(register, R.id.et_captcha, "123456");
		Ui.type(register, R.id.et_password, AppTestRunner.PASSWORD);
		// With no network on registration the retry panel shows; its button hides the panel and
		// the form is shown again.
		Trouble.on("/user/account/register", 0);
		Ui.click(register, R.id.btn_next);
		View retry = register.findViewById(R.id.rll_base_update);
		Ui.waitFor(() -> retry.getVisibility() == View.VISIBLE);
		Ui.click(register, R.id.btn_base_load);
		assertEquals(View.GONE, retry.getVisibility());
		assertEquals(View.VISIBLE, register.findViewById(R.id.btn_next).getVisibility());
		assertEquals(true, register.findViewById(R.id.btn_next).isShown());
	}
}
