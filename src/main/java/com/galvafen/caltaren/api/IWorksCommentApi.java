package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.work.CommentDelete;
import com.galvafen.caltaren.business.work.CommentSave;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Comment endpoints. Both calls send and expect JSON.
 */
public interface IWorksCommentApi {
    /**
     * save comment
     *
     * @param request CommentSave.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/comment/save")
    Observable<CommentSave.Response> save(@Body CommentSave.Request request);

    /**
     * delete comment
     *
     * @param request CommentDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/works/comment/delete")
    Observable<CommentDelete.Response> delete(@Body CommentDelete.Request request);
}
