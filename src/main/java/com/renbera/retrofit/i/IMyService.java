/*
 * Account, profile and message endpoints for the signed-in user. Each takes the login token,
 * except getIdentifyingCode, and sends every argument as a query parameter. Replies use
 * ResponseData with a String payload, unless a profile or a notice list is expected.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.Notice;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Numeric arguments such as type and page are declared as String, so callers pass values like "0"
 * or "1" as text.
 */
public interface IMyService {
/**
 * token 用户的唯一token;
 * phone 原手机号码;
 * smscode 验证码
 */
    @POST("app/ordinaryuser/verifyIdentityPhone")
    Call<ResponseData<String>> verifyIdentityPhone(
            @Query("token") String token,
            @Query("phone") String phone,
            @Query("smscode") String smscode
    );
    /**
     * token 用户的唯一token;
     * phone 手机号码;
     * smscode 验证码
     */
    @POST("app/ordinaryuser/modifyPhone")
    Call<ResponseData<String>> modifyPhone(
            @Query("token") String token,
            @Query("phone") String phone,
            @Query("smscode") String smscode
    );

    /**
     * The only call here without a token; phone and type are its sole parameters.
     */
    @POST("app/smscode/getIdentifyingCode")
    Call<ResponseData<String>>getIdentifyingCode(
            @Query("phone") String phone,
            @Query("type") String type
    );

    /**
     * Returns the same UserInfo type as login, so profile fields can be refreshed with the token
     * alone.
     */
    @POST("appdistributor/information")
    Call<ResponseData<UserInfo>> getInfo(
            @Query("token") String token
    );

    /**
     * type 消息类型（0为所有消息，1为系统消息，2为订单消息）
     * page 页数
     */
    @POST("appmanage/messageinfo")
    Call<ResponseData<List<Notice>>> noticelist (
            @Query("token") String token,
            @Query("type") String type,
            @Query("page") String page
    );

    /**
     * 将消息标记为已阅读
     */
    @POST("appmanage/messagesign")
    Call<ResponseData<String>> noticeready (
            @Query("token") String token,
            @Query("id") String id
    );
    /**
     * 修改状态
     */
    @POST("appdistributor/shopstatus")
    Call<ResponseData<String>> shopstatus (
            @Query("token") String token,
            @Query("status") String status
    );
}
