package com.galvafen.caltaren.base;

import android.app.Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A stack of the screens of one flow, so the flow's screens can be closed together.
 */
public class ActStackHelper {

    private static final ActStackHelper INSTANCE = new ActStackHelper();

    private final List<WeakReference<Activity>> stack = new ArrayList<>();

    private ActStackHelper() {
    }

    public static ActStackHelper getInstance() {
        return INSTANCE;
    }

    public void push(Activity activity) {
        stack.add(new WeakReference<>(activity));
    }

    /**
     * Forgets the screens held so far (without closing them) and starts a stack with activity.
     */
    public void createNewStack(Activity activity) {
        stack.clear();
        push(activity);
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
}
