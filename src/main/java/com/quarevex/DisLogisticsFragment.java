/*
 * Lists orders from OrderService.orderwl_wuliu_ed page by page and opens OrderDetailActivity with
 * the tapped order and its orderno. onCreateView runs initView, which builds the list and sends a
 * page-1 request, and then initListener, which ties pull-down refresh and bottom-reached paging to
 * requestData. The isRefresh and page fields carry each caller's intent into the response
 * callbacks, which replace or append the rows and then set page to the server's pageNumber. A
 * local "action_refresh" broadcast received while the fragment is visible triggers the same page-1
 * reload as lazyLoad.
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

public class DisLogisticsFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerView rv;
    private LRecyclerViewAdapter rv_adapter;
    private OrderAdapterNew adapter;
    private List<Order> appOrderList;
    private View view;
    private boolean isViewInited;
    private MyWaitingProgressBar waitingProgressBar;
    /**
     * Read by both callbacks: true replaces the rows, false appends them and makes a failure roll
     * page back.
     */
    private boolean isRefresh = false;
    /**
     * Page to request next, starting at 1. After each successful response it equals the server's
     * pageNumber.
     */
    private int page = 1;
    private int page_total = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_logistics, container, false);
        initView();
        // Must come after initView, because it uses the list view and the wrapping adapter created
        // there.
        initListener();
        return view;
    }

    private void requestData() {
        if (waitingProgressBar != null && !waitingProgressBar.isShowing()) {
            waitingProgressBar.show();
        }
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        // Retrofit delivers the callbacks on the Android main thread, so the views can be updated
        // inside them.
        OrderService.getInstance().orderwl_wuliu_ed(token,page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                if(waitingProgressBar != null){
                    waitingProgressBar.dismiss();
                }
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {
                    if (response.body().result == 0) {
                        // A refresh replaces the rows when there are any, and otherwise clears the
                        // existing list in place.
                        if (isRefresh) {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                adapter.setDataList(response.body().data);
                                rv.setNoMore(false);
                            }else{
                                adapter.getDataList().clear();
                            }
                        } else {
                            // Appends a load-more page. An empty page marks the end of the list
                            // instead.
                            if(response.body().data != null && response.body().data.size() > 0){
                                adapter.addAll(response.body().data);
                            }else{
                                rv.setNoMore(true);
                            }
                        }
                        // Both the inner adapter and its wrapper are notified after either branch.
                        adapter.notifyDataSetChanged();
                        rv_adapter.notifyDataSetChanged();
                        page_total = response.body().totalPages;
                        // Taking pageNumber from the server keeps page in step with what was
                        // actually loaded. For example, if pageNumber and totalPages are both 2,
                        // no-more is set.
                        page = response.body().pageNumber;
                        if(page == page_total){
                            rv.setNoMore(true);
                        }
                    } else if (response.body().result == -1 ||response.body().result == -5){//token
                        ToastUtil.show("\u767b\u5f55\u5931\u6548");
                        App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED,1500);
                    }else{
                        ToastUtil.show(response.body().msg);
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // The rows stay as they were. Only a load-more lowers page, so its page++ in
                // onBottom is undone and the next bottom reach repeats the same request.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (!isRefresh) page--;
                Log.i("getlist",t.getLocalizedMessage()+t.toString());
            }
        });
    }

    private void initView() {
        isViewInited = false;
        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Dismisses any dialog kept from an earlier view of this fragment before a new one
        // replaces it.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        appOrderList = new ArrayList<>();
        adapter = new OrderAdapterNew(getActivity());
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(getActivity(),adapter);
        rv.setAdapter(rv_adapter);
        isViewInited = true;
        // isRefresh keeps its current value, false on first creation, so this first page is
        // appended to the empty list.
        page = 1;
        requestData();
    }
    private void initListener() {
        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);
        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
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
            public void onRefresh() {
                // A pull-down always goes back to page 1 and replaces the rows.
                isRefresh = true;
                page = 1;
                requestData();
            }

            @Override
            public void onBottom() {
                // page is raised before the request, and the callbacks lower it again if that page
                // does not arrive.
                isRefresh = false;
                page++;
                requestData();
            }
        });
        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Order item = adapter.getDataList().get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                // Only the order and its orderno are passed. Unlike the other two lists, there is
                // no "select" extra and nothing is set on App.
                intent.putExtra("order", item);
                intent.putExtra("orderno", item.orderno);
                startActivity(intent);
                // Placed right after startActivity so that Android applies these animations to the
                // transition it just started.
                getActivity().overridePendingTransition(R.animator.activity_right_in,R.animator.activity_remain);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void onClick(View v) {
    }


    @Override
    public void lazyLoad() {
        lazyLoadTimes++;
        // Without a built view this only counts the call. Otherwise it restarts paging at 1 as a
        // refresh.
        if(isViewInited){
            isRefresh = true;
            page = 1;
            requestData();
        }
    }

    @Override
    protected void onInvisible() {
        // Hides the dialog when the fragment is hidden, and any pending request still completes.
        super.onInvisible();
        if(waitingProgressBar != null){
            waitingProgressBar.dismiss();
        }
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===","hahah"+isVisible);
            // Ignores the broadcast unless the inherited isVisible flag is true.
            if(intent.getAction().equals("action_refresh")&&isVisible){
                Log.e("receiver===","hahah");
                lazyLoad();
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // Stays registered from onCreate until onDestroy, across view re-creation.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try{
            // Exceptions from unregistering are swallowed so that destruction continues.
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }catch (Exception e){}
    }
}
