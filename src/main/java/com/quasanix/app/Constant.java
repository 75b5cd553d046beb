/*
 * Gathers app-wide constants in one interface, so every field is implicitly public static final.
 * Nested interfaces group related values: intent and bundle keys, server status codes, paging and
 * image sizes, booking count limits, message markers, web page addresses and analytics event
 * names. Most fields are compile-time constants that callers inline. Fields built from method
 * calls, such as the filter action, version memo, channel, month names and pay URL, are computed
 * once when their interface is first initialized, and whatever those calls return then stays fixed
 * for the process.
 */
package com.quasanix.app;

import com.quasanix.utils.ResouceUtils;

import maybug.architecture.utils.UnifiedFileUtils;

public interface Constant
{
	/** 默认 字母分割 **/
	public final static String comma = "，";
	/** 无效int值 **/
	public final static int KEY_DEFAULT_INT = -1;

	public final static String KEY_LETTER = "letter_content";

	/** 应用调转地址 **/
	public final static String KEY_PAGE_LOCATION = "page_location";
	/** 应用调转次级地址 **/
	public final static String KEY_SUB_LOCATION = "sub_location";

	/** 位置信息 **/
	interface Location
	{
		public final static String COUNTRY = "中国";
	}

	/** 请求Activity **/
	interface Activity
	{
		/**
		 * Computed when Activity is first initialized, by appending _root_filter to whatever
		 * UnifiedFileUtils.getAppPackageName returns at that moment. It is not a compile-time
		 * constant, so callers read it at run time.
		 */
		public static final String ROOT_FILTER = UnifiedFileUtils.getAppPackageName() + "_root_filter";
		public static final String ROOT_UPDATE = "root_update";
		/**
		 * The int codes chain by adding one: CLOSE_APP 1, LOG_OUT 2, GO_TO_MAIN 3, GO_TO_UPDATEAPP
		 * 4, GO_TO_RESTART 5, CLOSE_SPLASH 6, GO_TO_MESSAGE 7. Inserting a code mid-chain
		 * renumbers every later one.
		 */
		public static final int ROOT_CLOSE_APP = 1;
		public static final int ROOT_LOG_OUT = ROOT_CLOSE_APP + 1;
		public static final int ROOT_GO_TO_MAIN = ROOT_LOG_OUT + 1;
		public static final int ROOT_GO_TO_UPDATEAPP = ROOT_GO_TO_MAIN + 1;
		public static final int ROOT_GO_TO_RESTART = ROOT_GO_TO_UPDATEAPP + 1;
		public static final int ROOT_CLOSE_SPLASH = ROOT_GO_TO_RESTART + 1;
		/**
		 * A string key outside the numbered chain, so it does not shift ROOT_GO_TO_MESSAGE.
		 */
		public static final String ROOT_GOTO_UPDATE_APP = "goto_update_app";
		public static final int ROOT_GO_TO_MESSAGE = ROOT_CLOSE_SPLASH + 1;
	}

	/** 语言标识 **/
	interface Language
	{
		/**
		 * Tags run from 0 to 4, with 0 as the default.
		 */
		public final static int LANGUAGE_TAG_DEFAULT = 0;
		public final static int LANGUAGE_TAG_SIMPLE_CHINESE = 1;
		public final static int LANGUAGE_TAG_TW_CHINESE = 2;
		public final static int LANGUAGE_TAG_JAPANESE = 3;
		public final static int LANGUAGE_TAG_ENGLISH = 4;
	}

	/** 状态码 **/
	public final static String RESPONSE_OK = "0001";
	/**
	 * Unlike the other status codes this one is an int, so compare it with == rather than equals.
	 */
	public final static int RESPONSE_PAY_OK = 36864;
	/**
	 * Status codes are strings and must be compared with equals; "-0001" is text, not the number
	 * -1, so it never matches KEY_DEFAULT_INT.
	 */
	public final static String RESPONSE_ERROR = "-0001";
	public final static String RESPONSE_BUSINESS_OK = "biz_0001";
	public final static String RESPONSE_UNCOMPLETE = "biz_0000";

	/** 图片分割 **/
	public final static String imageSymbol = "^";

	public final static String searchPOI = "地名地址信息";
	public final static int searchPOICount = 20;
	public final static int searchPOIRange = 1000;

	/**
	 * Position matters because channel takes index 10, the eleventh and last entry; reordering or
	 * inserting entries changes channel.
	 */
	public String[] channelArray = new String[] { "fishtrip", "91shoujizhushou", "360shoujizhushou", "wandoujia",
			"yingyongbao", "anzhi", "xiaomi", "googleplay", "baidu", "anzhuo", "meizu" };

	/** channel name **/
	public final static String channel = Constant.channelArray[10];

	/**
	 * Evaluated once when Constant initializes: "Android" followed by the version name, so version
	 * 2.3 gives "Android2.3".
	 */
	public final static String userMemo = "Android" + UnifiedFileUtils.getAppVersionName();

