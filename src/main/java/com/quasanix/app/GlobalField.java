/*
 * Holds app-wide constants: request codes for jumping between screens, the collect and uncollect
 * tags, and two mutable statics for coupon text and image loading options.
 */
package com.quasanix.app;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * 全局变量
 */
public class GlobalField {

    /**
     * Starts empty and can be reassigned from anywhere.
     */
    public static String couponRewardDesc = "";

    // 操作码
    public static final int JUMP_TO_LOGIN_OR_REGISTER = 256;
    /**
     * The jump codes run in sequence from 256, so a new code should take the next free value.
     */
    public static final int JUMP_TO_CUSTOMER_DETAILS = 257;
    public static final int JUMP_TO_ORDER_DETAILS = 258;
    public static final int JUMP_TO_PAYORDER_PAGE = 259;
    public static final int JUMP_TO_ROOM_DETAILS = 260;
    public static final int JUMP_TO_HOUSE_DETAILS = 261;
    public static final int JUMP_TO_CHECK_PICTURE = 262;
    public static final int JUMP_TO_COLLECTION_LIST = 263;

    /**
     * 跳转到写点评界面的操作码
     */
    public static final int JUMP_TO_WRITE_COMMENT = 264;

    /**
     * 跳转到选择银行网点的操作码
     */
    public static final int JUMP_TO_CHOICE_BANK_ADDRESS = 265;


    /**
     * 收藏
     */
    public static final int TAG_COLLECTION_HOUSE = 101;
    /**
     * 取消收藏
     */
    public static final int TAG_COLLECTION_CANCLE = 102;

    /**
     * 加载图片的参数
     */
    public static DisplayImageOptions options;
}
