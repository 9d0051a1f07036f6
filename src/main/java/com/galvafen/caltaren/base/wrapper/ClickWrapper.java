package com.galvafen.caltaren.base.wrapper;

import android.view.View;

/**
 * Drops repeated taps: a click on the same view within {@link #INTERVAL} ms of the last accepted
 * one is refused.
 */
public final class ClickWrapper {

    public static final long INTERVAL = 500L;

    private static int lastViewId = View.NO_ID;
    private static int lastViewHash;
    private static long lastClickTime;

    private ClickWrapper() {
    }

    public static boolean canClick(View view) {
        long now = System.currentTimeMillis();
        int hash = view == null ? 0 : System.identityHashCode(view);
        int id = view == null ? View.NO_ID : view.getId();
        if (hash == lastViewHash && id == lastViewId && now - lastClickTime < INTERVAL) {
            return false;
        }
        lastViewHash = hash;
        lastViewId = id;
        lastClickTime = now;
        return true;
    }
}
