/*
 * Guards that throw a NullPointerException carrying the given message, one for a null object and
 * one for a string.
 */
package com.galvafen.caltaren.utils;

import android.text.TextUtils;

/**
 * Stops a caller that was started without what it needs.
 */
public final class AssertUtils {

    private AssertUtils() {
    }

    public static void assertNotNullParams(Object param, String message) {
        if (param == null) {
            throw new NullPointerException(message);
        }
    }

    public static void assertNotNullString(String param, String message) {
        // An empty string fails just like null.
        if (TextUtils.isEmpty(param)) {
            throw new NullPointerException(message);
        }
    }
}
