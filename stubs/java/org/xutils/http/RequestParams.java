/*
 * Replaces org.xutils.http.RequestParams of xUtils3 (org.xutils, not served as a jar). Only what
 * the app calls: the URL and the request headers.
 */
package org.xutils.http;

import java.util.ArrayList;
import java.util.List;

public class RequestParams {

    /** A request header; setHeader replaces earlier values of the name, addHeader adds one. */
    public static final class Header {
        public final String key;
        public final String value;
        public final boolean setHeader;

        Header(String key, String value, boolean setHeader) {
            this.key = key;
            this.value = value;
            this.setHeader = setHeader;
        }
    }

    private final String uri;
    private final List<Header> headers = new ArrayList<Header>();

    public RequestParams(String uri) {
        this.uri = uri;
    }

    public String getUri() {
        return uri;
    }

    public void setHeader(String name, String value) {
        headers.add(new Header(name, value, true));
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value, false));
    }

    public List<Header> getHeaders() {
        return headers;
    }
}
