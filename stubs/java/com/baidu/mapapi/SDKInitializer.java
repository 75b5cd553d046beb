/* Stand-in for the Baidu map SDK (not served by any registry): nothing to initialise, no map engine is loaded. */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}
}
