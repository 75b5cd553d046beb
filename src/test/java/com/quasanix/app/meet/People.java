package com.quasanix.app.meet;

import android.app.Activity;
import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;
import com.quasanix.app.activity.login.LoginActivity;
import com.quasanix.app.activity.main.QuasanixMainActivity;
import com.quasanix.server.AppServer;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

import org.robolectric.RuntimeEnvironment;

/** Users of the replacement server for the meet/market tests: made, related and logged in. */
final class People {

	static final String PASSWORD = "password1";
	static final AppServer SERVER = AppTestRunner.startServer();
	private static final Map<Long, String> MOBILES = new HashMap<Long, String>();
	private static final Map<Long, String> COOKIES = new HashMap<Long, String>();

	private People() {
	}

	/** A finished account with a unique mobile. */
	static long user(String nickname, int gender) {
		String mobile = AppTestRunner.newMobile();
		long id = SERVER.createUser(mobile, PASSWORD, nickname, gender);
		MOBILES.put(id, mobile);
		return id;
	}

	/** A form POST to the server as that user (outside the app): the raw answer. */
	static String post(long as, String path, String... pairs) throws Exception {
		if (!COOKIES.containsKey(as)) {
			COOKIES.put(as, Ui.session(MOBILES.get(as), PASSWORD));
		}
		return Ui.post(COOKIES.get(as), path, (Object[]) pairs);
	}

	/** a asks b, b accepts. */
	static void friends(long a, long b) throws Exception {
		post(a, "/friend/add", "friendId", "" + b, "middleman", "");
		post(b, "/friend/accept", "friendId", "" + a, "middleman", "");
	}

	/** Uploads one small image as that user and returns its server path. */
	static String upload(long as) throws Exception {
		post(as, "/user/balance"); // logs in
		String boundary = "b0undary";
		HttpURLConnection c = (HttpURLConnection) new URL(SERVER.baseUrl() + "/resource/upload/images").openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Cookie", COOKIES.get(as));
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"images\"; filename=\"a.jpg\"\r\n"
				+ "Content-Type: image/jpeg\r\n\r\n").getBytes(StandardCharsets.UTF_8));
		body.write(new byte[] { (byte) 0xFF, (byte) 0xD8, 1, 2, 3 });
		body.write(("\r\n--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
		OutputStream out = c.getOutputStream();
		out.write(body.toByteArray());
		out.close();
		String reply = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		return reply.replaceAll(".*\"data\":\"([^\"]+)\".*", "$1");
	}

	/** Logs in through LoginActivity as a user does; returns the main screen it opens (not started). */
	static Intent login(long id) throws Exception {
		final LoginActivity login = Ui.logIn(MOBILES.get(id), PASSWORD);
		final Intent[] main = new Intent[1];
		Ui.waitFor(new Ui.Condition() {
			public boolean holds() {
				return (main[0] = org.robolectric.Shadows.shadowOf(login).getNextStartedActivity()) != null;
			}
		});
		if (!QuasanixMainActivity.class.getName().equals(main[0].getComponent().getClassName())) {
			throw new AssertionError("login opened " + main[0].getComponent());
		}
		return main[0];
	}

	/** Logs in and starts the main screen (which also signs in to chat). */
	static QuasanixMainActivity enter(long id) throws Exception {
		return Ui.start(login(id));
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
