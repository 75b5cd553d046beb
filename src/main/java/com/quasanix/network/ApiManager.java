/*
 * Wraps each server endpoint in a static call that turns its arguments or a request bean into a
 * map of named fields. It hands that map to HttpClient with a relative path, a caller-chosen tag
 * and a response handler. Most calls use HttpClient.post; image uploads go through
 * HttpClient.uploadImage and automatic friend adding through HttpClient.postBody. Every public
 * method returns void, so results reach callers only through the handler they pass in, except in
 * the two calls that supply their own. The only state touched here is the resource URL prefix,
 * which getAccessableInternetUrl writes to Config and mirrors into SharedPreferences so a failed
 * fetch can fall back to the last saved value.
 */
package com.quasanix.network;

import com.igexin.sdk.PushManager;
import com.quasanix.app.Config;
import com.quasanix.app.SharedPreferencesUtils;
import com.quasanix.app.activity.base.QuasanixBaseApplication;
import com.quasanix.network.HttpClient.HttpResponseHandler;
import com.quasanix.network.request.AboutUserBean;
import com.quasanix.network.request.AttentionListBean;
import com.quasanix.network.request.CashBean;
import com.quasanix.network.request.CommentBean;
import com.quasanix.network.request.DynamicBean;
import com.quasanix.network.request.GenderPageQueryBean;
import com.quasanix.network.request.KeywordPageQueryBean;
import com.quasanix.network.request.PageQueryBean;
import com.quasanix.network.request.PayBean;
import com.quasanix.network.request.RegisterBean;
import com.quasanix.network.request.ReplayBean;
import com.quasanix.network.request.WeiXinPayBean;
import com.quasanix.network.response.LoginBean;
import com.quasanix.network.response.UserBean;
import com.quasanix.utils.StringUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 服务API管理工具类
 * 
 */
public class ApiManager {

    /**
     * 获取能够访问文件资源的域名
     */
    public static void getAccessableInternetUrl() {
        // Starts with three retries, so one call makes at most four requests in a row when every
        // attempt fails with a nonzero status code.
        getAccessableInternetUrl(3);
    }

