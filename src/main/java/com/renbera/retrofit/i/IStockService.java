/*
 * Stock list paging and quantity update, both sending the token and other arguments as query
 * strings.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.Stock;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * stockmodify identifies the entry by stockid and sends the new storagequantity as text; its reply
 * carries a single Stock.
 */
public interface IStockService {

    /**
     * 代理商库存
     * token 用户的唯一token
     * page 页数
     */
    @POST("appmanage/stock")
    Call<ResponseData<List<Stock>>> stocklist(
            @Query("token") String token,
            @Query("page") String page
    );

    /**
     * 代理商库存修改
     */
    @POST("appmanage/stockmodify")
    Call<ResponseData<Stock>> stockmodify(
            @Query("token") String token,
            @Query("stockid") String stockid,
            @Query("storagequantity") String storagequantity
    );
}
