/*
 * Holds integer and string code constants for gender, relationship status, member type,
 * relationships, friend status, follow state, payments, app updates and acquaintance messages,
 * along with static lookups that turn some of those codes into display data. The lookups return
 * drawable resource ids with label text, plain strings, or a boolean. The two attribute lookups
 * return null for codes they don't handle, while the string lookups fall back to a default string.
 * No method keeps state: each one is a switch over its argument, except getPayTypeCode, which
 * checks a string prefix.
 */
package com.quasanix.network.utils;

import com.quasanix.app.R;
import com.quasanix.utils.CalendarUtils;

public class InfoCode {

	public static class GenderCode {

		/**
		 * 性别女
		 */
		public static final int GENDER_FEMALE = 0;

		/**
		 * 性别男
		 */
		public static final int GENDER_MALE = 1;

	}

	/**
	 * Builds a new GenderAttributes for 0 (pink tag background, female icon) or 1 (blue tag
	 * background, male icon). Any other value returns null, so callers must null-check the result;
	 * for example, genderBackGround(2) returns null.
	 */
	public static GenderAttributes genderBackGround(int gender) {

		GenderAttributes attribute = null;

		switch (gender) {

		case GenderCode.GENDER_FEMALE:

			attribute = new GenderAttributes();

			attribute.backGround = R.drawable.bg_tag_pink;
			attribute.drawLeft = R.drawable.icon_tag_female;

			break;

		case GenderCode.GENDER_MALE:

			attribute = new GenderAttributes();

			attribute.backGround = R.drawable.bg_tag_blue;
			attribute.drawLeft = R.drawable.icon_tag_male;

			break;

		default:

			break;
		}

		return attribute;

	}

	public static class FeelingStatusCode {

		/**
		 * 恋爱状态保密
		 */
		public static final int FEELINGSTATUS_SECRET = 0;

		/**
		 * 恋爱状态单身
		 */
		public static final int FEELINGSTATUS_SINGLE = 1;

		/**
		 * 恋爱状态恋爱中
		 */
		public static final int FEELINGSTATUS_LOVE = 2;

		/**
		 * 恋爱状态已婚
		 */
		public static final int FEELINGSTATUS_MARRIED = 3;

	}

	/**
	 * Holds a drawable resource id for the tag background and the label text shown on it; only
	 * getFeelingStatus fills it.
	 */
	public static class FeelingStatusAttributes {

		public int backGround;

		public String status;

	}

	/**
	 * Only codes 1, 2 and 3 produce attributes. FEELINGSTATUS_SECRET (0) has no case, so it
	 * reaches default and returns null, the same as an unknown code.
	 */
	public static FeelingStatusAttributes getFeelingStatus(int status) {

		FeelingStatusAttributes attribute = null;

		switch (status) {

		case FeelingStatusCode.FEELINGSTATUS_SINGLE:

			attribute = new FeelingStatusAttributes();

			attribute.backGround = R.drawable.bg_tag_green;
			attribute.status = "单身";

			break;

		case FeelingStatusCode.FEELINGSTATUS_LOVE:

			attribute = new FeelingStatusAttributes();

			attribute.backGround = R.drawable.bg_tag_purple;
			attribute.status = "恋ing";

			break;

		case FeelingStatusCode.FEELINGSTATUS_MARRIED:

			attribute = new FeelingStatusAttributes();

			attribute.backGround = R.drawable.bg_tag_married;
			attribute.status = "已婚";

			break;

		default:

			break;
		}

		return attribute;

	}

	public static class MemberTypeCode {

		/**
		 * 普通用户
		 */
		public static final int MEMBERTYPE_NORMAL = 0;

		/**
		 * VIP用户
		 */
		public static final int MEMBERTYPE_VIP = 1;

		/**
		 * SVIP用户
		 */
		public static final int MEMBERTYPE_SVIP = 2;

	}

	public static class RelationShipCode {

		/**
		 * 陌生人
		 */
		public static final int RELATION_STRANGER = 0;

		/**
		 * 未关注的人
		 */
		public static final int RELATION_NOT_CONCERNED = 1;

		/**
		 * 关注的人
		 */
		public static final int RELATION_ATTENTION = 2;

		/**
		 * 认识的人
		 */
		public static final int RELATION_ACQUAINT = 3;

