package com.galvafen.caltaren;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.multidex.MultiDex;

import com.alibaba.android.arouter.launcher.ARouter;
import com.galvafen.caltaren.account.AccountWrapper;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.WeakHandler;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.configs.AppConfigs;
import com.galvafen.caltaren.dynamic.DynamicWrapper;
import com.galvafen.caltaren.dynamic.offline.AddCommentOperate;
import com.galvafen.caltaren.dynamic.offline.AddLikeOperate;
import com.galvafen.caltaren.dynamic.offline.CancelLikeOperate;
import com.galvafen.caltaren.dynamic.offline.DeleteCommentOperate;
import com.galvafen.caltaren.dynamic.offline.DeleteWorkOperate;
import com.galvafen.caltaren.dynamic.offline.ReplayCommentOperate;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.publish.offline.AddWorkOperate;
import com.galvafen.caltaren.push.AppPushOperate;
import com.galvafen.caltaren.ugc.UgcWrapper;

public class App extends BaseApp {

    /**
     * A start that comes 180 * 1000 = 180000 ms (three minutes) or more after the last stop counts
     * as a hot launch.
     */
    public static final long HOT_LAUNCH_TIME = 180L * 1000L;
    /**
     * Delay in ms before the hot-launch refresh runs, so it does not run inside onActivityStarted
     * itself.
     */
    public static final long HOT_LAUNCH_EXEC_DELAY = 500L;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed right after the base context is attached and before any class
        // from a secondary dex is loaded.
        MultiDex.install(this);
    }

    @Override
    protected void initMain() {
        AppConfigs.init();
        AppPushOperate.registerPush();
        initARouter();
        UgcWrapper.init(this);
        // -1 means no logged-in user; the user id is unboxed for this comparison, so a null id
        // would throw.
        Long user = UserInfoManager.getInstance().userId();
        if (user != -1L) {
            // Each user gets a database named by prefix plus user id, e.g. user 42 ->
            // "galvafen_db_42". With no user the DAO is left uninitialised and getSession throws.
            DaoWrapper.getInstance().init(this, DaoWrapper.DB_NAME_PRESUFFIX + user);
        }
        AccountWrapper.getInstance().injectShareAppUrl(BuildConfig.SHARE_APP_URL);

        // Registration order matters: lifecycle callbacks before the offline operations, both
        // after the DAO is set up.
        registerLifeCycle();
        registerOfflineOperate();
    }

    private void initARouter() {
        ARouter.init(this);
    }

    private void registerLifeCycle() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            // -1 means no activity has stopped yet, so the first start never counts as a hot
            // launch.
            private long lastStopTime = -1L;

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (lastStopTime != -1L) {
                    // Any stopped activity updates the time, including a switch between two
                    // activities of this app, so only real gaps of three minutes or more trigger a
                    // refresh.
                    if (System.currentTimeMillis() - lastStopTime >= HOT_LAUNCH_TIME) {
                        LogWrapper.i("HotLaunch", "3分钟唤醒，热启动");
                        new WeakHandler().postDelayed(() -> {
                            // Refresh only when the dynamic fragment can be seen; the check runs
                            // after the delay, not at start time.
                            if (DynamicWrapper.dynamicFragmentCanVisible()) {
                                DynamicWrapper.getInstance().refreshDynamic();
                            }
                        }, HOT_LAUNCH_EXEC_DELAY);
                    }
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                lastStopTime = System.currentTimeMillis();
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * 注册离线更新的操作
     */
    private void registerOfflineOperate() {
        // The integer codes are the keys the offline queue uses to identify each operation type;
        // changing a code breaks records already stored under the old one.
        OfflineManager.getInstance().registerOfflineOperate(1, AddWorkOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(2, DeleteWorkOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(3, AddLikeOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(4, CancelLikeOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(5, AddCommentOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(6, ReplayCommentOperate.class);

        OfflineManager.getInstance().registerOfflineOperate(7, DeleteCommentOperate.class);
    }
}
