/*
 * Shows the messages tab: it inflates its layout and, once views exist, styles the status and
 * navigation bars in the primary colour with dark status text, keeping the title view clear of the
 * status bar.
 */
package com.galvafen.caltaren.home.fragments;

import android.os.Bundle;
import android.view.View;

import com.gyf.barlibrary.ImmersionBar;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.base.BaseFragment;

public class MsgFragment extends BaseFragment {

    public static MsgFragment newInstance() {
        return newInstance(null);
    }

    /**
     * With a null Bundle no arguments are attached.
     */
    public static MsgFragment newInstance(Bundle args) {

        MsgFragment fragment = new MsgFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    protected int contentViewLayoutId() {
        return R.layout.fragment_msg;
    }

    @Override
    protected void initViews(View contentView) {

        ImmersionBar.with(this)
                .navigationBarWithKitkatEnable(true)
                .statusBarDarkFont(true)
                .navigationBarColor(R.color.colorPrimary)
                .statusBarColor(R.color.colorPrimary)
                .titleBar(contentView.findViewById(R.id.title_view))
                .init();
    }
}
