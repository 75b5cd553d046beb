/*
 * Wraps the app's default SharedPreferences as a typed key-value store. save and get pick the
 * editor call or getter from the runtime type of the value or default: String, Integer, Boolean,
 * Float or Long. remove deletes a key only when it is present. PushDataUtils keeps lists of push
 * events as JSON strings and decodes them through GsonUtils, giving an empty list when nothing is
 * stored. CacheDataUtils offers named getter and setter pairs; many of their keys start with
 * GlobalData.getOnlyIdOfTheCustomer(), so each customer id gets its own entry, while the rest are
 * shared by every user of the device. Every call fetches the default preferences from
 * Common.application, so that field must be set before any method here runs.
 */
package com.quasanix.app;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.quasanix.app.bean.UseMeetBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.receiver.PushEvent;
import com.quasanix.receiver.PushEventRedPocket;
import com.quasanix.utils.CalendarUtils;
import com.quasanix.utils.GsonUtils;
import com.quasanix.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import maybug.architecture.common.Common;

public class SharedPreferencesUtils {
	
	// 常量
	public interface Key { 
		// 业务
		String USER_BEAN = "_user_bean";// 登录返回的用户信息
		/**
		 * PHONE_CONTACT and PHONE_CONTACT_2 are separate keys; code that writes one does not
		 * affect the other.
		 */
		String PHONE_CONTACT = "_phone_contact"; // 联系人（手机）
		String PHONE_CONTACT_2 = "_phone_contact_2"; // 联系人（手机）
		String KNOW_HINT = "_know_hint";// 不再提示：猫趣数据加密
		String ATTENTION_HINT = "_attention_hint";// 不再提示：关注不允许成为好友
		// 其它
		String FIRST_USE = "_is_first_use";// 是否第一次打开应用
		/**
		 * Holds a JSON-serialised UseMeetBean rather than a plain Boolean, so read it only through
		 * getIsFirstUseMeet.
		 */
		String FIRST_USE_MEET = "_is_first_use_meet";// 是否第一次进入附近
		String ACTIVITIES_URL = "_activities_url"; // 活动详情URL
		String IS_ENABLE_ACTIVITIES = "_is_enable_activities"; // 档案里是否显示活动
		String PREFIX_IMAGE_URL = "_prefix_image_url";// 图片URL前缀
		String PUSH_EVENT = "_push_event"; // 返回活动
	}
	// 手机APP相关配置信息
	private interface App { 
		/**
		 * These are key suffixes. Accessors that add the customer prefix build keys such as
		 * "42_right_choice" for customer id 42; the others use the bare constant.
		 */
		String RIGHT_CHOICE = "_right_choice"; // 是否显示所有模块
		String SHOW_LOCATION = "_show_location"; // 附近是否显示在线定位
		String APP_LANGUAGE = "_app_language"; // 应用语言
		String PUSH_USER_ID = "_push_user_id"; // 推送 -->>-- 用户ID
		String PUSH_CHANNEL_ID = "_push_channel_id"; // 推送 -->>-- 频道ID
		String PUSH_BIND_SERVICE = "_push_bind_service"; // 推送 -->>-- 是否与服务器绑定
		String VERSION_UPDATE = "_version_update"; // 更新App版本号[AppVersionBean]
		String PUSH_MESSAGE = "_push_message"; // 是否接收推送过来的消息
		String WIFI_AUTO ="_wifi_auto"; // 照片、视频 -- 自动上传
		/**
		 * Keys without a leading underscore are used unprefixed below, so they never collide with
		 * the customer-scoped keys.
		 */
		String BAR_HEIGHT_CODE = "bar_height_code"; // 设备高度
		String APP_IS_CHOICE = "_app_is_choice"; // APP 是否第一次选择语言                                                                                                                                                   
		String HOT_SPOT_INFOS = "hot_spot_infos"; // 热点信息
		String COUNTRY_INFOS = "country_infos"; // 国家信息
		/**
		 * Prefixed with a country id rather than the customer id, so one entry is stored per
		 * country.
		 */
		String CITY_INFOS = "_city_infos"; // 城市信息
		String SEARCH_RECORD = "_search_record"; // 搜索中的最近搜索
		String COUNTRY_CODE_INFOS = "country_code_infos"; // 国家地区号码对应表
		String SAVE_CONTACTS = "_save_contacts"; // 保存联系人
		String WILL_IN_PERSON_INFOS = "_will_in_person_infos"; // 猫趣里将要进入的人提示
		String CHECK_PHOTO_TIPS = "_check_photo_tips"; // 查看图片的提示
		String EMAIL_ADDRESS = "email_address"; // 邮箱地址
		String CELL_PHONE_NUM = "cell_phone_num"; // 手机号码
		String QUASANIX_GUIDE = "quasanix_guide"; // 猫趣攻略说明
		String FISHTRIP_STAR = "fishtrip_star"; // 猫趣星级
		String PAYMENT_WAYS = "_payment_ways"; // 支付方式
		String CACHA_ORDER_WAITSURE = "_cacha_order_waitsure"; // 待确认
		String CACHA_ORDER_WAITPAY = "_cacha_order_waitpay"; // 待付款
		String CACHA_ORDER_WAITIN = "_cacha_order_waitin"; // 待入住
		String CACHA_ORDER_WAITCOMMENT = "_cacha_order_waitcomment"; // 待评论
		String CACHA_ORDER_ALL = "_cacha_order_all"; // 所有订单
	}
	
