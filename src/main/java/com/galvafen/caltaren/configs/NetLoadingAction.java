/*
 * Implements the network layer's loading hook. When asked to show and the activity is a
 * FragmentActivity, it displays the shared LoadingWrapper with an empty message. Every other call,
 * including a show request with a null or plain Activity, dismisses it.
 */
package com.galvafen.caltaren.configs;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.galvafen.caltaren.base.provider.TAG;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.views.LoadingWrapper;

@TAG(parent = Api.LoadingAction.class)
public class NetLoadingAction implements Api.LoadingAction {

    @Override
    public void showLoading(@Nullable Activity activity, boolean isShow) {
        if(isShow && activity instanceof FragmentActivity){
            LoadingWrapper.getInstance().show((FragmentActivity) activity, "", true);
        } else {
            LoadingWrapper.getInstance().dismiss();
        }
    }
}
