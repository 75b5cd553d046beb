/*
 * Relative endpoint paths, each starting with a slash, which fits HttpClient.getAbsoluteUrl
 * joining its server prefix and a path with no separator. Paths containing {0} or {0,number,#} are
 * java.text.MessageFormat patterns and need an argument filled in before use; the rest are used as
 * they stand.
 */
package com.quasanix.network;

public interface Api {
	/**
	 * Plain {0} prints its argument with MessageFormat's default formatting, so a string goes in
	 * unchanged, but a number gets locale grouping, e.g. 12345 as "12,345" under an English
	 * locale.
	 */
	String CAPTCHA_REGISTER = "/captcha/register/apply/{0}";
	String CAPTCHA_UPDATE_PASSWORD = "/captcha/password/apply/{0}";
	/**
	 * Account endpoints; the register, login, logout and password paths match those in
	 * InterfaceName.
	 */
	String USER_LOGIN = "/user/account/login";
	String USER_KICKOUT = "/user/account/kickout";
	String USER_LOGOUT = "/user/account/logout";
	String USER_QUERY_BALANCE = "/user/balance";
	String USER_QUERY_SUMMARY = "/user/sammary";
	String USER_FEEDBACK_SAVE = "/feedback/save";
	String USER_FEEDBACK_MY = "/feedback/my";
	String USER_REGISTER = "/user/account/register";
	String USER_COMMON_UPDATE_PASSWORD = "/user/password/update";
	String USER_FORGET_UPDATE_PASSWORD = "/user/forget/password/update";
	String USER_QUERY_TA_DETAIL = "/user/comprehensive";
	String USER_PROP_LIST = "/user/prop/list";
	String USER_QUERY_MY_DETAIL = "/user/detail/my";
	String USER_UPDATE_USER_DETAIL = "/user/detail/update";
	String USER_UPDATE_GETUI_CID = "/user/account/clientid/update";
	String USER_ADD_PRAISE = "/user/praise/create";
	String USER_QUERY_PRAISE_LIST = "/user/praise/list";
	String USER_PROP_USE = "/user/prop/use";
	String USER_QUERY_USER = "/user/search";
	String USER_VIEW_MY = "/user/detail/viewmy";
	String USER_INTEREST_ME = "/user/detail/fans/count";
	/**
	 * Relationship lists; these paths sit under different roots (contacts, attention, meet)
	 * despite the shared USER_ prefix.
	 */
	String USER_ATTIONTION_LIST = "/contacts/my/attention/list";
	String USER_ATTENTION_MY = "/attention/follower/list";
	String USER_MEET = "/meet/users";
	String USER_MEET_ATTENTIONS = "/meet/attentions";
	String USER_MEET_LOSINGS = "/meet/losings";
	String USER_MEMBER_EXPIRE = "/user/member/expire";
	/**
	 * Upload paths; HttpClient.uploadImage takes a relative path like these and posts JPEG parts
	 * to it.
	 */
	String RESOURCE_UPLOAD_HEAD = "/resource/upload/headportrait";
	String RESOURCE_UPLOAD_IMAGES = "/resource/upload/images";
	String RESOURCE_ACCESSABLE_INTERNET_URL = "/resource/accessable/internet/url";

	String DYNAMIC_CREATE = "/dynamic/create";
	/**
	 * {0,number,#} formats a number as plain digits, rounded to a whole number and without
	 * grouping, so id 12345 becomes /dynamic/delete/12345 whatever the locale.
	 */
	String DYNAMIC_DELETE = "/dynamic/delete/{0,number,#}";
	String DYNAMIC_DETAIL = "/dynamic/detail/{0,number,#}";
	String DYNAMIC_FRIEND = "/dynamic/list/friend";
	String DYNAMIC_NOT_FRIEND = "/dynamic/list/notfriend";
	String DYNAMIC_ABOUT_USER = "/dynamic/list/aboutuser";
	String DYNAMIC_ABOUT_USER_MY = "/dynamic/list/aboutuser/my";
	String DYNAMIC_PRAISE_SAVE = "/dynamic/praise/save";
	String DYNAMIC_PRAISE_DELETE = "/dynamic/praise/delete";
	String DYNAMIC_COMMENT_CREATE = "/dynamic/interaction/create";
	String DYNAMIC_REPLAY_CREATE = "/dynamic/replay/create";

	/**
	 * Friend endpoints; those ending in {0,number,#} carry a numeric id as the last path segment.
	 */
	String FRIEND_ADD_AUTO = "/friend/possible/auto/add";
	String FRIEND_ADD_TO_FILTER_LIST = "/friend/filterlist/add/{0,number,#}";
	String FRIEND_QUERY_COMMON_FRIEND = "/friend/commons/{0,number,#}";
	String FRIEND_ADD = "/friend/add";
	String FRIEND_ACCEPT = "/friend/accept";
	String FRIEND_QUERY_FRIEND_LIST = "/friend/list";
	String FRIEND_QUERY_CONTACT_LIST = "/friend/possible/list";
	String FRIEND_DELETE = "/friend/delete/{0,number,#}";
	String FRIEND_RESET = "/friend/reset/{0,number,#}";
	String FRIEND_ADD_TO_BLACK_LIST = "/friend/blacklist/add/{0,number,#}";

