/*
 * Defines integer result codes grouped by thousands: 1001 to 1003 for general outcomes, 2001 to
 * 2007 for login and registration, and 3001 to 3006 for orders. PAGEINDEX, a page size of 10, sits
 * among them but counts items rather than naming a result.
 */
package com.briroza.patient.thread;

/**
 * Every member is a compile-time constant, so code that uses one copies its value in when
 * compiled, and a changed value needs those users recompiled.
 */
public class WebResultCode {

    //移动端
    public static final int OPERATION_SUCCESS = 1001;
    /**
     * WRC_NoMore continues this sequence at 1003, after PAGEINDEX.
     */
    public static final int OPERATION_FAILURE = 1002;
    /** 一页的数量 **/
    public static final int PAGEINDEX = 10;
    /** 已经到底了 **/
    public static final int WRC_NoMore = 1003;
    //用户 2000
    /**登入成功**/
    public static final int WRC_LOGIN_SUCCESS = 2001;
    /**登入失败**/
    public static final int WRC_LOGIN_USER_NAME_INVALID = 2002;
    /**注册时用户名已经存在**/
    public static final int WRC_USER_NAME_EXISTS = 2003;
    /**注册时用户名不能为空**/
    public static final int WRC_USER_NAME_NULL = 2004;
    /**无效用户**/
    public static final int WRC_IN_VALID_USER = 2005;
    /** 注册时手机号已存在 **/
    public static final int WRC_PHONE_NO_EXISTS = 2006;
    /** 修改密码时手机不存在 **/
    public static final int WRC_PHONE_NO_NOT_EXISTS = 2007;
    /**
     * 订单服务
     */
    //订单：3000开始
    /**下单菜品已存在**/
    public static final int WRC_ORDER_ALEARDY_EXIST = 3001;
    /**下单失败的订单**/
    public static final int WRC_INVALIDATE_ORDER = 3002;
    /**库存不足**/
    public static final int WRC_STOCK_NOT_ENOUGH = 3003;
    /**厨房不在服务时间**/
    public static final int WRC_KITCHEN_NOT_INT_SERVICE = 3004;
    /**菜品不在厨房服务范围内**/
    public static final int WRC_FOOD_IS_OFFLINE = 3005;
    /** 优惠码不可用  **/
    public static final int WRC_INVALID_COUPON = 3006;
}
