/*
 * Order list, search, detail and tracking endpoints. The list and search calls return ResponseData
 * pages of Order, chosen by token, a page number and filter flags, all sent as query strings.
 * Several methods reuse one path with different flag parameters: orderwl_all and orderwl both post
 * to orderwl, and orderlist_ed and orderlist_new both post to orderlist. orderinfo returns
 * products and tracking items in an OrderInfoNew, while postidquery returns a bare Kuaidi100Json
 * without the usual envelope.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.Kuaidi100Json;
import com.renbera.retrofit.bean.Kuaidi100JsonItem;
import com.renbera.retrofit.bean.Order;
import com.renbera.retrofit.bean.OrderInfoNew;
import com.renbera.retrofit.bean.Product;
import com.renbera.retrofit.bean.ResponseData;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * Where two methods share a path, the request differs only by the query names it carries:
 * orderwl_all sends sends and send, while orderwl sends ordertype and expressstate. orderlist_ed
 * sends send and orderlist_new sends sendstatus, although both take a Java parameter named
 * sendstates.
 */
public interface IOrderService {
    /**
     * page 页数
     */
    @POST("appdtrinfo/orderallList")
    Call<ResponseData<List<Order>>> orderallList(
            @Query("token") String token,
            @Query("page") String page,
            @Query("totalorder") String totalorder,
            @Query("backlog") String backlog
    );

    /**
     * send 0:未发货 1:已发货
     */
    @POST("appdistributor/orderwl")
    Call<ResponseData<List<Order>>> orderwl_all(
            @Query("token") String token,
            @Query("page") String page,
            @Query("sends") String sends,
            @Query("send") String send
    );

    /**
     * expressstate 物流状态 0:在途中 1:已揽收 2:疑难件 3:已签收 4:退签 5:同城派送中 6:退回 7:转单
     * ordertype 订单类型 0:正常 1:待确认
     */
    @POST("appdistributor/orderwl")
    Call<ResponseData<List<Order>>> orderwl(
            @Query("token") String token
            , @Query("page") String page, @Query("ordertype") String ordertype, @Query("expressstate") String expressstate
    );

    /**
     * send 0:未发货 1:已发货
     * ordertype 订单类型 0:正常 1:待确认
     */
    @POST("appdistributor/orderlist")
    Call<ResponseData<List<Order>>> orderlist_ed(
            @Query("token") String token,
            @Query("page") String page,
            @Query("ordertype") String ordertype,
            @Query("send") String sendstates
    );

    /**
     * sendstatus= 0全部订单,1待确认
     */
    @POST("appdistributor/orderlist")
    Call<ResponseData<List<Order>>> orderlist_new(
            @Query("token") String token,
            @Query("page") String page,
            @Query("ordertype") String ordertype,
            @Query("sendstatus") String sendstates
    );

    /**
     * token 用户的唯一token
     * page 页数
     */
    @POST("appdistributor/orderback")
    Call<ResponseData<List<Order>>> orderbacklist(
            @Query("token") String token,
            @Query("page") String page
    );

    /**
     * search 手机号 或者 订单号
     * <p>
     * page 页数
     */
    @POST("appdtrinfo/searchinfo")
    Call<ResponseData<List<Order>>> searchinfo(
            @Query("token") String token,
            @Query("search") String search,
            @Query("page") String page
    );

    /**
     * token 用户的唯一token
     * orderno 订单号
     */
    @POST("appdtrinfo/orderinfo")
    Call<OrderInfoNew<List<Product>, List<Kuaidi100JsonItem>>> orderinfo(
            @Query("token") String token,
            @Query("orderno") String orderno
    );

    /**
     * 物流查询
     */
    @POST("appdtrinfo/postidquery")
    Call<Kuaidi100Json> postidquery(
            @Query("token") String token,
            @Query("search") String search
    );
}
