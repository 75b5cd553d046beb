/* Stand-in for the maybug framework (outside code, not served by any registry): screen metrics and
 * soft keyboard helpers based on Common.application (extended by com.quasanix.utils.ScreenUtils). */
package maybug.architecture.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import maybug.architecture.common.Common;

public class ScreenUtils {

	private static DisplayMetrics metrics() {
		return Common.application.getResources().getDisplayMetrics();
	}

	private static InputMethodManager inputMethodManager() {
		return (InputMethodManager) Common.application.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public static int getScreenWidth() {
		return metrics().widthPixels;
	}

	public static int getScreenHeight() {
		return metrics().heightPixels;
	}

	/** Height of the status bar above the activity's window content (0 in full screen). */
	public static int getScreenBarHeight(Activity activity) {
		Rect frame = new Rect();
		activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
		return frame.top;
	}

	public static int dipTopx(float dp) {
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int spTopx(float sp) {
		return (int) (sp * metrics().scaledDensity + 0.5f);
	}

	/** Hides the keyboard of the activity's focused view, if any. */
	public static void hideSoftKeyboard(Activity activity) {
		if (activity == null) {
			return;
		}
		View focus = activity.getCurrentFocus();
		if (focus != null) {
			inputMethodManager().hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	public static void hideSoftKeyBoard(View view) {
		inputMethodManager().hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Shows the keyboard for whatever view gets the focus (no view needed). */
	public static void showSoftKeyboard() {
		inputMethodManager().toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
	}
}
