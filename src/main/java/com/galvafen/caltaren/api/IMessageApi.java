/*
 * Declares two Retrofit endpoints for the message center, one fetching a MessageList and one
 * deleting through MessageDelete. Each sends its request as a JSON body by POST, sets JSON
 * Content-Type and Accept headers, and emits the parsed response through an RxJava Observable.
 */
package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.message.MessageDelete;
import com.galvafen.caltaren.business.message.MessageList;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IMessageApi {
    /**
     * message list
     *
     * @param request MessageList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/message/center/list/v1")
    Observable<MessageList.Response> list(@Body MessageList.Request request);

    /**
     * delete message
     *
     * @param request MessageDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/message/center/delete")
    Observable<MessageDelete.Response> delelte(@Body MessageDelete.Request request);
}
