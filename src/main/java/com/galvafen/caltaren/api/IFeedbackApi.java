/*
 * Declares a Retrofit endpoint that POSTs a Feedback.Request as JSON to the feedback save path and
 * emits the Feedback.Response through an RxJava Observable.
 */
package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.feedback.Feedback;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface IFeedbackApi {
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/feedback/save")
    Observable<Feedback.Response> save(@Body Feedback.Request account);
}
