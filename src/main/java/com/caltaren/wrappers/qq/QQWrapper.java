/*
 * Wraps one lazily created Tencent client for QQ login, logout, sharing and token lookups, and
 * every method reaches it through getTencent. The app id is read from the application's QQ_APP_ID
 * integer meta-data on first use. When no valid session exists, a login call starts the SDK flow
 * with a listener kept in a shared field. The host must then forward its onActivityResult here so
 * that listener gets the outcome. A valid session skips the SDK flow and goes straight to ok.
 */
package com.caltaren.wrappers.qq;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;

import java.util.ArrayList;

import org.json.JSONObject;

public class QQWrapper {

    private static final String QQ_APP_ID = "QQ_APP_ID";
    private static final String TAG = QQWrapper.class.getName();
    public static final String SCOPE_GET_ALL = "all";
    public static final String SCOPE_GET_USER_INFO = "get_simple_userinfo";
    /**
     * Holds only the listener of the most recent login call, because each login replaces it.
     * onActivityResult therefore routes every result to the latest caller.
     */
    private IUiListener loginListener;
    private Tencent tencent;
    private String appId;

    /**
     * INSTANCE is created on the first getInstance call, and JVM class initialisation guarantees
     * this happens once.
     */
    private static final class Sub {
        private static final QQWrapper INSTANCE = new QQWrapper();
    }

    public static QQWrapper getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * 登录授权
     *
     * @param act   activity
     * @param scope 授权范围
     */
    public void login(Activity act, String scope, OnNextAction<JSONObject> ok,
                      OnNextAction<String> fail, OnNextAction cancel) {
        // The listener is stored even when the session is already valid. In that case it is never
        // invoked, and ok receives the saved session loaded with appId.
        loginListener = new BaseQQUiListener(ok, fail, cancel);
        Tencent t = getTencent();
        if (t.isSessionValid()) {
            JSONObject jsonObject = t.loadSession(appId);
            ActionUtils.next(ok, jsonObject);
        } else {
            t.login(act, scope, loginListener);
        }
    }

    /**
     * Same flow as the Activity overload, but the SDK login is started from a support Fragment.
     */
    public void login(Fragment fragment, String scope, OnNextAction<JSONObject> ok,
                      OnNextAction<String> fail, OnNextAction cancel) {
        loginListener = new BaseQQUiListener(ok, fail, cancel);
        Tencent t = getTencent();
        if (t.isSessionValid()) {
            JSONObject jsonObject = t.loadSession(appId);
            ActionUtils.next(ok, jsonObject);
        } else {
            t.login(fragment, scope, loginListener);
        }
    }


    /**
     * Same session check as login, but it starts the SDK's server-side login flow when no valid
     * session exists.
     */
    public void loginServerSide(Activity act, String scope, OnNextAction<JSONObject> ok,
                                OnNextAction<String> fail, OnNextAction cancel) {
        loginListener = new BaseQQUiListener(ok, fail, cancel);
        Tencent t = getTencent();
        if (t.isSessionValid()) {
            JSONObject jsonObject = t.loadSession(appId);
            ActionUtils.next(ok, jsonObject);
        } else {
            t.loginServerSide(act, scope, loginListener);
        }
    }

    public void loginServerSide(Fragment fragment, String scope, OnNextAction<JSONObject> ok,
                                OnNextAction<String> fail, OnNextAction cancel) {
        loginListener = new BaseQQUiListener(ok, fail, cancel);
        Tencent t = getTencent();
        if (t.isSessionValid()) {
            JSONObject jsonObject = t.loadSession(appId);
            ActionUtils.next(ok, jsonObject);
        } else {
            t.loginServerSide(fragment, scope, loginListener);
        }
    }

    /**
     * 注销登录
     */
    public void logout(Context context) {
        Tencent t = getTencent();
        t.logout(context);
    }

    /**
     * 调用登录后的 onActivityResult 回调
     *
     * @param requestCode request
     * @param resultCode  result
     * @param data        intent
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e("test", "--调用登录后的 --onActivityResult");
        // request codes of the QQ login and app bar flows
        if (requestCode == 11101 || requestCode == 10100) {
            // Only these two request codes reach the SDK. loginListener comes from the last login
            // call, so a login must have been started before this result arrives.
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }

    /**
     * 分享新闻等类型到 qq
     */
    public void shareToQQ(Activity act, String title, String desc, String url,
                          ArrayList<String> imgs, OnNextAction<JSONObject> ok,
                          OnNextAction<String> fail, OnNextAction cancel) {
        // Each share gets a fresh BaseQQUiListener rather than loginListener, so sharing does not
        // replace a pending login's listener.
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        // imageUrl is added only when the list has at least one entry. A null or empty list leaves
        // the key out of the bundle.
        if (imgs != null && !imgs.isEmpty()) {
            params.putStringArrayList("imageUrl", imgs);
        }
        getTencent().shareToQzone(act, params, new BaseQQUiListener(ok, fail, cancel));
    }

    /**
     * 分享到空间
     */
    public void shareToQzone(Activity act, String title, String desc, String url,
                             ArrayList<String> imgs, OnNextAction<JSONObject> ok,
                             OnNextAction<String> fail, OnNextAction cancel) {
        final Bundle params = new Bundle();
        // Builds the same bundle as shareToQQ and differs only in the req_type value.
        params.putInt("req_type", 0);
        params.putString("title", title);
        params.putString("summary", desc);
        params.putString("targetUrl", url);
        if (imgs != null && !imgs.isEmpty()) {
            params.putStringArrayList("imageUrl", imgs);
        }
        getTencent().shareToQzone(act, params, new BaseQQUiListener(ok, fail, cancel));
    }

    public String getOpenId() {
        return getTencent().getOpenId();
    }

    public QQToken getQQToken() {
        return getTencent().getQQToken();
    }

    public String getAccessToken() {
        return getTencent().getAccessToken();
    }

    /**
     * Creates the client on the first call and reuses it afterwards. It also sets appId as a side
     * effect, and the login methods pass appId to loadSession.
     */
    public Tencent getTencent() {
        if (tencent == null) {
            try {
                ApplicationInfo info = BaseApp.getInstance().getPackageManager()
                        .getApplicationInfo(BaseApp.getInstance().getPackageName(),
                                PackageManager.GET_META_DATA);
                // The id is read as an int with default 0, so a missing key leaves appId empty and
                // the check below throws. If NameNotFoundException occurs, it is only printed and
                // the same throw follows. For example, meta-data 1234 becomes appId "1234".
                int id = info.metaData.getInt(QQ_APP_ID, 0);
                if (id != 0) {
                    appId = String.valueOf(id);
                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(appId)) {
                throw new IllegalArgumentException("you must set mete data QQ_APP_ID in AndroidManifest!");
            } else {
                Log.e("test", "-- app Id -->" + appId);
            }

            tencent = Tencent.createInstance(appId, BaseApp.getInstance());
        }
        return tencent;
    }
}
