/*
 * Singleton front for the account-info and notice endpoints. The constructor builds an IMyService
 * proxy from the shared Retrofit client. Every method forwards its arguments unchanged to that
 * proxy and returns a Call that the caller still has to execute or enqueue.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.Notice;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.retrofit.i.IMyService;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Query;

/**
 * 我的信息 service
 */
public class MyService implements IMyService {
    /**
     * Retrofit generates this proxy, and every request goes through it.
     */
    private IMyService service;
    private static MyService instance;
    public static MyService getInstance() {
        if (instance == null) {
            instance = new MyService();
        }
        return instance;
    }

    public MyService() {
        // Retrofit reads only the annotations declared on IMyService, so it ignores the parameter
        // annotations in this class.
        service = BaseService.getInstance().getRetrofit().create(IMyService.class);
    }

    @Override
    public Call<ResponseData<String>> shopstatus(String token, String shopstatus) {
        return service.shopstatus(token,shopstatus);
    }

    @Override
    public Call<ResponseData<UserInfo>> getInfo(@Query("token") String token) {
        return service.getInfo(token);
    }

    /**
     * page is passed as a string, so callers convert numbers themselves: page 2 is sent as "2".
     */
    @Override
    public Call<ResponseData<List<Notice>>> noticelist(@Query("token") String token, @Query("type") String type, @Query("page") String page) {
        return service.noticelist(token,type,page);
    }

    @Override
    public Call<ResponseData<String>> noticeready(@Query("token") String token, @Query("id") String id) {
        return service.noticeready(token,id);
    }

    /**
     * type is passed through as given. No default is applied here, unlike
     * LoginService.sendsms(phone).
     */
    @Override
    public Call<ResponseData<String>> getIdentifyingCode(@Query("phone") String phone, @Query("type") String type) {
        return service.getIdentifyingCode(phone,type);
    }

    @Override
    public Call<ResponseData<String>> verifyIdentityPhone(@Query("token") String token, @Query("phone") String phone, @Query("smscode") String smscode) {
        return service.verifyIdentityPhone(token,phone,smscode);
    }

    @Override
    public Call<ResponseData<String>> modifyPhone(@Query("token") String token, @Query("phone") String phone, @Query("smscode") String smscode) {
        return service.modifyPhone(token,phone,smscode);
    }


}
