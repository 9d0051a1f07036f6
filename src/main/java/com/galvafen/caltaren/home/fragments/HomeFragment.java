/*
 * Shows the home screen with the same status and navigation bar styling as the other home tabs and
 * hands taps on its content view to a callback supplied by the caller.
 */
package com.galvafen.caltaren.home.fragments;

import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.base.BaseFragment;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ClickWrapper;

public class HomeFragment extends BaseFragment {

    /**
     * Held only in this field, not in the arguments, so an instance the framework recreates on its
     * own has no action until setOnClickContentAction is called again.
     */
    private OnNextAction<Boolean> onClickContentAction;

    public static HomeFragment newInstance(OnNextAction<Boolean> onClickContentAction) {
        return newInstance(null, onClickContentAction);
    }

    public static HomeFragment newInstance(Bundle args, OnNextAction<Boolean> onClickContentAction) {

        HomeFragment fragment = new HomeFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        // The action is set even when args is null, so both factory methods wire the callback.
        fragment.setOnClickContentAction(onClickContentAction);
        return fragment;
    }

    public void setOnClickContentAction(OnNextAction<Boolean> onClickContentAction) {
        this.onClickContentAction = onClickContentAction;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initViews(View contentView) {

        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarDarkFont(true)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(contentView.findViewById(R.id.title_view))
                .init();

        View articleView = contentView.findViewById(R.id.content);
        // Taps pass only when ClickWrapper.canClick allows them and always report true; with no
        // action set the tap is ignored.
        articleView.setOnClickListener(v -> {
            if (ClickWrapper.canClick(v)){
                if (onClickContentAction != null){
                    onClickContentAction.onNext(true);
                }
            }
        });
    }
}
