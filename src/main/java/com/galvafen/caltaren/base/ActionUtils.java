package com.galvafen.caltaren.base;

import android.view.View;

import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.interfaces.OnViewNextAction;

/**
 * Runs an action if there is one; a null action is skipped.
 */
public final class ActionUtils {

    private ActionUtils() {
    }

    public static void next(OnNextAction action) {
        if (action != null) {
            action.onNext();
        }
    }

    public static <T> void next(OnNextAction<T> action, T t) {
        if (action != null) {
            action.onNext(t);
        }
    }

    public static <T> void next(OnViewNextAction<T> action, T t, View view) {
        if (action != null) {
            action.onNext(t, view);
        }
    }

    /**
     * For a view action that has no value to hand on.
     */
    public static <T> void next(OnViewNextAction<T> action, View view) {
        next(action, null, view);
    }
}
