/*
 * Retrofit endpoint for weather: cityId fills the path, and the reply stays an untyped
 * JsonElement.
 */
package com.renbera.retrofit.i;

import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface IApiService {

    /**
     * 天气api
     **/
    @GET("cityinfo/{cityId}.html")
    Call<JsonElement> getWeather(@Path("cityId") String cityId);


}
