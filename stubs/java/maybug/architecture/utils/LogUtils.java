/* Stand-in for the maybug framework (outside code, not served by any registry): logcat logging,
 * switched by UnifiedFileUtils.setWriteLog. */
package maybug.architecture.utils;

import android.util.Log;

public class LogUtils {

	private static final String TAG = "maybug";

	/** Logs a message, or an exception with its stack trace. */
	public static void defaultLog(Object msg) {
		if (!UnifiedFileUtils.writeLog) {
			return;
		}
		if (msg instanceof Throwable) {
			Log.e(TAG, String.valueOf(msg), (Throwable) msg);
		} else {
			Log.d(TAG, String.valueOf(msg));
		}
	}

	public static void print(String msg) {
		log(TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (UnifiedFileUtils.writeLog) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
