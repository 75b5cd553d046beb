package com.quasanix.app.meet;

import android.app.Activity;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

/** The meet/market tests' intents for the app's screens. */
final class People {

	private People() {
	}

	static Intent intent(Class<? extends Activity> screen) {
		return new Intent(RuntimeEnvironment.getApplication(), screen);
	}
}
