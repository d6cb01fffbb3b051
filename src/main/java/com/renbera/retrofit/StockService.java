/*
 * Singleton front for the stock endpoints. The constructor builds an IStockService proxy from the
 * shared Retrofit client. Each method forwards to that proxy and returns a Call that has not run
 * yet.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.Stock;
import com.renbera.retrofit.i.IStockService;

import java.util.List;

import retrofit2.Call;

/**
 * 库存 service
 */
public class StockService implements IStockService {
    private IStockService service;
    private static StockService instance;
    public static StockService getInstance() {
        if (instance == null) {
            instance = new StockService();
        }
        return instance;
    }

    public StockService() {
        service = BaseService.getInstance().getRetrofit().create(IStockService.class);
    }

    @Override
    public Call<ResponseData<List<Stock>>> stocklist(String token, String page) {
        return service.stocklist(token,page);
    }

    /**
     * Converts an int page to its decimal string before calling the proxy: 2 becomes "2".
     */
    public Call<ResponseData<List<Stock>>> stocklist(String token, int page) {
        return service.stocklist(token,String.valueOf(page));
    }

    /**
     * storagequantity is sent as given, with no parsing or range check here.
     */
    @Override
    public Call<ResponseData<Stock>> stockmodify(String token, String stockid, String storagequantity) {
        return service.stockmodify(token,stockid,storagequantity);
    }


}
