/*
 * Shows a paged, pull-to-refresh list of orders from OrderService.orderlist_new_jishi and opens
 * the detail screen with a select value of 3 when a row is tapped. Every view creation and every
 * pull-down reload page 1 in replace mode through requestData. Reaching the bottom fetches the
 * next page in append mode. The reply rewrites page and page_total from the server, and either an
 * empty append or the last page marks load-more finished. An "action_refresh" local broadcast
 * received while the fragment is visible reloads page 1.
 */
package com.quarevex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapter.OrderAdapterNew;
import com.base.BaseFragment;
import com.renbera.app.App;
import com.renbera.retrofit.OrderService;
import com.renbera.retrofit.bean.Order;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.altaro.zuilemep.OrderDetailActivity;
import com.altaro.zuilemep.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewDeliveryFragment extends BaseFragment implements View.OnClickListener {
    private View view;
    private MyWaitingProgressBar waitingProgressBar;
    private LRecyclerView rv;
    private OrderAdapterNew adapter;
    private LRecyclerViewAdapter rv_adapter;
    private List<Order> appOrderList;
    /**
     * True makes requestData replace the rows and false makes it append them. It keeps whatever
     * value the last caller set.
     */
    private boolean isRefresh = false;
    /**
     * Page sent with the next request; after a successful reply it is overwritten with the
     * server's pageNumber.
     */
    private int page = 1;
    private int page_total = 1;
    private boolean isViewInited = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_delivery, container, false);
        // initView builds the list and starts a page 1 fetch, so the adapter exists before the
        // callback uses it.
        initView();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached after initView has created rv and rv_adapter.
        initListener();
    }

    private void requestData() {


        // One progress bar is shared by overlapping requests; show is skipped while it is already
        // up.
        if (waitingProgressBar != null && !waitingProgressBar.isShowing()) {
            waitingProgressBar.show();
        }


        // The token is read from the "userInfo" shared preferences and cast to String on every
        // request.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().orderlist_new_jishi(token, page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {


                // No null check is made here; initView creates the bar before any request is sent.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {

                    if (response.body().result == 0) {

                        // Rows are only taken when the list is non-empty. A null or empty list
                        // clears the rows on a refresh and ends load-more on an append.
                        if (response.body().data != null && response.body().data.size() > 0) {
                            if (isRefresh) {
                                adapter.setDataList(response.body().data);
                                rv.setNoMore(false);
                            } else {
                                // Appending leaves the load-more state as it was; only the
                                // last-page check below can turn it off.
                                adapter.addAll(response.body().data);
                            }
                        } else {
                            if (isRefresh) {
                                adapter.getDataList().clear();
                            } else {
                                rv.setNoMore(true);
                            }
                        }

                        // Only the wrapping adapter is notified; it stands over adapter, which
                        // holds the rows.
                        rv_adapter.notifyDataSetChanged();

                        page_total = response.body().totalPages;
                        page = response.body().pageNumber;

                        // Example: a reply with pageNumber 4 and totalPages 4 marks load-more
                        // finished, and one with pageNumber 2 and totalPages 4 leaves it on.
                        if (page == page_total) {
                            rv.setNoMore(true);
                        }

                    } else if (response.body().result == -1 || response.body().result == -5) {
                        //登录失效
                        ToastUtil.show("登录失效");
                        // Result codes -1 and -5 are handled as an expired login: a toast now, and
                        // App.MSG_LOGIN_EXPIRED sent to the app handler 1500 ms later.
                        App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                    } else {
                        // Any other non-zero result only shows the server's msg text.
                        ToastUtil.show(response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // Failures are only logged, the current rows are kept, and a load-more gives its page back.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (!isRefresh) page--;
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
            }
        });

    }

    private void initView() {
        // Held false while the view is rebuilt, so lazyLoad does not fetch before rv and the
        // adapters exist.
        isViewInited = false;
        rv = (LRecyclerView)view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        //加载进度条
        if (waitingProgressBar != null) {
            // A bar left from an earlier view is dismissed before it is replaced.
            waitingProgressBar.dismiss();
        }
        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        appOrderList = new ArrayList<>();
        //设置Dataadater
        adapter = new OrderAdapterNew(getActivity());
        // The adapter starts on an empty list that later replies replace or extend.
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(getActivity(), adapter);

        //设置Adapter
        rv.setAdapter(rv_adapter);


        isViewInited = true;

        // There is no first-load guard here: each new view reloads page 1 in replace mode, so a
        // recreated view shows freshly fetched rows.
        isRefresh = true;
        page = 1;
        requestData();
    }


    private void initListener() {
        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);    //loading图片


        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Pulling down always restarts from page 1 in replace mode.
                isRefresh = true;
                page = 1;
                requestData();

            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }

            @Override
            public void onBottom() {
                // Reaching the bottom asks for the next page in append mode; requestData gives the
                // number back if that page does not arrive.
                isRefresh = false;
                page++;
                requestData();
            }
        });




        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the adapter's current list, as built by the last refresh
                // and any appends.
                Order mDataListBean=adapter.getDataList().get(position);
                goDetail( mDataListBean);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    private void goDetail(Order mDataListBean) {

            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            // The detail screen receives "select" = 3 along with the whole order and its orderno.
            // The transition override follows startActivity so that it applies to this launch.
            intent.putExtra("select",3);
            intent.putExtra("order",mDataListBean);
            intent.putExtra("orderno", mDataListBean.orderno);
            startActivity(intent);
            getActivity().overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);

        }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // lazyLoadTimes is kept by BaseFragment. The fetch runs only once initView has finished;
        // before that the call is only counted.
        lazyLoadTimes++;
        if (isViewInited) {
            isRefresh = true;
            page = 1;
            requestData();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Hiding the fragment takes its progress bar down even while a request is in flight.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
    }



    @Override
    public void onResume() {
        super.onResume();

        // Redraws the current rows on resume; the progress bar is not touched here.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }



    }
    /**
     * Reloads page 1 through lazyLoad on an "action_refresh" local broadcast, but only while
     * BaseFragment's isVisible is true.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===", "hahah"+isVisible);
            if (intent.getAction().equals("action_refresh")&&isVisible){
                Log.e("receiver===", "hahah");
                lazyLoad();

            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // Registered in onCreate, before any view exists; lazyLoad waits for isViewInited before
        // fetching.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering mirrors the registration in onCreate, and any exception from it is
        // swallowed so destruction continues.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }catch(Exception e){

        }

    }
}
