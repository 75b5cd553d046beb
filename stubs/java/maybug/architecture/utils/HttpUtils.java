/* Stand-in for the maybug framework (outside code, not served by any registry): network state of
 * Common.application. */
package maybug.architecture.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import maybug.architecture.common.Common;

public class HttpUtils {

	public static boolean isNetworkConnected() {
		ConnectivityManager manager = (ConnectivityManager) Common.application
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
