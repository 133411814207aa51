/*
 * Converts any Throwable from a request into an ApiException that carries a numeric code and a
 * message for display, so callers deal with a single exception type.
 */
package cc.galnonor.boring.api;

import android.net.ParseException;

import cc.galnonor.boring.constant.ACCode;
import cc.galnonor.boring.constant.ACStrings;

import com.google.gson.JsonParseException;

import java.net.ConnectException;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;

import retrofit2.adapter.rxjava.HttpException;

public class ExceptionEngine {
    public static ApiException convertException(Throwable e) {
        ApiException ex;
        // The checks run in order and the first match wins. A Throwable of none of these types
        // falls through to the UNKNOWN code.
        if (e instanceof HttpException) {
            ex = new ApiException(e, ACCode.HTTP_ERROR);
            ex.setMessage(ACStrings.NETWORK_ERROR);
        } else if (e instanceof ServerException) {
            // A ServerException keeps its own code and message instead of a constant pair, so the
            // server's wording is passed on.
            ServerException resultException = (ServerException) e;
            ex = new ApiException(resultException, resultException.getCode());
            ex.setMessage(resultException.getMessage());
        } else if (e instanceof JsonParseException
            || e instanceof JSONException
            || e instanceof ParseException) {
            ex = new ApiException(e, ACCode.PARSE_ERROR);
            ex.setMessage(ACStrings.PARSE_ERROR);
        } else if (e instanceof ConnectException) {
            // Shares the network message with HTTP errors but has its own code, so the two cases
            // can still be told apart.
            ex = new ApiException(e, ACCode.NETWORD_ERROR);
            ex.setMessage(ACStrings.NETWORK_ERROR);
        } else if (e instanceof SSLHandshakeException) {
            ex = new ApiException(e, ACCode.SSL_ERROR);
            ex.setMessage(ACStrings.SSL_ERROR);
        } else {
            ex = new ApiException(e, ACCode.UNKNOWN);
            ex.setMessage(ACStrings.UNKNOWN_ERROR);
        }
        return ex;
    }
}
