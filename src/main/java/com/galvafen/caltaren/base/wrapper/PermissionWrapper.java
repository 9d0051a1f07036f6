package com.galvafen.caltaren.base.wrapper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;

import java.util.ArrayList;
import java.util.List;

/**
 * Run-time permission checks. A request's answer arrives in the activity's
 * onRequestPermissionsResult with {@link #REQUEST_CODE}.
 */
public final class PermissionWrapper {

    public static final int REQUEST_CODE = 0x501;

    private PermissionWrapper() {
    }

    public static boolean checkPermission(String permission) {
        return ContextCompat.checkSelfPermission(BaseApp.getInstance(), permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkPermissions(String[] permissions) {
        return deniedPermissions(permissions).isEmpty();
    }

    public static List<String> deniedPermissions(String[] permissions) {
        List<String> denied = new ArrayList<>();
        if (permissions != null) {
            for (String permission : permissions) {
                if (!checkPermission(permission)) {
                    denied.add(permission);
                }
            }
        }
        return denied;
    }

    /**
     * Runs action at once when every permission is held; otherwise asks for the missing ones and
     * leaves the answer to the activity.
     */
    public static void checkAndRequestPermission(Activity activity, String[] permissions, OnNextAction action) {
        List<String> denied = deniedPermissions(permissions);
        if (denied.isEmpty()) {
            if (action != null) {
                action.onNext();
            }
        } else {
            ActivityCompat.requestPermissions(activity, denied.toArray(new String[0]), REQUEST_CODE);
        }
    }
}
