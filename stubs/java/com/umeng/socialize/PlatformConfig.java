/* Stand-in for the Umeng share SDK (not served by any registry): platform keys; no platform app is reachable, so they are unused. */
package com.umeng.socialize;

public class PlatformConfig {
	public static void setWeixin(String appId, String appSecret) {
	}

	public static void setQQZone(String appId, String appKey) {
	}
}
