/*
 * Integer result codes returned by the server. They cover success, server error, duplicate mobile
 * or email, login and token failures, and the end of paged data.
 */
package com.gd123.healthtracker.http;

public class HttpResponseCode {
    /**
     * 返回结果，0-成功；1-服务器错误；101-手机号已存在 ；102-E_mail已存在
     */
    public static final int SERVER_ERROR =1;
    public static final int SUCCESS= 0;
    public static final int MOBILE_EXISTS =101;
    public static final int EMAIL_EXISTS =102;
    public static final int USERNAME_NOT_EXISTS = 103;
    public static final int USERNAMEORPASSWORD_ERROR = 104;
    public static final int TOKEN_NOT_EXISTS = 105;
    public static final int TOKEN_OVERTIME = 106;
    public static final int TOKEN_CHECK_ERROR = 107;

   /**
     * 返回结果，201- 返回的记录已经完全更新，没有更多数据
     */
    public static final int NO_MORE_DATA = 201;
}
