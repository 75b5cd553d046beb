package com.quasanix.app;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.network.ApiManager;
import com.quasanix.network.HttpClient;
import com.quasanix.network.response.ResponseBaseBean;
import com.quasanix.utils.GsonUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the tests do as a user: start the launcher, wait for the server's answers, follow started screens; and what other users' phones send the server. */
public final class Ui {

	public interface Condition { boolean holds() throws Exception; }

	/** A request of the app's ApiManager, sent with this handler. */
	public interface Request { void send(HttpClient.HttpResponseHandler handler); }

	private Ui() {}

	/** Idles the main looper until the condition holds and no request is left unanswered; OkHttp's thread gets real time to answer. */
	public static void waitFor(Condition condition) throws Exception {
		com.squareup.okhttp.Dispatcher d = com.quasanix.network.HttpClient.getHttpClient().getDispatcher();
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			boolean answered = d.getRunningCallCount() + d.getQueuedCallCount() == 0; // answers are posted before a call ends
			shadowOf(Looper.getMainLooper()).idle();
			if (answered && d.getRunningCallCount() + d.getQueuedCallCount() == 0 && condition.holds()) return;
			if (System.currentTimeMillis() > deadline) throw new TimeoutException("condition not met in 10 s");
			Thread.sleep(10);
		}
	}

	/** Waits until every request the app has sent is answered and its answer handled. */
	public static void quiet() throws Exception {
		waitFor(new Condition() {
			public boolean holds() { return true; }
		});
	}

	/** Sends one request through the app's HTTP client (as the user logged in in the app); the reply body, or "HTTP code body". */
	public static String call(Request request) throws Exception {
		final AtomicReference<String> reply = new AtomicReference<String>();
		request.send(new HttpClient.HttpResponseHandler() {
			public void onResponseSuccess(int tag, String body) { reply.set(body); }
			public void onResponseFailure(int tag, int code, String body) { reply.set("HTTP " + code + " " + body); }
		});
		waitFor(new Condition() {
			public boolean holds() { return reply.get() != null; }
		});
		return reply.get();
	}

	/** Lets delayed posts (postDelayed, countdowns) run. */
	public static void pass(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The launcher's activity, started as a launcher starts it. */
	public static Activity launch() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		return start(intent);
	}

	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			return Robolectric.buildActivity(c, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Logs in on the login screen as a user does; returns that screen, its login sent. */
	public static LoginActivity logIn(String mobile, String password) {
		LoginActivity login = start(new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
		type(login, R.id.et_username, mobile);
		type(login, R.id.et_password, password);
		click(login, R.id.btn_login);
		return login;
	}

	/** Logs in on the login screen as this account ({@link AppTestRunner#newUser}) does; the main screen it opens, not started yet. */
	public static Intent logInAs(long id) throws Exception {
		Intent main = started(logIn(AppTestRunner.mobile(id), AppTestRunner.PASSWORD));
		if (!QuasanixMainActivity.class.getName().equals(main.getComponent().getClassName())) {
			throw new AssertionError("login opened " + main.getComponent().getClassName());
		}
		return main;
	}

	/**
	 * Logs in as this account and starts the main screen it opens, as the user finds it: signed in to chat, its delayed
	 * start done. The user let the app read the contacts before, so the messages tab asks nothing.
	 */
	public static QuasanixMainActivity enter(final long id) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
		QuasanixMainActivity main = start(logInAs(id));
		waitFor(new Condition() {
			public boolean holds() { return (Constant.IM_PREFIX_USERNAME + id).equals(QuasanixBaseApplication.getInstance().getUserName()); }
		});
		pass(1100);
		return main;
	}

	/** Waits until the activity starts another one, and starts it. */
	public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
		Intent started = started(from);
		if (!expected.getName().equals(started.getComponent().getClassName())) {
			throw new AssertionError("started " + started.getComponent().getClassName() + ", not " + expected.getName());
		}
		return start(started);
	}

	/**
	 * Waits until the activity starts another one; that screen's intent. Time passes meanwhile (delayed posts run), and
	 * the permission requests that screens (the messages tab) make are passed over.
	 */
	private static Intent started(final Activity from) throws Exception {
		final Intent[] started = new Intent[1];
		waitFor(new Condition() {
			public boolean holds() {
				for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
					if (i.getComponent() != null) {
						started[0] = i;
						return true;
					}
				}
				pass(100);
				return false;
			}
		});
		return started[0];
	}

	/** The fragment of this type in the activity (a tab of the main screen). */
	public static <T> T fragment(FragmentActivity a, Class<T> type) {
		for (Object f : a.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) return type.cast(f);
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		if (v == null) throw new AssertionError("no view " + a.getResources().getResourceEntryName(id));
		v.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of a TextView under root, or null while there is none (say, another dialog is on top). */
	public static String text(View root, int id) {
		View v = root.findViewById(id);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	/** What the push service hands the app: its broadcast to PushReceiver, a transparent message (action 10001) with this JSON payload. */
	public static void push(String json) {
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.igexin.sdk.action.com.quasanix.app")
				.putExtra("action", 10001).putExtra("payload", json.getBytes(StandardCharsets.UTF_8)));
		pass(10);
	}

	/** A JPEG of the given size, as a camera, the crop screen or the photo picker would write it. */
	public static byte[] jpeg(int width, int height) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.rgb(200, 120, 40));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	/** Uploads n JPEGs as the user logged in in the app, through the app's own upload request; their server paths, comma-joined. */
	public static String upload(int n) throws Exception {
		final List<byte[]> files = new ArrayList<byte[]>();
		for (int i = 0; i < n; i++) files.add(jpeg(64 + i, 64));
		String reply = call(new Request() {
			public void send(HttpClient.HttpResponseHandler h) { ApiManager.uploadImages(files, 0, h); }
		});
		ResponseBaseBean<?> bean = GsonUtils.toBean(reply, ResponseBaseBean.class);
		if (bean == null || !"0001".equals(bean.getCode())) throw new AssertionError("upload refused: " + reply);
		return String.valueOf(bean.getData());
	}

	/** Logs in on the server as the user's own phone does; the session cookie. */
	public static String session(String mobile, String password) throws Exception {
		HttpURLConnection c = send(null, "/user/account/login", "loginName", mobile, "password", password);
		String set = c.getHeaderField("Set-Cookie");
		read(c);
		return set.substring(0, set.indexOf(';'));
	}

	/** A form POST (name, value, ...) as this account ({@link AppTestRunner#newUser}) sends it from its own phone; the reply. */
	public static String postAs(long id, String path, Object... form) throws Exception {
		return post(session(AppTestRunner.mobile(id), AppTestRunner.PASSWORD), path, form);
	}

	/** Makes two accounts friends from their own phones: a asks, b accepts. */
	public static void befriend(long a, long b) throws Exception {
		postAs(a, "/friend/add", "friendId", b, "middleman", "");
		postAs(b, "/friend/accept", "friendId", a, "middleman", "");
	}

	/** A form POST (name, value, ...) to the server as a phone sends it, in that session (null: none); the reply. */
	public static String post(String cookie, String path, Object... form) throws Exception {
		return read(send(cookie, path, form));
	}

	private static HttpURLConnection send(String cookie, String path, Object... form) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < form.length; i += 2) {
			body.append(i == 0 ? "" : "&").append(form[i]).append('=').append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL(AppTestRunner.startServer().baseUrl() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		if (cookie != null) c.setRequestProperty("Cookie", cookie);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		return c;
	}

	private static String read(HttpURLConnection c) throws Exception {
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		try (InputStream in = c.getInputStream()) {
			byte[] buf = new byte[4096];
			for (int n; (n = in.read(buf)) > 0;) got.write(buf, 0, n);
		}
		return new String(got.toByteArray(), StandardCharsets.UTF_8);
	}

	/** The notification on show (the app's all use id 1), or null. */
	public static Notification notification() {
		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(nm).getNotification(1);
	}

	/** The screens a tap on the notification opens, bottom first. */
	public static Intent[] opens(Notification n) {
		return shadowOf(n.contentIntent).getSavedIntents();
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}
}
