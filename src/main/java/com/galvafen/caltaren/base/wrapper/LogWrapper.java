/*
 * Logs at info and error level; String.valueOf turns a null message into the text "null".
 */
package com.galvafen.caltaren.base.wrapper;

import android.util.Log;

public final class LogWrapper {

    private LogWrapper() {
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
