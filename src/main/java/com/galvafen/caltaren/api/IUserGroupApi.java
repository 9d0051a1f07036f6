package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.group.GroupType;
import com.galvafen.caltaren.business.group.UserGroupAdd;
import com.galvafen.caltaren.business.group.UserGroupAudit;
import com.galvafen.caltaren.business.group.UserGroupCheck;
import com.galvafen.caltaren.business.group.UserGroupDeal;
import com.galvafen.caltaren.business.group.UserGroupDelete;
import com.galvafen.caltaren.business.group.UserGroupJoin;
import com.galvafen.caltaren.business.group.UserGroupList;
import com.galvafen.caltaren.business.group.UserGroupQuit;
import com.galvafen.caltaren.business.group.UserGroupRemove;
import com.galvafen.caltaren.business.group.UserGroupUpdate;
import com.galvafen.caltaren.business.group.UserGroupWaitAudit;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Group endpoints. Every call sends and expects JSON.
 */
public interface IUserGroupApi {
    /**
     * group type list
     *
     * @param request GroupType.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/groupType/list")
    Observable<GroupType.Response> typeList(@Body GroupType.Request request);

    /**
     * group list
     *
     * @param request UserGroupList.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/list")
    Observable<UserGroupList.Response> list(@Body UserGroupList.Request request);

    /**
     * disband group
     *
     * @param request UserGroupDelete.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/disband")
    Observable<UserGroupDelete.Response> deleteGroup(@Body UserGroupDelete.Request request);

    /**
     * create group
     *
     * @param request UserGroupAdd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/add")
    Observable<UserGroupAdd.Response> add(@Body UserGroupAdd.Request request);

    /**
     * update group
     *
     * @param request UserGroupUpdate.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/update")
    Observable<UserGroupUpdate.Response> update(@Body UserGroupUpdate.Request request);

    /**
     * join group
     *
     * @param request UserGroupJoin.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/join")
    Observable<UserGroupJoin.Response> join(@Body UserGroupJoin.Request request);

    /**
     * quit group
     *
     * @param request UserGroupQuit.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/quit")
    Observable<UserGroupQuit.Response> quit(@Body UserGroupQuit.Request request);

    /**
     * remove members
     *
     * @param request UserGroupRemove.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/remove")
    Observable<UserGroupRemove.Response> remove(@Body UserGroupRemove.Request request);

    /**
     * audit a join application
     *
     * @param request UserGroupAudit.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/audit")
    Observable<UserGroupAudit.Response> audit(@Body UserGroupAudit.Request request);

    /**
     * join applications waiting for audit
     *
     * @param request UserGroupWaitAudit.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/waitAudit")
    Observable<UserGroupWaitAudit.Response> waitAudit(@Body UserGroupWaitAudit.Request request);

    /**
     * deal with pending invitations
     *
     * @param request UserGroupDeal.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/deal")
    Observable<UserGroupDeal.Response> deal(@Body UserGroupDeal.Request request);

    /**
     * check invitation code
     *
     * @param request UserGroupCheck.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userGroup/check")
    Observable<UserGroupCheck.Response> check(@Body UserGroupCheck.Request request);
}