	public final static String downAPPURL = "http://www.lodge-app.example/mobile/download_hunter_app";

	public final static String supplierEmail = "provider@lodge-app.example";

	public final static String phoneNumberBeijing = "0086-10-5550-0100";

	/**
	 * 常用的配置变量
	 * 
	 */
	public final static int defaultBitmapSize = 500;
	
	interface PageLoader
	{
		/**
		 * Page numbers start at 1; radius is kept as a string.
		 */
		public final static int onePageCount = 50;
		public final static int initPage = 1;
		public final static String radius = "0.5";
	}

	/**
	 * 图片尺寸Config
	 */
	interface ImageSize
	{
		/**
		 * Each size builds on the one before it: 80, then 100, 200 and 400.
		 */
		public final static int lessSize = 80;
		public final static int smallSize = lessSize + 20;
		public final static int middleSize = smallSize + 100;
		public final static int bigSize = middleSize + 200;
	}

	/** ********************** start json 格式 标签 ******************************* **/
	public final static String infos1 = "[";
	/**
	 * Single JSON syntax characters, together with infos1 above.
	 */
	public final static String infos2 = "]";
	public final static String infos3 = "{";
	public final static String infos4 = "}";

	/** 是否有忘记密码 **/
	public final static boolean isHaveForgotPwd = false;

	public final static float mapZoom = 19.0f;

	public final static int minWillInPersonNumber = 0;
	/**
	 * Adults and rooms have a lower bound of 1; the other person and bed counts start at 0.
	 */
	public final static int minWillInAdultNumber = 1;
	public final static int minWillInMaleNumber = 0;
	public final static int minWillInFemaleNumber = 0;
	public final static int minWillInChildNumber = 0;
	public final static int minChildrenAge = 0;
	public final static int minAddBedNumber = 0;
	public final static int minRoomNumber = 1;
	public final static int maxWillInChildNumber = 100;
	/**
	 * With minChildrenAge, this bounds children's age between 0 and 12.
	 */
	public final static int maxChildrenAge = 12;
	public final static int maxPrice = 1000;
	public final static int defaultPage = 2000;
	public final static int totalDate = 180;
	public final static int photoWallNumbers = 8;

	public final static int uploadHead = 1;
	public final static int uploadPhotoNumbers = 6;
	public final static int dateChoiceMax = 8;

	public final static String minePhotoFileStarWith = "@";

	public final static String mainPersonNameForm = "%@";

	public final static int defaultSexId = 0;
	public final static String defaultCustomerName = "用户";

	public final static int addCenterViewIndex = 1;

	public final static int RECORD_HISTORY_SEARCH_COUNT = 10;

	public final static int REQUEST_CODE_NEED_FINISH = 1;
	/**
	 * Request codes are 1 and 2, the second derived by adding one to the first.
	 */
	public final static int REQUEST_CODE_NEED_UPDATE = REQUEST_CODE_NEED_FINISH + 1;

	public final static String IM_PREFIX_USERNAME = "emidmiaoqutech";

	public final static String IM_PREFIX_PASSWORD = "<IM_PASSWORD_PREFIX>";

	/** chat key **/
	public static final String KEY_CHAT_RED_POCKET = "chat_red_pocket";
	// 是否从聊天界面的红包跳转到支付
	public final static String KEY_IS_CHAT_REDPOCKET = "isFromChat";

	// 支付金额
	public static final String KEY_ORDER_AMOUNT = "order_amount";
	// 是否可以返回键
	public static final String KEY_IS_BACK = "is_back";
	// 发来的是否是红包
	public static final String KEY_IS_RED_POCKET = "__MM_HL_HB__";
	// 发来的是否是普通信息
	public static final String KEY_IS_NORMAL_TEXT = "__MM_HL_TEXT__";
	// 发来的是否是分享
	public static final String KEY_IS_SHARE = "__MM_HL_FX__";
	// 发来的是否是通知
	public static final String KEY_IS_NOTIFY = "__MM_HL_NOTIFY__";
	// 发来的是否是推送普通红包
	public static final String KEY_PUSHEVENT_REDPOCKET = "pushevent_redpocket";
	// 聊天界面发红包的金额
	public static final double NORMAL_RED_POCKET = 8.88;
	// 帖子Id
	public static final String KEY_DYNAMIC_ID = "dynamic_id";

	/**
	 * The string values, not the field names, must match wherever the same data is stored and
	 * read.
	 */
	public static final String KEY_USER_BEAN = "user_bean";

	public static final String KEY_TA_BEAN = "ta_bean";

	/** 支付相关 **/
	public static final String KEY_ORDER_ID = "order_id";
	public static final String KEY_PAY_BEAN = "pay_bean";

	public static final String KEY_PHONE_NUMBER = "phone_number";

	public static final String KEY_TA_ID = "ta_id";
	/** 验证码 **/
	public static final String KEY_CAPTCHA = "captcha";

	public static final String ANDROID_APP_HTML5 = "androidApp";
	
