package com.galvafen.caltaren.weather;

import io.reactivex.Observable;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit service; the leading slash resolves the path against the host of the base URL it is
 * built with.
 */
public interface IWeatherApi {

    /**
     * 获取实时天气信息
     *
     * @param key        amap api weather key
     * @param cityCode   需要查询的城市code
     * @return 天气信息
     */
    @GET("/v3/weather/weatherInfo")
    Observable<Weather> get(@Query("key") String key, @Query("city") String cityCode);

}
