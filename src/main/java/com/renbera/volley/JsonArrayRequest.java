/*
 * A GET request whose body is decoded using the charset taken from the response headers and parsed
 * as a JSONArray. Its cache metadata is built from the same response.
 */
package com.renbera.volley;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class JsonArrayRequest extends JsonRequest<JSONArray> {

    // method 0 is a GET request
    public JsonArrayRequest(String url, Response.Listener<JSONArray> listener, Response.ErrorListener errorListener) {
        // Passing null as the request body keeps the request a plain GET.
        super(0, url, null, listener, errorListener);
    }

    @Override
    protected Response<JSONArray> parseNetworkResponse(NetworkResponse response) {
        Response result;
        try {
            // An unknown charset or malformed JSON both become a ParseError wrapped by
            // Response.error, so failures reach the error listener instead of escaping as
            // exceptions.
            String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            result = Response.success(new JSONArray(jsonString), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            result = Response.error(new ParseError(e ));
        }catch (JSONException j)
        {
            result = Response.error(new ParseError(j));
        }
        return result;
    }
}