	public static final String imageSavePath = "save";
	/**
	 * WebView地址列表
	 * 
	 */
	interface WebViewUrl
	{
		public static final String AGREEMENT = "http://www.lodge-app.example/tos";
		public static final String COUPONS = "http://www.lodge-app.example/mobile/preferentials";
		public static final String SINA_WEIBO = "http://www.lodge-app.example/mobile/hunter-sina";
		public static final String HELP = "http://www.lodge-app.example/mobile/help_centers";
		public static final String FISHTRIP_HELP = "http://www.lodge-app.example/mobile/weixin_info";
		public static final String ABOUT_US = "http://www.lodge-app.example/mobile/about_us";
		public static final String TW_PASSPORT = "http://www.lodge-app.example/mobile/activities/passport_show";
		/**
		 * The {0} slot is for MessageFormat.format. Pass the id as a String, because an int such
		 * as 1234 is formatted as "1,234" in locales that group digits.
		 */
		public static final String PROJECT = "http://www.lodge-app.example/mobile/collections/{0}";
		public static final String CONTACT = "http://www.lodge-app.example/pages/fishtrip_hunter_feedback";
		public static final String SHAREHOLDER = "http://www.lodge-app.example/referrals/shareholder";

	}

	/**
	 * Resolved from resources once, at initialization, so the names keep the locale of that
	 * moment; index 0 is view_month1 and index 11 is view_month12.
	 */
	public static final String[] month = new String[] { ResouceUtils.getString(R.string.view_month1),
			ResouceUtils.getString(R.string.view_month2), ResouceUtils.getString(R.string.view_month3),
			ResouceUtils.getString(R.string.view_month4), ResouceUtils.getString(R.string.view_month5),
			ResouceUtils.getString(R.string.view_month6), ResouceUtils.getString(R.string.view_month7),
			ResouceUtils.getString(R.string.view_month8), ResouceUtils.getString(R.string.view_month9),
			ResouceUtils.getString(R.string.view_month10), ResouceUtils.getString(R.string.view_month11),
			ResouceUtils.getString(R.string.view_month12) };

	/** 支付 **/
	interface Pay
	{
		/**
		 * Environment.HOST is not final, so this concatenation happens when Pay initializes, and a
		 * later change to HOST is not picked up here.
		 */
		public static final String PAY_SUCCESS_URL = Environment.HOST + "/mobile/pay/done";
	}

	/**
	 * 事件统计 类
	 * 
	 */
	interface UMEvent
	{
		/**
		 * Each event name equals its field name, and the names are grouped by screen prefix:
		 * newroom, login, signup, task, account and newhouse.
		 */
		public static final String newroom_pv = "newroom_pv";
		public static final String newroom_click = "newroom_click";
		public static final String newroom_create_click = "newroom_create_click";

		public static final String login_pv = "login_pv";
		public static final String login_click = "login_click";
		public static final String login_failed = "login_failed";
		public static final String login_2_signup_click = "login_2_signup_click";

		public static final String signup_pv = "signup_pv";
		public static final String signup_click = "signup_click";
		public static final String signup_2_login_click = "signup_2_login_click";
		public static final String signup_failed = "signup_failed";

		public static final String task_pv = "task_pv";
		public static final String task_submit = "task_submit";
		public static final String task_submit_success = "task_submit_success";
		public static final String task_submit_failed = "task_submit_failed";

		public static final String account_pv = "account_pv";
		public static final String account_terms = "account_terms";
		public static final String account_bank = "account_bank";
		public static final String account_photo = "account_photo";
		public static final String account_feedback = "account_feedback";
		public static final String account_ad_shenqi = "account_ad_shenqi";
		public static final String account_ad_sina = "account_ad_sina";
		public static final String account_ad_gudong = "account_ad_gudong";
		public static final String account_review = "account_review";

		public static final String house_pv = "house_pv";

		public static final String newbie_task_pv = "newbie_task_pv";
		public static final String newbie_task_accepted_click = "newbie_task_accepted_click";
		public static final String newbie_task_refused_click = "newbie_task_refused_click";

		public static final String newhouse_name_pv = "newhouse_name_pv";
		public static final String newhouse_place_pv = "newhouse_place_pv";
		public static final String newhouse_create_homepage_pv = "newhouse_create_homepage_pv";
		public static final String newhouse_create_todo_pv = "newhouse_create_todo_pv";
		public static final String newhouse_contact_pv = "newhouse_contact_pv";
		public static final String newhouse_nearby_pv = "newhouse_nearby_pv";
		public static final String newhouse_name_click = "newhouse_name_click";
		public static final String newhouse_place_click = "newhouse_place_click";
		public static final String newhouse_create_homepage_click = "newhouse_create_homepage_click";
		public static final String newhouse_create_todo_click = "newhouse_create_todo_click";
		public static final String newhouse_contact_click = "newhouse_contact_click";
		public static final String newhouse_nearby_click = "newhouse_nearby_click";

		/**
		 * Stands apart from the screen-prefixed groups above.
		 */
		public static final String upload_config = "upload_config";

	}
}
