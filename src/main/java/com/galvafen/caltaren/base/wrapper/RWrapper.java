/*
 * Gives static access to resources through the application context, so callers need no Context of
 * their own.
 */
package com.galvafen.caltaren.base.wrapper;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.galvafen.caltaren.base.BaseApp;

/**
 * Reads resources through the application context.
 */
public final class RWrapper {

    private RWrapper() {
    }

    public static Resources getResources() {
        return BaseApp.getInstance().getResources();
    }

    public static String getString(@StringRes int resId) {
        return BaseApp.getInstance().getString(resId);
    }

    public static String getString(@StringRes int resId, Object... formatArgs) {
        // formatArgs fill the format specifiers in the string resource, as String.format does.
        return BaseApp.getInstance().getString(resId, formatArgs);
    }

    public static int getColor(@ColorRes int resId) {
        // ContextCompat resolves the colour through the application context and returns it as a
        // packed ARGB int.
        return ContextCompat.getColor(BaseApp.getInstance(), resId);
    }

    public static Drawable getDrawable(@DrawableRes int resId) {
        return ContextCompat.getDrawable(BaseApp.getInstance(), resId);
    }
}
