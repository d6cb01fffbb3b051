/*
 * Wraps xUtils3 network and image calls behind one lazily created shared instance. getGet sends a
 * plain GET; getPost first copies the session from the "userInfo" preferences into a Cookie
 * header; both hand the String body to the caller's callback. loadimage and loadListenter choose
 * image options from the select code and bind the URL to an ImageView asynchronously.
 */
package com.renbera.http;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.renbera.utils.MySharePre;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class MyXUtils {

    /**
     * Created on the first getInstance call and returned by every later one.
     */
    private static MyXUtils myXUtils;

    /**
     * 获取自定义对象
     *
     * @return
     */
    public static MyXUtils getInstance() {
        if (myXUtils == null) {
            myXUtils = new MyXUtils();
        }
        return myXUtils;
    }

    /**
     * get请求：
     * 解析String类型
     *
     * @param url      请求地址
     * @param callback 响应后调用
     */
    public void getGet(String url, Callback.CommonCallback<String> callback) {
        // Only the URL is sent: no extra parameters and no session cookie, unlike getPost.
        RequestParams par = new RequestParams(url);

        x.http().get(par, callback);


    }

    /**
     * post请求：
     * String
     *
     * @param requestParams 请求内容
     * @param callback      回调函数
     */
    public void getPost(Context context, RequestParams requestParams, Callback.CommonCallback<String> callback) {

        // The Cookie header value is the raw "session" string from the "userInfo" preferences, the
        // same entry the Volley helpers send.
        String session = (String) MySharePre.readSharedPre(context, "userInfo").get("session");//获取session值
        requestParams.setHeader("Cookie", session);
        requestParams.addHeader("Cookie", session);
        x.http().post(requestParams, callback);

    }


    /**
     * 加载网络图片
     *
     * @param img     ImageView
     * @param url     图片的网络地址
     * @param ResId   加载出错图片
     * @param radius  矩形处理角度
     * @param select  图片处理方式
     */
    public void loadimage(ImageView img, String url, int ResId, int radius, int select) {
        //设置图片样式
        ImageOptions options = null;
        // select chooses the shape: 0 circular, 1 square with rounded corners of radius, 3 cropped
        // with radius; radius is ignored for 0, and any other value, such as 2, leaves options
        // null.
        switch (select) {
            // ResId serves as both the loading and the failure placeholder in every case.
            case 0:
                //圆形图片
                options = new ImageOptions.Builder()
                        //设置是否截成圆形
                        .setCircular(true)
                        //开启自动旋转
                        .setAutoRotate(true)
                        //设置淡入效果
                        .setFadeIn(true)
                        //设置加载出错，显示的图片
                        .setFailureDrawableId(ResId)
                        //设置加载中，显示的图片
                        .setLoadingDrawableId(ResId).build();
                break;
            case 1:
                //正方形裁剪
                options = new ImageOptions.Builder()
                        .setSquare(true)
                        .setAutoRotate(true)
                        .setFadeIn(true)
                        .setRadius(radius)
                        .setFailureDrawableId(ResId)
                        .setLoadingDrawableId(ResId).build();
                break;
            case 3:
                //等比例缩放
                options = new ImageOptions.Builder()
                        .setCrop(true)
                        .setAutoRotate(true)
                        .setFadeIn(true)
                        .setRadius(radius)
                        .setFailureDrawableId(ResId)
                        .setLoadingDrawableId(ResId).build();
                break;
        }
        // Returns at once; xUtils loads the image in the background and sets it on img.
        x.image().bind(img, url, options);

    }

    //带进度条的图片加载
    private void loadListenter(Context context, ImageView img, String url, int ResId, int select) {

        ImageOptions options = null;
        // Unlike loadimage, case 1 uses a fixed radius of 10 with ResId placeholders, while cases
        // 0 and 3 set only the shape, with no placeholders.
        switch (select) {
            case 0:
                //圆形图片
                options = new ImageOptions.Builder().setCircular(true).build();
                break;
            case 1:
                //正方形裁剪
                options = new ImageOptions.Builder().setSquare(true)
                        .setAutoRotate(true)
                        .setFadeIn(true)
                        .setRadius(10)
                        .setFailureDrawableId(ResId)
                        .setLoadingDrawableId(ResId).build();
                break;
            case 3:
                //等比例缩放
                options = new ImageOptions.Builder().setCrop(true).build();
                break;
        }
        //创建进度对话框
        final ProgressDialog dialog = new ProgressDialog(context);
        x.image().bind(img, url, new Callback.CommonCallback<Drawable>() {
            @Override
            public void onSuccess(Drawable drawable) {

            }

            @Override
            public void onError(Throwable throwable, boolean b) {

            }

            @Override
            public void onCancelled(CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });


    }
}
