/*
 * Holds back a fragment's first-show callback until two events have both happened, in either
 * order: the view being created and the first visible hint. onViewCreated and the first true
 * setUserVisibleHint each call initPrepare, and whichever comes second runs onFirstUserVisible.
 * Later hints go to onUserVisible and onUserInvisible.
 */
package com.galvafen.caltaren.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Inflates contentViewLayoutId() and sets it up in initViews from onViewCreated. Inside a
 * ViewPager it reports the first time the page is shown (once its view exists), and later shows
 * and hides.
 */
public abstract class BaseFragment extends Fragment {

    /**
     * Both fields are set only in onAttach, so they are null before the fragment is attached.
     */
    protected FragmentActivity activity;
    protected Context context;

    private boolean isFirstVisible = true;
    private boolean isFirstInvisible = true;
    private boolean isPrepared;
    /**
     * Keeps onFirstUserVisible to a single call even when initPrepare runs again, as it does if
     * the view is recreated.
     */
    private boolean firstVisibleDone;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
        this.activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(contentViewLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views are set up before initPrepare, so they already exist when onFirstUserVisible runs
        // from here.
        initViews(view);
        initPrepare();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (isFirstVisible) {
                isFirstVisible = false;
                initPrepare();
            } else {
                onUserVisible();
            }
        } else {
            // The first false hint is swallowed, so onUserInvisible reports only the hides after
            // that one.
            if (isFirstInvisible) {
                isFirstInvisible = false;
            } else {
                onUserInvisible();
            }
        }
    }

    /**
     * Needs both the view and the first show; the second of the two calls onFirstUserVisible.
     */
    private synchronized void initPrepare() {
        // Example: a true hint that comes before the view only sets isPrepared; onViewCreated then
        // finds it set and runs the callback.
        if (isPrepared) {
            if (!firstVisibleDone) {
                firstVisibleDone = true;
                onFirstUserVisible();
            }
        } else {
            isPrepared = true;
        }
    }

    @LayoutRes
    protected abstract int contentViewLayoutId();

    protected abstract void initViews(View rootView);

    protected void onFirstUserVisible() {
    }

    protected void onUserVisible() {
    }

    protected void onUserInvisible() {
    }
}
