/*
 * Sends one request over HttpURLConnection. openConnection takes its timeouts from the request's
 * retry policy, copies the request headers and writes any POST body. performRequest then reads the
 * status, the first value of each header and the body into a NetworkResponse. Status 400 or above
 * becomes a ServerError built from that response. A socket timeout asks the retry policy whether
 * to loop for another attempt; other IO failures become NoConnectionError. The finally block
 * disconnects the connection after each attempt.
 */
package com.renbera.volley;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * A {@link Network} over {@link HttpURLConnection}: sends the request's method, headers and
 * body with the retry policy's timeout, and retries timeouts as the policy allows.
 */
public class BasicNetwork implements Network {

    @Override
    public NetworkResponse performRequest(Request<?> request) throws VolleyError {
        while (true) {
            HttpURLConnection connection = null;
            try {
                connection = openConnection(request);
                int statusCode = connection.getResponseCode();
                // A case-insensitive map lets lookups such as Content-Type or ETag find the header
                // however the server capitalises it. Only the first value of a repeated header is
                // kept.
                Map<String, String> headers = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);
                for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                    // HttpURLConnection lists the status line under a null key, which this check
                    // skips.
                    if (header.getKey() != null && !header.getValue().isEmpty()) {
                        headers.put(header.getKey(), header.getValue().get(0));
                    }
                }
                // For error statuses getInputStream throws, so the body is read from
                // getErrorStream instead. That can return null when the server sent no body, which
                // becomes an empty array.
                InputStream in = statusCode >= 400 ? connection.getErrorStream() : connection.getInputStream();
                byte[] data = in == null ? new byte[0] : readAll(in);
                NetworkResponse networkResponse = new NetworkResponse(statusCode, data, headers);
                if (statusCode >= 400) {
                    // ServerError is not an IOException, so it leaves the loop past both catch
                    // blocks, after finally disconnects.
                    throw new ServerError(networkResponse);
                }
                return networkResponse;
            } catch (SocketTimeoutException e) {
                // retry lengthens the policy's timeout and rethrows the TimeoutError once attempts
                // run out; otherwise the loop reconnects with the longer timeout. With Request's
                // default of 2500 ms, 1 retry and multiplier 1.0, the first try waits 2500 ms, the
                // second 5000 ms, and the next timeout raises the error.
                request.getRetryPolicy().retry(new TimeoutError());
            } catch (IOException e) {
                // SocketTimeoutException is a subclass of IOException and is caught above, so
                // timeouts never reach this handler.
                throw new NoConnectionError(e);
            } finally {
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    private static HttpURLConnection openConnection(Request<?> request) throws IOException, AuthFailureError {
        HttpURLConnection connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
        int timeoutMs = request.getRetryPolicy().getCurrentTimeout();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
            connection.addRequestProperty(header.getKey(), header.getValue());
        }
        // Method codes follow Request: 0 GET, 1 POST, 3 DELETE. Any other code, 2 included, throws
        // IllegalStateException, which is not a VolleyError.
        switch (request.getMethod()) {
            case 0:
                connection.setRequestMethod("GET");
                break;
            case 1:
                connection.setRequestMethod("POST");
                // getBody returns null when there are no parameters, and the POST then goes out
                // with no body and no Content-Type. The method and headers must be set before
                // getOutputStream, which starts the connection.
                byte[] body = request.getBody();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.addRequestProperty("Content-Type", request.getBodyContentType());
                    OutputStream out = connection.getOutputStream();
                    out.write(body);
                    out.close();
                }
                break;
            case 3:
                connection.setRequestMethod("DELETE");
                break;
            default:
                throw new IllegalStateException("Unknown method type.");
        }
        return connection;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        while ((count = in.read(buffer)) != -1) {
            bytes.write(buffer, 0, count);
        }
        in.close();
        return bytes.toByteArray();
    }
}
