package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.plusone.PlusOneAdd;
import com.galvafen.caltaren.business.plusone.PlusOneDelete;
import com.galvafen.caltaren.business.plusone.PlusOneList;
import com.galvafen.caltaren.business.plusone.PlusOneUpdate;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Plus-one endpoints. Every call sends and expects JSON.
 */
public interface IPlusOneApi {
    /**
     * add plus one
     *
     * @param request PlusOneAdd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/plusOne/add")
    Observable<PlusOneAdd.Response> add(@Body PlusOneAdd.Request request);

    /**
     * delete plus one
     *
     * @param request PlusOneDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/plusOne/delete")
    Observable<PlusOneDelete.Response> delete(@Body PlusOneDelete.Request request);

    /**
     * update plus one
     *
     * @param request PlusOneUpdate.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/plusOne/update")
    Observable<PlusOneUpdate.Response> update(@Body PlusOneUpdate.Request request);

    /**
     * plus one list
     *
     * @param request PlusOneList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/plusOne/list")
    Observable<PlusOneList.Response> list(@Body PlusOneList.Request request);
}
