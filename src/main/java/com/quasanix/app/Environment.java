/*
 * Holds server addresses and build switches. HOST starts equal to ALPHA_HOST and is the only field
 * that can change; isPro, isWexinOnline and isBeta are all false.
 */
package com.quasanix.app;

/**
 * 应用环境变量配置类
 * 
 */
public class Environment
{

	/**
	 * Not final, so it may be reassigned at run time; Constant.Pay copies it when Pay initializes.
	 */
	public static String HOST = "http://192.168.31.50:8080/miaomiao-web";

	/**是否上生产环境**/
	public static final boolean isPro = false;

	/**是否上微信**/
	public static final boolean isWexinOnline = false;

	/**是否测试环境**/
	public static final boolean isBeta = false;

	public static final String BETA_HOST = "http://glaive-beta.lodge-app.example";

	public static final String PRO_HOST = "http://warglaive.lodge-app.example";
	
	public static final String ALPHA_HOST = "http://192.168.31.50:8080/miaomiao-web";

	public static final String POST = "80";

}