    /**
     * Fetches the prefix once. retries counts the further attempts still allowed and drops by one
     * on each recursive call, so the recursion reaches 0 and stops. Tag 0 and null params are
     * fixed because the response is handled entirely inside this method and no caller receives it.
     */
    private static void getAccessableInternetUrl(final int retries) {
        HttpClient.post("/resource/accessable/internet/url", null, 0, new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(int tag, String responseString) {
                // Every double quote in the body is removed, not only an outer pair, and a slash
                // is appended. For example a body of "res", quotes included, is stored as res/, so
                // a prefix set here always ends in a slash.
                Config.RESOURCE_ACCESSABLE_INTERNET_URL = responseString.replace("\"", "") + "/";
                // Saved under the same key that the failure branch reads back, so when a later
                // fetch fails the last prefix that succeeded can still be used.
                SharedPreferencesUtils.save("_prefix_image_url", Config.RESOURCE_ACCESSABLE_INTERNET_URL);
            }

            @Override
            public void onResponseFailure(int tag, int statusCode, String errMsg) {
                // Restores from storage only when no prefix is set yet, so a value from an earlier
                // success in this process is kept as it is. The default passed to the lookup is
                // the empty string, so with nothing saved the prefix becomes "" rather than
                // staying null.
                if (Config.RESOURCE_ACCESSABLE_INTERNET_URL == null) {
                    Config.RESOURCE_ACCESSABLE_INTERNET_URL = (String) SharedPreferencesUtils
                            .get("_prefix_image_url", "");
                }
                // A nonzero status sends the whole request again, at most retries more times. A
                // status of 0 ends the attempts here, leaving whatever prefix was restored above.
                if (statusCode != 0 && retries > 0) {
                    // 状态码不为0时再次请求
                    getAccessableInternetUrl(retries - 1);
                }
            }
        });
    }

    /**
     *------------------------------------------ User manage -------------------------------------------
     */

    /**
     * 登录
     * 
     * @param loginBean
     * @param tag
     * @param responseHandler
     */
    public static void login(LoginBean loginBean, int tag, HttpResponseHandler responseHandler) {
    	// A fresh map is built on every call, so concurrent requests never share or overwrite each
    	// other's fields.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("loginName", loginBean.getUsername());
    	// The password goes through StringUtils.encryption first and the result through
    	// StringUtils.base64 second; swapping the order would send a different value. Only login
    	// transforms the password; register and both password-change calls send it exactly as
    	// given.
    	params.put("password", StringUtils.base64(StringUtils.encryption(loginBean.getPassword())));
    	// rememberMe is always sent as true; there is no parameter to turn it off.
    	params.put("rememberMe", true);
    	// The push client id is read from the push SDK's PushManager for the application instance
    	// at the moment of login, and whatever getClientid returns is sent as it is.
    	params.put("clientId", PushManager.getInstance().getClientid(QuasanixBaseApplication.getInstance()));
		// deviceType is the fixed value 1 for every login from this client.
		params.put("deviceType", 1);
		// The tag and handler are passed to HttpClient.post unchanged, as in the other request
		// methods that take them.
		HttpClient.post("/user/account/login", params, tag, responseHandler);
    }

    /**
     * 注册
     * 
     * @param registerBean
     * @param tag
     * @param responseHandler
     */
    public static void register(RegisterBean registerBean, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("mobile", registerBean.getPhoneNumber());
    	// The password goes out as the bean holds it, not in the encoded form login sends.
    	params.put("password", registerBean.getPassword());
    	params.put("captcha", registerBean.getCaptcha());
		// The bean's invite code travels under the key inviterMiaoId; map keys follow the server's
		// field names, not the getter names.
		params.put("inviterMiaoId", registerBean.getInviteCode());
		HttpClient.post("/user/account/register", params, tag, responseHandler);
    }

    /**
     * 获取注册验证码
     * 
     * @param phoneNumber
     * @param tag
     * @param responseHandler
     */
    public static void getRegisterCaptcha(String phoneNumber, int tag, HttpResponseHandler responseHandler) {
    	// MessageFormat puts a String argument for {0} into the path as it stands, so 12345 gives
    	// /captcha/register/apply/12345. No URL encoding is applied to it.
    	HttpClient.post(MessageFormat.format("/captcha/register/apply/{0}", phoneNumber), null, tag, responseHandler);	
    }

    /**
     * 上传头像
     * 
     * @param headBytes
     * @param tag
     * @param responseHandler
     */
    public static void uploadHead(byte[] headBytes, int tag, HttpResponseHandler responseHandler) {
    	// The single head image is wrapped in a one-element list so the same upload helper used by
    	// uploadImages can send it, under the form field headPortrait instead of images.
    	List<byte[]> fileBytes = new ArrayList<byte[]>();
    	fileBytes.add(headBytes);
		HttpClient.uploadImage("/resource/upload/headportrait", "headPortrait", fileBytes, tag, responseHandler);		
    }
    
    /**
     * 上传图片
     * 
     * @param files
     * @param tag
     * @param responseHandler
     */
    public static void uploadImages(List<byte[]> files, int tag, HttpResponseHandler responseHandler) {
		// Every byte array in files is sent under the field name images in list order. The list is
		// passed through as is, so an empty list is left to HttpClient.uploadImage to handle.
		HttpClient.uploadImage("/resource/upload/images", "images", files, tag, responseHandler);		
    }

    /**
     * 获取原始密码修改验证码
     * 
     * @param phoneNumber
     * @param tag
     * @param responseHandler
     */
	public static void getUpdatePasswordCaptcha(
			String phoneNumber, int tag,
			HttpResponseHandler responseHandler) {
		// Same path form as getRegisterCaptcha; only the segment before the phone number differs.
		HttpClient.post(MessageFormat.format("/captcha/password/apply/{0}", phoneNumber), null, tag, responseHandler);				
	}

	/**
	 * 忘记密码修改密码
	 * 
	 * @param registerBean
	 * @param tag
	 * @param responseHandler
	 */
	public static void forgetUpdatePassword(RegisterBean registerBean, int tag,
			HttpResponseHandler responseHandler) {
    	// Reuses RegisterBean and reads only phone number, password and captcha; the bean's invite
    	// code is ignored here.
    	Map<String, Object> params = new HashMap<String, Object>();
    	params.put("mobile", registerBean.getPhoneNumber());
    	// The bean's password is sent as newPassword, without the encoding login applies.
    	params.put("newPassword", registerBean.getPassword());
    	params.put("captcha", registerBean.getCaptcha());
		HttpClient.post("/user/forget/password/update", params, tag, responseHandler);
	}

	/**
	 * 常规密码修改
	 * 
	 * @param oldPassword
	 * @param newPassword
	 * @param tag
	 * @param responseHandler
	 */
	public static void commonUpdatePassword(String oldPassword,
			String newPassword, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Both passwords are sent as given, with no local check that they differ or are non-empty.
    	params.put("originalPassword", oldPassword);
    	params.put("newPassword", newPassword);
		HttpClient.post("/user/password/update", params, tag, responseHandler);		
	}
	
    /**
     * 退出
     * 
     * @param tag
     * @param responseHandler
     */
    public static void logout(int tag, HttpResponseHandler responseHandler) {
		// No fields are needed, so null is passed for params rather than an empty map.
		HttpClient.post("/user/account/logout",null, tag, responseHandler);		
    }

    /**
     * 踢出
     * 
     * @param tag
     * @param responseHandler
     */
    public static void kickout(int tag, HttpResponseHandler responseHandler) {
		// Same null-params form as logout, sent to the kickout endpoint.
		HttpClient.post("/user/account/kickout",null, tag, responseHandler);				
    }

    /**
     * 按关键字查找用户
     * 
     * @param keyword
     * @param tag
     * @param responseHandler
     */
	public static void queryUser(String keyword, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The key is keyWord with a capital W, which differs from the parameter name; the server
    	// reads it under exactly this spelling.
    	params.put("keyWord", keyword);
		HttpClient.post("/user/search", params, tag, responseHandler);		
	}

	/**
	 * 获取用户概要
	 * 
	 * @param userId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserSummary(int userId, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The user id goes in the body here, not in the path; the path segment is spelled sammary
    	// and has to stay as written to reach this endpoint.
    	params.put("userId", userId);
		 HttpClient.post("/user/sammary", params, tag, responseHandler);				
	}

    /**
     * 获取用户余额
     * 
     * @param tag
     * @param responseHandler
     */
	public static void queryBalance(int tag, HttpResponseHandler responseHandler) {
		// Only the tag and handler are taken, so params is null.
		HttpClient.post("/user/balance", null, tag, responseHandler);				
	}

	/**
	 * 更新个推CID
	 * 
	 * @param cid
	 * @param tag
	 * @param responseHandler
	 */
	public static void updateGeTuiCID(String cid, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Sends a push client id under the same clientId key that login uses, so the server's copy
    	// can be replaced after login.
    	params.put("clientId", cid);
		HttpClient.post("/user/account/clientid/update", params, tag, responseHandler);		
	}

    /**
	 * 更新用户信息
	 * 
	 * @param userBean
	 * @param tag
	 * @param responseHandler
	 */
	public static void updateUserDetail(UserBean userBean, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Every profile field is copied into one map, so each update sends the full profile, not
    	// only the fields that changed.
    	params.put("nickname", userBean.getNickname());
    	params.put("headPortrait", userBean.getHeadPortrait());
    	params.put("gender", userBean.getGender());
    	params.put("stature", userBean.getStature());
    	params.put("weight", userBean.getWeight());
    	params.put("birthday", userBean.getBirthday());
    	params.put("feelingStatus", userBean.getFeelingStatus());
    	params.put("stature", userBean.getStature());
    	// Free-text fields go through null2DefaultStr with an empty default, so a null profession,
    	// hometown, residence, signature or photos becomes "". The other fields are put exactly as
    	// their getters return them, null included.
    	params.put("profession", StringUtils.null2DefaultStr(userBean.getProfession(), ""));
    	params.put("bloodType", userBean.getBloodType());
    	params.put("hometown", StringUtils.null2DefaultStr(userBean.getHometown(), ""));
    	params.put("residence", StringUtils.null2DefaultStr(userBean.getResidence(), ""));
    	params.put("signature", StringUtils.null2DefaultStr(userBean.getSignature(), ""));
    	params.put("photos", StringUtils.null2DefaultStr(userBean.getPhotos(), ""));
		HttpClient.post("/user/detail/update", params, tag, responseHandler);		
	}

	/**
	 * 获取我的资料
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMyDetail(int tag, HttpResponseHandler responseHandler) {
		// No id or other fields are sent; params is null.
		HttpClient.post("/user/detail/my", null, tag, responseHandler);				
	}

	/**
	 * 获取TA的综合信息
	 * 
	 * @param queryUserId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryTADetail(long queryUserId, int tag,
			HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The target id is a long here while most user ids in this class are int, and it goes out
    	// under otherSideId, the same key dynamicAboutUser uses.
    	params.put("otherSideId", queryUserId);
		HttpClient.post("/user/comprehensive", params, tag, responseHandler);				
	}
	/**
     * ------------------------------------------ Friend manage -------------------------------------------
     */

	/**
	 * 添加好友
	 * 
	 * @param middleman
	 * @param friendId
	 * @param tag
	 * @param responseHandler
	 */
    public static void addFriend(String middleman, int friendId, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// middleman is a String and friendId an int; both go in the body, not the path.
    	params.put("middleman", middleman);
    	params.put("friendId", friendId);
		HttpClient.post("/friend/add", params, tag, responseHandler);				
    }

    /**
     * 同意添加好友请求
     * 
     * @param middleman
     * @param friendId
     * @param tag
     * @param responseHandler
     */
	public static void acceptFriend(String middleman, int friendId, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Same two fields as addFriend, sent to the accept endpoint instead.
    	params.put("middleman", middleman);
    	params.put("friendId", friendId);
		HttpClient.post("/friend/accept", params, tag, responseHandler);		
	}

	/**
	 * 删除好友
	 * 
	 * @param friendId
	 * @param tag
	 * @param responseHandler
	 */
	public static void deleteFriend(int friendId, int tag, HttpResponseHandler responseHandler) {
		// The pattern {0,number,#} prints the id with no grouping separators: friendId 12345 gives
		// /friend/delete/12345. A plain {0} formats numbers with the default locale's grouping and
		// could give 12,345, producing a different path.
		HttpClient.post(MessageFormat.format("/friend/delete/{0,number,#}",friendId), null, tag, responseHandler);		
	}

	/**
	 * 我的好友列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryFriendList(KeywordPageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Keyword plus paging. The page values are sent as the bean holds them; nothing here
    	// checks or shifts them.
    	params.put("keyWord", bean.getKeyword());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/friend/list", params, tag, responseHandler);		
	}

	/**
	 * 共同好友
	 * 
	 * @param targetUserId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryCommonFriend(int targetUserId, int tag, HttpResponseHandler responseHandler) {
		// The other user's id goes in the path with the same separator-free number pattern.
		HttpClient.post(MessageFormat.format("/friend/commons/{0,number,#}", targetUserId), null, tag, responseHandler);		
	}

	/**
	 * 添加至黑名单
	 * 
	 * @param friendId
	 * @param tag
	 * @param responseHandler
	 */
	public static void addFriend2BlackList(int friendId, int tag, HttpResponseHandler responseHandler) {
		// Only the friend id is sent, inside the path; params is null.
		HttpClient.post(MessageFormat.format("/friend/blacklist/add/{0,number,#}", friendId), null, tag, responseHandler);				
	}

	/**
	 * 添加至过滤名单
	 * 
	 * @param friendId
	 * @param tag
	 * @param responseHandler
	 */
	public static void addFriend2FilterList(int friendId, int tag, HttpResponseHandler responseHandler) {
		// Same form as the blacklist call, to the filter-list endpoint.
		HttpClient.post(MessageFormat.format("/friend/filterlist/add/{0,number,#}", friendId), null, tag, responseHandler);						
	}

	/**
	 * 恢复状态
	 * 
	 * @param friendId
	 * @param tag
	 * @param responseHandler
	 */
	public static void resetFriend(int friendId, int tag, HttpResponseHandler responseHandler) {
		// Same path form as the two list calls above, to the reset endpoint.
		HttpClient.post(MessageFormat.format("/friend/reset/{0,number,#}", friendId), null, tag, responseHandler);								
	}

	/**
	 * 好友推荐(通讯录)
	 * 
	 * @param mobiles
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryContactList(String mobiles, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// mobiles is one String; any joining of several numbers must be done by the caller before
    	// this call.
    	params.put("mobiles", mobiles);
        HttpClient.post("/friend/possible/list", params, tag, responseHandler);										
	}
	
	/**
	 * Sends mobiles as the raw request body through postBody, not as a form field, with tag 0 and
	 * a handler whose callbacks are empty. The caller gets no result or failure notice, and
	 * nothing is retried.
	 */
	public static void addAutoFriends(String mobiles) {
		HttpClient.postBody("/friend/possible/auto/add", mobiles, 0, new HttpResponseHandler() {
            @Override
            public void onResponseSuccess(int tag, String responseString) {

            }

            @Override
            public void onResponseFailure(int tag, int statusCode, String errMsg) {

            }
        });
	}

	/**
	 * 未推荐的好友列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUnrecommendFriendList(GenderPageQueryBean bean,
			int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// Gender filter plus paging, the same three keys used by the other gender-paged list calls
    	// in this class.
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/singlemarket/friends", params, tag, responseHandler);		
	}

	/**
	 * 推荐好友
	 * 
	 * @param presenteeId
	 * @param content
	 * @param photos
	 * @param tag
	 * @param responseHandler
	 */
	public static void addRecommend(int presenteeId, String content, String photos,
			int tag, HttpResponseHandler responseHandler) {
		// photos is a single String, not a list. updateRecommend sends the same three keys and
		// differs only in path.
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("presenteeId", presenteeId);
    	params.put("content", content);
    	params.put("photos", photos);
		HttpClient.post("/singlemarket/recommend/create", params, tag, responseHandler);		
	}

	/**
	 * 删除推荐
	 * 
	 * @param presenteeId
	 * @param tag
	 * @param responseHandler
	 */
	public static void deleteRecommend(int presenteeId, int tag, HttpResponseHandler responseHandler) {
		// The presentee id in the path selects which recommendation is removed.
		HttpClient.post(MessageFormat.format("/singlemarket/delete/{0,number,#}", presenteeId), null, tag, responseHandler);				
	}

	/**
	 * 推荐详情(展示页)
	 * 
	 * @param userId
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryRecommendFriendListShow(Integer userId, GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		// userId is an Integer, so a null value can be put into the map; what reaches the server
		// for it depends on HttpClient.
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("userId", userId);
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/singlemarket/recommends/show", params, tag, responseHandler);				
	}

	/**
	 * 推荐详情(管理页)
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryRecommendFriendListManager(GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		// Same as the show variant minus userId.
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/singlemarket/recommends/manager", params, tag, responseHandler);						
	}

	/**
	 * 更新推荐
	 * 
	 * @param presenteeId
	 * @param content
	 * @param photos
	 * @param tag
	 * @param responseHandler
	 */
	public static void updateRecommend(int presenteeId, String content, String photos,
			int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The recommendation is identified by presenteeId, not by a separate recommendation id.
    	params.put("presenteeId", presenteeId);
    	params.put("content", content);
    	params.put("photos", photos);
		HttpClient.post("/singlemarket/recommend/update", params, tag, responseHandler);		
	}

	/**
	 * 个性市场
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryFriendMarket(GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Gender plus paging; queryFriendMarketUserList sends the same body to a different path.
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/singlemarket/markets", params, tag, responseHandler);						
	}

	/**
	 * 详情(用户列表)
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryFriendMarketUserList(GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Identical body to queryFriendMarket; only the endpoint differs.
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/singlemarket/users", params, tag, responseHandler);						
	}

	/**
	 * 详情(用户)
	 * 
	 * @param userId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserMarketRecommendDetail(int userId, int tag,
			HttpResponseHandler responseHandler) {
		// The user id is placed in the path and params is null.
		HttpClient.post(MessageFormat.format("/singlemarket/user/detail/{0,number,#}", userId), null, tag, responseHandler);						
	}

	/**
	 * 添加留言
	 * 
	 * @param ownerId
	 * @param content
	 * @param tag
	 * @param responseHandler
	 */
	public static void addMessage(int ownerId, String content, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Only the owner id and the text are sent; content is not checked for empty input.
    	params.put("ownerId", ownerId);
    	params.put("content", content);
		HttpClient.post("/singlemarket/interaction/create", params, tag, responseHandler);						
	}

	/**
	 * 添加回复
	 * 
	 * @param commentId
	 * @param ownerId
	 * @param parentId
	 * @param content
	 * @param tag
	 * @param responseHandler
	 */
	public static void addReplay(int commentId, int ownerId, int parentId,
			String content, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// All three ids and the content go in the body as given; none of the ids is checked
    	// against the others here.
    	params.put("commentId", commentId);
    	params.put("ownerId", ownerId);
    	params.put("parentId", parentId);
    	params.put("content", content);
		HttpClient.post("/singlemarket/replay/create", params, tag, responseHandler);								
	}

	/**
	 * 删除留言/回复
	 * 
	 * @param replayId
	 * @param tag
	 * @param responseHandler
	 */
	public static void deleteMessageOrReplay(int replayId, int tag,
			HttpResponseHandler responseHandler) {
		// A single delete endpoint takes the id, whether it belongs to a message or a reply.
		HttpClient.post(MessageFormat.format("/singlemarket/interaction/delete/{0,number,#}", replayId), null, tag, responseHandler);								
	}

	/**
	 * 查询留言/回复
	 * 
	 * @param userId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMessageAndReplay(int userId, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The user id goes in the body, unlike the detail call above, which puts it in the path.
    	params.put("userId", userId);
		HttpClient.post("/singlemarket/interactions", params, tag, responseHandler);								
	}

	/**
	 * 手动关注
	 * 
	 * @param attendedId
	 * @param tag
	 * @param responseHandler
	 */
	public static void attentionManual(int attendedId, int tag,
			HttpResponseHandler responseHandler) {
		// The attended user's id is placed in the path; no body is sent.
		HttpClient.post(MessageFormat.format("/attention/manual/{0,number,#}",attendedId), null, tag, responseHandler);										
	}

	/**
	 * 取消关注
	 * 
	 * @param attendedId
	 * @param tag
	 * @param responseHandler
	 */
	public static void attentionCancel(int attendedId, int tag,
			HttpResponseHandler responseHandler) {
		// Same form as attentionManual, to the cancel endpoint.
		HttpClient.post(MessageFormat.format("/attention/cancel/{0,number,#}",attendedId), null, tag, responseHandler);												
	}

	/**
	 * 关注反转
	 * 
	 * @param attendedId
	 * @param tag
	 * @param responseHandler
	 */
	public static void attentionInverse(int attendedId, int tag, HttpResponseHandler responseHandler) {
		// Same form again, to the inverse endpoint.
		HttpClient.post(MessageFormat.format("/attention/inverse/{0,number,#}",attendedId), null, tag, responseHandler);														
	}

	/**
	 * 我的联系人
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMyAttention(AttentionListBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// type, taken from the bean, selects the list; it is sent along with the page values as
    	// they are.
    	params.put("type", bean.getType());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/contacts/my/attention/list", params, tag, responseHandler);																		
	}

	/**
	 * 创建共享动态
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicCreate(DynamicBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Five bean fields are copied unchanged; images and position go as whatever the getters
    	// return.
    	params.put("title", bean.getTitle());
    	params.put("content", bean.getContent());	
    	params.put("images", bean.getImages());	
    	params.put("position", bean.getPosition());	
    	params.put("visibility", bean.getVisibility());	
		HttpClient.post("/dynamic/create", params, tag, responseHandler);														
	}

	/**
	 * 删除动态
	 * 
	 * @param dynamicId
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicDelete(long dynamicId, int tag, HttpResponseHandler responseHandler) {
		// The same number pattern works for long ids: 9876543210 gives /dynamic/delete/9876543210
		// with no separators.
		HttpClient.post(MessageFormat.format("/dynamic/delete/{0,number,#}",dynamicId), null, tag, responseHandler);																
	}

	/**
	 * 动态详情
	 * 
	 * @param dynamicId
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicDetail(long dynamicId, int tag, HttpResponseHandler responseHandler) {
		// Same long-id path form as dynamicDelete, to the detail endpoint.
		HttpClient.post(MessageFormat.format("/dynamic/detail/{0,number,#}",dynamicId), null, tag, responseHandler);																		
	}

	/**
	 * 非好友动态列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicNotFriend(GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Gender plus paging, the same keys that dynamicFriend sends to the friend list path.
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/dynamic/list/notfriend", params, tag, responseHandler);
	}

	/**
	 * 好友动态列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicFriend(GenderPageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Mirrors dynamicNotFriend; only the path differs.
    	params.put("gender", bean.getGender());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/dynamic/list/friend", params, tag, responseHandler);		
	}

	/**
	 * 关于他的动态列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicAboutUser(AboutUserBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// otherSideId and relation pick whose posts are listed and how they relate; both are sent
    	// with the page values.
    	params.put("otherSideId", bean.getOtherSideId());
    	params.put("relation", bean.getRelation());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/dynamic/list/aboutuser", params, tag, responseHandler);
	}

	/**
	 * 关于我的动态列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicAboutMy(GenderPageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Posts to the same aboutuser path as dynamicAboutUser but with only the page values; the
    	// bean's gender is not read, and no otherSideId or relation is sent.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/dynamic/list/aboutuser", params, tag, responseHandler);			
	}

	/**
	 * 创建动态评论
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicCommentCreate(CommentBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The dynamic id, replied-to id and text go in the body as given.
    	params.put("dynamicId", bean.getDynamicId());
    	params.put("repliedId", bean.getRepliedId());
    	params.put("content", bean.getContent());		
		HttpClient.post("/dynamic/interaction/create", params, tag, responseHandler);					
	}

	/**
	 * 创建动态回复
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void dynamicReplayCreate(ReplayBean bean, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Five fields, three of them ids; they are copied from the bean without any check.
    	params.put("dynamicId", bean.getDynamicId());
    	params.put("commentId", bean.getCommentId());
    	params.put("parentId", bean.getParentId());
    	params.put("repliedId", bean.getRepliedId());
    	params.put("content", bean.getContent());		
		HttpClient.post("/dynamic/replay/create", params, tag, responseHandler);						
	}

	/**
	 * Save and delete send the same single dynamicId field and differ only in path.
	 */
	public static void dynamicPraiseCreate(long dynamicId, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	params.put("dynamicId", dynamicId);
		HttpClient.post("/dynamic/praise/save", params, tag, responseHandler);							
	}

	public static void dynamicPraiseDelete(long dynamicId, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Same body as dynamicPraiseCreate, sent to the delete endpoint.
    	params.put("dynamicId", dynamicId);
		HttpClient.post("/dynamic/praise/delete", params, tag, responseHandler);									
	}

	/**
	 * 
	 * 意见反馈
	 * 
	 * @param content
	 * @param tag
	 * @param responseHandler
	 */
	public static void feedBackSave(String content, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The text is sent as given, with no length or empty check.
    	params.put("content", content);
		HttpClient.post("/feedback/save", params, tag, responseHandler);										
	}


	/**
	 * 
	 * 意见反馈
	 * 
	 * @param content
	 * @param tag
	 * @param responseHandler
	 */
	public static void feedBacks(String content, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Sends exactly what feedBackSave sends, to the same endpoint.
    	params.put("content", content);
		HttpClient.post("/feedback/save", params, tag, responseHandler);										
	}

	/**
	 * 
	 * 我的意见反馈
	 * 
	 * @param currentPage
	 * @param pageSize
	 * @param tag
	 * @param responseHandler
	 */
	public static void myfeedBacks(int currentPage,int pageSize, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Page values come as plain ints here instead of inside a PageQueryBean.
    	params.put("currentPage", currentPage);
    	params.put("pageSize",pageSize);
		HttpClient.post("/feedback/my", params, tag, responseHandler);										
	}
	
	
	/**
	 * 
	 * 保存相识关系
	 * 
	 * @param acquId
	 * @param type
	 * @param middleman
	 * @param orderId
	 * @param letter
	 * @param tag
	 * @param responseHandler
	 */
	public static void saveAcquaintanceRelation(long acquId, int type,
			String middleman, String orderId, String letter, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// acquId is a long and type an int; middleman, orderId and letter are Strings, all copied
    	// unchanged.
    	params.put("acquId", acquId);
    	params.put("type", type);
    	params.put("middleman", middleman);
    	params.put("orderId", orderId);
    	params.put("letter", letter);
		HttpClient.post("/acquaintance/save", params, tag, responseHandler);											
	}

	/**
	 * 我的相识列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryAcquaintanceList(KeywordPageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Same keyWord key and paging as queryFriendList, to the acquaintance list path.
    	params.put("keyWord", bean.getKeyword());
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/acquaintance/list", params, tag, responseHandler);														
	}

	/**
	 * 添加至黑名单
	 * 
	 * @param acquId
	 * @param tag
	 * @param responseHandler
	 */
	public static void moveAcquaintance2BlackList(int acquId, int tag,
			HttpResponseHandler responseHandler) {
		// acquId is an int here, while queryMiddlemain takes it as a long; the pattern prints it
		// without separators.
		HttpClient.post(MessageFormat.format("/acquaintance/blacklist/add/{0,number,#}", acquId), null, tag, responseHandler);						
	}

	/**
	 * 添加至过滤名单
	 * 
	 * @param acquId
	 * @param tag
	 * @param responseHandler
	 */
	public static void moveAcquaintance2FilterList(int acquId, int tag,
			HttpResponseHandler responseHandler) {
		// Same form as the blacklist move, to the filter-list endpoint.
		HttpClient.post(MessageFormat.format("/acquaintance/filterlist/add/{0,number,#}", acquId), null, tag, responseHandler);
	}

	/**
	 * 恢复状态
	 * 
	 * @param acquId
	 * @param tag
	 * @param responseHandler
	 */
	public static void resetAcquaintance(int acquId, int tag,
			HttpResponseHandler responseHandler) {
		// Same path form, to the reset endpoint.
		HttpClient.post(MessageFormat.format("/acquaintance/reset/{0,number,#}", acquId), null, tag, responseHandler);										
	}

	/**
	 * 相识关系维系人
	 * 
	 * @param acquId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMiddlemain(long acquId, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The long acquId goes in the body rather than the path.
    	params.put("acquId", acquId);
		HttpClient.post("/acquaintance/middleman", params, tag, responseHandler);												
	}

	/**
	 * 黑名单查询
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryBlackList(PageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Paging only, with no filter fields.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/acquaintance/blacklist/query", params, tag, responseHandler);																
	}

	/**
	 * 过滤名单查询
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryFilterList(PageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Same paging body as queryBlackList, to the filter-list query path.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
		HttpClient.post("/acquaintance/filterlist/query", params, tag, responseHandler);
	}

	/**
	 * 发起举报
	 * 
	 * @param tipedId
	 * @param content
	 * @param tag
	 * @param responseHandler
	 */
	public static void move2TipoffList(long tipedId, String content, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// The reported id is a long, sent with the text as given.
    	params.put("tipedId", tipedId);
    	params.put("content", content);
		HttpClient.post("/tipoff/create", params, tag, responseHandler);												
	}

	/**
	 * 添加点赞
	 * 
	 * @param praisedId
	 * @param tag
	 * @param responseHandler
	 */
	public static void addPraise(int praisedId, int tag, HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// praisedId is an int and the only field.
    	params.put("praisedId", praisedId);
		HttpClient.post("/user/praise/create", params, tag, responseHandler);														
	}

	/**
	 * 点赞列表
	 * 
	 * @param userId
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryPraiseList(long userId,PageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
		Map<String, Object> params = new HashMap<String, Object>();
    	// Page values plus the long userId whose praise list is requested.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());
    	params.put("userId", userId);
		HttpClient.post("/user/praise/list", params, tag, responseHandler);															
	}

	/**
	 * 余额支付
	 * 
	 * @param paybean
	 * @param tag
	 * @param responseHandler
	 */
    public static void payUseApp(PayBean paybean, int tag, HttpResponseHandler responseHandler) {
    	Map<String, Object> params = new HashMap<String, Object>();
    	// The five order fields are copied unchanged; nothing here computes or checks the amount,
    	// quantity or discount.
    	params.put("amount", paybean.getAmount());
    	params.put("quantity", paybean.getQuantity());
    	params.put("productId", paybean.getProductId());
    	params.put("discount", paybean.getDiscount());
    	params.put("extId", paybean.getExtId());
    	HttpClient.post("/app/balance/placeorder", params, tag, responseHandler);				
    }
    
    /**
     * 支付宝支付
     * 
     * @param paybean
     * @param tag
     * @param responseHandler
     */
    public static void payUseAliPay(PayBean paybean, int tag,
    		HttpResponseHandler responseHandler) {
        // Same five fields as payUseApp, sent to the Alipay order endpoint.
        Map<String, Object> params = new HashMap<String, Object>();
    	params.put("amount", paybean.getAmount());
    	params.put("quantity", paybean.getQuantity());
    	params.put("productId", paybean.getProductId());
    	params.put("discount", paybean.getDiscount());
    	params.put("extId", paybean.getExtId());
    	HttpClient.post("/app/alipay/placeorder", params, tag, responseHandler);				
	}

    /**
     * 微信支付
     * 
     * @param weiXinPayBean
     * @param tag
     * @param responseHandler
     */
	public static void payUseWeiXinPay(WeiXinPayBean weiXinPayBean, int tag,
			HttpResponseHandler responseHandler) {
        // Same fields as the other order calls, plus the client ip taken from the bean.
        Map<String, Object> params = new HashMap<String, Object>();
    	params.put("amount", weiXinPayBean.getAmount());
    	params.put("quantity", weiXinPayBean.getQuantity());
    	params.put("productId", weiXinPayBean.getProductId());
    	params.put("discount", weiXinPayBean.getDiscount());
    	params.put("ip", weiXinPayBean.getIp());
    	params.put("extId", weiXinPayBean.getExtId());
    	HttpClient.post("/app/wechatpay/placeorder", params, tag, responseHandler);		
	}

	/**
	 * 微信提现
	 * 
	 * @param cashBean
	 * @param tag
	 * @param responseHandler
	 */
	public static void payCash(CashBean cashBean, int tag, HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// The key is openid in lower case though the getter is getOpenId; the server reads it
    	// under exactly this spelling.
    	params.put("amount", cashBean.getAmount());
    	params.put("productId", cashBean.getProductId());
    	params.put("ip", cashBean.getIp());
    	params.put("openid", cashBean.getOpenId());
    	HttpClient.post("/app/wechat/cash", params, tag, responseHandler);				
	}

	/**
	 * 邂逅用户
	 * 
	 * @param gender
	 * @param feelingStatus
	 * @param currentPage
	 * @param pageSize
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMeetUsers(int gender, int feelingStatus, int currentPage, int pageSize, int tag,
			HttpResponseHandler responseHandler) {
        // All four values are plain ints, sent as given.
        Map<String, Object> params = new HashMap<String, Object>();
    	params.put("gender", gender);
    	params.put("feelingStatus", feelingStatus);
    	params.put("currentPage", currentPage);
    	params.put("pageSize", pageSize);
    	HttpClient.post("/meet/users", params, tag, responseHandler);						
	}

	/**
	 * 邂逅关注
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMeetAttentions(int tag, HttpResponseHandler responseHandler) {
		// No fields; params is null.
		HttpClient.post("/meet/attentions", null, tag, responseHandler);														
	}

	/**
	 * 邂逅失恋
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMeetLosing(int tag, HttpResponseHandler responseHandler) {
		// Same null-params form as queryMeetAttentions.
		HttpClient.post("/meet/losings", null, tag, responseHandler);																
	}

	/**
	 * 开启秘密红包
	 * 
	 * @param orderId
	 * @param tag
	 * @param responseHandler
	 */
	public static void openSecretRedPocket(String orderId, int tag, HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// The order id is the only field; the three open calls differ only in path.
    	params.put("orderId", orderId);
		HttpClient.post("/redpackage/open", params, tag, responseHandler);																				
	}

	/**
	 * 开启认识红包
	 * 
	 * @param orderId
	 * @param tag
	 * @param responseHandler
	 */
	public static void openKnowRedPocket(String orderId, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Same orderId body as openSecretRedPocket, to the letter endpoint.
    	params.put("orderId", orderId);
		HttpClient.post("/redpackage/letter/open", params, tag, responseHandler);																						
	}

	/**
	 * 开启闲聊红包
	 * 
	 * @param orderId
	 * @param tag
	 * @param responseHandler
	 */
	public static void openChatRedPocket(String orderId, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Same orderId body again, to the chat endpoint.
    	params.put("orderId", orderId);
		HttpClient.post("/redpackage/chat/open", params, tag, responseHandler);																								
	}

	/**
	 * 收到的红包
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void redPocketReceivedDetail(int tag, HttpResponseHandler responseHandler) {
		// No fields; params is null.
		HttpClient.post("/redpackage/received/detail", null, tag, responseHandler);																										
	}

	/**
	 * 发出的红包
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void redPocketSendedDetail(int tag, HttpResponseHandler responseHandler) {
		// Same null-params form, for the sent list.
		HttpClient.post("/redpackage/sended/detail", null, tag, responseHandler);																												
	}

	/**
	 * 未收到的红包
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void redPocketQueryUnreceived(int tag, HttpResponseHandler responseHandler) {
		// Same null-params form, for the unreceived list.
		HttpClient.post("/redpackage/unreceive", null, tag, responseHandler);																														
	}

	/**
	 * 订单列表
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void appOrderList(PageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Paging only, taken from the bean.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/order/list", params, tag, responseHandler);																																
	}

	/**
	 * 查询相识关系邮件
	 * 
	 * @param userId
	 * @param acquId
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryAcquaintanceLetter(long userId, long acquId, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Two long ids, both sent in the body.
    	params.put("userId", userId);
    	params.put("acquId", acquId);		
		HttpClient.post("/acquaintance/letter", params, tag, responseHandler);																																		
	}

	/**
	 * 
	 * 查询关注我的人数
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserInterestMe(int tag,
			HttpResponseHandler responseHandler) {
		// Only the tag and handler are taken, so params is null.
		HttpClient.post("/user/detail/fans/count", null, tag, responseHandler);		
	}
	
	/**
	 * 
	 * 查看我
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserViewMy(PageQueryBean bean, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Paging only, sent to the viewmy path.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/user/detail/viewmy", params, tag, responseHandler);																			
	}

	/**
	 * 查询关注我的人
	 * 
	 * @param bean
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserAttentionMy(PageQueryBean bean, int tag, HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// Paging only; note the path sits under attention, not user/detail.
    	params.put("currentPage", bean.getCurrentPage());
    	params.put("pageSize", bean.getPageSize());		
		HttpClient.post("/attention/follower/list", params, tag, responseHandler);																					
	}

	/**
	 * 我的道具列表
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryMyProps(int tag, HttpResponseHandler responseHandler) {
		// No fields; params is null.
		HttpClient.post("/user/prop/list", null, tag, responseHandler);																								
	}

	/**
	 * 使用道具
	 * 
	 * @param acquId
	 * @param productId
	 * @param tag
	 * @param responseHandler
	 */
	public static void useMyProps(long acquId, String productId, int tag, HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// productId is a String and acquId a long; both go in the body.
    	params.put("productId", productId);
    	params.put("acquId", acquId);
		HttpClient.post("/user/prop/use", params, tag, responseHandler);																											
	}

	/**
	 * 保存邮件
	 * 
	 * @param userId
	 * @param acquId
	 * @param orderId
	 * @param letter
	 * @param tag
	 * @param responseHandler
	 */
	public static void saveAcquaintanceLetter(int userId, long acquId,
			String orderId, String letter, int tag,
			HttpResponseHandler responseHandler) {
        Map<String, Object> params = new HashMap<String, Object>();
    	// userId is an int while acquId is a long; orderId and letter are sent as given.
    	params.put("userId", userId);
    	params.put("acquId", acquId);
    	params.put("orderId", orderId);
    	params.put("letter", letter);
		HttpClient.post("/acquaintance/letter/save", params, tag, responseHandler);																														
	}

	/**
	 * 用户会员有效期
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void queryUserMemberValidity(int tag, HttpResponseHandler responseHandler) {
		// No fields; params is null.
		HttpClient.post("/user/member/expire", null, tag, responseHandler);																																
	}

	/**
	 * 信息不完整列表
	 * 
	 * @param tag
	 * @param responseHandler
	 */
	public static void acquaintanceUncomplete(int tag, HttpResponseHandler responseHandler) {
		// No fields; params is null.
		HttpClient.post("/acquaintance/uncomplete", null, tag, responseHandler);																																		
	}

	/**
	 * 支付轮询接口
	 * 
	 * @param orderId
	 * @param type
	 * @param tag
	 * @param responseHandler
	 */
	public static void payPaymentStatusQuery(String orderId, int type, int tag,
			HttpResponseHandler responseHandler)  {
        // Each call sends one status query; nothing here repeats it, so polling is left to the
        // caller.
        Map<String, Object> params = new HashMap<String, Object>();
    	params.put("orderId", orderId);
    	params.put("type", type);
        HttpClient.post("/payment/status", params, tag, responseHandler);				
	}
	

	
	  /**
	   * appTypeId is always 2 and appVersion is sent as the caller passes it.
	   */
	  public static void appQueryUpdate(String appVersion,int tag, HttpResponseHandler responseHandler){
		  	Map<String, Object> params = new HashMap<String, Object>();
		  	params.put("appTypeId", 2);
	    	params.put("appVersion", appVersion);
	    	HttpClient.post("/apprelease/queryAppRelease",  params, tag, responseHandler);					    	  
	  }
}
