/*
 * Login and password endpoints. Each call sends every argument as a URL query parameter, even on
 * POST, and the reply is wrapped in ResponseData.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * 登录相关接口
 **/

public interface ILoginService {
    /**
     * Login returns the UserInfo profile, including the token that signout later takes.
     */
    @POST("appdistributor/distributorlogin")
    Call<ResponseData<UserInfo>> login(
            @Query("username") String username, @Query("password") String password, @Query("mobile_type") String mobileType);

    @POST("appdistributor/pwdmodify")
    Call<ResponseData<String>> pwdmodify(
            @Query("phone") String phone,
            @Query("password") String password,
            @Query("checkcode") String checkcode
    );
    /**
     * Shares the pwdmodify path with two other methods; only the query parameters differ, here
     * phone and state.
     */
    @POST("appdistributor/pwdmodify")
    Call<ResponseData<String>> sendsms(
            @Query("phone") String phone,
            @Query("state") String state);

    @POST("appdistributor/signout")
    Call<ResponseData<String>> signout(
            @Query("token") String token);

    /**
     * Same path and parameters as pwdmodify, so both build identical requests.
     */
    @POST("appdistributor/pwdmodify")
    Call<ResponseData<String>> modifyPsd(
            @Query("phone") String phone,
            @Query("password") String password,
            @Query("checkcode") String checkcode
    );

    /**验证手机号发送的验证码是否正确*/
    @POST("appdistributor/verification")
    Call<ResponseData<String>> verifySmsCode(@Query("phone") String phone,
                                             @Query("checkcode") String checkcode);



}
