/*
 * Starts location updates for an activity once location and network permissions are granted, and
 * reads the last known fix. startLocation requests the permissions and, in the callback, checks
 * them again before handing the listener to the shared LocationWrapper, wrapped so it is dropped
 * when the activity is destroyed.
 */
package com.caltaren.wrappers.location;

import android.Manifest;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.galvafen.caltaren.base.wrapper.PermissionWrapper;

public class LocationHelper {
    public static void startLocation(FragmentActivity activity, boolean force, TencentLocationListener listener){
        String locationPermission[] = new String[]
                {
                        Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.INTERNET
                };
        PermissionWrapper.checkAndRequestPermission(activity,locationPermission,(p)->{
            // The callback's argument is not used; the grant state is read again here, and with
            // force false a refusal simply ends the call.
            if(PermissionWrapper.checkPermissions(locationPermission)){
                LocationWrapper.getInstance().startLocation(new LocationWrapper.ListenerWrapper(activity,listener).get());
            }
            else if(force){
                // keep asking until the permissions are granted
                startLocation(activity,true,listener);
            }
        });
    }

    @Nullable
    public static TencentLocation getLocation(){
        TencentLocation location = LocationWrapper.getInstance().getLastLocation();
        // With no cached fix, a single fresh request is started with a null listener, which
        // dispatch skips; this call still returns null.
        if(location == null)
            LocationWrapper.getInstance().startSingleLocation(null);
        return location;
    }
}
