/*
 * Posts runnables to the main thread's message queue after a delay; postDelayed returns whether
 * the handler queued the runnable.
 */
package com.galvafen.caltaren.base;

import android.os.Handler;
import android.os.Looper;

/**
 * Main-thread handler for delayed work.
 */
public class WeakHandler {

    private final Handler handler = new Handler(Looper.getMainLooper());

    public boolean postDelayed(Runnable runnable, long delayMillis) {
        return handler.postDelayed(runnable, delayMillis);
    }
}
