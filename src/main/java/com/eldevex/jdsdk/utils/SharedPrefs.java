/*
 * Wraps SharedPreferences and caches one wrapper per file name in a static map, so every
 * getInstance call with the same name returns the same object. A null or blank name maps to the
 * default file "spUtils". Writes use apply(), so they are visible in memory at once and written to
 * disk later. Reads fall back to "" or false when a key is missing.
 */
package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

/**
 * SharedPreferences 相关工具类
 */

public class SharedPrefs {
    private SharedPreferences preferences ;

    /**
     * The map is keyed by file name. The context from the first call for a name is the one used to
     * open that file.
     */
    private static Map<String, SharedPrefs> instances = new HashMap<>();

    public static SharedPrefs getInstance(Context context) {
        return getInstance(context, "");
    }

    public static SharedPrefs getInstance(Context context, String name) {
        // For example, getInstance(ctx) passes "", and getInstance(ctx, "  ") passes spaces. Both
        // resolve to "spUtils" and share one instance.
        if (isBlank(name)){
            name = "spUtils";
        }
        SharedPrefs instance = instances.get(name);
        if (instance == null) {
            instance = new SharedPrefs(context, name);
            instances.put(name, instance);
        }

        return instance;
    }

    private SharedPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }


    /**
     * 保存字符串键值
     *
     * @param key
     * @param value
     */
    public void putString(@NonNull String key, @NonNull String value) {
        preferences.edit().putString(key, value).apply();
    }

    /**
     * 获取字符串键值
     *
     * @param key
     * @return
     */
    public String getString(@NonNull String key) {
        return getString(key, "");
    }

    public String getString(@NonNull String key, @NonNull String def) {
        return preferences.getString(key, def);
    }

    /**
     * 保存布尔键值
     *
     * @param key
     * @param value
     */
    public void putBoolean(@NonNull String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    /**
     * 获取布尔键值
     *
     * @param key
     * @return
     */
    public boolean getBoolean(@NonNull String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(@NonNull String key, boolean def) {
        return preferences.getBoolean(key, def);
    }

    /**
     * 清空文件
     */
    public void clear() {
        // This removes every key in this file only; other named files are untouched.
        preferences.edit().clear().apply();
    }

    /**
     * Null, empty or all-whitespace strings count as blank. The loop returns false at the first
     * non-whitespace character.
     */
    private static boolean isBlank(String str) {
        if (str != null) {
            final int length = str.length();
            for (int i = 0; i < length; i++) {
                if (!Character.isWhitespace(str.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }
}
