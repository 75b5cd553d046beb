/* Stand-in for the maybug framework (outside code, not served by any registry): app file paths on
 * external storage and package information of Common.application. */
package maybug.architecture.utils;

import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

import maybug.architecture.common.Common;

public class UnifiedFileUtils {

	/** Base directory of the app's files, relative to external storage. */
	private static String basePath = "/";
	/** Whether LogUtils writes log output. */
	static boolean writeLog = true;

	public static void setBasePath(String path) {
		basePath = path.endsWith("/") ? path : path + "/";
	}

	public static void setWriteLog(boolean write) {
		writeLog = write;
	}

	/** Image directory under the base path (created when missing), without a trailing '/'. */
	public static String getImagePath() {
		File dir = new File(Environment.getExternalStorageDirectory(), basePath + "image");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getAbsolutePath();
	}

	public static boolean hasSDCardMounted() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static String getAppName() {
		return Common.application.getApplicationInfo().loadLabel(Common.application.getPackageManager()).toString();
	}

	public static String getAppPackageName() {
		return Common.application.getPackageName();
	}

	/** versionName of the app's manifest, "" when unknown. */
	public static String getAppVersionName() {
		try {
			String name = Common.application.getPackageManager()
					.getPackageInfo(Common.application.getPackageName(), 0).versionName;
			return name == null ? "" : name;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