		/**
		 * 好友
		 */
		public static final int RELATION_FRIEND = 4;

		/**
		 * 自己
		 */
		public static final int RELATION_MYSELF = 5;
		
		/**
		 * 官方
		 */
		public static final int RELATION_OFFICIAL = 6;

	}

	/**
	 * Each code from 0 to 6 maps to its label; any other value returns the empty string, so the
	 * result is never null.
	 */
	public static String getRelationShip(int status) {

		String relationShip = "";

		switch (status) {

		case RelationShipCode.RELATION_STRANGER:

			relationShip = "陌生人";

			break;

		case RelationShipCode.RELATION_NOT_CONCERNED:

			relationShip = "未关注的人";

			break;

		case RelationShipCode.RELATION_ATTENTION:

			relationShip = "关注的人";

			break;

		case RelationShipCode.RELATION_ACQUAINT:

			relationShip = "认识的人";

			break;

		case RelationShipCode.RELATION_FRIEND:

			relationShip = "好友";

			break;

		case RelationShipCode.RELATION_MYSELF:

			relationShip = "自己";

			break;
		case RelationShipCode.RELATION_OFFICIAL:

			relationShip = "官方";

			break;

		default:

			relationShip = "";

			break;

		}

		return relationShip;

	}

	public static class StatusCode {

		/**
		 * 朋友的状态：正常
		 */
		public static final int STATUS_NORMAL = 0;

		/**
		 * 朋友的状态：过滤动态
		 */
		public static final int STATUS_FILTER = 1;

		/**
		 * 朋友的状态：拉黑
		 */
		public static final int STATUS_BLACK = 2;

		/**
		 * 朋友的状态：删除好友
		 */
		public static final int STATUS_REMOVE = 3;

	}

	public static class AttentionCode {

		/**
		 * 关注状态 未关注
		 */
		public static final int ATTENTION_NO = -1;

		/**
		 * 关注状态 市场加的关注
		 */
		public static final int ATTENTION_MARKET = 0;

		/**
		 * 关注状态 手动加的关注
		 */
		public static final int ATTENTION_MANUALLY = 1;
	}

	public static class PayMentCode {

		/**
		 * 交易类型：支出
		 */
		public static int PAYMENT_EXPENSES = 0;

		/**
		 * 交易类型：收入
		 */
		public static int PAYMENT_INCOME = 1;

	}

	public static class PayTypeCode {

		/**
		 * 交易类型：发普通红包
		 */
		public static String NORMAL_RED_POCKET = "P0001";

		/**
		 * 交易类型：发富豪红包
		 */
		public static String RICH_RED_POCKET = "P0002";

		/**
		 * 交易类型：发密语红包
		 */
		public static String SECRET_RED_POCKET = "P0003";

		/**
		 * 交易类型：VIP特权
		 */
		public static String VIP_PRIVILEGES = "P0004";

		/**
		 * 提现微信
		 */
		public static String CASH_WEIXIN = "P0005";

		/**
		 * 账户充值
		 */
		public static String ACCOUNT_FUNDING = "P0006";

		/**
		 * 道具购买
		 */
		public static String BUY_PROPS = "P0007";

		/**
		 * 聊天中发红包
		 */
		public static String CHAT_RED_POCKET = "P0008";

		/**
		 * Returns the text to put after a name for a payment-type code. Only P0003 and P0008 give
		 * something other than the initial "的"; P0007 and unknown codes keep that initial value
		 * through default. A null type throws NullPointerException, because a switch on a String
		 * calls hashCode on it.
		 */
		public static String getRedPocketType(String type) {

			String pocketType = "的";

			switch (type) {

			// The labels are literals equal to the PayTypeCode values because those fields aren't
			// final: they aren't constant expressions and can't be used as case labels.
			case "P0001":

				pocketType = "的";

				break;

			case "P0002":

				pocketType = "的";

				break;

			case "P0003":

				pocketType = "的“偷偷认识”";

				break;

			case "P0004":

				pocketType = "的";

				break;

			case "P0005":

				pocketType = "的";

				break;

			case "P0006":

				pocketType = "的";

				break;

			case "P0008":

				pocketType = "的聊天";

				break;

			default:

				break;
			}

			return pocketType;

		}
	}

