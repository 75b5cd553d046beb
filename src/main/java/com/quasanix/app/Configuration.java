/*
 * Looks up string settings from a properties resource on the classpath, which is loaded once into
 * a static cache. The two-argument form checks default shared preferences before that cache.
 * Failures are logged and turn into an empty string. A channel id is also read from manifest
 * meta-data.
 */
package com.quasanix.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;

import java.io.InputStream;
import java.util.Properties;

import maybug.architecture.common.Common;
import maybug.architecture.utils.LogUtils;

public class Configuration
{
	/**
	 * Written only after a full load, so other threads see either null or a complete table.
	 */
	private static volatile Properties ppt;

	public static final String getProperty(String key)
	{

		try
		{
			if (ppt == null)
			{
				Properties loaded = new Properties();
				InputStream in = Configuration.class.getResourceAsStream("/assets/fishtrip.properties");
				try
				{
					loaded.load(in);
				} finally
				{
					if (in != null)
					{
						in.close();
					}
				}
				// If the stream was missing, load threw before this point, so ppt stays null and
				// the next call tries again.
				ppt = loaded;
			}
			return ppt.getProperty(key);
		} catch (Exception e)
		{
			LogUtils.defaultLog(e);
			return "";
		}
	}

	public static final String getProperty(String key, Context context)
	{

		try
		{
			SharedPreferences sps = PreferenceManager.getDefaultSharedPreferences(context);
			// A null default tells an unset preference apart from a stored value, so a stored
			// empty string is returned as is instead of falling back.
			String result = sps.getString(key, null);

			if (result == null)
			{
				result = getProperty(key);
			}
			return result;
		} catch (Exception e)
		{
			LogUtils.defaultLog(e);
			return "";
		}
	}

	/** 得到创建任务的模板 **/
	public static final String getCreateTaskTemplate(String key)
	{
		return getProperty(key);
	}

	/*** 得到AndroidManifest.xml里面配置的渠道id **/
	public static final String getChannelApplication()
	{
		String value = "";
		try
		{
			ApplicationInfo appInfo = Common.application.getPackageManager().getApplicationInfo(
					Common.application.getPackageName(), PackageManager.GET_META_DATA);
			value = appInfo.metaData.getString("TD_CHANNEL_ID");
			LogUtils.defaultLog(value);
		} catch (PackageManager.NameNotFoundException e)
		{
			LogUtils.defaultLog(value);

		}
		return value;
	}

}
