/*
 * Shows short toasts from either a string resource or text.
 */
package com.galvafen.caltaren.base.wrapper;

import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvafen.caltaren.base.BaseApp;

/**
 * Short toasts on the application context; an empty message shows nothing.
 */
public final class ToastWrapper {

    private ToastWrapper() {
    }

    public static void showToast(@StringRes int resId) {
        // Resource text goes through the CharSequence overload, so an empty resource string is
        // dropped as well.
        showToast(RWrapper.getString(resId));
    }

    public static void showToast(CharSequence message) {
        if (TextUtils.isEmpty(message)) {
            return;
        }
        // The application context lets a toast be shown without holding an activity.
        Toast.makeText(BaseApp.getInstance(), message, Toast.LENGTH_SHORT).show();
    }
}
