/*
 * Shows a paged list of orders fetched from OrderService.orderbacklist with the token stored under
 * "userInfo", and opens OrderDetailActivity for a tapped row. Pulling down sets isRefresh and page
 * 1 and replaces the list; reaching the bottom bumps page and appends, and the shared isRefresh
 * and page fields tell the Retrofit callback which of the two requests it is answering. The first
 * request comes from initView or from lazyLoad, whichever finds the view ready first. A local
 * "action_refresh" broadcast reruns lazyLoad while the fragment is visible.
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

public class BackOrderFragment extends BaseFragment {

    /**
     * Set in onCreateView before initView runs, because initView looks up every widget through it.
     */
    private View view;
    private LRecyclerView rv;
    /**
     * Wraps adapter for the LRecyclerView; item clicks are set on this wrapper, while click
     * positions index into adapter's own list.
     */
    private LRecyclerViewAdapter rv_adapter;
    private OrderAdapterNew adapter;



    /**
     * 分页
     */
    private boolean isRefresh = false; //是否刷新
    /**
     * onBottom raises this before the request, and the callback replaces it with the server's
     * pageNumber on success; for example a load-more from page 2 asks for 3, and a failed one puts
     * it back to 2.
     */
    private int page = 1; //页码
    /**
     * Compared with page after each successful load; once they match, the footer shows that no
     * more pages exist.
     */
    private int page_total =1;  //总页码

    /**
     * Only the first list handed to the adapter; a refresh that returns data swaps in the response
     * list, so this field then no longer holds the shown rows.
     */
    private List<Order> appOrderList;

    /**
     * If lazyLoad runs before initView it does nothing, this stays false, and initView then makes
     * the first request; if it runs after, it loads and sets this so the request is not repeated.
     */
    private boolean isAlreadyFirstLoad=false;
    private boolean isViewInited=false;

    /**
     * 加载状态框
     */
    private MyWaitingProgressBar waitingProgressBar;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view=inflater.inflate(R.layout.fragment_unusual,container,false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Scroll and item-click listeners are attached only here, after initView may already have
        // sent the first request.
        initListener();
    }

    private void initView() {

        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitingProgressBar =new MyWaitingProgressBar(getActivity());
        appOrderList = new ArrayList<>();
        adapter = new OrderAdapterNew(getActivity());
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(getActivity(),adapter);
        rv.setAdapter(rv_adapter);

        /**
         * fragment界面控件初始化完成，否则直接进行网络请求时会因为找不到控件而报空指针异常
         */
        isViewInited=true;
        // isRefresh is still false here, so the rows of this first request are appended through
        // addAll rather than set.
        if(!isAlreadyFirstLoad){
            requestData();
        }
    }

    /**
     * 数据请求
     */
    private void requestData() {
        Log.e("tuidan===","tuidan===");
        waitingProgressBar.show();
        // The token comes from the "userInfo" preferences and is cast to String before being sent
        // with the page number.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().orderbacklist(token, page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                waitingProgressBar.dismiss();
                // Stops the pull-down header on every response, whether it carried data or an
                // error.
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null ) {
                    if (response.body() != null) {

                        if (response.body().result == 0) {
                            if(isRefresh){
                                // A refresh with rows replaces the list and clears the no-more
                                // flag; a refresh with no rows empties the current list.
                                if(response.body().data!=null && response.body().data.size()>0){
                                    adapter.setDataList(response.body().data);
                                    rv.setNoMore(false);
                                }else{
                                    adapter.getDataList().clear();
                                }
                            }else{
                                if(response.body().data!=null && response.body().data.size()>0){
                                    adapter.addAll(response.body().data);
                                }else{
                                    // A load-more that returns zero rows marks the end of the
                                    // list.
                                    rv.setNoMore(true);
                                }
                            }

                            rv_adapter.notifyDataSetChanged();
                            page_total=response.body().totalPages;
                            page=response.body().pageNumber;

                            // For example totalPages 3 and pageNumber 3 stop further load-more
                            // requests.
                            if(page==page_total){
                                rv.setNoMore(true);
                            }
                        } else {
                            // Results -1 and -5 are handled as an expired login: a toast, then
                            // App.MSG_LOGIN_EXPIRED is posted to the app handler after 1500 ms;
                            // other codes show the server msg.
                            if (response.body().result == -1 || response.body().result == -5) {

                                ToastUtil.show("登录失效");
                                App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                            } else {
                                ToastUtil.show(response.body().msg);
                            }
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                // A failed load-more rewinds page so the next bottom scroll asks for the same page
                // again.
                if (!isRefresh) page--;
                Log.i("getlist",t.getLocalizedMessage()+t.toString());


            }
        });

    }

    /**
     * 监听
     */
    private void initListener() {
        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);  //ImageView 设置上拉 下拉 图片
        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                requestData();
            }

            @Override
            public void onScrollUp() {
                // 未使用
            }

            @Override
            public void onScrollDown() {
                //未使用
            }

            @Override
            public void onBottom() {
                isRefresh = false;
                //上拉,加载下一页
                page = page + 1;
                requestData();
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
                // 未使用
            }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Opens the detail screen with select 5, the order and its orderno, after storing
                // the courier number in App and clearing the stored name.
                Order item = adapter.getDataList().get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("select",5);
                intent.putExtra("order",item);
                intent.putExtra("orderno",item.orderno);
                App.getInstance().setMarkiPhone(item.couriernumber);
                App.getInstance().setMarkiName("");
                startActivity(intent);
                getActivity().overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);

            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    @Override
    public void lazyLoad() {
        // lazyLoadTimes is counted on every call, even when the view is not ready yet and nothing
        // is requested.
        lazyLoadTimes++;
        if(isViewInited){
            isRefresh = true;
            page = 1;
            requestData();
            isAlreadyFirstLoad=true;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws the rows already held without sending a new request.
        if(adapter!=null){
            adapter.notifyDataSetChanged();
        }
    }

    private BroadcastReceiver receiver =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===","hahah"+isVisible);
            if(intent.getAction().equals("action_refresh")){
                // Only a visible fragment reloads; a hidden one keeps its rows until lazyLoad is
                // called again.
                if (isVisible) {
                    Log.e("receiver===", "hahah");
                    lazyLoad();
                }
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // Registered in onCreate and removed in onDestroy, so broadcasts reach this fragment
        // across view recreation; exceptions during unregistering are swallowed.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver,intentFilter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e){

        }
    }
}
