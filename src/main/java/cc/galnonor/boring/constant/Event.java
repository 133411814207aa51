/*
 * Defines string constants used as event keys, one per event type. Every value here is a different
 * string, so each key picks out one event; a new constant must not reuse an existing string, or
 * two keys would compare equal.
 */
package cc.galnonor.boring.constant;

/**
 * 事件的key
 */

public class Event {

    /**
     * REG_ID, REG_ID1 and REG_ID2 are three separate strings, so matching on one never matches the
     * others.
     */
    public static final String REG_ID = "registration_id";

    public static final String LOGOUT = "logout";

    public static final String BLACK_LIST = "black_list";

    public static final String CONTACT_LIST = "contact_list";

    public static final String NEARBY = "nearby";

    public static final String IS_BIND = "is_bind";

    public static final String MOBILE_BIND = "mobile_bind";

    public static final String MESSAGE_LIST = "message_list";

    /**
     * LOGIN1 and LOGIN2 differ from each other and from LOGIN, which is declared further down.
     */
    public static final String LOGIN1 = "login1";
    public static final String LOGIN2 = "login2";

    public static final String REG_ID1 = "registration_id1";
    public static final String REG_ID2 = "registration_id2";

    public static final String LOGIN = "login";

    public static final String SEARCH = "search";

    public static final String USER_INFO = "user_info";

    /**
     * SEARCH1 is a key of its own, distinct from both SEARCH and SEARCH_FRIEND.
     */
    public static final String SEARCH1 = "search1";

    public static final String LOCATION = "location";

    public static final String UPDATE_CHAT = "update_chat";

    public static final String DELETE_MESSAGE = "delete_message";

    public static final String REVOKE_MESSAGE = "revoke_message";

    public static final String PULL_BLACK = "pull_black";

    public static final String CHAT = "chat";

    /**
     * CHAT1 differs from CHAT only by its suffix, as PULL_BLACK1 does from PULL_BLACK.
     */
    public static final String CHAT1 = "chat1";

    public static final String PULL_BLACK1 = "pull_black1";

    public static final String UPDATE_MESSAGE = "update_message";

    public static final String REGISTER = "register";

    public static final String SEND_CODE = "send_code";

    public static final String ROB_LOGIN = "rob_login";

    public static final String UPDATE_CONVERSATION = "update_conversation";

    public static final String SEARCH_FRIEND = "search_friend";

    public static final String UPDATE_NICKNAME = "update_nickname";

    /**
     * IS_BLACK, BLACK_LIST and PULL_BLACK are three different keys despite the shared word.
     */
    public static final String IS_BLACK = "is_black";

    public static final String UPLOAD_AVATAR = "upload_avatar";

    //异常处理的event
    public static final String SIMPLE_EXCEPTION_HANDLE = "simple_exception_handle";
}
