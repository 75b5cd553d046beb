/*
 * Startup screen whose only behaviour is the base activity's creation plus a fixed page name for
 * it.
 */
package com.quasanix.app.activity.main;

import android.os.Bundle;

import com.quasanix.app.activity.base.QuasanixBaseActivity;

public class SplashActivity extends QuasanixBaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**获取页面名称	 **/
	@Override
	public String getPageName() {
		
		return "启动页面";
	}
	
}
