/*
 * Stand-in for the Tencent location SDK (com.tencent.map.geolocation), which no registry serves.
 * A location device with one fixed test position (Tiananmen Square, Beijing; adcode 110101 as the
 * SDK's city code). A fix is delivered on the looper of the asking thread (or the one given), single
 * requests once and continuous requests at the request's interval until removeUpdates. The last fix
 * is kept for getLastKnownLocation (null until the first fix).
 */
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class TencentLocationManager {

    private static TencentLocationManager instance;

    private final Map<TencentLocationListener, Runnable> updates = new HashMap<>();
    private volatile TencentLocation lastLocation;

    private TencentLocationManager() {
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    private TencentLocation fix() {
        TencentLocation location = new Fix(39.908823, 116.397470, "北京市", "北京市", "110101",
                "北京市东城区东长安街天安门广场");
        lastLocation = location;
        return location;
    }

    private static Handler handlerFor(Looper looper) {
        Looper l = looper != null ? looper : Looper.myLooper();
        return new Handler(l != null ? l : Looper.getMainLooper());
    }

    public TencentLocation getLastKnownLocation() {
        return lastLocation;
    }

    /**
     * No locating happens, and 0 is always returned, so callers never see the nonzero error codes
     * the SDK can return.
     */
    public int requestSingleFreshLocation(TencentLocationListener listener, Looper looper) {
        handlerFor(looper).post(() -> listener.onLocationChanged(fix(), TencentLocation.ERROR_OK, "OK"));
        return 0;
    }

    /**
     * Only the interval of the request is read here; its other settings change nothing, unlike in
     * the SDK.
     */
    public int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener) {
        removeUpdates(listener);
        Handler handler = handlerFor(null);
        long interval = request.getInterval();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                listener.onLocationChanged(fix(), TencentLocation.ERROR_OK, "OK");
                if (interval > 0) {
                    handler.postDelayed(this, interval);
                }
            }
        };
        synchronized (updates) {
            updates.put(listener, () -> handler.removeCallbacks(runnable));
        }
        handler.post(runnable);
        return 0;
    }

    public void removeUpdates(TencentLocationListener listener) {
        Runnable stop;
        synchronized (updates) {
            stop = updates.remove(listener);
        }
        if (stop != null) {
            stop.run();
        }
    }

    private static final class Fix implements TencentLocation {
        private final double latitude;
        private final double longitude;
        private final String province;
        private final String city;
        private final String cityCode;
        private final String address;

        Fix(double latitude, double longitude, String province, String city, String cityCode, String address) {
            this.latitude = latitude;
            this.longitude = longitude;
            this.province = province;
            this.city = city;
            this.cityCode = cityCode;
            this.address = address;
        }

        @Override
        public double getLatitude() {
            return latitude;
        }

        @Override
        public double getLongitude() {
            return longitude;
        }

        @Override
        public String getProvince() {
            return province;
        }

        @Override
        public String getCity() {
            return city;
        }

        @Override
        public String getCityCode() {
            return cityCode;
        }

        @Override
        public String getAddress() {
            return address;
        }

        @Override
        public String toString() {
            return String.format(Locale.US, "TencentLocation{lat=%f, lng=%f, province=%s, city=%s, cityCode=%s, address=%s}",
                    latitude, longitude, province, city, cityCode, address);
        }
    }
}
