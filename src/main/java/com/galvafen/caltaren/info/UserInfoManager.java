/*
 * Keeps the logged-in user in memory and mirrors it as JSON in the "galvafen_sp" preferences so it
 * survives restarts. inject writes both copies, userInfo reloads the memory copy lazily from
 * preferences, and clear drops both.
 */
package com.galvafen.caltaren.info;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.bean.UserInfo;
import com.galvafen.caltaren.utils.JsonUtils;

public class UserInfoManager {

    private static final String KEY_USER_INFO = "KeyUserInfo";
    private UserInfo userInfo;

    public void inject(UserInfo userInfo){
        if (userInfo == null){
            throw new NullPointerException("can not inject null user info!!!");
        }
        this.userInfo = userInfo;
        PreWrapper.putString("galvafen_sp", KEY_USER_INFO, JsonUtils.toString(userInfo));
    }

    @Nullable
    public UserInfo userInfo(){
        if (userInfo == null){
            String userInfoStr = PreWrapper.getString("galvafen_sp", KEY_USER_INFO);
            if (!TextUtils.isEmpty(userInfoStr)){
                // A parsed record is kept only if it has an id; otherwise null is returned and the
                // next call reads preferences again.
                UserInfo info = JsonUtils.parse(userInfoStr, UserInfo.class);
                if (info != null && info.getId() != null){
                    this.userInfo = info;
                }
            }
        }
        return userInfo;
    }

    public Long userId(){
        UserInfo info = userInfo();
        // Callers compare against -1 to tell that no user is available.
        return info != null ? info.getId() : Long.valueOf(-1L);
    }

    public void clear(){
        userInfo = null;
        PreWrapper.remove(BaseApp.getInstance(), "galvafen_sp", KEY_USER_INFO);
    }

    public static UserInfoManager getInstance(){
        return Sub.INSTANCE;
    }

    /**
     * Holder class: INSTANCE is created on the first getInstance call, and JVM class
     * initialisation makes that happen once even across threads.
     */
    private static final class Sub{
        private static final UserInfoManager INSTANCE = new UserInfoManager();
    }
}
