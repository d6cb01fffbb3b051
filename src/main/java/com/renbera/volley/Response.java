package com.renbera.volley;

public class Response<T> {

    //写这个接口是为了 处理请求中的正确请求后，回掉这个方法
    /** Callback interface for delivering parsed responses. */
    public interface Listener<T> {
        /** Called when a response is received. */
        public void onResponse(T response);
    }

    //写这个接口是为了 处理请求中的失败请求后，回调这个方法
    /** Callback interface for delivering error responses. */
    public interface ErrorListener {
        /**
         * Callback method that an error has been occurred with the
         * provided error code and optional user-readable message.
         */
        public void onErrorResponse(VolleyError error);
    }

    /** Returns a successful response containing the parsed result. */
    public static <T> Response<T> success(T result, Cache.Entry cacheEntry) {
        return new Response<T>(result, cacheEntry);
    }

    /** Returns a failed response containing the given error code and an optional
     * localized message displayed to the user. */
    public static <T> Response<T> error(VolleyError error) {
        return new Response<T>(error);
    }

    /** Parsed response, or null in the case of error. */
    public final T result;

    /** Cache metadata for this response, or null in the case of error.  Cache元数据*/
    public final Cache.Entry cacheEntry;

    //Volley错误实例
    /** Detailed error information if <code>errorCode != OK</code>. */
    public final VolleyError error;

    //当当前为软缓存时，是否将中间结果发送回网络
    /** True if this response was a soft-expired one and a second one MAY be coming. */
    public boolean intermediate = false;

    //成功返回时的
    /**
     * Returns whether this response is considered successful.
     */
    public boolean isSuccess() {
        return error == null;
    }


    //错误情况下，构造请求
    private Response(VolleyError error) {
        this.result = null;
        this.cacheEntry = null;
        this.error = error;
    }

    //成功情况下，解析返回的请求
    private Response(T result, Cache.Entry cacheEntry) {
        this.result = result;
        this.cacheEntry = cacheEntry;
        this.error = null;
    }
}
