/*
 * Stand-in for the QQ open SDK (com.tencent.tauth.Tencent), which no registry serves.
 * There is no QQ app on this device, so sign-in and share answer as the SDK does without QQ:
 * the listener gets onError (posted on the main looper) and no session is ever made; no user is
 * invented. Sessions, openid and access token therefore stay empty.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {

    /** Error code of the SDK's Constants.ERROR_UNKNOWN. */
    public static final int ERROR_QQ_NOT_INSTALLED = -6;
    private static final String QQ_NOT_INSTALLED = "未安装手机QQ";

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    private static int qqAbsent(IUiListener listener) {
        if (listener != null) {
            HANDLER.post(() -> listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, QQ_NOT_INSTALLED, null)));
        }
        return ERROR_QQ_NOT_INSTALLED;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    /**
     * The stored session of this app id; none is ever stored here, so null.
     */
    public JSONObject loadSession(String appId) {
        return null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        return qqAbsent(listener);
    }

    public int login(Fragment fragment, String scope, IUiListener listener) {
        return qqAbsent(listener);
    }

    public int loginServerSide(Activity activity, String scope, IUiListener listener) {
        return qqAbsent(listener);
    }

    public int loginServerSide(Fragment fragment, String scope, IUiListener listener) {
        return qqAbsent(listener);
    }

    public void logout(Context context) {
        token.setAccessToken(null, "0");
        token.setOpenId(null);
    }

    /**
     * No QQ screen was ever opened, so no result belongs to the SDK.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        qqAbsent(listener);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public String getAccessToken() {
        return token.getAccessToken();
    }
}
