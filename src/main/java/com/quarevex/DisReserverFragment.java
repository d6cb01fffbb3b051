/*
 * Shows a paged list of orders from OrderService.orderlist_ed_yuyue in an LRecyclerView, with
 * pull-to-refresh and load-more at the bottom. Every load goes through requestData, which reads
 * the saved token and sends the current page. Its callback either replaces the list (refresh) or
 * appends to it (load-more), steered by the shared isRefresh and page fields. The view is built
 * and the first page requested in onCreateView, and listeners are attached in onViewCreated.
 * lazyLoad, and an "action_refresh" local broadcast received while the fragment is visible, both
 * reload from page 1, and tapping an order opens OrderDetailActivity with that order.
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

public class DisReserverFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    private MyWaitingProgressBar waitingProgressBar;

    private LRecyclerView rv;
    private List<Order> appOrderList;

    /**
     * True for pull-to-refresh and lazyLoad loads, false for bottom loads; requestData's callback
     * reads it to choose between replacing and appending and to decide whether to step page back.
     */
    private boolean isRefresh = false;
    private boolean isViewInited;
    private OrderAdapterNew adapter;

    private LRecyclerViewAdapter rv_adapter;

    /**
     * Page to request next, overwritten by the server's pageNumber on success; page_total holds
     * the server's totalPages and ends load-more when page reaches it.
     */
    private int page = 1;
    private int page_total = 1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_reserver, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initListener();
    }

    private void requestData() {
        if (waitingProgressBar != null && !waitingProgressBar.isShowing())
            waitingProgressBar.show();
        // The token is looked up in the "userInfo" shared preferences on every call rather than
        // kept in a field.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().orderlist_ed_yuyue(token, page).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                waitingProgressBar.dismiss();

                // The refresh or load indicator is ended on every reply, whatever its content, so
                // the list can be pulled again.
                rv.refreshComplete();
                // A load-more that brings no page gives its number back, so the next one asks for it again.
                if (!isRefresh && (response.body() == null || response.body().result != 0)) page--;
                if (response != null && response.body() != null) {
                    if (response.body().result == 0) {
                        // Refresh: an empty result empties the list; otherwise the new page
                        // replaces the rows and the no-more footer is cleared so bottom loads work
                        // again.
                        if (isRefresh) {

                            if (response.body().data == null || response.body().data.size() <= 0) {
                                adapter.getDataList().clear();
                            } else {
                                adapter.setDataList(response.body().data);
                                rv.setNoMore(false);
                            }
                        } else {
                            // Load-more: an empty page marks the end of the list; otherwise the
                            // rows are appended below the existing ones.
                            if (response.body().data == null || response.body().data.size() <= 0) {
                                rv.setNoMore(true);
                            } else {
                                adapter.addAll(response.body().data);
                            }
                        }
                        // The wrapping LRecyclerViewAdapter is notified once here for both the
                        // replace and the append branches.
                        rv_adapter.notifyDataSetChanged();

                        // Server paging overrides the local counter, e.g. totalPages 3 with
                        // pageNumber 3 sets page to 3 and turns on no-more, while pageNumber 2
                        // means the next bottom load asks for page 3.
                        page_total = response.body().totalPages;
                        page = response.body().pageNumber;
                        if (page == page_total) {
                            rv.setNoMore(true);
                        }
                    } else {
                        // Result codes -1 and -5 are both treated as an expired login: a toast is
                        // shown and MSG_LOGIN_EXPIRED is posted to the app handler after 1500 ms;
                        // any other nonzero result shows the server's msg.
                        if (response.body().result == -1 || response.body().result == -5) {
                            ToastUtil.show("登录失效");
                            App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                        } else {
                            ToastUtil.show(response.body().msg);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // A network failure also undoes a bottom load's increment, e.g. onBottom moves
                // page from 2 to 3 and this puts it back to 2.
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (!isRefresh) page--;
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
            }
        });
    }

    private void initView() {

        // isViewInited stays false until the adapters are set, so a lazyLoad arriving earlier does
        // not request into a half-built list.
        isViewInited = false;

        rv =  (LRecyclerView)view.findViewById(R.id.rv);

        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Any dialog left from a previous view is dismissed before a new one is created for this
        // view.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
        waitingProgressBar = new MyWaitingProgressBar(getActivity());

        appOrderList = new ArrayList<Order>();
        adapter = new OrderAdapterNew(getActivity());
        adapter.setDataList(appOrderList);

        rv_adapter = new LRecyclerViewAdapter(getActivity(), adapter);
        rv.setAdapter(rv_adapter);

        isViewInited = true;

        // On a first creation isRefresh is still false, so this first load goes through the append
        // branch into the empty list.
        page = 1;
        requestData();
    }

    private void initListener() {

        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);

        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts at page 1 and replaces the whole list.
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
            public void onBottom() {
                // Bottom reached: the next page is requested, and requestData steps page back if
                // that request fails.
                isRefresh = false;
                page += 1;
                requestData();
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view,int position) {
                // position is used directly as an index into the inner adapter's data list.
                final Order order = adapter.getDataList().get(position);
                Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                intent.putExtra("select", 2);
                intent.putExtra("order", order);
                // The detail screen gets the whole order plus its orderno separately, with select
                // fixed to 2; the courier number is also stored on App and the stored name cleared
                // before it starts.
                intent.putExtra("orderno", order.orderno);
                App.getInstance().setMarkiPhone(order.couriernumber);
                App.getInstance().setMarkiName("");
                startActivity(intent);
                // Called right after startActivity so these enter and exit animations apply to
                // that transition.
                getActivity().overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void lazyLoad() {
        // Counted even before the view exists; FragmentMainDispose.manageRefresh only reloads tabs
        // whose count is at least 1.
        lazyLoadTimes ++;
        if (isViewInited) {
            isRefresh = true;
            page = 1;
            requestData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the inner adapter is redrawn on resume; no request is made.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onInvisible() {
        super.onInvisible();
        // Dismisses the progress dialog when the fragment is reported invisible, e.g. after
        // swiping to another tab.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_refresh");
        // The receiver field is set at construction, before onCreate runs, so it is non-null here;
        // it stays registered until onDestroy.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, intentFilter);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("receiver===", "hahah" + DisReserverFragment.this.isVisible);
            // Broadcasts are ignored while the fragment is not visible; a visible one reloads from
            // page 1 through lazyLoad.
            if (intent.getAction().equals("action_refresh") && DisReserverFragment.this.isVisible) {
                Log.e("receiver===", "hahah");
                DisReserverFragment.this.lazyLoad();
            }

        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from unregistering is swallowed so onDestroy always finishes.
        try {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        } catch (Exception e) {
        }

    }

}
