package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.friend.FriendApply;
import com.galvafen.caltaren.business.friend.FriendApplyIgnore;
import com.galvafen.caltaren.business.friend.FriendApplyList;
import com.galvafen.caltaren.business.friend.FriendApplyPass;
import com.galvafen.caltaren.business.friend.FriendDelete;
import com.galvafen.caltaren.business.friend.FriendList;
import com.galvafen.caltaren.business.friend.FriendRemark;
import com.galvafen.caltaren.business.friend.FriendSearch;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Friend endpoints. Every call sends and expects JSON.
 */
public interface IFriendApi {
    /**
     * friend apply
     *
     * @param request FriendApply.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/apply/save")
    Observable<FriendApply.Response> apply(@Body FriendApply.Request request);

    /**
     * friend list
     *
     * @param request FriendList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/friend/list")
    Observable<FriendList.Response> list(@Body FriendList.Request request);

    /**
     * search user
     *
     * @param request FriendSearch.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/apply/search")
    Observable<FriendSearch.Response> search(@Body FriendSearch.Request request);

    /**
     * apply list
     *
     * @param request FriendApplyList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/apply/list")
    Observable<FriendApplyList.Response> applyList(@Body FriendApplyList.Request request);

    /**
     * ignore apply
     *
     * @param request FriendApplyIgnore.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/apply/ignore")
    Observable<FriendApplyIgnore.Response> applyIgnore(@Body FriendApplyIgnore.Request request);

    /**
     * pass apply
     *
     * @param request FriendApplyPass.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/apply/pass")
    Observable<FriendApplyPass.Response> applyPass(@Body FriendApplyPass.Request request);

    /**
     * modify friend remark
     *
     * @param request FriendRemark.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/friend/modify")
    Observable<FriendRemark.Response> remark(@Body FriendRemark.Request request);

    /**
     * delete friend
     *
     * @param request FriendDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/user/friend/delete")
    Observable<FriendDelete.Response> delete(@Body FriendDelete.Request request);
}
