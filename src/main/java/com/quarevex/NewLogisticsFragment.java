/*
 * Shows the signed-in user's logistics orders as a pull-to-refresh, load-more list and opens an
 * order's detail screen on tap. Every load goes through requestData, which sends the stored token
 * and the current page. Pull-down, lazyLoad and a refresh broadcast seen while visible ask for
 * page 1 as a refresh; reaching the bottom asks for the next page as an append. The shared fields
 * isRefresh and page tell the response handler whether to replace or append rows, and a successful
 * answer overwrites page with the server's page number. The broadcast receiver lives from onCreate
 * to onDestroy, longer than any one view.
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

public class NewLogisticsFragment extends BaseFragment implements View.OnClickListener {
    private OrderAdapterNew adapter;
    private MyWaitingProgressBar waitingProgressBar;

    private List<Order> appOrderList;

    private View view;
    private LRecyclerView rv;
    private LRecyclerViewAdapter rv_adapter;
    /**
     * True when the last request was a refresh, which replaces the rows, and false for a
     * load-more, which appends them; the callbacks read it when the answer arrives, so a newer
     * gesture changes how a still-pending answer is handled.
     */
    private boolean isRefresh = false;
    /**
     * Page to request next: reset to 1 before a refresh, bumped before a load-more, and replaced
     * by the server's pageNumber on success.
     */
    private int page = 1;
    /**
     * Total pages from the last successful answer; load-more is switched off once page equals it.
     */
    private int page_total = 1;
    /**
     * Keeps lazyLoad from requesting before initView has created the list and its adapters.
     */
    private boolean isViewInited = false;

    //收到刷新广播且可见时重新加载
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===", "hahah"  + isVisible);
            // isVisible comes from BaseFragment; a broadcast that arrives while this page is
            // hidden is dropped, not queued.
            if (intent.getAction().equals("action_refresh") && isVisible) {
                Log.e("receiver===", "hahah");
                lazyLoad();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_logistics, container, false);
        // initView must run before initListener, because the listeners are attached to rv and
        // rv_adapter, which initView creates.
        initView();
        initListener();
        return view;
    }

    //请求物流订单列表
    private void requestData() {
        // The isShowing check keeps a second request, started while one is in flight, from showing
        // the dialog again.
        if (waitingProgressBar != null && !waitingProgressBar.isShowing()) {
            waitingProgressBar.show();
        }
        // The token is read from the "userInfo" preferences on each call, so a token saved after
        // login is used without rebuilding the fragment.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().orderwl_wuliu_new(token, page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                if (waitingProgressBar != null) {
                    waitingProgressBar.dismiss();
                }
                // The pull-down header animation ends on every answer, whatever its result.
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {
                    if (response.body().result == 0) {
                        if (isRefresh) {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                adapter.setDataList(response.body().data);
                                // A refresh that brings rows switches load-more back on after an
                                // earlier end of list.
                                rv.setNoMore(false);
                            } else {
                                // An empty first page clears the rows in place instead of leaving
                                // stale ones shown.
                                adapter.getDataList().clear();
                            }
                        } else {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                adapter.addAll(response.body().data);
                            } else {
                                // An empty load-more page marks the end of the list.
                                rv.setNoMore(true);
                            }
                        }
                        // Both the inner adapter and the wrapper that the RecyclerView actually
                        // shows are told to redraw.
                        adapter.notifyDataSetChanged();
                        rv_adapter.notifyDataSetChanged();
                        page_total = response.body().totalPages;
                        // Example: pageNumber 2 of totalPages 3 leaves load-more on, so the next
                        // onBottom asks for page 3; pageNumber 3 of 3 switches it off.
                        page = response.body().pageNumber;
                        if (page == page_total) {
                            rv.setNoMore(true);
                        }
                    } else if (response.body().result == -1 || response.body().result == -5) {
                        ToastUtil.show("登录失效");
                        App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500L);
                    } else {
                        ToastUtil.show(response.body().msg);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // A failed call leaves the list unchanged; the dialog and the refresh header are
                // reset, and a load-more gives its page back.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (!isRefresh) page--;
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
            }
        });
    }

    private void initView() {
        // isViewInited turns true only after the adapters exist, and requestData runs last because
        // its callbacks use rv and adapter.
        isViewInited = false;
        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // When the view is rebuilt, an earlier dialog is dismissed before a new one replaces it,
        // so it is not left on screen.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
        waitingProgressBar = new MyWaitingProgressBar(getActivity());

        // The adapter starts on a new empty list; on first creation isRefresh is false, so the
        // first page is appended to it.
        appOrderList = new ArrayList<>();
        adapter = new OrderAdapterNew(getActivity());
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(getActivity(), adapter);
        rv.setAdapter(rv_adapter);
        isViewInited = true;
        page = 1;
        requestData();
    }

    //初始化监听事件
    private void initListener() {
        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);

        //添加滚动监听
        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
                                  @Override
                                  public void onScrollUp() { }
                                  @Override
                                  public void onScrollDown() { }
                                  @Override
                                  public void onScrolled(int distanceX, int distanceY) { }
                                  @Override
                                  public void onRefresh() {
                                      // Pull-down replaces the list with page 1.
                                      isRefresh = true;
                                      page = 1;
                                      requestData();
                                  }
                                  @Override
                                  public void onBottom() {
                                      // Example: after page 2, onBottom asks for 3; if the answer
                                      // fails or brings no page, the callbacks set page back to 2.
                                      isRefresh = false;
                                      page = page + 1;
                                      requestData();
                                  }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // position indexes the adapter's current list, which a refresh may have replaced
                // with the server's list.
                Order item = adapter.getDataList().get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("order", item);
                intent.putExtra("orderno", item.orderno);
                startActivity(intent);
                // The transition is set right after startActivity so it applies to this launch.
                getActivity().overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);
            }
            @Override
            public void onItemLongClick(View view, int position) { }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void lazyLoad() {
        // lazyLoadTimes comes from BaseFragment and counts every call, including calls made before
        // the view exists.
        lazyLoadTimes++;
        if (isViewInited) {
            // Once the view is built, each call reloads page 1 as a refresh; before that, the call
            // is only counted.
            isRefresh = true;
            page = 1;
            requestData();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // The dialog is hidden when the page leaves view, so it does not stay over another page.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // Because it is registered here and removed in onDestroy, the receiver spans view
        // rebuilds.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed, so destruction carries on.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
        }
    }
}
