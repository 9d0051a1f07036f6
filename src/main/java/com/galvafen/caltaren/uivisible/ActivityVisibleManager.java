/*
 * Records, in one synchronized process-wide map, whether each registered activity is started.
 * Lifecycle methods update its entry, and isActivityVisible asks whether any instance of a class
 * is currently started.
 */
package com.galvafen.caltaren.uivisible;

import android.app.Activity;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks whether registered activities are on screen: visible between onStart and onStop, from
 * create until onDestory.
 */
public class ActivityVisibleManager {

    private static final ActivityVisibleManager INSTANCE = new ActivityVisibleManager();

    /**
     * Weak keys let a collected activity drop out even if onDestory was never called.
     */
    private final Map<Activity, Boolean> started = new WeakHashMap<>();

    private ActivityVisibleManager() {
    }

    public static ActivityVisibleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void create(Activity activity) {
        started.put(activity, false);
    }

    public synchronized void onStart(Activity activity) {
        // Only activities added through create are tracked, so start and stop calls come after
        // create.
        if (started.containsKey(activity)) {
            started.put(activity, true);
        }
    }

    public synchronized void onStop(Activity activity) {
        if (started.containsKey(activity)) {
            started.put(activity, false);
        }
    }

    public synchronized void onDestory(Activity activity) {
        started.remove(activity);
    }

    public synchronized boolean isActivityVisible(Class<? extends Activity> clazz) {
        for (Map.Entry<Activity, Boolean> entry : started.entrySet()) {
            // The class must match exactly, so a subclass instance does not count. Any one started
            // instance is enough.
            if (entry.getKey() != null && entry.getKey().getClass() == clazz && entry.getValue()) {
                return true;
            }
        }
        return false;
    }
}
