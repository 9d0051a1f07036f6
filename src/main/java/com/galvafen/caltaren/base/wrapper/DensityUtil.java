/*
 * Converts dp and sp to pixels with the application's display metrics, and reports the screen's
 * width and height in pixels.
 */
package com.galvafen.caltaren.base.wrapper;

import android.content.Context;
import android.util.DisplayMetrics;

import com.galvafen.caltaren.base.BaseApp;

public final class DensityUtil {

    private DensityUtil() {
    }

    public static int dp2px(float dp) {
        float density = BaseApp.getInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest whole number for non-negative
        // values: 10 dp at density 2.75 gives 27.5 + 0.5, which casts to 28 px.
        return (int) (dp * density + 0.5f);
    }

    public static int sp2px(float sp) {
        float scaledDensity = BaseApp.getInstance().getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp * scaledDensity + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        // the screen is the app's: adapters ask before they have a context of their own
        DisplayMetrics dm = BaseApp.getInstance().getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        // Reads the metrics of the context passed in, unlike getScreenWidth.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }
}
