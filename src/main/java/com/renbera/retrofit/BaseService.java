/*
 * Holds one shared Retrofit client that the service singletons use to build their API proxies.
 * getInstance creates it on the first call, and the constructor configures Retrofit at once, so
 * getRetrofit returns a built client.
 */
package com.renbera.retrofit;

import com.renbera.http.UrlConfig;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

/**
 * 持有共用的Retrofit实例
 */
public class BaseService {
    /**
     * The client uses UrlConfig.baseUrl1 as base URL and posts callbacks to the main thread
     * through a Handler on the main Looper. It tries the Gson converter before the scalar one, and
     * adds RxJava call adapters.
     */
    private Retrofit retrofit;
    private static BaseService baseService;

    /**
     * The first call creates the instance, and later calls reuse it.
     */
    public static BaseService getInstance() {
        if (baseService == null) {
            baseService = new BaseService();
        }
        return baseService;
    }

    public BaseService() {
        initRetrofit();
    }

    /**
     * 初始化Retrofit
     */
    private void initRetrofit() {
        //Rxjava+Retrofit
        retrofit = new Retrofit.Builder()
                .baseUrl(UrlConfig.baseUrl1)
                .callbackExecutor(new java.util.concurrent.Executor() { public void execute(Runnable r) { new android.os.Handler(android.os.Looper.getMainLooper()).post(r); } })
                .addConverterFactory(GsonConverterFactory.create())
                .addConverterFactory(ScalarsConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * 获取Retrofit对象
     */
    public Retrofit getRetrofit() {
        return retrofit;
    }
}
