package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.work.WorkAdd;
import com.galvafen.caltaren.business.work.WorkDelete;
import com.galvafen.caltaren.business.work.WorkGet;
import com.galvafen.caltaren.business.work.WorkGroupWorks;
import com.galvafen.caltaren.business.work.WorkList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Work endpoints. Every call sends and expects JSON.
 */
public interface IWorksApi {
    /**
     * work list
     *
     * @param request WorkList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/v2/works/list")
    Observable<WorkList.Response> list(@Body WorkList.Request request);

    /**
     * private work list
     *
     * @param request WorkList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/v2/works/listPrivate")
    Observable<WorkList.Response> privateList(@Body WorkList.Request request);

    /**
     * add work
     *
     * @param request WorkAdd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/v2/works/add")
    Observable<WorkAdd.Response> add(@Body WorkAdd.Request request);

    /**
     * delete work
     *
     * @param request WorkDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/delete")
    Observable<WorkDelete.Response> delete(@Body WorkDelete.Request request);

    /**
     * work detail
     *
     * @param request WorkGet.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/v2/works/get")
    Observable<WorkGet.Response> get(@Body WorkGet.Request request);

    /**
     * works of a group
     *
     * @param request WorkGroupWorks.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/groupWorkList/v1")
    Observable<WorkGroupWorks.Response> groupWorkList(@Body WorkGroupWorks.Request request);
}
