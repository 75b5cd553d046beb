/*
 * Robolectric tests drive the launcher start through Ui.launch against the test server from
 * AppTestRunner.startServer, and wait until the welcome view pager appears as the sign that
 * start-up has finished. They check the image URL prefix learned at start and the release check
 * (no release, a non-JSON answer, an optional update, a forced update), and they walk the
 * three-page guide to login. The server's release setting is shared across tests, so tests that
 * set one rely on the @After hook to clear it.
 */
package com.quasanix.app.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.view.ViewPager;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Config;
import com.quasanix.app.R;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.network.HttpClient;
import com.squareup.okhttp.Interceptor;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Protocol;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

/** Start (image host, version check) and first run (guide), from the launcher. */
@RunWith(AppTestRunner.class)
public class StartTest {

	/**
	 * Clears the server's release after every test, so a release set by an update test does not
	 * show up in the next test's start-up check.
	 */
	@After
	public void noRelease() {
		AppTestRunner.startServer().setRelease(null, false, null, null);
	}

	@Test
	public void startLearnsImageHostAndShowsGuideWithoutUpdate() throws Exception {
		// Precondition: the application object must be the app's base application, or the start-up
		// code under test would not run as it does on a device.
		assertTrue(RuntimeEnvironment.getApplication() instanceof QuasanixBaseApplication);
		final Activity welcome = Ui.launch();
		assertTrue(welcome instanceof WelcomeActivity);
		// The pager only appears once start-up has got past its checks, so waiting for it is how
		// the test knows that start has completed.
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return welcome.findViewById(R.id.viewpager_welcome) != null; }
		});
		// The resource URL is expected to be the test server's base URL plus "/res/", and the same
		// value must be stored under "_prefix_image_url"; with no release on the server, no update
		// dialog may be open.
		assertEquals(AppTestRunner.startServer().baseUrl() + "/res/", Config.RESOURCE_ACCESSABLE_INTERNET_URL);
		assertEquals(Config.RESOURCE_ACCESSABLE_INTERNET_URL, SharedPreferencesUtils.get("_prefix_image_url", ""));
		assertNull(Ui.dialog());
	}

	@Test
	public void startGoesOnWhenTheUpdateAnswerIsNoJson() throws Exception {
		// Only the release query path gets a 200 answer with an HTML body instead of JSON; every
		// other request goes on to the test server, so start-up must tolerate a release answer it
		// cannot parse.
		Interceptor wifiLogin = chain -> !chain.request().httpUrl().encodedPath().equals("/apprelease/queryAppRelease") ? chain.proceed(chain.request())
				: new Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
						.body(ResponseBody.create(MediaType.parse("text/html"), "<html>请先登录无线网络</html>")).build();
		// The interceptor goes on the shared HTTP client, so the finally block must remove it, or
		// later tests would also get the HTML answer.
		HttpClient.getHttpClient().interceptors().add(wifiLogin);
		try {
			final Activity welcome = Ui.launch();
			Ui.waitFor(new Ui.Condition() {
				public boolean holds() { return welcome.findViewById(R.id.viewpager_welcome) != null; }
			});
		} finally {
			HttpClient.getHttpClient().interceptors().remove(wifiLogin);
		}
	}

	@Test
	public void optionalUpdateCanBeCancelled() throws Exception {
		// An optional update (force false) shows the R.string.update text in the dialog, not the
		// release's own text as the forced case does; cancelling lets start continue to the guide.
		AppTestRunner.startServer().setRelease("9.9.9", false, "http://127.0.0.1/app.apk", "新版本");
		final Activity welcome = Ui.launch();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Ui.dialog() != null && Ui.dialog().isShowing(); }
		});
		Dialog d = Ui.dialog();
		assertEquals(welcome.getString(R.string.update), Ui.text(d.getWindow().getDecorView(), R.id.tv_tips));
		d.findViewById(R.id.tv_cancle).performClick();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return welcome.findViewById(R.id.viewpager_welcome) != null; }
		});
		assertFalse(d.isShowing());
	}

	@Test
	public void forcedUpdateOnlyOpensTheDownload() throws Exception {
		// With force true, the dialog shows the release's own text, and confirming starts an
		// activity whose data is the download URL.
		AppTestRunner.startServer().setRelease("9.9.9", true, "http://127.0.0.1/app.apk", "必须更新");
		final Activity welcome = Ui.launch();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return Ui.dialog() != null && Ui.dialog().isShowing(); }
		});
		Dialog d = Ui.dialog();
		assertEquals("必须更新", Ui.text(d.getWindow().getDecorView(), R.id.tv_tips));
		d.findViewById(R.id.tv_sure).performClick();
		assertEquals("http://127.0.0.1/app.apk", shadowOf(welcome).getNextStartedActivity().getDataString());
		// After 2000 ms the guide has still not appeared and no further activity has been started,
		// so a forced update stops start-up at the download.
		Ui.pass(2000);
		assertNull(welcome.findViewById(R.id.viewpager_welcome));
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}

	@Test
	public void guideThirdPageOpensLogin() throws Exception {
		final Activity welcome = Ui.launch();
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() { return welcome.findViewById(R.id.viewpager_welcome) != null; }
		});
		ViewPager pager = (ViewPager) welcome.findViewById(R.id.viewpager_welcome);
		// The guide has three pages; jumping to index 2 without animation and letting 100 ms pass
		// gives the pager time to lay out its children before they are clicked.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2, false);
		Ui.pass(100);
		for (int i = 0; i < pager.getChildCount(); i++) { // only the third page takes a tap
			if (pager.getChildAt(i).hasOnClickListeners()) pager.getChildAt(i).performClick();
		}
		// The tap must open LoginActivity, clear the first-use flag and finish the welcome screen,
		// so the guide is not shown on the next launch.
		assertNotNull(Ui.next(welcome, LoginActivity.class));
		assertFalse(SharedPreferencesUtils.CacheDataUtils.getIsFirstUse());
		assertTrue(welcome.isFinishing());
	}
}
