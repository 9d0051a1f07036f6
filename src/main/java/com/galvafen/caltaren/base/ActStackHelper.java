package com.galvafen.caltaren.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the screens of one flow, so the flow's screens can be closed together. A flow is a
 * chain: each screen is pushed while the one below it is in front (createNewStack starts one with a
 * screen, e.g. home before it opens settings). The user has left a flow, and it is forgotten without
 * closing anything, when a screen outside it opens the next pushed screen, or when the screen given
 * to createNewStack is back in front because the screen opened over it has ended.
 */
public class ActStackHelper implements Application.ActivityLifecycleCallbacks {

    private static final ActStackHelper INSTANCE = new ActStackHelper();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    /** The screen given to createNewStack. */
    private WeakReference<Activity> base = new WeakReference<>(null);

    /** The screen last resumed: the one a newly pushed screen was opened from. */
    private WeakReference<Activity> front = new WeakReference<>(null);

    private Application watched;

    private ActStackHelper() {
    }

    public static ActStackHelper getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        watch(activity);
        if (top() != front.get()) {
            stack.clear();
        }
        stack.add(new WeakReference<>(activity));
    }

    /**
     * Forgets the screens held so far (without closing them) and starts a stack with activity.
     */
    public void createNewStack(Activity activity) {
        watch(activity);
        stack.clear();
        stack.add(new WeakReference<>(activity));
        base = new WeakReference<>(activity);
    }

    public void clear(boolean finish) {
        clear(finish, -1);
    }

    /**
     * Removes every screen above keepIndex (-1 removes all), finishing them when finish is true.
     */
    public void clear(boolean finish, int keepIndex) {
        for (int i = stack.size() - 1; i > keepIndex && i >= 0; i--) {
            Activity activity = stack.remove(i).get();
            if (finish && activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /** The topmost screen still open, dropping the ended ones above it. */
    private Activity top() {
        while (!stack.isEmpty()) {
            Activity activity = stack.get(stack.size() - 1).get();
            if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
                return activity;
            }
            stack.remove(stack.size() - 1);
        }
        return null;
    }

    private void watch(Activity activity) {
        if (watched != activity.getApplication()) {
            watched = activity.getApplication();
            watched.registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        Activity previous = front.get();
        front = new WeakReference<>(activity);
        if (top() == activity && stack.size() == 1 && activity == base.get()
                && previous != null && previous != activity && previous.isFinishing()) {
            stack.clear();
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
