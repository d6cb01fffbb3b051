/*
 * Shows a store-management dashboard: a grid of four entries that open ManageActivity, three order
 * shortcuts, a statistics shortcut, an operating-status label and order counts filled from two
 * network calls. onCreateView inflates and wires the views. onViewCreated then shows the waiting
 * bar and calls initData, which builds the grid and fires requestData and requestCountData. Both
 * requests read the token from the "userInfo" preference, and requestData writes refreshed account
 * fields back to it. The two requests run again whenever the fragment is unhidden, and initData
 * runs again when a local "bluetooth_connected_manager" broadcast arrives while the receiver
 * registered in onCreate is in place.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.GridViewAdapter;
import com.base.BaseFragment;
import com.bean.Grid_Item;
import com.renbera.app.App;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.StatisticsService;
import com.renbera.retrofit.bean.ManageCount;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.altaro.zuilemep.BusinessStatisticsActivity;
import com.altaro.zuilemep.ManageActivity;
import com.altaro.zuilemep.ManageOrderActivity;
import com.altaro.zuilemep.MessageActivity;
import com.altaro.zuilemep.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class FragmentMainManage extends BaseFragment implements View.OnClickListener {
    private GridView gridView;
    private GridViewAdapter adapter;
    private List<Grid_Item> list;
    /**
     * requestCountData fills total_count_manage_top, total_count, undis_count, uncomplete and
     * cancel, and requestData fills state_tv.
     */
    private TextView total_count_manage_top, state_tv, total_count, undis_count, cancel, uncomplete;
    /**
     * Both are re-read from preferences at the start of each request, so every call sends whatever
     * token is stored at that moment.
     */
    private Map<String, ?> userInfo;
    private String token;
    /**
     * Shown in onViewCreated and again in requestData, and dismissed from the status branches and
     * failure path of requestData and from every callback of requestCountData.
     */
    private MyWaitingProgressBar waitingProgressBar;
    private View view;
    private LinearLayout ll_manage_order_all, ll_manage_order_bf, ll_manage_order_td;
    private View ll_reserve;

    //0营业中
    private String workstatus = "0";
    private static final String TAG="FragmentMainManage";

    private boolean isViewInited=false;
    /**
     * Local-broadcast receiver that rebuilds the grid and reloads both data sets when the matching
     * action arrives; it is registered in onCreate and removed in onDestroy.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===","hahah");
            if(intent.getAction().equals("bluetooth_connected_manager")){
                // Runs the full initData, so the grid adapter is recreated and both requests are
                // sent again.
                initData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept in the field before initView runs, because initView finds
        // every child through it.
        view = inflater.inflate(R.layout.fragment_manage, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initData needs the grid view that initView found, which is why it runs here after
        // onCreateView rather than in onCreate.
        waitingProgressBar.show();
        initData();
    }


    private void initData() {
        // A fresh list on each call means a repeat call from the receiver replaces the four
        // entries instead of appending another four.
        list = new ArrayList<Grid_Item>();
        list.add(new Grid_Item(R.mipmap.iv_manage_print, "打印机", 0, 0));
        list.add(new Grid_Item(R.mipmap.iv_location, "营业地址", 2, 0));
        list.add(new Grid_Item(R.mipmap.iv_kucun, "库存信息", 3, 0));
        list.add(new Grid_Item(R.mipmap.iv_resport, "公告管理", 5, 0));


        adapter = new GridViewAdapter(getActivity(), list);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
                Intent intent = new Intent();
                intent.setClass(getActivity(), ManageActivity.class);
                gridView.setSelection(position);
                // ManageActivity learns which entry was tapped from the item's selectID, and
                // "from" is always 0 from this screen.
                intent.putExtra("select", list.get(position).selectID);
                intent.putExtra("from", 0);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_remain);
            }
        });
        isViewInited=true;
        // Both requests are asynchronous and independent, so their replies may arrive in either
        // order.
        requestData();
        requestCountData();
    }

    private void initView() {
        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        total_count_manage_top = (TextView) view.findViewById(R.id.total_count_manage_top);
        total_count = (TextView) view.findViewById(R.id.total_count_manage);
        undis_count = (TextView) view.findViewById(R.id.undis_count_manage);
        cancel = (TextView) view.findViewById(R.id.cancel_manage);
        uncomplete = (TextView) view.findViewById(R.id.uncomplete_manage);
        gridView = (GridView) view.findViewById(R.id.gridview_manage);
        state_tv = (TextView) view.findViewById(R.id.state_tv_manage);
        // A gray selector marks the pressed grid cell.
        gridView.setSelector(new ColorDrawable(Color.GRAY));

        ll_manage_order_all = (LinearLayout) view.findViewById(R.id.ll_manage_order_all);
        ll_manage_order_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageOrderActivity.class);
                // Each shortcut opens the same order screen, told apart only by the "orderType"
                // extra: "1" here, "2" and "3" for the next two.
                intent.putExtra("orderType", "1");//订单查询
                startActivity(intent);
            }
        });

        ll_manage_order_bf = (LinearLayout) view.findViewById(R.id.ll_manage_order_bf);
        ll_manage_order_bf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageOrderActivity.class);
                intent.putExtra("orderType", "2");//订单查询
                startActivity(intent);
            }
        });

        ll_manage_order_td = (LinearLayout) view.findViewById(R.id.ll_manage_order_td);
        ll_manage_order_td.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ManageOrderActivity.class);
                intent.putExtra("orderType", "3");//订单查询
                startActivity(intent);
            }
        });
        ll_reserve = view.findViewById(R.id.ll_reserve);
        // 营业统计
        ll_reserve.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), BusinessStatisticsActivity.class);
                startActivity(intent);
            }
        });
    }


    /**
     * 请求数据
     */
    private void requestData() {
        // The stored map is expected to hold a "token" entry as a String; the cast fails if it
        // holds another type.
        userInfo = MySharePre.readSharedPre(getActivity(), "userInfo");
        token = (String) userInfo.get("token");
        waitingProgressBar.show();
        MyService.getInstance().getInfo(token)
                .enqueue(new Callback<ResponseData<UserInfo>>() {
                    @Override
                    public void onResponse(Call<ResponseData<UserInfo>> call, Response<ResponseData<UserInfo>> response) {
                        // A missing body is sent to onFailure with an HttpException built from the
                        // response, so the bar is dismissed and the error logged in one place.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().result == 0) {
                            // The numeric status is compared as text: "0" shows the open label and
                            // "1" the closed label.
                            String operatingStatus = String.valueOf(response.body().data.status);
                            // 0:营业 1:打烊
                            if (operatingStatus.equals("0")) {
                                // Only statuses 0 and 1 dismiss the bar here; any other value
                                // leaves it showing until requestCountData's callback dismisses
                                // it.
                                state_tv.setText("营业中");
                                waitingProgressBar.dismiss();
                            } else if (operatingStatus.equals("1")) {
                                state_tv.setText("停止营业");
                                waitingProgressBar.dismiss();
                            }

                            //刷新数据
                            HashMap<String, Object> map = new HashMap<>();
                            // The refreshed account fields are collected into one map, including
                            // the raw status and a logo with every double-quote character
                            // stripped; the map has no "token" key.
                            map.put("state", operatingStatus);
                            map.put("address",
                                    response.body().data.address);
                            map.put("brandname",
                                    response.body().data.brandname);
                            map.put("city",
                                    response.body().data.city);
                            map.put("dealername",
                                    response.body().data.dealername);
                            map.put("legalperson",
                                    response.body().data.legalperson);
                            map.put("orderMesageCount",
                                    response.body().data.orderMesageCount);
                            map.put("systemMessageCount",
                                    response.body().data.systemMessageCount);
                            map.put("productname",
                                    response.body().data.productname);
                            map.put("status",
                                    response.body().data.status);
                            map.put("username",
                                    response.body().data.username);
                            map.put("wineryname",
                                    response.body().data.wineryname);
                            map.put("zuobiaox",
                                    response.body().data.zuobiaox);
                            map.put("zuobiaoy",
                                    response.body().data.zuobiaoy);
                            //logo
                            map.put("logo",
                                    response.body().data.logo == null ? null : response.body().data.logo.replace("\"",""));
                            //经销商id
                            map.put("distributorid",
                                    response.body().data.distributorid);
                            // Saved under the same "userInfo" name that both requests read their
                            // token from.
                            MySharePre.writerSharePre(App.getInstance(), "userInfo", map);
                        } else {
                            // Results -1 and -5 mean the login has expired: a toast is shown, then
                            // App's handler receives MSG_LOGIN_EXPIRED 1500 ms later. Any other
                            // nonzero result shows the server's message.
                            if (response.body().result == -1 || response.body().result == -5) {
                                ToastUtil.show("登录失效");
                                App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                            } else
                                ToastUtil.show(response.body().msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<UserInfo>> call, Throwable t) {
                        // Network errors and missing bodies both end here; nothing is shown to the
                        // user besides the bar closing.
                        waitingProgressBar.dismiss();
                        Log.e(TAG, t.getMessage() + t.toString());
                    }
                });
    }

    /**
     * 统计数
     */
    private void requestCountData() {
        userInfo = MySharePre.readSharedPre(getActivity(), "userInfo");
        token = (String) userInfo.get("token");
        StatisticsService.getInstance().countlist(token)
                .enqueue(new Callback<ResponseData<ManageCount>>() {
                    @Override
                    public void onResponse(Call<ResponseData<ManageCount>> call, Response<ResponseData<ManageCount>> response) {
                        // Dismissed before any check, so the bar closes even when the body is
                        // missing or the result is an error.
                        waitingProgressBar.dismiss();
                        // With no body the counts keep their previous text and nothing is
                        // reported.
                        if (response.body() == null) return;
                        if (response.body().result == 0) {
                            // The amount appears twice, with a yuan sign only in the top label; an
                            // amount of "128.50" shows as "￥128.50" at the top and "128.50" below.
                            total_count_manage_top.setText("￥" + response.body().data.amount);
                            total_count.setText(response.body().data.amount);
                            undis_count.setText(response.body().data.totalnumber);
                            uncomplete.setText(response.body().data.pending);
                            cancel.setText(response.body().data.back);
                        } else {
                            if (response.body().result == -1 || response.body().result == -5) {
                                ToastUtil.show("登录失效");
                                // Same expiry handling as in requestData: results -1 and -5
                                // trigger the toast and the delayed logout message.
                                App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                            } else
                                ToastUtil.show(response.body().msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<ManageCount>> call, Throwable t) {
                        waitingProgressBar.dismiss();
                    }
                });
    }

    /**
     * Left empty; loading here is driven by onViewCreated, onHiddenChanged and the broadcast
     * receiver.
     */
    @Override
    public void lazyLoad() {
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        Log.e("hidden", "" + hidden);
        // On becoming visible again only the two requests are repeated; the grid built in initData
        // is kept.
        if (!hidden) {
            requestData();
            requestCountData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The message icon opens MessageActivity with the same slide-in animation the grid
            // uses.
            case R.id.iv_right:
                startActivity(new Intent(getActivity(), MessageActivity.class));
                getActivity().overridePendingTransition(R.anim.activity_right_in,R.anim.activity_remain);
                break;

            default:
                break;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e("=======","onfragment===");
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("bluetooth_connected_manager");
        // Registered for the whole fragment lifetime, matched by the unregister in onDestroy with
        // the same receiver object.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("==========","des==fragment");
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

}
