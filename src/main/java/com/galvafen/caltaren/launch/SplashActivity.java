/*
 * Runs the launch screen: unless the push manager takes over, it checks permissions, restores the
 * cached login, opens the user's database and moves to MainActivity. The login step goes through
 * onNext, which holds the screen until at least LAUNCH_INTERVAL has passed since the activity
 * object was built.
 */
package com.galvafen.caltaren.launch;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.galvafen.caltaren.DaoWrapper;
import com.galvafen.caltaren.R;
import com.galvafen.caltaren.account.AccountWrapper;
import com.galvafen.caltaren.base.BaseActivity;
import com.galvafen.caltaren.base.WeakHandler;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.ActWrapper;
import com.galvafen.caltaren.configs.AppConfigs;
import com.galvafen.caltaren.home.MainActivity;
import com.galvafen.caltaren.info.UserInfoManager;
import com.galvafen.caltaren.offline.OfflineManager;
import com.galvafen.caltaren.push.PushManager;

public class SplashActivity extends BaseActivity {

    private static final long LAUNCH_INTERVAL = 1500 /*1.5 seconds*/;

    private WeakHandler weakHandler;
    /**
     * Set in the constructor rather than onCreate, so the delay counts from when the activity
     * object is created.
     */
    private long startTime;

    public SplashActivity() {
        startTime = System.currentTimeMillis();
    }

    @Override
    protected View titleView() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);
        weakHandler = new WeakHandler();

        immersionBar
                .fullScreen(true)
                .init();

        //continue only when the push manager does not handle this launch
        if (!PushManager.onLaunchActivityCreate(this)){

            //permission check
            checkRunPermission(AppConfigs.launchPermission(), true, result -> {
                //login guide
                enterLogin();
            });
        }
    }

    /**
     * login guide
     */
    private void enterLogin(){
        // When isCacheLogin is false the action also lets OfflineManager handle offline data and
        // enters home from its callback; in both branches a false result from loginCache opens
        // neither the database nor the home screen.
        onNext(o -> {
            OnNextAction<Boolean> nextAction;
            if (AccountWrapper.getInstance().isCacheLogin()){
                nextAction = (isLogin) -> {
                    if (isLogin){
                        initDB();
                        enterHome();
                    }
                };
            }else {
                nextAction = (isLogin) -> {
                    if (isLogin){
                        initDB();
                        //handle offline data before entering home
                           OfflineManager.getInstance().handleOfflineData(result -> enterHome());
                    }
                };
            }
            AccountWrapper.getInstance().loginCache(this, nextAction);
        });
    }

    private void initDB(){
        // Returns -1 when no stored user is available, which sends setup down the default-database
        // branch.
        Long userId = UserInfoManager.getInstance().userId();
        // Each user gets a separate database named by id, e.g. id 42 gives "galvafen_db_42".
        if (userId != -1L){
            DaoWrapper.getInstance().init(this, "galvafen_db_" + userId);
        }else {
            new IllegalStateException("login user id is invalid!!!").printStackTrace();
            DaoWrapper.getInstance().init(this);
        }
    }

    private void enterHome(){

        Intent intent = new Intent(this, MainActivity.class);
        // Clearing the task removes this splash from the back stack, so Back from the home screen
        // does not return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        ActWrapper.startActivity(SplashActivity.this, intent);
        ActivityCompat.finishAfterTransition(SplashActivity.this);
    }

    private void onNext(@NonNull final OnNextAction action){
        long interval = System.currentTimeMillis() - startTime;
        // Example: with 600 ms elapsed the action is posted 900 ms later; at exactly 1500 ms it
        // still goes through the handler, with no delay.
        if (interval > LAUNCH_INTERVAL){
            action.onNext();
        }else {
            weakHandler.postDelayed(action::onNext, LAUNCH_INTERVAL - interval);
        }

    }
}
