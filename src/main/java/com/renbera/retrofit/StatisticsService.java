/*
 * Singleton front for the statistics endpoint. The constructor builds an IStatisticsService proxy
 * from the shared Retrofit client, and countlist forwards the token to that proxy.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.ManageCount;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.i.IStatisticsService;

import retrofit2.Call;

/**
 * 数据统计中心 service
 */
public class StatisticsService implements IStatisticsService {
    private IStatisticsService service;
    private static StatisticsService instance;
    public static StatisticsService getInstance() {
        if (instance == null) {
            instance = new StatisticsService();
        }
        return instance;
    }

    public StatisticsService() {
        service = BaseService.getInstance().getRetrofit().create(IStatisticsService.class);
    }

    @Override
    public Call<ResponseData<ManageCount>> countlist(String token) {
        // Returns a Call that has not run yet, carrying a ManageCount result.
        return service.countlist(token);
    }


}
