/*
 * Shows a paged, pull-to-refresh list of orders fetched with the stored login token from
 * OrderService.orderwl_all_ed, and opens OrderDetailActivity when a row is tapped. onCreateView
 * builds the list in initView, which sends the first request, and then attaches the refresh,
 * paging and click listeners. The page and isRefresh fields are shared: each caller sets them
 * before calling requestData, and the callbacks use them to choose between replacing and appending
 * rows, then set page to the server's pageNumber. A local "action_refresh" broadcast, registered
 * in onCreate and removed in onDestroy, reloads page 1 while the fragment is visible.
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

public class DisAllFragment extends BaseFragment implements View.OnClickListener {
    private LRecyclerView rv;
    private LRecyclerViewAdapter rv_adapter;
    private OrderAdapterNew adapter;
    private List<Order> appOrderList;
    private View view;
    private boolean isViewInited;
    private MyWaitingProgressBar waitingProgressBar;
    /**
     * True when the pending request should replace the rows (pull-down or lazyLoad) and false when
     * it should append them (onBottom); both callbacks read it.
     */
    private boolean isRefresh = false;
    /**
     * One-based page sent with the next request. onBottom raises it first, and the callbacks
     * either lower it again or overwrite it with the server's pageNumber.
     */
    private int page = 1;
    private int page_total = 1;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_main1_1, container, false);
        // initView must come first: initListener calls methods on the list view and the wrapping
        // adapter that initView creates.
        initView();
        initListener();
        return view;
    }

    private void requestData() {
        if (waitingProgressBar != null && !waitingProgressBar.isShowing()) {
            waitingProgressBar.show();
        }
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        // enqueue runs the call in the background, and Retrofit on Android delivers both callbacks
        // on the main thread, so they can touch the views directly.
        OrderService.getInstance().orderwl_all_ed(token,page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {
                    // A result of 0 means success, -1 or -5 means an expired login, and any other
                    // value is an error whose msg is toasted.
                    if (response.body().result == 0) {
                        // A refresh that returns rows replaces the adapter's list and re-enables
                        // loading more. A refresh that returns no rows empties the current list in
                        // place, so the screen shows no orders.
                        if (isRefresh) {
                            if (response.body().data != null && response.body().data.size() > 0) {
                                adapter.setDataList(response.body().data);
                                rv.setNoMore(false);
                            }else{
                                adapter.getDataList().clear();
                            }
                        } else {
                            if(response.body().data != null && response.body().data.size() > 0){
                                adapter.addAll(response.body().data);
                            }else{
                                rv.setNoMore(true);
                            }
                        }
                        rv_adapter.notifyDataSetChanged();
                        // Because the server's pageNumber overwrites page, the next onBottom
                        // counts from the page the server actually returned. For example, with
                        // totalPages 3 and pageNumber 3, page equals page_total and the list is
                        // marked as having nothing more to load.
                        page_total = response.body().totalPages;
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
                // The rows are left unchanged. A failed load-more undoes its page++, so reaching
                // the bottom again asks for the same page: page 2 becomes 3 on onBottom, then
                // falls back to 2 here.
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
        // isRefresh is not set here, so on the first creation it is still false and the response
        // is appended onto the empty list as if it were a load-more.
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
                isRefresh = true;
                page = 1;
                requestData();
            }

            @Override
            public void onBottom() {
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
                // The "select" extra is 1 here. The delivery list sends 3 and the logistics list
                // sends none.
                intent.putExtra("select",1);
                intent.putExtra("order", item);
                intent.putExtra("orderno", item.orderno);
                App.getInstance().setMarkiPhone(item.couriernumber);
                App.getInstance().setMarkiName("");
                startActivity(intent);
                // Must come right after startActivity for Android to apply these animations to
                // that transition.
                getActivity().overridePendingTransition(R.animator.activity_right_in,R.animator.activity_remain);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        lazyLoadTimes++;
        if(isViewInited){
            isRefresh = true;
            page = 1;
            requestData();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        if(waitingProgressBar != null){
            waitingProgressBar.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        int vid = v.getId();

    }

    @Override
    public void onResume() {
        super.onResume();
    }
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===","hahah"+isVisible);
            // The reload happens only while the inherited isVisible flag is true, so a hidden
            // fragment ignores this broadcast.
            if(intent.getAction().equals("action_refresh")&&isVisible){
                Log.e("receiver===","hahah");
                lazyLoad();
            }
        }
    };
    
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate keeps the receiver alive across view re-creation until
        // onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so that onDestroy always completes.
        try{
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        }catch (Exception e){}
    }
}
