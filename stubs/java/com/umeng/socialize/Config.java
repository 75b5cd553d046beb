/* Stand-in for the Umeng share SDK (not served by any registry): global share settings. */
package com.umeng.socialize;

public class Config {
	public static boolean OpenEditor = true;
	public static boolean IsToastTip = false;
}
