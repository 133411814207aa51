/*
 * Checks how ExceptionEngine.convertException turns errors into ApiException codes and messages. A
 * ServerException keeps its own code and text. A ConnectException and a JsonParseException map to
 * fixed network and parse pairs, and an unrecognised error such as IllegalStateException falls to
 * the unknown pair.
 */
package cc.galnonor.boring.api;

import static org.junit.Assert.assertEquals;

import cc.galnonor.boring.constant.ACCode;
import cc.galnonor.boring.constant.ACStrings;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import org.junit.Test;

public class ExceptionEngineTest {

    /**
     * The helper converts the error and compares both the code and the message of the result.
     */
    private static void assertConverted(Throwable error, int code, String message) {
        ApiException converted = ExceptionEngine.convertException(error);
        assertEquals(code, converted.getCode());
        assertEquals(message, converted.getMessage());
    }

    @Test
    public void errorsBecomeTheirCodeAndMessage() {
        assertConverted(new ServerException(ACCode.FOURCE_OUT_OF_SESSION, "elsewhere"), ACCode.FOURCE_OUT_OF_SESSION, "elsewhere");
        assertConverted(new ConnectException(), ACCode.NETWORD_ERROR, ACStrings.NETWORK_ERROR);
        assertConverted(new JsonParseException("bad"), ACCode.PARSE_ERROR, ACStrings.PARSE_ERROR);
        assertConverted(new IllegalStateException(), ACCode.UNKNOWN, ACStrings.UNKNOWN_ERROR);
    }
}
