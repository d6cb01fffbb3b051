package com.renbera.volley;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/** An HTTP stack abstraction. */
public interface HttpStack {
    /**
     * Performs an HTTP request with the given parameters.
     *
     * <p>A GET request is sent if request.getPostBody() == null. A POST request is sent otherwise,
     * and the Content-Type header is set to request.getPostBodyContentType().</p>
     * 如果request.getPostBody()为空，则发送一个Get请求。否则，一个使用的是POST请求。Header中的Content-Type应该要被设置
     * @param request the request to perform     执行的请求
     * @param additionalHeaders additional headers to be sent together with
     *         {@link Request#getHeaders()}
     * @return the HTTP response
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
        throws IOException, AuthFailureError;

}
