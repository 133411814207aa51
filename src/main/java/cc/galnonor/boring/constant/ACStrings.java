/*
 * Fixed Chinese messages for network, data-parsing, certificate and unknown errors, shown to the
 * user.
 */
package cc.galnonor.boring.constant;

/**
 * 网络框架的错误提示，与 ACCode 的客户端错误码对应
 */
public class ACStrings {
    public static final String NETWORK_ERROR = "网络错误，请检查网络连接";
    public static final String PARSE_ERROR = "数据解析错误";
    public static final String SSL_ERROR = "证书出错";
    public static final String UNKNOWN_ERROR = "未知错误";
}
