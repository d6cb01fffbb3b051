/*
 * Shows a paged, pull-to-refresh list of orders fetched from OrderService.orderwl_all_new with the
 * stored login token, and opens an order's detail screen when a row is tapped. Pulling down resets
 * page to 1 and sets isRefresh, so the reply replaces the rows. Reaching the bottom bumps page and
 * clears isRefresh, so the reply is appended. Every fetch goes through requestData, whose callback
 * rewrites page and page_total from the server and marks load-more finished on the last page.
 * initView must run before initListener, and an "action_refresh" local broadcast reloads page 1
 * while the fragment is visible.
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

//全部
public class NewAllFragment extends BaseFragment implements View.OnClickListener{
    private View view;

    private MyWaitingProgressBar waitingProgressBar;
    private LRecyclerView rv;
    private OrderAdapterNew adapter;
    private LRecyclerViewAdapter rv_adapter;
    private List<Order> appOrderList;
    /**
     * Chooses how requestData merges a reply: true replaces the adapter's rows and false appends
     * them. It keeps whatever value the last caller set.
     */
    private boolean isRefresh = false;
    /**
     * Page sent with the next request; after a successful reply it is overwritten with the
     * server's pageNumber instead of being kept locally.
     */
    private int page = 1;
    private int page_total = 1;
    private boolean isViewInited = false;
    /**
     * Set once the first fetch has started, so a later initView on the same fragment instance does
     * not fetch again by itself; lazyLoad also sets it.
     */
    private boolean isFirstLoad = false;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main1_1, container, false);
        // initView builds the list and adapter and starts the first fetch, so they exist before
        // the request callback touches them.
        initView();
        return view;
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners are attached here because onCreateView has already run initView, so rv and
        // rv_adapter are non-null.
        initListener();
    }

    private void requestData() {


        // One progress bar is shared by overlapping requests; show is skipped while it is already
        // up.
        if (waitingProgressBar != null && !waitingProgressBar.isShowing()) {
            waitingProgressBar.show();
        }


        // The token is read from the "userInfo" shared preferences and cast to String on every
        // request, so a newly stored login is used on the next page.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().orderwl_all_new(token, page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {


                if (waitingProgressBar != null) {
                    waitingProgressBar.dismiss();
                }
                // Stops the pull-down spinner on every reply, whether it succeeded or not.
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {
                    if (response.body().result == 0) {
                        if (isRefresh) {
                            // A refresh that returns no rows empties the list in place instead of
                            // keeping the previous orders.
                            if (response.body().data == null || response.body().data.size() == 0) {
                                adapter.getDataList().clear();
                                rv.setNoMore(false);
                            } else {
                                adapter.setDataList(response.body().data);
                                rv.setNoMore(false);
                            }
                        } else {
                            // An append with null data leaves the rows untouched, but the server's
                            // page numbers below are still taken.
                            if (response.body().data != null) {
                                adapter.addAll(response.body().data);
                                rv.setNoMore(false);
                            }
                        }


                        // The wrapping LRecyclerViewAdapter is notified as well as the inner
                        // adapter, so the list it shows is redrawn too.
                        adapter.notifyDataSetChanged();
                        rv_adapter.notifyDataSetChanged();

                        page_total = response.body().totalPages;
                        page = response.body().pageNumber;

                        // Example: with totalPages 3, the reply for the third page carries
                        // pageNumber 3, so load-more is marked finished. On page 2 of 3, the
                        // setNoMore(false) above leaves it on.
                        if (page == page_total) {
                            rv.setNoMore(true);
                        }

                    } else if (response.body().result == -1 || response.body().result == -5) {
                        //登录失效
                        ToastUtil.show("登录失效");
                        // Result codes -1 and -5 are handled as an expired login: a toast now, and
                        // App.MSG_LOGIN_EXPIRED posted to the app handler 1500 ms later. The list
                        // stays as it was.
                        App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                    } else {
                        // Any other non-zero result only shows the server's msg text.
                        ToastUtil.show(response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // On failure the current rows stay and are not cleared. Nothing is shown to the
                // user, the error is only logged, and a load-more gives its page back.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (!isRefresh) page--;
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
            }
        });

    }

    private void initView() {
        // Held false while the view is rebuilt, so lazyLoad does not fetch against a half-built rv
        // and adapter.
        isViewInited = false;
        rv = (LRecyclerView)view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        //加载进度条
        if (waitingProgressBar != null) {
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

        // Only the first view of this instance fetches here. Because isRefresh is still false on
        // that call, the first page goes through the append branch onto the empty list.
        if(!isFirstLoad){
            Log.e("initview===","load");
            requestData();
            isFirstLoad = true;
        }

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
                // The position indexes the adapter's own list, which refreshes replace and appends
                // extend.
                Order mDataListBean=adapter.getDataList().get(position);
            goDetail( mDataListBean);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });


    }

    private void goDetail(Order mDataListBean) {

            // Passes both the whole Order and its orderno to OrderDetailActivity. The transition
            // override follows startActivity so that it applies to this launch.
            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
            intent.putExtra("order",mDataListBean);
            intent.putExtra("orderno", mDataListBean.orderno);
            startActivity(intent);
            getActivity().overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);

    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // lazyLoadTimes is kept by BaseFragment. The reload of page 1 runs only once initView has
        // finished; otherwise the call is counted and nothing is fetched.
        lazyLoadTimes++;
        if (isViewInited) {
            Log.e("lazy==load==", "load");
            isRefresh = true;
            page = 1;
            requestData();
            isFirstLoad = true;
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Hiding the fragment takes its progress bar down even if a request is still in flight.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {


            default:
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // This runs after onCreateView has created the bar. It closes any leftover spinner and
        // redraws the current rows.
        waitingProgressBar.dismiss();

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }



    }
    /**
     * Reloads page 1 through lazyLoad on an "action_refresh" local broadcast, but only while
     * BaseFragment's isVisible is true; otherwise the broadcast is ignored.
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
        IntentFilter  intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // Registered in onCreate, before any view exists; a broadcast that arrives early reaches
        // lazyLoad, which fetches only once isViewInited is true.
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
