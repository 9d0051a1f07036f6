/*
 * Declares a Retrofit endpoint that POSTs a Check.Request as a JSON body to the common check path
 * and emits the parsed Check.Response through an RxJava Observable.
 */
package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.check.Check;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface ICheckApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/commonCheck/check")
    Observable<Check.Response> check(@Body Check.Request request);
}
