/*
 * Defines the integer message-type codes that the push receiver switches on, plus one mutable
 * counter. Codes are grouped by thousands: 1xxx for dynamics, 2xxx and 3xxx for the market, 4xxx
 * for activity, 5xxx for relations and 6xxx for system messages.
 */
package com.quasanix.receiver;

/**
 * Holds no instances or methods; it exists only for its static members.
 */
public class PushConfig {
	
	/** 动态被喜欢 */
	public static final int PUSH_TYPE_MSG_DYANMIC_BE_LIKED = 1001;
	/** 动态被评论 */
	public static final int PUSH_TYPE_MSG_DYANMIC_BE_COMMENTED = 1002;
	/** 动态被回复 */
	public static final int PUSH_TYPE_MSG_DYNAMIC_BE_RECOMMENTED = 1003;
	/** 动态被创建 */
	public static final int PUSH_TYPE_MSG_DYNAMIC_CREATE = 1004;
	/** 自己的交易市场被评论 */
	public static final int PUSH_TYPE_MSG_MARKET_SELF_BE_COMMENTED = 2001;
	/** 自己的交易市场被回复 */
	public static final int PUSH_TYPE_MSG_MARKET_SELF_BE_RECOMMENTED = 2002;
	/** 被推荐 */
	public static final int PUSH_TYPE_MSG_MARKET_OTHER_BE_RCOMMENDED = 3001;
	/** 被加入 */
	public static final int PUSH_TYPE_MSG_MARKET_OTHER_BE_ADDED_TO = 3004;
	/** 被移出 */
	public static final int PUSH_TYPE_MSG_MARKET_OTHER_BE_REMOVED_FROM = 3003;
	/** 互动详情关系状态变化 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_DETAIL_RELATIONSHIP_STATE_CHANGED = 4001;
	/** 收到红包 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_RED_PACKET_RECIVED = 4002;
	/** 我申请认识谁的状态变化 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_APPLIED_FOR_FRIEND_RESULT = 4008;
	/** 有人推荐我跟谁认识 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_BE_RECOMENDED_FROM_USER = 4004;
	/** 有人申请要跟我认识 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_BE_APPLIED_FOR_FRIEND_FROM_USER = 4005;
	/** 有人和我认识了 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_BE_ACQUAINTANCE_FROM_USER = 4006;
	/** 有人关注我 */
	public static final int PUSH_TYPE_MSG_ACTIVITY_BE_ATTENTED_FROM_USER = 4007;
	/** 你被喜欢了 */
	public static final int PUSH_TYPE_MSG_RELATION_YOU_BE_LIKED = 5001;
	/** vip到期消息 */
	public static final int PUSH_TYPE_MSG_SYSTEM_NOTIFICATION_VIP_EXPIRING = 6002;
	/** 被踢下线 */
	public static final int PUSH_TYPE_MSG_KICKOUT = 6004;
	
	/**
	 * This is a non-final static shared across the process. PushReceiver adds one for each dynamic
	 * like, comment or reply push. It lives only in memory, so it starts again at 0 whenever the
	 * process is recreated.
	 */
	public static int DYNAMIC_COUNT =0;
	
	
	

}