	/**
	 * 保存数据
	 * 
	 * @param key
	 *            保存的key
	 * @param value
	 *            对应的value
	 * @return true 成功
	 */
	public static final boolean save(String key, Object value) {
		// The same default preferences file backs save, get and remove, so a key written here is
		// visible to every accessor in this class.
		SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(Common.application);
		SharedPreferences.Editor editor = mPrefs.edit();
		// The write is chosen by the value's runtime class. A null value or any other type, such
		// as Double or a Set, falls through to the else branch. Integer and Long are kept
		// distinct: 5 is stored as an int and 5L as a long. Reading back with a default of the
		// other type makes SharedPreferences throw ClassCastException.
		if (value instanceof String) {
			editor.putString(key, (String) value);
		} else if (value instanceof Integer) {
			editor.putInt(key, (Integer) value);
		} else if (value instanceof Boolean) {
			editor.putBoolean(key, (Boolean) value);
		} else if (value instanceof Float) {
			editor.putFloat(key, (Float) value);
		} else if (value instanceof Long) {
			editor.putLong(key, (Long) value);
		} else {
			// Nothing has been put on the editor yet, so returning here leaves the stored data
			// untouched.
			return false;
		}
		// commit writes synchronously on the calling thread. Its result is returned, so this method
		// returns false when the write failed.
		return editor.commit();
	}
	
