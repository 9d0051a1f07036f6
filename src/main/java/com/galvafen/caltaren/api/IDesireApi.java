package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.desire.DesireAdd;
import com.galvafen.caltaren.business.desire.DesireComplete;
import com.galvafen.caltaren.business.desire.DesireDelete;
import com.galvafen.caltaren.business.desire.DesireList;
import com.galvafen.caltaren.business.desire.DesireUpdate;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Wish endpoints. Every call sends and expects JSON.
 */
public interface IDesireApi {
    /**
     * wish list
     *
     * @param request DesireList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/wish/list")
    Observable<DesireList.Response> list(@Body DesireList.Request request);

    /**
     * add wish
     *
     * @param request DesireAdd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/wish/add")
    Observable<DesireAdd.Response> add(@Body DesireAdd.Request request);

    /**
     * delete wish
     *
     * @param request DesireDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/wish/delete")
    Observable<DesireDelete.Response> delete(@Body DesireDelete.Request request);

    /**
     * finish wish
     *
     * @param request DesireComplete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/wish/finish")
    Observable<DesireComplete.Response> complete(@Body DesireComplete.Request request);

    /**
     * update wish
     *
     * @param request DesireUpdate.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/wish/update")
    Observable<DesireUpdate.Response> update(@Body DesireUpdate.Request request);
}
