/*
 * Checked exception that wraps the original cause with an error code, plus a message that is set
 * after construction.
 */
package cc.galnonor.boring.api;

public class ApiException extends Exception {
    private final int code;
    private String message;

    public ApiException(Throwable throwable, int code) {
        super(throwable);
        this.code = code;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String getMessage() {
        // Returns only the text given to setMessage, which is null before that call; the cause's
        // message is never used.
        return message;
    }

    public int getCode() {
        return code;
    }
}