	/**
	 * 移除指定的key
	 */
	public static void remove(String key) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Common.application);
		// Skips opening an editor when the key is absent. The commit result is discarded, so
		// callers cannot tell whether the removal was written.
		if (sp.contains(key)) {
			SharedPreferences.Editor editor = sp.edit();
			editor.remove(key);
			editor.commit();
		}
	}
	
	/**
	 * 获取指定Key对应的数据
	 * 
	 * @param key
	 *            key值
	 * @param defaultValue
	 *            默认值
	 */
	public static final Object get(String key, Object defaultValue) {
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(Common.application);
		// The type of defaultValue decides which getter runs, so it must match the type that was
		// saved. For example, get(k, 0) reads an int and get(k, 0L) reads a long. A mismatch
		// throws ClassCastException rather than returning the default.
		if (defaultValue instanceof String) {
			return sp.getString(key, (String) defaultValue);
		} else if (defaultValue instanceof Integer) {
			return sp.getInt(key, (Integer) defaultValue);
		} else if (defaultValue instanceof Boolean) {
			return sp.getBoolean(key, (Boolean) defaultValue);
		} else if (defaultValue instanceof Float) {
			return sp.getFloat(key, (Float) defaultValue);
		} else if (defaultValue instanceof Long) {
			return sp.getLong(key, (Long) defaultValue);
		}
		// With a null default or an unsupported type, nothing is read from storage and the default
		// itself is returned.
		return defaultValue;
	}
	

	/**
	 * 基础数据存储
	 */
	public static class PushDataUtils {
		
		// 动态
		public static final List<PushEvent> getPushDynamic() {
			// The "" default makes get use getString, so the cast is valid unless a non-String was
			// saved under this key.
			String pushEventStr =  (String) get(PushKey.PUSH_DYNAMIC, ""); // 消息动态 
			List<PushEvent> pushEvents = null;
			// A null or empty stored string yields a fresh mutable ArrayList, so callers never
			// receive null for the no-data case.
			if(StringUtils.null2DefaultStr(pushEventStr, "").equals("")) {
				pushEvents = new ArrayList<PushEvent>();
			} else {
				// The array class is passed so Gson can build typed PushEvent elements, which a
				// generic List type would not give it.
				pushEvents = GsonUtils.toList(pushEventStr, PushEvent[].class);
			}
			return pushEvents; 
		}
		public static final boolean savePushDynamic(String pushEvents) {
			// The string is stored as given. To read it back, getPushDynamic needs a JSON array of
			// PushEvent objects.
			return save(PushKey.PUSH_DYNAMIC, pushEvents); // 消息动态
		}
		
		// 结识
		public static final List<PushEvent> getPushAcquaintance() {
			// Same decode path as getPushDynamic, but under a separate key, so the two lists are
			// stored independently.
			String pushEventStr =  (String) get(PushKey.PUSH_ACQUAINTANCE, ""); // 猫趣 
			List<PushEvent> pushEvents = null;
			if(StringUtils.null2DefaultStr(pushEventStr, "").equals("")) {
				pushEvents = new ArrayList<PushEvent>();
			} else {
				pushEvents = GsonUtils.toList(pushEventStr, PushEvent[].class);
			}
			return pushEvents; 
		}
		public static final boolean savePushAcquaintance(String pushEvents) {
			return save(PushKey.PUSH_ACQUAINTANCE, pushEvents); // 猫趣 
		}
		
		// 关注
		public static final List<PushEvent> getPushAttention() {
			// Follows the same empty-to-new-list rule, keyed on PUSH_ATTENTION.
			String pushEventStr =  (String) get(PushKey.PUSH_ATTENTION, ""); // 关注 
			List<PushEvent> pushEvents = null;
			if(StringUtils.null2DefaultStr(pushEventStr, "").equals("")) {
				pushEvents = new ArrayList<PushEvent>();
			} else {
				pushEvents = GsonUtils.toList(pushEventStr, PushEvent[].class);
			}
			return pushEvents; 
		}
		public static final boolean savePushAttention(String pushEvents) {
			return save(PushKey.PUSH_ATTENTION, pushEvents); // 关注
		}
		
		// 红包
		public static final List<PushEventRedPocket> getPushRedPocket() {
			// Decodes into PushEventRedPocket, a different element type from the other push lists,
			// using the same JSON-array convention.
			String pushEventStr =  (String) get(PushKey.PUSH_REDPOCKET, ""); // 红包 
			List<PushEventRedPocket> pushEvents = null;
			if(StringUtils.null2DefaultStr(pushEventStr, "").equals("")) {
				pushEvents = new ArrayList<PushEventRedPocket>();
			} else {
				pushEvents = GsonUtils.toList(pushEventStr, PushEventRedPocket[].class);
			}
			return pushEvents; 
		}
		/**
		 * Overwrites the whole stored list. To append, callers must read with getPushRedPocket,
		 * add, re-serialise and save.
		 */
		public static final boolean savePushRedPocket(String pushEvents) {
			return save(PushKey.PUSH_REDPOCKET, pushEvents); 
		}
		public static final void clearPushRedPocket() {
			// After removal, the next getPushRedPocket call falls into the empty branch and
			// returns an empty list.
			remove(PushKey.PUSH_REDPOCKET); 
		}
		
		// 历史红包信息
		public static final List<PushEventRedPocket> getHistoryRedPocket() {
			// History lives under its own key, so clearPushRedPocket leaves it intact.
			String pushEventStr =  (String) get(PushKey.HISTORY_REDPOCKET, ""); // 历史红包 
			List<PushEventRedPocket> pushEvents = null;
			if(StringUtils.null2DefaultStr(pushEventStr, "").equals("")) {
				pushEvents = new ArrayList<PushEventRedPocket>();
			} else {
				pushEvents = GsonUtils.toList(pushEventStr, PushEventRedPocket[].class);
			}
			return pushEvents; 
		}
		public static final boolean saveHistoryRedPocket(String pushEvents) {
			return save(PushKey.HISTORY_REDPOCKET, pushEvents); 
		}
	}
	
	// 常量（信息）
	public interface PushKey { 
		String PUSH_ATTENTION = "_push_attention"; 	// 关注
		String PUSH_NEW_FRIEND = "_push_new_friend"; 	// 朋友接受邀请
		String PUSH_DYNAMIC = "_push_dynamic"; 		// 消息动态
		String PUSH_ACQUAINTANCE = "_push_acquaintance"; // 猫趣
		String PUSH_REDPOCKET = "_push_redpocket"; 	// 红包
		// 综合
		String HISTORY_REDPOCKET = "_history_redpocket";
		String PUSH_KNOW = "_push_know"; 			// 通知(显示是否好友关系)
	}
	
	
	/**
	 * 设置保存数据
	 */
	public static class CacheDataUtils {
		/**
		 * 是否可以选择所有模块（是否通过审核）
		 */
		public static final boolean isShowRightAll() {
			// Scoped to the current customer id; it reads true until this customer has saved a
			// value.
			return (Boolean) get(GlobalData.getOnlyIdOfTheCustomer()+ App.RIGHT_CHOICE, true); // "_right_choice" 是否显示所有模块
		}
		public static final boolean saveShowRightAll(boolean isShowAll) {
			return save(GlobalData.getOnlyIdOfTheCustomer()+ App.RIGHT_CHOICE, isShowAll); // "_right_choice" 是否显示所有模块
		}
		
		/**
		 * 附近显时否显示位置信息
		 */
		public static final boolean isShowLocation() {
			// Customer-scoped with a default of true, so location display is on until the customer
			// turns it off.
			return (Boolean) get(GlobalData.getOnlyIdOfTheCustomer() + App.SHOW_LOCATION, true); // "_show_location" 附近是否显示在线定位
		}
		public static final boolean saveShowLocation(boolean isShowLocation) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.SHOW_LOCATION, isShowLocation); // "_show_location" 附近是否显示在线定位
		}
		
		/**
		 * App获取App语言
		 */
		public static final int getAppLanguage() {
			// Stored as an int per customer. The default 0 applies to anyone who has not chosen a
			// language.
			return (Integer) get(GlobalData.getOnlyIdOfTheCustomer() + App.APP_LANGUAGE, 0); // "_app_language" 应用语言
		}
		public static final boolean saveAppLanguage(int tag) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.APP_LANGUAGE, tag); // "_app_language" 应用语言
		}
		
		/**
		 * 推送相关信息（用户ID、频道ID、是否与服务器绑定）
		 */
		public static final String getPushUserId() {
			// The push user and channel ids carry no customer prefix, so one pair is shared by
			// every account on the device.
			return (String) get( App.PUSH_USER_ID, ""); // "_push_user_id" 推送用户ID
		}
		public static final boolean savePushUserId(String userId) {
			return save(App.PUSH_USER_ID, userId); // "_push_user_id" 推送用户ID
		}
		public static final String getPushChannelId() {
			return (String) get(App.PUSH_CHANNEL_ID, ""); // "_push_channel_id" 推送频道ID
		}
		public static final boolean savePushChannelId(String channelId) {
			return save(App.PUSH_CHANNEL_ID, channelId); // "_push_channel_id" 推送频道ID
		}	
		public static final boolean isBindPush() {
			// Unlike the push ids, the bound flag is customer-scoped, so switching customers reads
			// false until that customer's binding is saved.
			return (Boolean) get(GlobalData.getOnlyIdOfTheCustomer() + App.PUSH_BIND_SERVICE, false); // "_push_bind_service" 是否服务器和推送服务绑定
		}
		public static final boolean saveBindPush(boolean isBind) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.PUSH_BIND_SERVICE, isBind); // "_push_bind_service" 是否服务器和推送服务绑定
		}

		/**
		 * 保存APP版本号（传过来的数据）
		 */
		public static final String getVersionUpdate() {
			// Per-customer string, empty until saveVersionUpdate stores one.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.VERSION_UPDATE, ""); // "_version_update" 更新App版本号[AppVersionBean]
		}
		public static final boolean saveVersionUpdate(String version) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.VERSION_UPDATE, version); // "_version_update" 更新App版本号[AppVersionBean]
		}

		/**
		 * 设置存储是否接受推送过来的消息
		 */
		public static final boolean isPushMessage() {
			// Device-wide setting with a default of true, so messages are accepted until someone
			// turns them off.
			return (Boolean) get(App.PUSH_MESSAGE, true); // "_push_message" 是否接收推送过来的消息
		}
		public static final boolean savePushMessage(boolean isPushMessage) {
			return save(App.PUSH_MESSAGE, isPushMessage); // "_push_message" 是否接收推送过来的消息
		}
		
		/**
		 * WIFI自动上传
		 */
		public static final boolean isWifiAutoUpload() {
			// Per-customer flag that stays off until saved as true.
			return (Boolean) get(GlobalData.getOnlyIdOfTheCustomer() + App.WIFI_AUTO, false); // "_wifi_auto" 照片、视频 -- 自动上传
		}
		public static final boolean saveWifiAutoUpload(boolean isWifiAuto) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.WIFI_AUTO, isWifiAuto); // "_wifi_auto" 照片、视频 -- 自动上传
		}
		
		/**
		 * 获取设备状态栏的高度（int值）
		 */
		public static final int getBarHeight() {
			// Returns 60 until saveBarHeight stores a measured value. It must be saved as an int,
			// because a long would make the getter throw.
			return (Integer) get(App.BAR_HEIGHT_CODE, 60); // 设备高度
		}
		public static final boolean saveBarHeight(int barHeight) {
			return save(App.BAR_HEIGHT_CODE, barHeight); // 设备高度
		}
		
		/**
		 * APP 是否第一次选择语言
		 */
		public static final boolean isAppIsChoice() {
			// Device-wide, with a default of false.
			return (Boolean) get(App.APP_IS_CHOICE, false); // APP 是否第一次选择语言
		}
		public static final boolean saveAppIsChoice(boolean isChoice) {
			return save(App.APP_IS_CHOICE, isChoice); // APP 是否第一次选择语言
		}
		
		/**
		 * 获取Json格式的热点信息
		 */
		public static final String getHotSpotInfos() {
			// Raw JSON text; parsing is left to the caller. An empty string means nothing is
			// cached.
			return (String) get(App.HOT_SPOT_INFOS, ""); // 推荐、热点
		}
		public static final boolean saveHotSpotInfos(String hotSpot) {
			return save(App.HOT_SPOT_INFOS, hotSpot); // 推荐、热点
		}
		
		/**
		 * 获取国家信息
		 */
		public static final String getCountryInfos() {
			return (String) get(App.COUNTRY_INFOS, ""); // 国家信息
		}
		public static final boolean saveCountryInfos(String country) {
			return save(App.COUNTRY_INFOS, country); // 国家信息
		}
		
		/**
		 * 获取城市信息
		 */
		public static final String getCityInfos(String countryId) {
			// For countryId "86" the key becomes "86_city_infos", so each country's cities are
			// cached separately.
			return (String) get(countryId + App.CITY_INFOS, ""); // 城市信息
		}
		public static final boolean saveCityInfos(String countryId ,String city) {
			return save(countryId + App.CITY_INFOS, city); // 城市信息
		}
		
		/**
		 * 获取国家地区号码
		 */
		public static final String getCountryCodeInfos() {
			// The fallback from Configuration is computed on every call, even when a stored value
			// exists, because Java evaluates the argument before get runs.
			return (String) get(App.COUNTRY_CODE_INFOS, Configuration.getCreateTaskTemplate("country_code")); // 国家地区号码
		}
		public static final boolean saveCountryCodeInfos(String country) {
			return save(App.COUNTRY_CODE_INFOS, country); // 国家地区号码
		}
		
		/**
		 * 获取最近搜索历史
		 */
		public static final String getSearchRecord() {
			// Search history is kept per customer, so other accounts on the device do not see it.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() +App.SEARCH_RECORD, ""); // 最近搜索历史
		}
		public static final boolean saveSearchRecord(String searchRecord) {
			return save(GlobalData.getOnlyIdOfTheCustomer() +App.SEARCH_RECORD, searchRecord); // 最近搜索历史
		}
		
		/**
		 * 获取支付方式
		 */
		public static final int getPaymentWay() {
			// Int per customer with a default of 0; save it as an int to keep the cast valid.
			return (Integer) get(GlobalData.getOnlyIdOfTheCustomer() +App.PAYMENT_WAYS, 0); // 支付方式
		}
		public static final boolean savePaymentWay(int payment) {
			return save(GlobalData.getOnlyIdOfTheCustomer() +App.PAYMENT_WAYS, payment); // 支付方式
		}
		
		/**
		 * 获取联系人（保存）
		 */
		public static final String getContacts() {
			// Saved contacts are customer-scoped strings.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() +App.SAVE_CONTACTS, ""); // 保存联系人
		}
		public static final boolean saveContacts(String contacts) {
			return save(GlobalData.getOnlyIdOfTheCustomer() +App.SAVE_CONTACTS, contacts); // 保存联系人
		}
		
		/**
		 * 猫趣里的将要进入的人
		 */
		public static final String getWillinContacts() {
			// Customer-scoped string; it is empty until saveWillinContacts writes a value.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() +App.WILL_IN_PERSON_INFOS, ""); // 将要进入猫趣的人
		}
		public static final boolean saveWillinContacts(String name) {
			return save(GlobalData.getOnlyIdOfTheCustomer() +App.WILL_IN_PERSON_INFOS, name); // 将要进入猫趣的人
		}
		
		/**
		 * 保存是否第一次查看图片
		 */
		public static final boolean isCheckPhotoTips() {
			// Device-wide flag with a default of false.
			return (Boolean) get(App.CHECK_PHOTO_TIPS, false); // 查看图片的提示
		}
		public static final boolean saveCheckPhotoTios(boolean isCheck) {
			return save(App.CHECK_PHOTO_TIPS, isCheck); // 查看图片的提示
		}
		
		/**
		 * 获取邮箱地址
		 */
		public static final String getEmailAddress() {
			// Email and phone number are not customer-prefixed, so the last value saved on the
			// device is returned for any account.
			return (String) get(App.EMAIL_ADDRESS, ""); // 邮箱地址
		}
		public static final boolean saveEmailAddress(String searchRecord) {
			return save(App.EMAIL_ADDRESS, searchRecord); // 邮箱地址
		}
		
		/**
		 * 获取手机号码
		 */
		public static final String getCellPhoneNum() {
			return (String) get(App.CELL_PHONE_NUM, ""); // 手机号码
		}
		public static final boolean saveCellPhoneNum(String searchRecord) {
			return save(App.CELL_PHONE_NUM, searchRecord); // 手机号码
		}
		
		/**
		 * 猫趣攻略说明
		 */
		public static final String getFishTripGuide() {
			// Guide and star strings are shared device-wide and are empty until saved.
			return (String) get(App.QUASANIX_GUIDE, ""); // 猫趣攻略说明
		} 
		public static final boolean saveFishTripGuide(String fishTripGuide) {
			return save(App.QUASANIX_GUIDE, fishTripGuide); // 猫趣攻略说明
		} 
		
		/**
		 * 猫趣星级
		 */
		public static final String getFishtripStar() {
			return (String) get(App.FISHTRIP_STAR, ""); // 猫趣星级
		} 
		public static final boolean saveFishtripStar(String fishtripStar) {
			return save(App.FISHTRIP_STAR, fishtripStar); // 猫趣星级
		}
		
		/**
		 * 订单的缓存（待确认）
		 */
		public static final String getOrderWaitSure() {
			// Each order-status cache is a separate per-customer string. Writing one status leaves
			// the others and the all-orders cache unchanged.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITSURE, ""); // 待确认缓存
		} 
		public static final boolean saveOrderWaitSure(String value) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITSURE, value); // 待确认缓存
		}
		
		/**
		 * 订单的缓存（待付款）
		 */
		public static final String getOrderWaitPay() {
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITPAY, ""); // 待付款缓存
		} 
		public static final boolean saveOrderWaitPay(String value) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITPAY, value); // 待付款缓存
		}
		
		/**
		 * 订单的缓存（待入住）
		 */
		public static final String getOrderWaitIn() {
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITIN, ""); // 待入住缓存
		} 
		public static final boolean saveOrderWaitIn(String value) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITIN, value); // 待入住缓存
		}
		
		/**
		 * 订单的缓存（待评价）
		 */
		public static final String getOrderWaitComment() {
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITCOMMENT, ""); // 待评价缓存
		} 
		public static final boolean saveOrderWaitComment(String value) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_WAITCOMMENT, value); // 待评价缓存
		}
		
		/**
		 * 订单的缓存（所有订单）
		 */
		public static final String getOrderAll() {
			// Holds the full order list independently of the per-status caches above.
			return (String) get(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_ALL, ""); // 所有订单缓存
		} 
		public static final boolean saveOrderAll(String value) {
			return save(GlobalData.getOnlyIdOfTheCustomer() + App.CACHA_ORDER_ALL, value); // 所有订单缓存
		}
		
		/**
		 * 获取当前用户的Id
		 */
		public static final int getUserId() {
			// The stored user JSON is read and parsed again on every call. The three user getters
			// each parse on their own, so a new USER_BEAN is seen at once.
			String user =  StringUtils.getString(get(Key.USER_BEAN, "")); // 存储用户登录信息
			UserBean userBean = GsonUtils.toBean(user, UserBean.class);
			return userBean.getUserId();
		}
		
		/**
		 * 获取当前用户的头像
		 */
		public static final String getUserHeadPortrait() {
			// Uses the same parse as getUserId and returns only the head portrait field.
			String user =  StringUtils.getString(get(Key.USER_BEAN, "")); // 存储用户登录信息
			UserBean userBean = GsonUtils.toBean(user, UserBean.class);
			return userBean.getHeadPortrait();
		}
		
		/**
		 * 获取当前用户的昵称
		 */
		public static final String getUserNickName() {
			// Uses the same parse and returns the nickname.
			String user =  StringUtils.getString(get(Key.USER_BEAN, "")); // 存储用户登录信息
			UserBean userBean = GsonUtils.toBean(user, UserBean.class);
			return userBean.getNickname();
		}
		
		/**
		 * 是否第一次打开app
		 */
		public static final boolean getIsFirstUse() {
			// Reads true until a Boolean is stored under Key.FIRST_USE. A value of any other type
			// there would make getBoolean throw.
			return (Boolean) get(Key.FIRST_USE, true);
		}
		
		/**
		 * 是否第一次进入附近 
		 */
		public static final boolean getIsFirstUseMeet() {
			String usemeet =  StringUtils.getString(get(Key.FIRST_USE_MEET, ""));
			// A missing or empty entry counts as a first visit and returns true. Otherwise the
			// stored JSON is parsed as a UseMeetBean and its flag is returned.
			return CalendarUtils.StringUtil.isNullOrEmpty(usemeet) ? true : GsonUtils.toBean(usemeet, UseMeetBean.class).isFirstUseMeet();
		}
		public static final boolean saveIsFirstUseMeet(UseMeetBean isMeet) {
			// Serialises the whole bean to JSON and stores it as a String, which is the form
			// getIsFirstUseMeet expects.
			return save(Key.FIRST_USE_MEET, GsonUtils.toJsonString(isMeet));
		}
		
	}
	
}