	/**
	 * Attention actions by numeric id; InterfaceName holds the same paths with plain {0}, which
	 * formats numbers with grouping.
	 */
	String ATTENTION_MANUAL = "/attention/manual/{0,number,#}";
	String ATTENTION_CANCEL = "/attention/cancel/{0,number,#}";
	String ATTENTION_INVERSE = "/attention/inverse/{0,number,#}";

	/**
	 * Payment endpoints share the /app root, except the status query and the order list.
	 */
	String PAYMENT_STATUS_QUERY = "/payment/status";
	String PAY_WXPAY = "/app/wechatpay/placeorder";
	String PAY_ALIPAY = "/app/alipay/placeorder";
	String PAY_APP = "/app/balance/placeorder";
	String PAY_CASH = "/app/wechat/cash";
	String APP_ORDER_LIST = "/order/list";

	/**
	 * The only path with camelCase segments; keep its case exactly as written.
	 */
	String APP_UPDATE = "/apprelease/queryAppRelease";

	/**
	 * Single-market endpoints; delete, interaction delete and user detail take a numeric id.
	 */
	String SINGLEMARKET_QUERY_FRIEND_MARKET = "/singlemarket/markets";
	String SINGLEMARKET_QUERY_UNRECOMMEND_FRIEND_LIST = "/singlemarket/friends";
	String SINGLEMARKET_QUERY_RECOMMEND_FRIEND_LIST_SHOW = "/singlemarket/recommends/show";
	String SINGLEMARKET_QUERY_RECOMMEND_FRIEND_LIST_MANAGER = "/singlemarket/recommends/manager";
	String SINGLEMARKET_ADD_RECOMMEND = "/singlemarket/recommend/create";
	String SINGLEMARKET_DELETE_RECOMMEND = "/singlemarket/delete/{0,number,#}";
	String SINGLEMARKET_UPDATE_RECOMMEND = "/singlemarket/recommend/update";
	String SINGLEMARKET_ADD_MESSAGE = "/singlemarket/interaction/create";
	String SINGLEMARKET_ADD_REPLAY = "/singlemarket/replay/create";
	String SINGLEMARKET_QUERY_MESSAGE_AND_REPLAY = "/singlemarket/interactions";
	String SINGLEMARKET_DELETE_MESSAGE_OR_REPLAY = "/singlemarket/interaction/delete/{0,number,#}";
	String SINGLEMARKET_QUERY_FRIEND_MARKET_USER_LIST = "/singlemarket/users";
	String SINGLEMARKET_QUERY_USER_MARKET_RECOMMEND_DETAIL = "/singlemarket/user/detail/{0,number,#}";

	/**
	 * Acquaintance endpoints; reset and the moves to the black and filter lists take a numeric id,
	 * mirroring the friend ones.
	 */
	String ACQUAINTANCE_QUERY_ACQUAINTANCE_LIST = "/acquaintance/list";
	String ACQUAINTANCE_UNCOMPLETE = "/acquaintance/uncomplete";
	String ACQUAINTANCE_SAVE_ACQUAINTANCE_RELATION = "/acquaintance/save";
	String ACQUAINTANCE_RESET = "/acquaintance/reset/{0,number,#}";
	String ACQUAINTANCE_MOVE_TO_BLACK_LIST = "/acquaintance/blacklist/add/{0,number,#}";
	String ACQUAINTANCE_MOVE_TO_FILTER_LIST = "/acquaintance/filterlist/add/{0,number,#}";
	String ACQUAINTANCE_LETTER_SAVA = "/acquaintance/letter/save";
	String ACQUAINTANCE_LETTER_READ = "/acquaintance/letter";
	String ACQUAINTANCE_QUERY_MIDDLEMAN = "/acquaintance/middleman";
	String ACQUAINTANCE_QUERY_BLACK_LIST = "/acquaintance/blacklist/query";
	String ACQUAINTANCE_QUERY_FILTER_LIST = "/acquaintance/filterlist/query";

	/**
	 * The constants are named REDPOCKET but the paths use /redpackage, so search by path text when
	 * tracing server calls.
	 */
	String REDPOCKET_UNRECEIVE = "/redpackage/unreceive";
	String REDPOCKET_OPEN_SECRET = "/redpackage/open";
	String REDPOCKET_OPEN_KNOW = "/redpackage/letter/open";
	String REDPOCKET_OPEN_CHAT = "/redpackage/chat/open";
	String REDPOCKET_SENDED_DETAIL = "/redpackage/sended/detail";
	String REDPOCKET_RECEIVED_DETAIL = "/redpackage/received/detail";

	String TIPOFF_MOVE_TO_TIPOFF_LIST = "/tipoff/create";
}
