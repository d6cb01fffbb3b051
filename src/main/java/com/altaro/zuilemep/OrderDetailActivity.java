/*
 * Shows one order handed over in the launching Intent under "order": the views are filled from
 * that Order at once, then the server is asked for the item list and delivery log and, for
 * logistics orders (type 3), a courier tracking log. The header colour, the completion badge and
 * the bottom action buttons all come from ordertype and rushstatus in
 * insertDataToViewSubFromPriviousData. That method is rerun whenever doStorage or onActivityResult
 * changes the Order in place. The bottom actions print a delivery slip on a BLE printer, confirm
 * storage of a status "7" order, or open a shipping screen whose result is written back into the
 * same Order. On destroy, a local broadcast asks listeners to refresh.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.OrderDeliverLogAdapter;
import com.adapter.ProductAdapter;
import com.bean.BaseBean;
import com.bean.LogisticsDataWrapper;
import com.bean.OrderCommodity;
import com.bean.OrderDetailWrapper;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.bluetooth.ble.BLESer;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.bean.Order;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.LogisticsUtil;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;
import com.google.gson.Gson;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;

public class OrderDetailActivity extends Activity {
    private TextView headTipsTv;
    private TextView distanceTv;
    private ImageView localImg;
    private TextView addressTv;
    private TextView buyerNameTv;
    private TextView buyerPhoneTv;
    private TextView doOrderTimeTv;
    private TextView orderNoTv;
    private ImageView completeImg;
    private ListView commodityList;
    private TextView orderPayMoney;
    private TextView deliverCostTv;
    private TextView invoiceTv;
    private TextView remarkTv;
    private ListView deliverStatusList;
    private View bottomBtn;
    private View callDeliverPart;
    private View callBuyerPart;
    /**
     * Order read from the Intent. doStorage and onActivityResult change it in place, and every
     * render and request reads it, so initVariables must run before anything else touches it.
     */
    private Order order;
    /**
     * Recomputed on each render from rushstatus. When it is true, tapping the buyer's phone does
     * nothing and the bottom bar is hidden.
     */
    private boolean isOrderComplete = false;
    private MyWaitingProgressBar waitingProgressBar;
    /**
     * Items from the order-detail response. The print routine loops over this list, so a slip
     * printed before requestData succeeds has no item lines and a zero total.
     */
    private List<OrderCommodity> commodities;
    private View printBtn;
    /**
     * Chooses what the print button does: true prints the slip, false confirms storage instead. It
     * is set to false only for rushstatus "7", and nothing here sets it back to true.
     */
    private boolean isPrint = true;
    /**
     * Taken from App on the first print and reused for later prints.
     */
    private BLESer mService;
    private OrderDetailWrapper dataBean;
    private TextView title;
    private LinearLayout ll_back;
    private View dividerLine;
    /**
     * Request code for the shipping screen. onActivityResult acts only on results that carry this
     * value, 100.
     */
    private static final int DELIVER_QUEST_COED = 100;
    private View deliverGoods;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.fragment_order_detail_new);
        // The Order must be read from the Intent before initViews and requestData, because both
        // dereference it.
        initVariables();
        initViews();
        // The reply arrives later. The render at the end of onCreate fills the views from the
        // Intent's Order, so the screen is not empty while the request is pending.
        requestData();
        if (order.ordertype == 3) {   // 物流单状态查询
            // Tracking is requested only when an express name is present and experssstate is
            // neither the text "null" nor "1". The name must exactly match an entry of
            // LogisticsUtil.NAME_PINYIN; otherwise no request is sent and the status list keeps
            // its default.
            if (order.expressno != null && !order.expressno.equals("") && order.experssstate != null && !order.experssstate.equals("null") && !order.experssstate.equals("1")) {
                String name = order.expressno;
                for (int i = 0; i < LogisticsUtil.NAME_REAL.length; i++) {
                    if (LogisticsUtil.NAME_PINYIN[i].equals(name)) {
                        requestLogisticsLog(LogisticsUtil.NAME_PINYIN[i]);
                        break;
                    }
                }
            }
        }
        insertDataToViewSubFromPriviousData();
    }

    private void initVariables() {
        order = (Order) getIntent().getSerializableExtra("order");
        commodities = new ArrayList<>();
    }

    private void initViews() {
        waitingProgressBar = new MyWaitingProgressBar(this);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        findViewById(R.id.iv_right).setVisibility(View.GONE);
        title = (TextView) findViewById(R.id.t_middle);
        ((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        title.setText("订单详情");
        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OrderDetailActivity.this.finish();
            }
        });
        headTipsTv = (TextView) findViewById(R.id.head_tip_tv);
        distanceTv = (TextView) findViewById(R.id.distance_tv);
        localImg = (ImageView) findViewById(R.id.location_img);
        addressTv = (TextView) findViewById(R.id.location_address_tv);
        buyerNameTv = (TextView) findViewById(R.id.buyer_tv);
        buyerPhoneTv = (TextView) findViewById(R.id.buyer_phone_tv);
        doOrderTimeTv = (TextView) findViewById(R.id.order_do_time);
        orderNoTv = (TextView) findViewById(R.id.order_no_tv);
        callBuyerPart = findViewById(R.id.call_buyer_part);
        callBuyerPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirmation dialog opens only while the order is unfinished.
                if (!isOrderComplete) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("是否拨打买家电话？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // ACTION_CALL dials at once instead of opening the dialer, so this
                            // dialog is the only step before the call starts.
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + order.phone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        callDeliverPart = findViewById(R.id.call_deliver);
        callDeliverPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logistics orders have no deliverer to call, so taps on this part are ignored for
                // type 3.
                if (order.ordertype != 3) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("是否拨打配送员电话？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            Uri data = Uri.parse("tel:" + order.rushphone);
                            intent.setData(data);
                            startActivity(intent);
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        completeImg = (ImageView) findViewById(R.id.complete_img);
        commodityList = (ListView) findViewById(R.id.commodity_list);
        orderPayMoney = (TextView) findViewById(R.id.order_money_tv);
        deliverCostTv = (TextView) findViewById(R.id.deliver_cost_tv);
        invoiceTv = (TextView) findViewById(R.id.invoice_tv);
        remarkTv = (TextView) findViewById(R.id.remark_tv);
        deliverStatusList = (ListView) findViewById(R.id.deliver_status_list);
        bottomBtn = findViewById(R.id.bottom_btn);
        printBtn = findViewById(R.id.print_btn);
        dividerLine = findViewById(R.id.divider_line);
        deliverGoods=findViewById(R.id.deliver_goods_btn);
        printBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isPrint decides between printing the slip and confirming storage of a status "7"
                // order.
                if (isPrint) {
                    final AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("确定打印送货单？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doPrint();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("确认入库？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            doStorage();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
            }
        });
        deliverGoods.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shipping screen gets the order number. Its reply is expected to carry
                // "couriernumber" back to onActivityResult under DELIVER_QUEST_COED.
                Intent intent=new Intent(OrderDetailActivity.this,DeliverGoodsActivity.class);
                intent.putExtra("orderNo",order.orderno);
                startActivityForResult(intent,DELIVER_QUEST_COED);
            }
        });
    }

    private void requestData() {
        // The token comes from the "userInfo" shared preferences. The same read is repeated for
        // every request here.
        String token = (String) MySharePre.readSharedPre(this, "userInfo").get("token");
        String orderno = order.orderno;
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("orderno", orderno);
        MyVolleyStringRequest.getRequestString(this, UrlConfig.baseUrl1 + "appdtrinfo/orderinfo", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dataBean = new Gson().fromJson(response, OrderDetailWrapper.class);
                // Result "0" fills the item list and adds the items to commodities, which the
                // printed slip relies on.
                if (dataBean.getResult().equals("0")) {
                    commodityList.setAdapter(new ProductAdapter(OrderDetailActivity.this, dataBean.getData()));
                    commodities.addAll(dataBean.getData());
                    // For logistics orders the status list is filled by requestLogisticsLog, so
                    // the log in this response is not shown for them.
                    if(order.ordertype!=3) {
                        // A missing or empty log hides the list but keeps its space (INVISIBLE,
                        // not GONE).
                        if (dataBean.getLog() == null || dataBean.getLog().size() == 0) {
                            deliverStatusList.setVisibility(View.INVISIBLE);
                        } else {
                            deliverStatusList.setAdapter(new OrderDeliverLogAdapter(OrderDetailActivity.this, dataBean.getLog()));
                        }
                    }
                } else if (dataBean.getResult().equals("-1")) {
                    // Result "-1" posts MSG_LOGIN_EXPIRED to App's handler after 1500 ms. What
                    // happens next is up to that handler.
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });
    }

    /**
     * Fills every view that depends only on the local Order and recomputes isOrderComplete and the
     * bottom-bar layout. It is called from onCreate and again after doStorage or onActivityResult
     * changes rushstatus or couriernumber.
     */
    private void insertDataToViewSubFromPriviousData() {
        int bgColor;
        // Whenever the text contains ".0", the last two characters are cut off, e.g. "12:30:00.0"
        // becomes "12:30:00". The result is written back into the Order, not only into the view.
        if (order.servicetime != null && order.servicetime.contains(".0")) {
            order.servicetime = order.servicetime.substring(0, order.servicetime.length() - 2);
        }

        //分:1-->及时单，2--->预约单,3--->物流单
        if (order.ordertype == 1) {
            // bgColor holds a colour resource id and is later applied to both the header and the
            // bottom bar.
            bgColor = R.color.order_bg_jishi;
            // For type 1, statuses "5" and "7" show the cancellation text instead of the delivery
            // time.
            if (order.rushstatus.equals("5") || order.rushstatus.equals("7")) {
                headTipsTv.setText("及时单：买家已取消订单");
            } else {
                headTipsTv.setText("及时单 " + order.servicetime + " 送达");
            }
            distanceTv.setVisibility(View.VISIBLE);
            localImg.setVisibility(View.VISIBLE);
        } else if (order.ordertype == 2) {
            bgColor = R.color.order_bg_yuding;
            headTipsTv.setText("预约单 " + order.servicetime + " 送达");
            distanceTv.setVisibility(View.VISIBLE);
            localImg.setVisibility(View.VISIBLE);
        } else {
            bgColor = R.color.order_bg_wuliu;
            headTipsTv.setText("物流单");
            distanceTv.setVisibility(View.GONE);
            localImg.setVisibility(View.GONE);
        }

        // Status "7" replaces the type colour with red and turns the print button into the storage
        // confirmation by hiding the printer icon and clearing isPrint.
        if (order.rushstatus.equals("7")) { //退单
            bgColor = R.color.red_bg_tuidan;
            findViewById(R.id.print_img).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.print_text)).setText("确认入库");
            isPrint = false;
        }
        headTipsTv.setBackgroundResource(bgColor);

        addressTv.setText(order.address);
        String distance = "0.0";
        // A null or empty distance keeps the default and shows "0.0km".
        if (order.distance == null || order.distance.equals("")) {
        } else {
            distance = order.distance;
            // At most one digit is kept after the point. For "3.14159" the point is at index 1 and
            // 1 < 5, so it becomes "3.1". "3.1" (1 < 1 is false) and "12" (no point) are left
            // unchanged.
            int index = distance.indexOf(".");
            if (index != -1) {
                if (index < distance.length() - 2) {
                    distance = distance.substring(0, index + 2);
                }
            }
        }
        distanceTv.setText(distance + "km");
        buyerNameTv.setText(order.name);
        buyerPhoneTv.setText(order.phone);
        // The same trailing ".0" trimming as for servicetime, here without a null check.
        if (order.ordertime.contains(".0")) {
            order.ordertime = order.ordertime.substring(0, order.ordertime.length() - 2);
        }
        doOrderTimeTv.setText(order.ordertime);
        orderNoTv.setText(order.orderno);
        // Statuses 4, 5, 8, 9 and 11 count as finished: the badge is shown, the buyer call is
        // blocked and the bottom bar is hidden below. The "8" set by doStorage falls in this set.
        if (order.rushstatus.equals("4") || order.rushstatus.equals("5") || order.rushstatus.equals("8") || order.rushstatus.equals("9") || order.rushstatus.equals("11")) {
            completeImg.setVisibility(View.VISIBLE);
            isOrderComplete = true;
        } else {
            completeImg.setVisibility(View.GONE);
            isOrderComplete = false;
        }
        // The text "null" is treated like a missing value and shows "￥ 0.0". Otherwise
        // Double.valueOf normalises the amount, so "12" is shown as "￥ 12.0".
        if (order.total_fee == null || order.total_fee.equals("null")) {
            orderPayMoney.setText("￥ 0.0");
        } else {
            orderPayMoney.setText("￥ " + Double.valueOf(order.total_fee));
        }
        if (order.freight == null || order.freight.equals("null")) {
            deliverCostTv.setText("￥ 0.0");
        } else {
            deliverCostTv.setText("￥ " + Double.valueOf(order.freight));
        }
        // A null, empty or whitespace-only remark or invoice header shows "无".
        remarkTv.setText("备注：" + (order.remarks == null || order.remarks.trim().equals("") ? "无" : order.remarks));
        invoiceTv.setText("发票：" + (order.invoice_header == null || order.invoice_header.trim().equals("") ? "无" : order.invoice_header));

        bottomBtn.setBackgroundResource(bgColor);
        // A finished order hides the whole bottom bar, whatever its type.
        if (isOrderComplete) {
            bottomBtn.setVisibility(View.GONE);
        } else {
            // For an unfinished logistics order, the divider and ship button are shown only while
            // no courier number is recorded (null, "null" or empty). Once one is stored, the bar
            // is hidden.
            if(order.ordertype==3){
                if(order.couriernumber==null||order.couriernumber.equals("null")||order.couriernumber.equals("")){ // 单号为空
                    dividerLine.setVisibility(View.VISIBLE);
                    deliverGoods.setVisibility(View.VISIBLE);
                }else{
                    bottomBtn.setVisibility(View.GONE);
                }
            }else {
                // Order types other than 3 never show the ship button.
                dividerLine.setVisibility(View.GONE);
                deliverGoods.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the server for the tracking log of order.couriernumber, using the carrier name matched
     * in onCreate. The result fills the same status list that requestData fills for other order
     * types.
     */
    private void requestLogisticsLog(String expressNamePinyin) {
        HashMap<String, String> map = new HashMap<>();
        map.put("postid", order.couriernumber);
        String token = (String) MySharePre.readSharedPre(this, "userInfo").get("token");
        map.put("token", token);
        map.put("pinying", expressNamePinyin);
        MyVolleyStringRequest.getRequestString(this, UrlConfig.baseUrl1 + "appdtrinfo/postidquery", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("aaa===", response);
                LogisticsDataWrapper dataWrapper = new Gson().fromJson(response, LogisticsDataWrapper.class);
                // No tracking entries hide the list but keep its space, just as for the delivery
                // log in requestData.
                if(dataWrapper.getData() == null || dataWrapper.getData().size() == 0){
                    deliverStatusList.setVisibility(View.INVISIBLE);
                }else{
                    deliverStatusList.setAdapter(new OrderDeliverLogAdapter(OrderDetailActivity.this, dataWrapper.getData()));
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

    }


    private void doPrint() {
        // The BLE service is fetched from App on the first print only.
        if (mService == null) mService = App.getInstance(this).getmBleser();
        // state 3: printer connected
        if (mService.getState() != BLESer.STATE_CONNECTED || !App.getInstance().isPrinterStatus()) {
            Toast.makeText(this, "打印机没有连接", Toast.LENGTH_SHORT).show();
        } else {
            String msg = "";
            try {
                mService.appendText("* * * *云酒铺订单* * * *", mService.AlignmentCenter);
                mService.appendNewLine();
                mService.appendTitle("云酒铺", mService.FsizeBig);
                mService.appendText("订单号:" + order.orderno.trim(), mService.AlignmentLeft);
                mService.appendText("[下单时间]" + order.ordertime.trim(), mService.AlignmentLeft);
                mService.appendSeperatorLine();
                mService.appendText("发票：" + (order.invoice_header == null ? "无" : order.invoice_header.trim()), mService.AlignmentLeft);
                mService.appendText("备注：" + (order.remarks == null ? "无" : order.remarks.trim()), mService.AlignmentLeft);
                mService.appendSeperatorLine();
                mService.appendDetails("商品", "数量", "小计");
                mService.appendSeperatorLine();


                // The printed total is the sum of the item subtotals, e.g. items of 12.5 and 30.0
                // print "42.5" before the paid label. It is not read from order.total_fee.
                double all_cost = 0;
                for (OrderCommodity o : commodities) {
                    mService.appendText(o.getProductnm(), mService.AlignmentLeft);
                    mService.appendDetails("", o.getCount() + "", o.getTotal_fee() + "");
                    all_cost += o.getTotal_fee();
                }
                mService.appendSeperatorLine();

                mService.appendSubTitle(all_cost + "（已支付）", mService.FsizeMiddle, mService.AlignmentLeft);
                mService.appendSubTitle(order.address, mService.FsizeMiddle, mService.AlignmentLeft);
                mService.appendSubTitle(order.name, mService.FsizeMiddle, mService.AlignmentLeft);
                mService.appendSubTitle(order.phone, mService.FsizeMiddle, mService.AlignmentLeft);

                mService.appendText("骑手扫码取货", mService.AlignmentCenter);
                // The QR code holds the trimmed order number. createQRImage returns null if that
                // is empty.
                mService.appendImage(createQRImage(order.orderno.trim()));
                mService.appendText("*** 谢谢惠顾 欢迎下次光临 ***", mService.AlignmentCenter);
                mService.appendNewLine();
                mService.appendNewLine();
                mService.appendNewLine();

                Log.e("printMsg", "mssg = " + msg);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }


    /**
     * Encodes the text as a 360 by 360 QR bitmap with UTF-8 as the character set. It returns null
     * for null or empty input, or when ZXing throws WriterException.
     */
    public Bitmap createQRImage(String orderid) {

        Bitmap bitmap = null;
        int QR_WIDTH = 360;
        int QR_HEIGHT = 360;
        try {
            if (TextUtils.isEmpty(orderid)) {
                return null;
            }

            Hashtable<EncodeHintType, String> hints = new Hashtable<EncodeHintType, String>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            BitMatrix bitMatrix = writer.encode(orderid, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hints);


            // One ARGB int per pixel in row-major order at index y * 360 + x, so (5, 2) is 725.
            // Set modules become opaque black and all others opaque white.
            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];

            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    if (bitMatrix.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else
                        pixels[y * QR_WIDTH + x] = 0xffffffff;

                }
            }
            bitmap = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT, Bitmap.Config.ARGB_8888);
            // The stride equals the width because the rows lie back to back in the array.
            bitmap.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Confirms storage of a status "7" order by sending state "0" to the server. The progress bar
     * shown here is dismissed on both reply and network error.
     */
    private void doStorage() {
        waitingProgressBar.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("token", MySharePre.readSharedPre(this, "userInfo").get("token").toString());
        map.put("orderno", order.orderno);
        map.put("state", "0");
        MyVolleyStringRequest.getRequestString(this, UrlConfig.baseUrl1 + "appdistributor/agreestate", map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                BaseBean bean = new Gson().fromJson(response, BaseBean.class);
                waitingProgressBar.dismiss();
                if (bean.getResult().equals("0")) {
                    // Marking the order "8" locally makes the following render treat it as
                    // finished, so the bottom bar is hidden without waiting for the server.
                    order.rushstatus = "8";
                    insertDataToViewSubFromPriviousData();
                    // Fetches the detail again so the item list and log match the server's state
                    // after storage.
                    requestData();
                    AlertDialog.Builder builder = new AlertDialog.Builder(OrderDetailActivity.this);
                    builder.setMessage("确认入库成功！");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                } else if (bean.getResult().equals("1")) {

                } else if (bean.getResult().equals("-1")) {

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitingProgressBar.dismiss();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // A result without an Intent, as when the shipping screen finishes without setting one,
        // leaves the order untouched.
        if(data==null)return;
        if(requestCode==DELIVER_QUEST_COED){    //配送物流单
            String courierNumber=data.getStringExtra("couriernumber");
            // The new state and courier number are stored only in the local Order. With a
            // non-empty number, the re-render hides the bottom bar.
            order.experssstate="2";
            order.couriernumber=courierNumber;
            insertDataToViewSubFromPriviousData();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // 发送广播
        Intent intent = new Intent();
        // Sent on every destroy, whether or not anything changed. LocalBroadcastManager delivers
        // it only to receivers in this process that are registered for "action_refresh".
        intent.setAction("action_refresh");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        Log.e("send==","broadcast==");
    }
}
