/*
 * Reads and writes single values in named private SharedPreferences files through the application
 * context; only remove takes its context from the caller.
 */
package com.galvafen.caltaren.base.wrapper;

import android.content.Context;
import android.content.SharedPreferences;

import com.galvafen.caltaren.base.BaseApp;

/**
 * SharedPreferences by file name (the app uses Configs.SP_NAME). Missing strings read as null,
 * missing longs as 0.
 */
public final class PreWrapper {

    private PreWrapper() {
    }

    private static SharedPreferences sp(Context context, String name) {
        // MODE_PRIVATE keeps the file readable only by this app's uid.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getString(String name, String key) {
        return getString(name, key, null);
    }

    public static String getString(String name, String key, String defValue) {
        return sp(BaseApp.getInstance(), name).getString(key, defValue);
    }

    public static void putString(String name, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk in the background, so a
        // getString straight after the put already sees the new value.
        sp(BaseApp.getInstance(), name).edit().putString(key, value).apply();
    }

    public static long getLong(String name, String key) {
        return getLong(name, key, 0L);
    }

    public static long getLong(String name, String key, long defValue) {
        return sp(BaseApp.getInstance(), name).getLong(key, defValue);
    }

    public static void putLong(String name, String key, long value) {
        sp(BaseApp.getInstance(), name).edit().putLong(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        sp(context, name).edit().remove(key).apply();
    }
}
