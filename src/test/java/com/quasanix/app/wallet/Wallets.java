package com.quasanix.app.wallet;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.quasanix.app.Ui;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Steps of the wallet tests: screens started for a result and their results, dialogs, texts. */
final class Wallets {

	private Wallets() {
	}

	/** The screen started for a result by the last tap, started in turn. */
	static Started started(Activity from) throws Exception {
		final ShadowActivity.IntentForResult[] got = new ShadowActivity.IntentForResult[1];
		Ui.waitFor(() -> (got[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		return new Started(from, got[0].intent);
	}

	static final class Started {
		final Activity caller;
		final Intent intent;
		final Activity screen;
		private final ActivityController<? extends Activity> controller;

		Started(Activity caller, Intent intent) throws ClassNotFoundException {
			this.caller = caller;
			this.intent = intent;
			controller = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup();
			screen = controller.get();
		}

		/** Hands the result the finished screen set back to its caller; the screen is destroyed as after a real finish. */
		void back() {
			assertTrue(screen.isFinishing());
			controller.pause().stop().destroy();
			shadowOf(caller).receiveResult(intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** The dialog on screen, once the text of view id reads text. */
	static Dialog dialog(int id, String text) throws Exception {
		Ui.waitFor(() -> Ui.dialog() != null && Ui.dialog().isShowing() && text.equals(Ui.text(Ui.dialog().getWindow().getDecorView(), id)));
		return Ui.dialog();
	}

	static void click(Dialog d, int id) {
		d.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
