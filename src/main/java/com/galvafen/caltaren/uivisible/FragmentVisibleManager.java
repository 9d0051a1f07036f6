/*
 * Keeps a synchronized, process-wide record of what a fragment can see. For each registered
 * fragment it stores three flags, and the fragment counts as visible only when all three allow it.
 * Hooks for user-visible hint, hidden state, start and stop update the flags. These hooks ignore
 * fragments that were never passed to create. Callers can check one fragment or ask whether any
 * fragment of a given class is visible.
 */
package com.galvafen.caltaren.uivisible;

import android.support.v4.app.Fragment;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Tracks whether registered fragments can be seen: the user-visible hint is set, the fragment is
 * not hidden, and it is between onStart and onStop.
 */
public class FragmentVisibleManager {

    private static final FragmentVisibleManager INSTANCE = new FragmentVisibleManager();

    /**
     * Weak keys let collected fragments drop out without an onDestroy call.
     */
    private final Map<Fragment, State> states = new WeakHashMap<>();

    private static class State {
        boolean userVisible;
        boolean hidden;
        boolean started;

        boolean visible() {
            // An off-screen page in a ViewPager that is started but has a false hint still reads
            // as not visible.
            return userVisible && !hidden && started;
        }
    }

    private FragmentVisibleManager() {
    }

    public static FragmentVisibleManager getInstance() {
        return INSTANCE;
    }

    public synchronized void create(Fragment fragment) {
        State state = new State();
        // The hint and the hidden state are read as they are at create. started stays false until
        // onStart.
        state.userVisible = fragment.getUserVisibleHint();
        state.hidden = fragment.isHidden();
        states.put(fragment, state);
    }

    public synchronized void setUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
        State state = states.get(fragment);
        if (state != null) {
            state.userVisible = isVisibleToUser;
        }
    }

    public synchronized void onHiddenChanged(Fragment fragment, boolean hidden) {
        State state = states.get(fragment);
        if (state != null) {
            state.hidden = hidden;
        }
    }

    public synchronized void onStart(Fragment fragment) {
        State state = states.get(fragment);
        if (state != null) {
            state.started = true;
        }
    }

    public synchronized void onStop(Fragment fragment) {
        State state = states.get(fragment);
        if (state != null) {
            state.started = false;
        }
    }

    public synchronized void onDestroy(Fragment fragment) {
        states.remove(fragment);
    }

    public synchronized boolean isFragmentVisible(Fragment fragment) {
        State state = states.get(fragment);
        // An unregistered fragment reads as not visible.
        return state != null && state.visible();
    }

    public synchronized boolean isFragmentVisible(Class<? extends Fragment> clazz) {
        for (Map.Entry<Fragment, State> entry : states.entrySet()) {
            // The class must match exactly. Any one visible instance makes the answer true.
            if (entry.getKey() != null && entry.getKey().getClass() == clazz && entry.getValue().visible()) {
                return true;
            }
        }
        return false;
    }
}
