/* Stand-in for the Umeng analytics SDK (AnalyticsConfig): nothing is uploaded, so the setting has no effect. */
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void enableEncrypt(boolean encrypt) {
	}
}
