/*
 * Shows the merchant's stock as a paged pull-to-refresh list and lets a tapped row's quantity be
 * edited in a dialog. A refresh resets to page 1 and replaces the rows, while reaching the bottom
 * asks for the next page and appends it. The scroll listener and the response callbacks share
 * page, page_total and isRefresh. page is raised before a load-more request, lowered again if that
 * request fails, and replaced by the server's pageNumber on success. Each request sends the token
 * stored under "userInfo", and result -1 or -5 leads to the login-expired message.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ManageKCAdapter;
import com.renbera.app.App;
import com.renbera.retrofit.StockService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.Stock;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.altaro.zuilemep.R;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 库存信息: the paged stock list (StockService.stocklist); tapping a row changes its quantity
 * through StockService.stockmodify.
 */
public class ManageKuCunFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back;
    private MyWaitingProgressBar waitingProgressBar;
    private LRecyclerView rv;
    private ManageKCAdapter adapter;
    private LRecyclerViewAdapter rv_adapter;
    /**
     * Tells the callbacks which kind of load is in flight. A refresh replaces rows and is never
     * rolled back; a load-more appends, and on failure gives back its page.
     */
    private boolean isRefresh = false;
    /**
     * The page last asked for, 1-based. It only grows by way of onBottom or the server's
     * pageNumber.
     */
    private int page = 1;
    /**
     * The server's total page count; reaching it stops further bottom loads.
     */
    private int page_total = 1;

    public ManageKuCunFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage_kucun, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts the first load through the refresh listener, so isRefresh and page are set there
        // before requestData runs.
        rv.forceToRefresh();
    }

    private String getToken() {
        // Read on every request, so a token stored later is picked up.
        return (String) MySharePre.readSharedPre(getActivity(), "userInfo").get("token");
    }

    /**
     * 获取库存
     */
    private void requestData() {
        StockService.getInstance().stocklist(getToken(), page).enqueue(new Callback<ResponseData<List<Stock>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Stock>>> call, Response<ResponseData<List<Stock>>> response) {
                // A null body, such as from an error status, goes through onFailure for the same
                // rollback. The return keeps page from being lowered a second time.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A failed load-more gives back the page that onBottom added, e.g. page 3 fails →
                // page 2, and the next bottom asks for 3 again.
                if (!isRefresh && response.body().result != 0) page--;
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (response.body().result == 0) {
                    if (isRefresh) {
                        adapter.setDataList(response.body().data);
                        // Clears an earlier end-of-list state so that loading more works again
                        // after a refresh.
                        rv.setNoMore(false);
                    } else {
                        adapter.addAll(response.body().data);
                    }
                    // The RecyclerView holds the wrapper, not the inner adapter, so the wrapper
                    // must be notified too.
                    rv_adapter.notifyDataSetChanged();
                    page_total = response.body().totalPages;
                    // The server's page number replaces the local counter, keeping the two in
                    // step.
                    page = response.body().pageNumber;
                    // Example: pageNumber 3 with totalPages 3 marks the end, and further bottom
                    // loads stop.
                    if (page == page_total) {
                        rv.setNoMore(true);
                    }
                } else if (response.body().result == -1 || response.body().result == -5) {
                    ToastUtil.show("登录失效");
                    // The login-expired message goes out 1.5 s later, after the toast has had time
                    // to show.
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                } else {
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Stock>>> call, Throwable t) {
                // The same load-more rollback as above. A refresh keeps page at 1.
                if (!isRefresh) page--;
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                Log.i("stocklist", t.getLocalizedMessage() + t.toString());
            }
        });
    }

    /**
     * 修改库存: one number field; on success the row shows the new quantity.
     */
    private void modifyStock(final Stock stock) {
        final EditText et_num = new EditText(getActivity());
        // Number input limits the field to digits.
        et_num.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Starts from the current quantity so the user edits rather than retypes.
        et_num.setText(stock.storagequantity);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(stock.productname);
        builder.setMessage("修改库存数量");
        builder.setView(et_num);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The dialog closes first and the progress bar covers the request.
                dialog.dismiss();
                // The trimmed text is sent as the new quantity as typed.
                final String quantity = et_num.getText().toString().trim();
                waitingProgressBar.show();
                StockService.getInstance().stockmodify(getToken(), stock.stockid, quantity).enqueue(new Callback<ResponseData<Stock>>() {
                    @Override
                    public void onResponse(Call<ResponseData<Stock>> call, Response<ResponseData<Stock>> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        waitingProgressBar.dismiss();
                        if (response.body().result == 0) {
                            // The row changes only after the server accepts. The Stock is the
                            // object taken from the list, so updating it in place and notifying
                            // the wrapper redraws that row without a reload.
                            stock.storagequantity = quantity;
                            rv_adapter.notifyDataSetChanged();
                        } else if (response.body().result == -1 || response.body().result == -5) {
                            ToastUtil.show("登录失效");
                            App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                        } else {
                            ToastUtil.show(response.body().msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<Stock>> call, Throwable t) {
                        waitingProgressBar.dismiss();
                        ToastUtil.show("网络连接失败请稍后再试");
                    }
                });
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

    /**
     * 初始化控件
     */
    private void initView() {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ((TextView) view.findViewById(R.id.t_middle)).setText("库存信息");
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back.setOnClickListener(this);
        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        adapter = new ManageKCAdapter(getActivity());
        // Starts with an empty list so the adapter has data before the first page arrives.
        adapter.setDataList(new ArrayList<Stock>());
        rv_adapter = new LRecyclerViewAdapter(getActivity(), adapter);
        rv.setAdapter(rv_adapter);

        initListener();
    }

    private void initListener() {
        rv.setRefreshProgressStyle(22);//设置下拉刷新Progress的样式

        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);//设置自定义的下拉箭头

        rv.setLScrollListener(new LRecyclerView.LScrollListener() {

            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 and will replace the rows.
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
                isRefresh = false;
                // Raised before the request; requestData's failure paths lower it again.
                page++;
                requestData();
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {
            }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Passes the tapped row's own Stock so modifyStock can update it in place.
                modifyStock(adapter.getDataList().get(position));
            }

            @Override
            public void onItemLongClick(View view, int position) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                // Set right after finish() so the slide-out applies to this exit, with no enter
                // animation for the screen beneath.
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            default:
                break;
        }
    }
}
