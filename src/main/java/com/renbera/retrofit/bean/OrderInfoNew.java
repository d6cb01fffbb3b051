/*
 * Response envelope with two typed payloads, data and log, which orderinfo fills with products and
 * tracking items.
 */
package com.renbera.retrofit.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OrderInfoNew<T, U> {
    @Expose
    public T data;

    public U log;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("result")
    public int result;
}
