/*
 * Static helpers used across the app, with no state of their own: reading manifest meta-data,
 * weekday labels built from StringUtils and string resources, input-length checks that pop a
 * dialog, toasts chosen by network or server codes, opening a URL in a viewer, probing a URL with
 * an HTTP HEAD request, and process queries through ActivityManager. isTaiwanLocation reads the
 * shared Common.application instead of a passed context. Methods that show UI go through
 * AlertUtils and ResouceUtils, while isWellUrl blocks on network I/O.
 */
package com.quasanix.app;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.quasanix.utils.AlertUtils;
import com.quasanix.utils.ResouceUtils;
import com.quasanix.utils.StringUtils;

import java.text.MessageFormat;
import java.util.List;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/***
 * 公共方法
 *
 */
public class AppUtils
{

	/**
	 * 获取meta_data的值
	 *
	 * @param ctx  上下文
	 * @param name key
	 * @return 属性名字的值
	 */
	public static String getAppMetaData(Context ctx, String name)
	{
		// A null context or empty key returns null at once; null also comes back when the key is
		// absent or its value is not a string.
		if (ctx == null || TextUtils.isEmpty(name))
		{
			return null;
		}
		String resultData = null;
		try
		{
			PackageManager packageManager = ctx.getPackageManager();
			if (packageManager != null)
			{
				// Without GET_META_DATA the returned ApplicationInfo leaves metaData null.
				ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(),
						PackageManager.GET_META_DATA);
				if (applicationInfo != null && applicationInfo.metaData != null)
				{
					resultData = applicationInfo.metaData.getString(name);
				}
			}

		} catch (PackageManager.NameNotFoundException e)
		{
			// Only a missing package is caught here; resultData stays null and is returned.
			e.printStackTrace();
		}
		return resultData;
	}

	/**
	 * 启动Activity时的界面切换效果
	 */
	public static void showActivityAnimation(Activity activity)
	{
		if (activity != null)
		{
			// Android only applies this transition when it is called right after startActivity or
			// finish.
			activity.overridePendingTransition(R.anim.app_in_from_right, R.anim.app_out_to_left);
		}
	}

	/**
	 * 格式化星期几
	 * 
	 * @param date
	 *            日期（yyyy-MM-dd）
	 * @return 返回星期几（X）
	 */
	public static final String getDayOfWeek(String date)
	{
		return getDayOfWeek(date, "yyyy-MM-dd");
	}

	public static final String getDayOfWeek(String date, String form)
	{
		// Values 1 to 7 pick view_day1 to view_day7; anything else leaves result empty, so the
		// method returns an empty string rather than "()". For example 3 gives the view_day3 text
		// wrapped as "(text)".
		int intDayOfWeek = StringUtils.getDayOfWeek(date, form);

		String result = "";
		switch (intDayOfWeek)
		{
		case 1:
			result = ResouceUtils.getString(R.string.view_day1);
			break;
		case 2:
			result = ResouceUtils.getString(R.string.view_day2);
			break;
		case 3:
			result = ResouceUtils.getString(R.string.view_day3);
			break;
		case 4:
			result = ResouceUtils.getString(R.string.view_day4);
			break;
		case 5:
			result = ResouceUtils.getString(R.string.view_day5);
			break;
		case 6:
			result = ResouceUtils.getString(R.string.view_day6);
			break;
		case 7:
			result = ResouceUtils.getString(R.string.view_day7);
			break;
		default:
			break;
		}

		// 把得到 的字符串包裹一下
		if (TextUtils.isEmpty(result))
		{
			result = "";
		} else
		{
			result = "(" + result + ")";
		}
		return result;
	}

	/**
	 * 输入的内容如果为空或者少于limitStringCode个字，弹出提示框
	 * 
	 * @param str
	 *            输入内容
	 * @param limitStringCode
	 *            最少的字数
	 * @return 如果为空或者少于limitStringCode个字返回true，否则为false
	 */
	public static final boolean isTextEmptyOrTooShort(Context context, String str, int limitStringCode)
	{
		boolean isNeedShowDialogNo = false;
		boolean isEmpty = TextUtils.isEmpty(str);
		// The short-circuit keeps str.length() from running on null. With a limit of 5, "abc"
		// (length 3) shows the too-short message; with a limit of 0 or less, only empty input
		// triggers.
		if (isEmpty || str.length() < limitStringCode)
		{
			isNeedShowDialogNo = true;
			String title = "";
			// Empty input gets its own message; otherwise MessageFormat puts the limit into the
			// mm_write_erro pattern.
			String detail = isEmpty ? ResouceUtils.getString(R.string.mm_write_empty) : MessageFormat.format(
					ResouceUtils.getString(R.string.mm_write_erro), limitStringCode);
			String name = ResouceUtils.getString(R.string.mm_sure);
			// The dialog is shown here and closes itself on click; the caller only learns of it
			// through the returned true.
			AlertUtils.showDialogNo(context, title, detail, name, new AlertUtils.OnClickListenerDialog()
			{
				@Override
				public void onClick(Dialog dialog, View v, String str, boolean ischeck)
				{
					dialog.dismiss();
				}
			});
		}
		return isNeedShowDialogNo;
	}

	/**
	 * 判断当前Locale是否为台湾
	 */
	public static final boolean isTaiwanLocation()
	{
		Resources resources = Common.application.getResources();
		android.content.res.Configuration cfg = resources.getConfiguration();

		// Both country TW and language zh must match, and both come from the application's
		// configuration rather than any activity's.
		return ("TW".equals(cfg.locale.getCountry()) && "zh".equals(cfg.locale.getLanguage()));
	}

	public static final void onHttpFailedUI(Context context, int responseCode, String msg)
	{
		onHttpFailedUI(context, responseCode);
	}

	public static final void onHttpFailedUI(Context context, int responseCode)
	{
		showNetworkMessage(context, responseCode);
		
	}

	public static final void showNetworkMessage(Context context, int responseCode)
	{
		switch (responseCode)
		{
		// Code 0 gets the fixed network_7 message; any other code is shown raw, so 500 becomes
		// "服务器异常：500".
		case 0:
			AlertUtils.showToastView(context, 0, ResouceUtils.getString(R.string.network_7));
			break;
		default:
			AlertUtils.showToastView(context, 0, "服务器异常：" + responseCode);
			break;
		}
	}

	public static void openUrl(Context context, String url)
	{
		Intent intent = new Intent();
		// The action string equals Intent.ACTION_VIEW. No FLAG_ACTIVITY_NEW_TASK is added, so the
		// context should be an Activity; if no app handles the URI, startActivity throws
		// ActivityNotFoundException.
		intent.setAction("android.intent.action.VIEW");
		Uri content_url = Uri.parse(url);
		intent.setData(content_url);
		context.startActivity(intent);
	}

	public static final void showMessage(Context context, int code)
	{
		// Only -1, -2, -4 and -5 show a toast; -3, 0 and every other code show nothing.
		switch (code)
		{
		case -1:
			AlertUtils.showToastView(context, 0, ResouceUtils.getString(R.string.network_2));
			break;
		case -2:
			AlertUtils.showToastView(context, 0, ResouceUtils.getString(R.string.network_1));
			break;
		case -4:
			AlertUtils.showToastView(context, 0, ResouceUtils.getString(R.string.network_5));
			break;
		case -5:
			AlertUtils.showToastView(context, 0, ResouceUtils.getString(R.string.network_6));
			break;
		default:
			break;
		}
	}

	public static final boolean isWellUrl(String url)
	{
		boolean result = false;
		DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			HttpHead httpRequest = new HttpHead(url);
			// This is a blocking network call, so on Android the method must run off the main
			// thread.
			HttpResponse httpResponse = client.execute(httpRequest);

			int code = httpResponse.getStatusLine().getStatusCode();
			String responseCode = String.valueOf(code);
			// Checks the first digit of the status: 404 or 503 gives false, while 200 or 302 gives
			// true. Any exception, such as an unreachable host or a malformed URL, leaves result
			// false.
			if (responseCode.startsWith("4") || responseCode.startsWith("5"))
			{
				result = false;
			} else
			{
				result = true;
			}
		} catch (Exception e)
		{
			LogUtils.defaultLog(e);
		} finally
		{
			// Runs even after an exception and releases the connections of this one-shot client.
			client.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * 获取当前进程的名字
	 * 
	 * @param context
	 * @return 当前进程的名字，找不到时为空字符串
	 */
	public static String getCurrentProcessName(Context context)
	{
		int pid = android.os.Process.myPid();
		ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String processName = "";
		// The platform may return null here, which yields the empty name.
		List<ActivityManager.RunningAppProcessInfo> runningProcesses = mActivityManager.getRunningAppProcesses();
		if (runningProcesses == null)
		{
			return processName;
		}
		for (ActivityManager.RunningAppProcessInfo appProcess : runningProcesses)
		{
			// Stops at the first entry whose pid matches this process; if nothing matches, the
			// empty string is returned.
			if (appProcess.pid == pid)
			{
				processName = appProcess.processName;
				break;
			}
		}
		return processName;
	}

	/**
	 * 获取包的名字
	 * 
	 * @param context
	 * @return
	 */
	public static String getPackageName(Context context)
	{
		return context.getPackageName();
	}

	public static boolean isAppOnForeground(Context context)
	{
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = context.getPackageName();
		List<ActivityManager.RunningAppProcessInfo> appProcesses = am.getRunningAppProcesses();
		if (appProcesses == null)
		{
			return false;
		}

		for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses)
		{
			// Only the process named exactly as the package counts, so a separate process such as
			// pkg:remote is ignored. Importance must equal IMPORTANCE_FOREGROUND; being merely
			// visible is not enough.
			if (appProcess.processName.equals(packageName)
					&& appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)
			{
				return true;
			}
		}
		return false;
	}

}
