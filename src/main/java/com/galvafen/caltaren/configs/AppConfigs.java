package com.galvafen.caltaren.configs;

import android.Manifest;

import com.galvafen.caltaren.BuildConfig;
import com.galvafen.caltaren.base.provider.Supplier;
import com.galvafen.caltaren.net.Api;

/**
 * App-wide settings made once at start.
 */
public final class AppConfigs {

    /**
     * System property naming the API host (e.g. http://127.0.0.1:8080); without it the build's
     * BuildConfig.BASE_HOST is used.
     */
    public static final String KEY_HOST = "caltaren.host";

    private AppConfigs() {
    }

    public static void init() {
        Api.injectBaseUrl(System.getProperty(KEY_HOST, BuildConfig.BASE_HOST));
        // Api.load looks the loading indicator up by Api.LoadingAction.
        Supplier.getInstance().register(NetLoadingAction.class);
    }

    /**
     * Permissions asked for at launch: phone state and storage.
     */
    public static String[] launchPermission() {
        return new String[]{
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
    }
}
