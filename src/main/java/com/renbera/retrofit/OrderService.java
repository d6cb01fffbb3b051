/*
 * Singleton front for the order endpoints. The constructor builds an IOrderService proxy from the
 * shared Retrofit client. The interface methods forward their arguments unchanged. The extra
 * helpers take an int page, turn it into a string and fill the filter arguments with fixed codes.
 * Every method returns a Call that has not run yet.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.Kuaidi100Json;
import com.renbera.retrofit.bean.Kuaidi100JsonItem;
import com.renbera.retrofit.bean.Order;
import com.renbera.retrofit.bean.OrderInfoNew;
import com.renbera.retrofit.bean.Product;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.i.IOrderService;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Query;

/**
 * 订单 service
 */
public class OrderService implements IOrderService {
    private IOrderService service;
    private static OrderService instance;
    public static OrderService getInstance() {
        if (instance == null) {
            instance = new OrderService();
        }
        return instance;
    }

    public OrderService() {
        service = BaseService.getInstance().getRetrofit().create(IOrderService.class);
    }

    @Override
    public Call<ResponseData<List<Order>>> orderlist_new(String token, String page, String ordertype, String sendstatus) {
        return service.orderlist_new(token,page,ordertype,sendstatus);
    }

    /**
     * Fixes ordertype to "2" and sendstatus to "1". A page of 3 is sent as "3".
     */
    public Call<ResponseData<List<Order>>> orderlist_new_yuyue(String token, int page) {
        return service.orderlist_new(token,String.valueOf(page),"2","1");
    }

    /**
     * Differs from orderlist_new_yuyue only in using ordertype "1".
     */
    public Call<ResponseData<List<Order>>> orderlist_new_jishi(String token, int page) {
        return service.orderlist_new(token,String.valueOf(page),"1","1");
    }

    @Override
    public Call<ResponseData<List<Order>>> orderlist_ed(String token, String page, String ordertype, String sendstatus) {
        return service.orderlist_ed(token,page,ordertype,sendstatus);
    }

    /**
     * Uses the same codes as orderlist_new_yuyue, but against orderlist_ed.
     */
    public Call<ResponseData<List<Order>>> orderlist_ed_yuyue(String token,int page) {

        return service.orderlist_ed(token,String.valueOf(page),"2","1");
    }

    /**
     * Sends ordertype "1" and sendstatus "1" to orderlist_ed.
     */
    public Call<ResponseData<List<Order>>> orderlist_ed_jishi(String token, int page) {
        return service.orderlist_ed(token,String.valueOf(page),"1","1");
    }

    @Override
    public Call<ResponseData<List<Order>>> orderwl(String token, String page, String ordertype, String wuliustate) {
        return service.orderwl(token,page,ordertype,wuliustate);
    }

    /**
     * Sends ordertype "3" with wuliustate "1".
     */
    public Call<ResponseData<List<Order>>> orderwl_wuliu_new(String token, int page) {
        return service.orderwl(token,String.valueOf(page),"3","1");
    }

    /**
     * Uses the same ordertype "3" as orderwl_wuliu_new, with wuliustate "2" instead.
     */
    public Call<ResponseData<List<Order>>> orderwl_wuliu_ed(String token,int page) {
        return service.orderwl(token,String.valueOf(page),"3","2");
    }

    @Override
    public Call<ResponseData<List<Order>>> orderwl_all(@Query("token") String token, @Query("page") String page, @Query("sends") String sends, @Query("send") String send) {

        return service.orderwl_all(token,page,sends,send);
    }

    public Call<ResponseData<List<Order>>> orderwl_all_new(String token, int page) {
        // Sets sends to "1" and send to an empty string. orderwl_all_ed swaps the two.
        return service.orderwl_all(token,String.valueOf(page),"1","");
    }

    public Call<ResponseData<List<Order>>> orderwl_all_ed(String token, int page) {
        return service.orderwl_all(token,String.valueOf(page),"","1");
    }

    /**
     * This overload turns an int page into a string, then calls the proxy directly rather than the
     * String overload.
     */
    public Call<ResponseData<List<Order>>> orderbacklist(String token, int page) {
        return service.orderbacklist(token,String.valueOf(page));
    }

    @Override
    public Call<ResponseData<List<Order>>> orderbacklist(String token, String page) {
        return service.orderbacklist(token,page);
    }

    /**
     * Returns OrderInfoNew rather than ResponseData, typed with the product list and the tracking
     * items.
     */
    @Override
    public Call<OrderInfoNew<List<Product>, List<Kuaidi100JsonItem>>> orderinfo(String token, String orderno) {
        return service.orderinfo(token,orderno);
    }

    @Override
    public Call<ResponseData<List<Order>>> searchinfo(String token, String search, String page) {
        return service.searchinfo(token,search,page);
    }

    /**
     * Returns the Kuaidi100Json body directly, with no ResponseData wrapper.
     */
    @Override
    public Call<Kuaidi100Json> postidquery(String token, String postid) {
        return service.postidquery(token,postid);
    }

    @Override
    public Call<ResponseData<List<Order>>> orderallList(String token, String page, String totalorder, String backlog) {
        return service.orderallList(token,page,totalorder,backlog);
    }



}
