package com.galvafen.caltaren.base;

import android.app.Application;

/**
 * Keeps the application for callers that need a context anywhere, then lets the app set itself
 * up in {@link #initMain()}.
 */
public abstract class BaseApp extends Application {

    private static BaseApp instance;

    public static BaseApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initMain();
    }

    protected abstract void initMain();
}
