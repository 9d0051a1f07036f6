package com.galvafen.caltaren.api;

import com.galvafen.caltaren.business.user.CheckVerifyCode;
import com.galvafen.caltaren.business.user.ForgetPwd;
import com.galvafen.caltaren.business.user.UpdatePwd;
import com.galvafen.caltaren.business.user.UserLogin;
import com.galvafen.caltaren.business.user.UserRegister;
import com.galvafen.caltaren.business.user.UserUpdate;
import com.galvafen.caltaren.business.user.VerifyCode;

import io.reactivex.Observable;

import retrofit2.http.Body;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Account endpoints. Every call sends and expects JSON.
 */
public interface IUserInfoApi {
    /**
     * register
     *
     * @param request UserRegister.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/register")
    Observable<UserRegister.Response> register(@Body UserRegister.Request request);

    /**
     * login
     *
     * @param request UserLogin.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/login")
    Observable<UserLogin.Response> login(@Body UserLogin.Request request);

    /**
     * update password
     *
     * @param request UpdatePwd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/updatePwd")
    Observable<UpdatePwd.Response> updatePwd(@Body UpdatePwd.Request request);

    /**
     * forget password
     *
     * @param request ForgetPwd.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/forgetPwd")
    Observable<ForgetPwd.Response> forgetPwd(@Body ForgetPwd.Request request);

    /**
     * update user info
     *
     * @param request UserUpdate.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/update")
    Observable<UserUpdate.Response> update(@Body UserUpdate.Request request);

    /**
     * get verify code
     *
     * @param request VerifyCode.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/getVerifyCode")
    Observable<VerifyCode.Response> getVerifyCode(@Body VerifyCode.Request request);

    /**
     * check verify code
     *
     * @param request CheckVerifyCode.Request
     * @return Observable
     */
    @Headers({"Content-Type: application/json", "Accept: application/json"})
    @POST("/web/userInfo/checkVerifyCode")
    Observable<CheckVerifyCode.Response> checkVerifyCode(@Body CheckVerifyCode.Request request);
}
