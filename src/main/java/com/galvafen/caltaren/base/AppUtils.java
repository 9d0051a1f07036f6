/*
 * Reads application-level settings from the installed package: manifest meta-data values as text,
 * and whether the build is debuggable.
 */
package com.galvafen.caltaren.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

public final class AppUtils {

    private AppUtils() {
    }

    /**
     * A value of the application's meta-data in the manifest, or null when there is none.
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData == null || metaData.get(key) == null) {
                return null;
            }
            // String.valueOf turns non-string meta-data, such as an integer or boolean value, into
            // its text form.
            return String.valueOf(metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isApkInDebugMode(Context context) {
        // Tests only the debuggable bit of the application flags, which the manifest's debuggable
        // attribute sets.
        return (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
