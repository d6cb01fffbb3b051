/*
 * Singleton front for the image-upload API. The constructor builds an IImageService proxy from the
 * shared Retrofit client, and logomodify forwards its arguments to that proxy.
 */
package com.renbera.retrofit;

import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.i.IImageService;

import okhttp3.RequestBody;

import retrofit2.Call;

/**
 * 图片上传 service
 */
public class ImageService implements IImageService {
    private IImageService service;
    private static ImageService instance;
    public static ImageService getInstance() {
        if (instance == null) {
            instance = new ImageService();
        }
        return instance;
    }

    public ImageService() {
        service = BaseService.getInstance().getRetrofit().create(IImageService.class);
    }

    @Override
    public Call<ResponseData<String>> logomodify(String token, RequestBody body) {
        // Returns a Call that has not run yet, so the caller must execute or enqueue it.
        return service.logomodify(token, body);
    }
}
