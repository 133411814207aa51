/*
 * Unchecked exception for a failure the server reports, keeping errno as the code and errmsg as
 * the message. Because it is a RuntimeException, it can be thrown from Rx functions.
 */
package cc.galnonor.boring.api;

/**
 * 服务器返回的业务错误：errno 与 errmsg
 */
public class ServerException extends RuntimeException {
    private final int code;

    public ServerException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
