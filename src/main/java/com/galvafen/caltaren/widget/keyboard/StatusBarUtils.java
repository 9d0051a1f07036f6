package com.galvafen.caltaren.widget.keyboard;

import android.app.Activity;
import android.os.Build;
import android.view.View;

/**
 * Status bar text colour of a screen.
 */
public class StatusBarUtils {

    /**
     * Dark mode gives the status bar dark text and icons (for a light bar); available from
     * Android 6.0, earlier versions keep their light text.
     */
    public static void setStatusBarDarkMode(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decorView = activity.getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            if (dark) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decorView.setSystemUiVisibility(flags);
        }
    }
}
