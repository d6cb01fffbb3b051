/*
 * Shows the rider for an order: avatar, name, phone and average score, all read from the App
 * object, above a list whose adapter starts on an empty order list. When a phone number is known,
 * the info block is shown and the listeners are attached, including a call button that asks for
 * confirmation before dialing. newInstance puts two strings in the arguments bundle and keeps the
 * newest instance in a static field.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.OrderAdapterNew;
import com.base.BaseFragment;
import com.renbera.app.App;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.bean.Order;
import com.renbera.utils.AlertDialog;
import com.renbera.view.EffectiveShapeView;
import com.renbera.view.MyWaitingProgressBar;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.altaro.zuilemep.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class OrderStateFragment extends BaseFragment implements View.OnClickListener {
    private OrderAdapterNew adapter;
    private MyWaitingProgressBar waitingProgressBar;

    private List<Order> appOrderList;

    private View view;

    private TextView markiName_state, markiPhone_state, detail_state_score;
    private LinearLayout detail, ll_markiinfo;
    private ImageView phone_state;
    private String markiPhone;

    private LRecyclerView rv;
    private LRecyclerViewAdapter rv_adapter;
    private boolean isRefresh = false;
    private int page = 1;
    private int page_total = 1;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Static, so it holds the fragment most recently built by newInstance for the whole class.
     */
    private static OrderStateFragment fragment;
    private EffectiveShapeView head;

    /**
     * Puts param1 and param2 into the arguments bundle and also records the new fragment in the
     * static field.
     */
    public static OrderStateFragment newInstance(String param1, String param2) {
        fragment = new OrderStateFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_order_state, container, false);
        // initView must run first, because initData and the listeners it may attach use the views
        // found there.
        initView();
        initData();
        return view;
    }

    private void initView() {
        detail = (LinearLayout) view.findViewById(R.id.ll_detail_complain_state);
        ll_markiinfo = (LinearLayout) view.findViewById(R.id.ll_state_markiinfo);
        markiName_state = (TextView) view.findViewById(R.id.markiName_state);
        markiPhone_state = (TextView) view.findViewById(R.id.markiPhone_state);
        phone_state = (ImageView) view.findViewById(R.id.phone_state);
        detail_state_score = (TextView) view.findViewById(R.id.detail_state_score);
        head = (EffectiveShapeView) view.findViewById(R.id.pic_setting);
        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Created here and released only in onDestroy, which dismisses it and clears it.
        waitingProgressBar = new MyWaitingProgressBar(getActivity());

        appOrderList = new ArrayList<>();
        adapter = new OrderAdapterNew(getActivity());
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(getActivity(), adapter);
        rv.setAdapter(rv_adapter);
    }

    private void initData() {
        markiPhone = App.getInstance().getMarkiPhone();
        String markiName = App.getInstance().getMarkiName();
        String avgScore = App.getInstance().getAvgScore();
        String riderFilePath = App.getInstance().getRiderFilePath();
        // The stored avatar path is appended to UrlConfig.baseUrl to form the image URL.
        ImageLoader.getInstance().displayImage(UrlConfig.baseUrl + riderFilePath, head);
        // A missing phone hides the whole info block and skips initListener, so neither the call
        // button nor the list listeners are set up.
        if (markiPhone == null) {
            ll_markiinfo.setVisibility(View.GONE);
        } else if (markiPhone != null) {
            ll_markiinfo.setVisibility(View.VISIBLE);
            detail.setVisibility(View.VISIBLE);
            markiPhone_state.setText(markiPhone);
            markiName_state.setText(markiName);
            // Listeners are attached only on this branch, after the phone number is known.
            initListener();
        }
        if (avgScore != null) {
            // The score string is parsed and printed back as a double, so "4" shows as "4.0" and
            // "4.50" as "4.5"; a non-numeric string throws NumberFormatException here.
            detail_state_score.setText(Double.parseDouble(avgScore)+"");
        }
    }


    //初始化监听事件
    private void initListener() {
        rv.setRefreshProgressStyle(22);
        rv.setArrowImageView(com.github.jdsjlzx.R.drawable.progressbar);

        //添加滚动监听
        rv.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                // Pull-down only resets isRefresh and page; this listener sends no request.
                isRefresh = true;
                page = 1;
            }
            @Override
            public void onScrollUp() { }
            @Override
            public void onScrollDown() { }
            @Override
            public void onBottom() { }
            @Override
            public void onScrolled(int distanceX, int distanceY) { }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

            }
            @Override
            public void onItemLongClick(View view, int position) { }
        });

        phone_state.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击拨打电话
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(markiPhone);
                builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // ACTION_CALL dials at once without opening the dialer; Android requires
                        // the CALL_PHONE permission for it.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + markiPhone));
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
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void lazyLoad() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (waitingProgressBar != null) {
            // The dialog is dismissed and cleared so it does not outlive the fragment.
            waitingProgressBar.dismiss();
            waitingProgressBar = null;
        }
    }
}
