/*
 * Static helpers around one private SharedPreferences file named user_preference, fetched through
 * the application instance. They need MyApplication.onCreate to have run first.
 */
package cc.galnonor.boring.constant;

import android.content.Context;
import android.content.SharedPreferences;

import cc.galnonor.boring.application.MyApplication;

/**
 * 用户数据的本地存储
 */
public class UserPreference {
    private static final String NAME = "user_preference";

    private static SharedPreferences preferences() {
        return MyApplication.getMyApplicationInstance().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a following get
        // already sees the new value.
        preferences().edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return preferences().getString(key, defValue);
    }

    public static void putInt(String key, int value) {
        preferences().edit().putInt(key, value).apply();
    }

    /**
     * defValue is returned when the key is absent.
     */
    public static int getInt(String key, int defValue) {
        return preferences().getInt(key, defValue);
    }
}
