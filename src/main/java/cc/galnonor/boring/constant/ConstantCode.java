package cc.galnonor.boring.constant;

/**
 * 常量码
 */

public class ConstantCode {
    // 联系人
    public static final int REQUEST_CODE_OF_CONTACTS = 101;
    // 文件存储
    public static final int REQUEST_CODE_OF_STORAGE = 102;
    // 短信
    public static final int REQUEST_CODE_OF_SMS = 103;
    // 定位
    public static final int REQUEST_CODE_OF_LOCATION = 104;
    // 电话
    public static final int REQUEST_CODE_OF_PHONE_STATE = 105;
}