	public static class AppUpdateCode {

		/**
		 * 有更新版本
		 */
		public static final int UPDATE_NEED = 1;

		/**
		 * 无更新版本
		 */
		public static final int UPDATE_NO = 0;

		/**
		 * 必要更新
		 */
		public static final int UPDATE_ESSENTIAL = 1;

		/**
		 * 非必要更新
		 */
		public static final int UPDATE_NON_ESSENTIAL = 0;

	}

	public static class AcquaintMessage {

		/**
		 * 认识发起的方式：主动
		 */
		public static int ACQUAINT_WAY_INITIATIVE = 0;

		/**
		 * 认识发起的方式：被动
		 */
		public static int ACQUAINT_WAY_PASSIVE = 1;

		/**
		 * 认识的方式：偷偷认识
		 */
		public static int ACQUAINT_TYPE_SECRET = 0;

		/**
		 * 认识的方式：通过介绍认识
		 */
		public static int ACQUAINT_TYPE_INTRODUCTION = 1;

		/**
		 * 认识的方式：通过道具认识
		 */
		public static int ACQUAINT_TYPE_PROPS = 2;

		/**
		 * 认识信件状态：已读
		 */
		public static int ACQUAINT_LETTER_READ = 1;

		/**
		 * 认识信件状态：未读
		 */
		public static int ACQUAINT_LETTER_UNREAD = 0;

		/**
		 * 认识信件状态：已收到
		 */
		public static int ACQUAINT_LETTER_RECEIVED = 2;

		/**
		 * Index 0 and index 1 line up with GenderCode.GENDER_FEMALE and GENDER_MALE.
		 */
		public static final String[] acquaintGender = { "她", "他" };

		/**
		 * Format templates indexed by ACQUAINT_WAY_INITIATIVE (0) and ACQUAINT_WAY_PASSIVE (1).
		 * The %s is filled with String.format; for example, String.format(acquaintWay[1], "他")
		 * gives "他你".
		 */
		public static final String[] acquaintWay = { "你%s", "%s你" };

		/**
		 * Indices match ACQUAINT_TYPE_SECRET (0), ACQUAINT_TYPE_INTRODUCTION (1) and
		 * ACQUAINT_TYPE_PROPS (2).
		 */
		public static final String[] acquaintType = { "偷偷认识了", "通过介绍认识了",
				"通过道具认识了" };

	}

	/**
	 * Both fields are drawable resource ids: the tag background and the icon for the left side.
	 * Only genderBackGround creates and fills instances.
	 */
	public static class GenderAttributes {

		public int backGround;

		public int drawLeft;
		
	}
	
	/**
	 * Only 1 gives true; 0 and every other value give false.
	 */
	public static boolean getHasPraised(int hasPraised){
		boolean hasPraise = false;
		switch (hasPraised) {
		case 0:
			hasPraise = false;
			break;
		case 1:
			hasPraise = true;
			break;

		default:
			break;
		}
		return hasPraise;
	}
	
	public static final int DYNAMIC_NOT_FRIEND = 17;//非好友动态
	public static final int DYNAMIC_FRIEND = 18;//好友动态
	public static final int DYNAMIC_OTHER_SIDE = 19;//他人动态
	public static final int DYNAMIC_MY = 20;//我的动态
	
	/**
	 * Codes 0, 5 and 7 map to labels; any other code returns the empty string.
	 */
	public static String getPayWay(int code){
		String payWay = "";
		
		switch(code){
		case 0: //支付宝APP
			payWay="阿里移动支付";
			break;
		case 5: //微信APP
			payWay="微信移动支付";
			break;
		case 7: //账户余额
			payWay="账户余额支付";

			break;
		default:
			break;
		}
		
		return payWay;
		
	}
	
	/**
	 * Compares the first three characters with "AMP". For example, "AMP123" returns 1 and "WX9001"
	 * returns 5. A string shorter than three characters makes substring throw
	 * StringIndexOutOfBoundsException, and null throws NullPointerException.
	 */
	public static int getPayTypeCode(String number){
		String tNumber = number.substring(0, 3);
		if(CalendarUtils.StringUtil.equals(tNumber, "AMP")){
			return 1;
		}else{
			return 5;
		}
	}
	
}
