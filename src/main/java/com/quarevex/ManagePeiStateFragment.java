/*
 * Shows the list of delivery staff requested with `isEmployee=0`, together with an online count,
 * using a Volley GET and a `ChooseAdapter`. `lazyLoad` from `BaseFragment` and pull-to-refresh
 * both call `getPeiPerson`, which shows the waiting bar, requests the list and rebuilds the
 * adapter on a "1" result. A "0" result shows a dialog instead. A pull closes its refresh
 * indicator with a fixed 3-second timer, independent of when the reply arrives. `onDestroy`
 * dismisses the waiting bar and sets it to null, and both callbacks return early when it is null,
 * so replies that arrive after destruction touch no views.
 */
package com.quarevex;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.adapter.ChooseAdapter;
import com.base.BaseFragment;
import com.bean.DeliverlistList;
import com.bean.ManagePerson;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.pullistview.PullToRefreshLayout;
import com.renbera.pullistview.PullableListView;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.DataParser;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;
import com.altaro.zuilemep.R;

import java.util.List;

public class ManagePeiStateFragment extends BaseFragment implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {
    private PullableListView listView;
    private TextView per_num;
    private PullToRefreshLayout ll_listView;
    private View view;
    /**
     * 等待提示
     */
    private MyWaitingProgressBar waitingProgressBar;
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Uses the same layout as `ManagePeiZhuFragment`. The two fragments differ in the
        // request's `isEmployee` value and in how loading and refresh end.
        view=inflater.inflate(R.layout.fragment_manange_pei_zhu,container,false);
        return  view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs here rather than in `onCreateView` because `initView` looks up views through the
        // `view` field, which `onCreateView` has already set.
        initView();
    }
    private void initView() {

        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        per_num=(TextView) view.findViewById(R.id.per_num_manage);
        ll_listView = (PullToRefreshLayout) view.findViewById(R.id.ll_listView);
        listView=(PullableListView)view.findViewById(R.id.manage_listview);
        ll_listView.setOnRefreshListener(this);
    }

    private void getPeiPerson() {
        waitingProgressBar.show();
        String token=(String) MySharePre.readSharedPre(getActivity(),"userInfo").get("token");
        // The token goes in the query string. `isEmployee=0` is the only part of the URL that
        // differs from `ManagePeiZhuFragment`'s request.
        String url = UrlConfig.baseUrl + "/app/company/distributelist?token="+token+"&isEmployee=0";
        MyVolleyStringRequest.getGet(getActivity(), url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {
                // `onDestroy` sets `waitingProgressBar` to null, so a reply that arrives after the
                // fragment is destroyed is dropped before any view is used.
                if (waitingProgressBar == null) return;
                ManagePerson  managePerson=DataParser.getManagePerson(s);
                // Only "1" fills the list and "0" shows a dialog. Any other result code reaches
                // only the log line below.
                if(managePerson.getResultCode().equals("1")){
                    waitingProgressBar.dismiss();
                    per_num.setText("\u5f53\u524d\u5728\u7ebf"+managePerson.getCounter()+"\u4eba");
                    List<DeliverlistList> list=managePerson.getDeliverlistList();
                    // A new adapter is built and set on every successful reply, so each refresh
                    // replaces the whole list rather than adding to it.
                    ChooseAdapter adapter=new ChooseAdapter(getActivity(),list);
                    listView.setAdapter(adapter);
                    waitingProgressBar.dismiss();
                }
                else if(managePerson.getResultCode().equals("0")){
                    waitingProgressBar.dismiss();
                    AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                    builder.setMessage("\u6682\u65e0\u914d\u9001\u5458");
                    builder.setPositiveButton("\u597d\u7684", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                Log.i("abcedf","\u4f17\u5305\u914d\u9001\u5458:"+ s);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Same guard as in `onResponse`: once destroyed, a network error shows no toast
                // and touches no view.
                if (waitingProgressBar == null) return;
                waitingProgressBar.dismiss();
                ToastUtil.show("\u8bf7\u68c0\u67e5\u7f51\u7edc..");
                Log.i("abcedf",volleyError.getMessage()+volleyError.toString());
            }
        });

    }

    @Override
    public void onClick(View view) {
        view.getId();
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
      getPeiPerson();
        // The refresh indicator is closed 3000 ms after the pull whether or not the request has
        // finished, since nothing in the callbacks closes it.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                ll_listView.refreshFinish(0);
            }
        }.sendEmptyMessageDelayed(0, 3000);
    }
    @Override
    public void lazyLoad() {
        // This fragment loads only through `lazyLoad` and pulls, not from `onViewCreated`.
        getPeiPerson();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Dismisses any showing bar before releasing it. The null value then acts as the destroyed
        // flag that both request callbacks check.
        if (waitingProgressBar != null) {
            waitingProgressBar.dismiss();
            waitingProgressBar = null;
        }
    }
}
