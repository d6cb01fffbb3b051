/*
 * Fetches the distributor's operating totals as one ManageCount, keyed only by the login token.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.ManageCount;
import com.renbera.retrofit.bean.ResponseData;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface IStatisticsService {

    /**
     * 代理商运营数据统计
     */
    @POST("appmanage/countlist")
    Call<ResponseData<ManageCount>> countlist(
            @Query("token") String token
    );

}
