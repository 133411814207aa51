/*
 * Holds app-wide settings: a debug flag, a reassignable base URL and the API success code.
 */
package cc.galnonor.boring.constant;

public class Constants {

    //debug开关
    public static final boolean LOG_DEBUG = true;

    //服务器地址
    public static String BASE_URL = "http://api.service.example/";

    //接口错误码
    public static final int API_SUCCESS = 0;
}
