/*
 * Singleton front for the login and SMS endpoints. The constructor builds an ILoginService proxy
 * from the shared Retrofit client. Each method forwards its arguments to that proxy and returns a
 * Call that has not run yet. Two extra overloads fill in a fixed value for one argument.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.retrofit.i.ILoginService;

import retrofit2.Call;
import retrofit2.http.Query;

/**
 * 登陆service
 */
public class LoginService implements ILoginService {
    private ILoginService service;
    private static LoginService instance;

    public static LoginService getInstance() {
        if (instance == null) {
            instance = new LoginService();
        }
        return instance;
    }

    public LoginService() {
        // Retrofit reads the request mapping from the annotations on ILoginService, so the @Query
        // annotations on pwdmodify below have no effect.
        service = BaseService.getInstance().getRetrofit().create(ILoginService.class);
    }

    @Override
    public Call<ResponseData<UserInfo>> login(String username, String password,String mobile_type) {
        return service.login(username,password,mobile_type);
    }

    public Call<ResponseData<UserInfo>> login(String username, String password) {
        // Same as the three-argument login, with mobile_type fixed to "1".
        return service.login(username,password,"1");
    }

    @Override
    public Call<ResponseData<String>> signout(String token) {
        return service.signout(token);
    }

    @Override
    public Call<ResponseData<String>> sendsms(String phone,String type) {
        return service.sendsms(phone,type);
    }

    @Override
    public Call<ResponseData<String>> pwdmodify(@Query("phone") String phone, @Query("password") String password, @Query("checkcode") String checkcode) {

        return service.pwdmodify(phone,password,checkcode);
    }

    public Call<ResponseData<String>> sendsms(String phone) {
        // Same as sendsms(phone, type), with type fixed to "1".
        return service.sendsms(phone,"1");
    }

    @Override
    public Call<ResponseData<String>> verifySmsCode(String phone, String smsCode) {
        return service.verifySmsCode(phone,smsCode);
    }

    @Override
    public Call<ResponseData<String>> modifyPsd(String phone, String newPsd, String code) {
        return service.modifyPsd(phone,newPsd,code);
    }


}
