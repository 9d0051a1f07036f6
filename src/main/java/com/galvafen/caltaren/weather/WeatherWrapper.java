/*
 * Caches the live weather entries for the device's current city and refreshes them from a REST
 * weather service through Retrofit and RxJava. Both getWeather overloads go through the callback
 * version. It loads the service key from manifest meta-data once, then sends a request when five
 * minutes have passed since the stored request time or when the cache is empty. A successful
 * non-empty response replaces the cache, stores the request time and passes the first entry to the
 * callback. When no request is made, or no location is available, the cached first entry, if any,
 * is passed instead.
 */
package com.galvafen.caltaren.weather;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.caltaren.wrappers.location.LocationHelper;
import com.tencent.map.geolocation.TencentLocation;
import com.galvafen.caltaren.base.ActionUtils;
import com.galvafen.caltaren.base.AppUtils;
import com.galvafen.caltaren.base.BaseApp;
import com.galvafen.caltaren.base.interfaces.OnNextAction;
import com.galvafen.caltaren.base.wrapper.LogWrapper;
import com.galvafen.caltaren.base.wrapper.PreWrapper;
import com.galvafen.caltaren.net.Api;
import com.galvafen.caltaren.network.utils.SchedulerUtils;
import com.galvafen.caltaren.utils.AssertUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

public class WeatherWrapper {
    private static final String API_WEATHER = System.getProperty("caltaren.weather.host", "https://restapi.amap.com/");

    /**
     * 300,000 ms, compared with the time stored under KEY_LAST_QUEST_TIME.
     */
    private static final long DEFAULT_UPDATE_INTERVAL = 5 * 60 * 1000;

    private static final String META_AMAP_WEATHER_KEY = "AmapWeatherKey";

    private static final String KEY_LAST_QUEST_TIME = "KeyLastQuestTime";

    /**
     * Read from manifest meta-data on the first callback-style call and reused after that.
     */
    private String key;

    private List<Weather.Info> weatherInfos = new ArrayList<>();

    public static WeatherWrapper getInstance() {
        return Sub.INSTANCE;
    }

    /**
     * 获取天气信息
     *
     * @return 当且仅当之前获取的天气概览信息为空时返回null
     */
    @Nullable
    public Weather.Info getWeather() {
        Weather.Info info = null;
        // An empty cache starts a fetch with no callback and returns null at once; the response
        // fills the cache for later calls.
        if (weatherInfos.isEmpty()) {
            getWeather(null);
        } else {
            info = weatherInfos.get(0);
        }
        return info;
    }

    /**
     * 获取当前位置天气数据
     * 默认五分钟请求一次
     *
     * @param resultAction resultAction
     * @return Disposable
     */
    public Disposable getWeather(OnNextAction<Weather.Info> resultAction) {
        Disposable disposable = null;

        if (TextUtils.isEmpty(key)) {
            key = AppUtils.getMetaData(BaseApp.getInstance(), META_AMAP_WEATHER_KEY);
            AssertUtils.assertNotNullString(key, "you must set amap weather key in your AndroidManifest.xml!!!");
        }

        long lastTime = PreWrapper.getLong("galvafen_sp", KEY_LAST_QUEST_TIME);
        // Because of short-circuit evaluation, resultWeather runs only when the interval has not
        // elapsed. With a request two minutes ago and a filled cache, the cached entry is
        // delivered and no request is made. Once five minutes have passed, the cached entry is not
        // delivered first.
        if ((System.currentTimeMillis() - lastTime >= DEFAULT_UPDATE_INTERVAL) ||
                !resultWeather(resultAction)) {

            TencentLocation location = LocationHelper.getLocation();
            // Without a location, the cached entry, if any, is delivered and null is returned;
            // with an empty cache the callback is never called.
            if (location == null) {
                resultWeather(resultAction);
            } else {
                String cityCode = location.getCityCode();

                disposable = Api.api(API_WEATHER, IWeatherApi.class)
                        .get(key, cityCode)
                        .compose(SchedulerUtils.ioToMain())
                        .doOnError(error -> LogWrapper.e("api", String.format("got api error >> %s \n cause >> %s", error, error.getCause())))
                        .subscribe(it -> {
                            List<Weather.Info> lives = it.getLives();
                            // A null or empty lives list leaves both the cache and the stored time
                            // unchanged, so the next call tries again.
                            if (lives != null && !lives.isEmpty()) {
                                weatherInfos.clear();
                                weatherInfos.addAll(lives);
                                PreWrapper.putLong("galvafen_sp", KEY_LAST_QUEST_TIME, System.currentTimeMillis());

                                ActionUtils.next(resultAction, weatherInfos.get(0));
                            }
                        }, throwable -> throwable.printStackTrace());
            }
        }

        return disposable;
    }

    private boolean resultWeather(OnNextAction<Weather.Info> resultAction) {
        boolean has = false;
        if (weatherInfos != null && !weatherInfos.isEmpty()) {
            ActionUtils.next(resultAction, weatherInfos.get(0));
            has = true;
        }
        return has;
    }

    /**
     * Holder class: INSTANCE is created when getInstance first touches it.
     */
    private static final class Sub {
        private static final WeatherWrapper INSTANCE = new WeatherWrapper();
    }
}
