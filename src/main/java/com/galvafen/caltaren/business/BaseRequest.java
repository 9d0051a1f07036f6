package com.galvafen.caltaren.business;

import android.os.Build;
import android.provider.Settings;

import com.galvafen.caltaren.BuildConfig;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.configs.ReqSignUtils;
import com.galvafen.caltaren.info.UserInfoManager;

import java.io.Serializable;

/**
 * Common part of every request body: who sends it from which app and device, when, and the sign
 * over all of that plus the request's own public fields (ReqSignUtils). Subclasses override sign()
 * as {@code return sign(this);} so the call chains with their own type.
 */
public abstract class BaseRequest implements Serializable {

    private static final long serialVersionUID = -1652317455207546127L;

    private String appType = "android";
    private String deviceId = Settings.Secure.getString(BaseApp.getInstance().getContentResolver(),
            Settings.Secure.ANDROID_ID);
    private String systemName = "Android " + Build.VERSION.RELEASE;
    private String versionCode = String.valueOf(BuildConfig.VERSION_CODE);
    private Long timestamp;
    private Long userId = UserInfoManager.getInstance().userId();
    private String sign;

    public abstract BaseRequest sign();

    /**
     * Stamps the time, then signs; returns the same object. The user is the one logged in when the
     * request was made, unless setUserId named another (a new account before its login).
     */
    protected <T extends BaseRequest> T sign(T request) {
        BaseRequest base = request;
        base.timestamp = System.currentTimeMillis();
        base.sign = ReqSignUtils.signRequest(base);
        return request;
    }

    public String getAppType() {
        return appType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getSystemName() {
        return systemName;
    }

    public String getVersionCode() {
        return versionCode;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public Long getUserId() {
        return userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
