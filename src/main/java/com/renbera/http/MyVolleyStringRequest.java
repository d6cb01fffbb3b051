/*
 * Static helpers that send HTTP requests through the bundled Volley classes. Each call builds a
 * new RequestQueue, creates one request, optionally sets a retry policy, and adds the request to
 * the queue; responses arrive as Strings on the given listeners. uploadFile, getDELETE and getGet
 * read the session from the "userInfo" shared preferences and attach it as a cookie, while the
 * POST helpers send the map as form parameters without it. toMd5 turns bytes into a lowercase hex
 * MD5 digest.
 */
package com.renbera.http;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.http.multipart.Part;
import com.bean.sumBean;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.AuthFailureError;
import com.renbera.volley.DefaultRetryPolicy;
import com.renbera.volley.RequestQueue;
import com.renbera.volley.Response;
import com.renbera.volley.StringRequest;
import com.renbera.volley.Volley;
import com.renbera.volley.VolleyError;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyVolleyStringRequest {
    private static Context context;

    public static String getToken(Context context) {
        // Reads the "info" preference map and returns its "_token" entry, cast to String.
        HashMap info = (HashMap) MySharePre.readSharedPre(context,"info");
                
        return (String) info.get("_token");
    }

    public static void uploadFile(Context context, String url, ArrayList<Part> partList, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue mRequestQueue = Volley.newRequestQueue(context);
        // Multipart upload; the Part list becomes an array in the same order.
        MultiPartStack uploadRequest = new MultiPartStack(
                url,
                partList.toArray(new Part[partList.size()]),
                listener,
                errorListener
        );
        // 15 000 ms per attempt, one retry, and a multiplier of 1.0, so the retry also gets 15 s.
        uploadRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000, 1,
                1.0f));
        // Sends the "session" entry of the "userInfo" preferences as the Cookie value, so that
        // entry must be stored before any upload.
        String session = (String) MySharePre.readSharedPre(context,"userInfo").get("session");//获取session值
        uploadRequest.setCookie(session);
        mRequestQueue.add(uploadRequest);

    }

    /**
     * 带session的delete请求
     */
    public static void getDELETE(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        RequestQueue queue = Volley.newRequestQueue(context);
        String session = (String) MySharePre.readSharedPre(context,"userInfo").get("session");//获取session值
        // 0 = GET
        sumBean sumBean = new sumBean(0, url, listener, errorListener);
        sumBean.setCookie(session);
        Log.i("abcedf","StringRequestsession:***");
        sumBean.setRetryPolicy(new DefaultRetryPolicy(
               15 * 1000, 1,
                1.0f));

        // 3 = DELETE, sent with the session cookie
        sumBean request = new sumBean(3, url, listener, errorListener);
        request.setCookie(session);
        request.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000, 1,
                1.0f));
        queue.add(request);
    }

    /**
     * 带session的get请求
     */
    public static void getGet(Context context, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {

        RequestQueue queue = Volley.newRequestQueue(context);
        StringRequest request = new StringRequest(0, url, listener, errorListener);
        String session = (String) MySharePre.readSharedPre(context,"userInfo").get("session");//获取session值

        // Queued as a GET with the session cookie, using the same 15 s, one-retry policy as the
        // upload.
        sumBean sumBean = new sumBean(0, url, listener, errorListener);
        sumBean.setCookie(session);
        Log.i("abcedf","StringRequestsession:***");
        sumBean.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000, 1,
                1.0f));
        // The response body arrives as a String on listener; failures go to errorListener.
        queue.add(sumBean);
    }

    /**
     * 使用volley发送post请求String转化为字符串
     */
    public static void getRequestString(Context context, final String url,
                                        final HashMap<String, String> map, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        //1.创建一个RequestQueue对象。

        RequestQueue mQueue = Volley.newRequestQueue(context);
        //2.创建一个StringRequest对象。(url:是请求的地址，listener：获得成功的调用的方法，通过抽象方法，回调)当得到服务器的数据时，onResponse返回数据
        // 1 = POST
        StringRequest stringRequest = new StringRequest(1,
                url, listener, errorListener) {

            //5.重写getParams()方法，让Android提交参数给服务器。

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                // The bundled Volley form-encodes this map into the POST body; the caller's map is
                // returned as is.
                return map;
            }
        };
        // Only getRequestString sets a retry policy among the POST helpers; the others keep the
        // library default.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                15 * 1000, 1,
                1.0f));
        //将StringRequest对象，添加到RequestQueue里面

        mQueue.add(stringRequest);
    }

    /**
     * 使用volley发送post请求String转化为字符串
     */
    public static void getRequestString2(final Context context, final String url, Response.Listener<String> listener,
                                         final HashMap<String, String> map) {

        RequestQueue mQueue = Volley.newRequestQueue(context);
        StringRequest stringRequest = new StringRequest(1,
                url, listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Any VolleyError, including a server error response, shows the same no-network
                // toast; the caller supplies only the success listener.
                Toast.makeText(context, "无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
                Log.i("abdefg", "--------请求失败：" + error);
                Log.i("abdefg", "--------请求失败：" + error.getCause() + error.getStackTrace() + error.getLocalizedMessage() + error.fillInStackTrace());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };

        // getParams reads the map when the queue builds the body, not at this call, so the map
        // must be complete before the request goes out.
        mQueue.add(stringRequest);
    }

    /**
     * 使用volley发送post请求String转化为字符串---带进度条对话框
     */
    public static void getRequestString3(final Context context, final String url, final MyWaitingProgressBar myWaitingProgressBar,
                                         Response.Listener<String> listener, final HashMap<String, String> map) {

        RequestQueue mQueue = Volley.newRequestQueue(context);
        // Error handling matches getRequestString2: a toast and two log lines.
        StringRequest stringRequest = new StringRequest(1,
                url, listener, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "无网络连接，请检查网络！", Toast.LENGTH_SHORT).show();
                Log.i("abdefg", "--------请求失败：" + error);
                Log.i("abdefg", "--------请求失败：" + error.getCause() + error.getStackTrace() + error.getLocalizedMessage() + error.fillInStackTrace());
            }
        }) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return map;
            }
        };
        mQueue.add(stringRequest);
    }

    /**
     * 将字节数组转换为MD5加密的字符串
     */
    public static String toMd5(byte[] bytes) {
        try {
            // Every Java platform must provide MD5, so the exception is wrapped as unchecked and
            // callers need not catch it.
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.reset();
            algorithm.update(bytes);
            // The 16-byte digest becomes a 32-character hex string.
            return toHexString(algorithm.digest(), "");

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }


    /**
     * 将字节数组转换为HEX字符串
     */
    private static String toHexString(byte[] bytes, String separator) {
        StringBuilder hexString = new StringBuilder();
        for (byte b : bytes) {
            // %02x pads to two digits and treats the byte as unsigned: 10 gives "0a", -1 gives
            // "ff".
            hexString.append(String.format("%02x", b));
        }
        return hexString.toString();

    }
}
