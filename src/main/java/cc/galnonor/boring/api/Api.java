/*
 * Holds one shared Retrofit ApiService whose methods return RxJava Observables and decode JSON
 * with Gson. Every request goes through one OkHttpClient with a MemoryCookieJar. Cookies a host
 * sets are therefore sent back on later requests to that host for as long as the process lives.
 */
package cc.galnonor.boring.api;

import cc.galnonor.boring.constant.Constants;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit on Constants.BASE_URL. The server keeps the session in a cookie, so the client keeps
 * the cookies each host sets and sends them back.
 */
public class Api {
    private static Api mApi;
    public ApiService service;

    private Api() {
        OkHttpClient client = new OkHttpClient.Builder()
                .cookieJar(new MemoryCookieJar())
                .build();
        service = new Retrofit.Builder()
                .baseUrl(Constants.BASE_URL)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build()
                .create(ApiService.class);
    }

    /**
     * Synchronized so two threads calling at once cannot build two clients with separate cookie
     * stores.
     */
    public static synchronized Api getInstance() {
        if (mApi == null) {
            mApi = new Api();
        }
        return mApi;
    }

    /**
     * Cookies live only in memory, keyed by host name, so none survive a process restart.
     */
    private static class MemoryCookieJar implements CookieJar {
        private final Map<String, List<Cookie>> mStore = new HashMap<>();

        @Override
        public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
            // All cookies for a host share one list, which is created on the first response from
            // that host.
            List<Cookie> kept = mStore.get(url.host());
            if (kept == null) {
                kept = new ArrayList<>();
                mStore.put(url.host(), kept);
            }
            for (Cookie cookie : cookies) {
                // A cookie replaces any kept cookie with the same name, whatever its path or
                // domain, so a new sid value overwrites the old one instead of adding a second
                // sid.
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    if (it.next().name().equals(cookie.name())) {
                        it.remove();
                    }
                }
                kept.add(cookie);
            }
        }

        @Override
        public synchronized List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> cookies = new ArrayList<>();
            List<Cookie> kept = mStore.get(url.host());
            if (kept != null) {
                for (Iterator<Cookie> it = kept.iterator(); it.hasNext(); ) {
                    Cookie cookie = it.next();
                    // Expired cookies are dropped through the iterator, since removing them from
                    // the list directly inside this loop would throw
                    // ConcurrentModificationException.
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        it.remove();
                    } else if (cookie.matches(url)) {
                        cookies.add(cookie);
                    }
                }
            }
            // An empty list means the request carries no Cookie header.
            return cookies;
        }
    }
}
