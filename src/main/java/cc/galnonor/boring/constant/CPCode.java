package cc.galnonor.boring.constant;

/**
 * 网络框架的请求状态码内容
 */
public class CPCode {

    ///////////////////////////////////////////////////////////////////////////
    // the code of some http excecption
    ///////////////////////////////////////////////////////////////////////////

    // 客户端相关
    public static final int NETWORD_ERROR = 1002;//网络错误
    public static final int HTTP_ERROR = 1003;//http错误
    public static final int SSL_ERROR = 1005;//证书出错
    public static final int PARSE_ERROR = 1001;//解析错误
    public static final int UNKNOWN = 1000;//未知错误

    // 服务器相关
    public static final int SERVER_INTERNAL_ERROR = -20000; // 服务器繁忙

    // 用户相关
    public static final int OUTDATE_OF_SESSION = 20004;// session 已经过期
    public static final int FOURCE_OUT_OF_SESSION = 20005;// 当前session已经被清理
    public static final int SECURITY_ERROR = 20006;// 安全错误
    public static final int AUTHORIZATION_FAILURE = 20007; // 授权错误

    // 服务器错误
    public static final int UNAUTHORIZED = 401; //请求要求用户的身份认证
    public static final int REQUEST_TIMEOUT = 408; //服务器等候请求超时
    public static final int INTERNAL_SERVER_ERROR = 500; //服务器内部错误,无法完成请求
    public static final int BAD_GATEWAY = 502; //作为网关或代理工作的服务器尝试执行请求时,从上游服务器接收到无效的响应
    public static final int SERVICE_UNAVAILABLE = 503; //由于超载或系统维护,服务器暂时的无法处理客户端的请求,延迟时间可能在消息头中注明
    public static final int GATEWAY_TIMEOUT = 504; //作为网关或代理的服务器,未及时从远端服务器获取请求
    public static final int NOT_FOUND = 404; //无法找到请求的资源
    public static final int FORBIDDEN = 403; //服务器拒绝该次访问

//    1开头的提示：信息，通信传输协议级信息；
//    2开头的提示：成功，表示客户端的请求已成功接受，这样客户端可以继续发送请求；
//    3开头的提示：重定向，表示要完成请求，需要进一步操作。通常，这些状态代码用来重定向；
//    4开头的提示：客户端错误，表示请求有语法错误或请求无法实现；
//    5开头的提示：服务器端错误，表示服务器未能实现合法请求；

    ///////////////////////////////////////////////////////////////////////////
    // 自定义错误码
    ///////////////////////////////////////////////////////////////////////////
    public static final int EMPTY_DATA = 50001; // 空数据
    public static final int BUSSINESS_EXCEPTION = 50003; // 业务异常

}
