/*
 * Keeps one process-wide set of location listeners on top of the Tencent location manager and fans
 * each callback out to them. Only the private locationListener is ever registered with the
 * manager; callers' listeners go into a shared list, and continuousCount decides when manager
 * updates are removed. Listeners are removed either directly through removeListener or by
 * ListenerWrapper's ON_DESTROY observer, which edits the same list and counter.
 */
package com.caltaren.wrappers.location;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleObserver;
import android.arch.lifecycle.OnLifecycleEvent;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.wrapper.LogWrapper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class LocationWrapper {
    private static final String TAG = LocationWrapper.class.getName();
    /**
     * 10 * 1000 = 10000, passed as the request interval by the one-argument startLocation.
     */
    private static final int DEFAULT_LOCATION_INTERVAL = 10 * 1000;

    /**
     * Shared with ListenerWrapper through getListeners, which returns this live list rather than a
     * copy.
     */
    private List<TencentLocationListener> listeners = new ArrayList<>();
    /**
     * How many of the listeners are continuous ones, added by startLocation without
     * singleLocation; single-fix listeners stay in the list, so its size can't tell.
     */
    private int continuousCount;

    private final TencentLocationListener locationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int i, String s) {
            LogWrapper.i(TAG, String.format(Locale.getDefault(), ">>onLocationChanged >> %s \n error:%d reason : %s", tencentLocation.toString(), i, s));
            // Iterating a copy lets a listener remove itself, or others, during the callback
            // without a ConcurrentModificationException on the real list.
            for (TencentLocationListener iListener : new ArrayList<>(listeners)) {
                if (iListener != null)
                    iListener.onLocationChanged(tencentLocation, i, s);
            }
        }

        @Override
        public void onStatusUpdate(String s, int i, String s1) {
            LogWrapper.i(TAG, String.format(Locale.getDefault(), ">>onStatusUpdate >> %s \n error:%d reason : %s", s, i, s1));
            for (TencentLocationListener iListener : new ArrayList<>(listeners)) {
                if (iListener != null)
                    iListener.onStatusUpdate(s, i, s1);
            }
        }
    };

    /**
     * The holder class Sub is only initialised on the first call, and JVM class initialisation
     * creates INSTANCE exactly once.
     */
    public static LocationWrapper getInstance() {
        return Sub.INSTANCE;
    }

    public List<TencentLocationListener> getListeners() {
        return listeners;
    }

    @Nullable
    public TencentLocation getLastLocation(){
        return TencentLocationManager.getInstance(BaseApp.getInstance()).getLastKnownLocation();
    }

    public void removeListener(TencentLocationListener listener){
        // Only a successful removal counts down; e.g. with two continuous listeners, the first
        // removal leaves 1 and updates go on, and the second reaches 0 and unregisters
        // locationListener from the manager.
        if(listener != null && listeners.remove(listener) && --continuousCount <= 0)
            TencentLocationManager.getInstance(BaseApp.getInstance()).removeUpdates(locationListener);
    }

    public int startSingleLocation(TencentLocationListener listener){
        // The listener stays in the list after the fix arrives, so it also receives any later
        // callbacks until it is removed.
        listeners.add(listener);
        // Callbacks are delivered on the main looper; the manager's request result code is
        // returned unchanged.
        return TencentLocationManager.getInstance(BaseApp.getInstance()).requestSingleFreshLocation(locationListener,BaseApp.getInstance().getMainLooper());
    }

    public int startLocation(TencentLocationListener listener){
        // Defaults: cache and direction allowed, request level 3, a 10000 interval, continuous
        // updates.
        return startLocation(true,true, 3,DEFAULT_LOCATION_INTERVAL,false,listener);
    }

    public int startLocation(boolean allowCache,boolean allowDirection,int requestLevel,int interval,boolean singleLocation,TencentLocationListener listener){
        if(singleLocation){
            return startSingleLocation(listener);
        }
        else {
            TencentLocationRequest request = TencentLocationRequest.create();
            request.setAllowCache(allowCache);
            request.setAllowDirection(allowDirection);
            request.setRequestLevel(requestLevel);
            request.setInterval(interval);
            // Each call registers locationListener with the manager again, while only the caller's
            // listener is added here and counted.
            listeners.add(listener);
            continuousCount++;
            return TencentLocationManager.getInstance(BaseApp.getInstance()).requestLocationUpdates(request, locationListener);
        }
    }

    /**
     * Holds a caller's listener and, when given an activity, removes that listener from the shared
     * list once the activity is destroyed.
     */
    static class ListenerWrapper {
        private TencentLocationListener listener;
        public ListenerWrapper(FragmentActivity activity,TencentLocationListener listener){
            this.listener = listener;
            if(activity != null){
                // drop the listener when the activity goes away
                activity.getLifecycle().addObserver(new LifecycleObserver(){
                    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
                    public void onDestroy(){
                        List<TencentLocationListener> listeners = LocationWrapper.getInstance().getListeners();
                        Iterator<TencentLocationListener> iterator = listeners.iterator();
                        while (iterator.hasNext()){
                            TencentLocationListener listen = iterator.next();
                            // Objects.equals also matches a null listener; only the first equal
                            // entry is removed, because of the break.
                            if(Objects.equals(listen,listener)){
                                iterator.remove();
                                // Mirrors removeListener: the count is lowered for the removed
                                // entry, and updates stop at zero or below.
                                if(--LocationWrapper.getInstance().continuousCount <= 0)
                                    TencentLocationManager.getInstance(BaseApp.getInstance()).removeUpdates(LocationWrapper.getInstance().locationListener);
                                break;
                            }
                        }
                    }
                });
            }
        }

        TencentLocationListener get(){
            return listener;
        }
    }

    /**
     * Lazy holder for the singleton, loaded only when getInstance reads INSTANCE.
     */
    private static final class Sub {
        private static final LocationWrapper INSTANCE = new LocationWrapper();
    }
}
