/*
 * Generic reply envelope used by most service calls: a result code and msg, a payload of type T
 * chosen by each Call declaration, and the logo plus paging counters pageSize, pageNumber, total
 * and totalPages.
 */
package com.renbera.retrofit.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ResponseData<T> {
    @Expose
    public T data;

    @Expose
    @SerializedName("result")
    public int result;

    @Expose
    @SerializedName("logo")
    public String logo;

    @Expose
    @SerializedName("msg")
    public String msg;

    @Expose
    @SerializedName("pageSize")
    public int pageSize;

    @Expose
    @SerializedName("pageNumber")
    public int pageNumber;

    @Expose
    @SerializedName("total")
    public long total;

    @Expose
    @SerializedName("totalPages")
    public int totalPages;

}
