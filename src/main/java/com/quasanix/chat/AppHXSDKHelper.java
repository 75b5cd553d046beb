package com.quasanix.chat;

import com.quasanix.chat.controller.HXSDKHelper;

/**
 * The app's chat helper; created without a Context when the application class loads
 * (QuasanixBaseApplication.hxSDKHelper) and bound to the application by onInit.
 */
public class AppHXSDKHelper extends HXSDKHelper {

	public static AppHXSDKHelper getInstance() {
		return (AppHXSDKHelper) HXSDKHelper.getInstance();
	}
}
