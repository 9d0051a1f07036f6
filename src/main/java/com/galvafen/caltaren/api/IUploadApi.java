/*
 * Declares a Retrofit endpoint that POSTs an AliUploadToken.Request as JSON to fetch an upload
 * token and emits the AliUploadToken.Response through an RxJava Observable.
 */
package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.upload.AliUploadToken;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IUploadApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/upload/getToken")
    Observable<AliUploadToken.Response> getToken(@Body AliUploadToken.Request request);
}
