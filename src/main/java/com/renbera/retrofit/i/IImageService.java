/*
 * Uploads a new logo as a multipart POST, with the token sent in the query.
 */
package com.renbera.retrofit.i;

import com.renbera.retrofit.bean.ResponseData;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

/**
 * 修改LOGO接口
 */
public interface IImageService {
    /**
     * The part name embeds a filename, so the upload is always named image.png.
     */
    @Multipart
    @POST("appdistributor/logomodify")
    Call<ResponseData<String>> logomodify(@Query("token") String token, @Part("logofile\"; filename=\"image.png\"") RequestBody file);

}
