package com.quasanix.app.meet;

import android.app.Activity;
import android.content.Intent;

import com.quasanix.app.AppTestRunner;
import com.quasanix.app.Ui;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;

/** Users of the replacement server for the meet/market tests ({@link AppTestRunner#newUser}): related, and talking to the server as their phones do. */
final class People {

	private static final Map<Long, String> COOKIES = new HashMap<Long, String>();

	private People() {
	}

	/** A form POST to the server as that user (outside the app): the raw answer. */
	static String post(long as, String path, String... pairs) throws Exception {
		if (!COOKIES.containsKey(as)) {
			COOKIES.put(as, Ui.session(AppTestRunner.mobile(as), AppTestRunner.PASSWORD));
		}
		return Ui.post(COOKIES.get(as), path, (Object[]) pairs);
	}

	/** a asks b, b accepts. */
	static void friends(long a, long b) throws Exception {
		post(a, "/friend/add", "friendId", "" + b, "middleman", "");
		post(b, "/friend/accept", "friendId", "" + a, "middleman", "");
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
