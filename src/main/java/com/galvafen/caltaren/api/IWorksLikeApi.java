/*
 * Declares two Retrofit endpoints that like a work and cancel a like. Both take the same
 * WorkLikeSave.Request body and return WorkLikeSave.Response, differing only in path, and both
 * emit through an RxJava Observable with JSON headers.
 */
package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.work.WorkLikeSave;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IWorksLikeApi {
    /**
     * like work
     *
     * @param request WorkLikeSave.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/liked/save")
    Observable<WorkLikeSave.Response> save(@Body WorkLikeSave.Request request);

    /**
     * cancel like
     *
     * @param request WorkLikeSave.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/liked/cancel")
    Observable<WorkLikeSave.Response> cancel(@Body WorkLikeSave.Request request);
}
