/*
 * Shows a paged list of notices loaded through the Retrofit `noticelist` call in a pull-to-refresh
 * `LRecyclerView`. `onCreateView` inflates the layout and `initView` binds the views, adapter and
 * scroll listener, so `rv` and the adapters exist before `onViewCreated` forces the first refresh.
 * A pull sets `isRefresh` and resets `page` to 1, and reaching the bottom advances `page`. Both
 * then call `requestData`, whose callback replaces or appends the data depending on `isRefresh`.
 * `page` and `page_total` are shared by the listener and the callback: the server's `pageNumber`
 * and `totalPages` overwrite them on success, and a failed load-more steps `page` back. A result
 * of -1 or -5 sends a login-expired message to the app handler instead.
 */
package com.quarevex;

import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.NoticeApter;
import com.renbera.app.App;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.Notice;
import com.renbera.retrofit.bean.ResponseData;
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
 * A simple {@link Fragment} subclass.
 * {@link ManageNoticeFragment.OnFragmentInteractionListener} interface
 * to handle interaction events.
 * Use the {@link ManageNoticeFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ManageNoticeFragment extends Fragment implements View.OnClickListener {
    // the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;
    private View view;
    private ImageView iv_back, iv_right;
    private LinearLayout ll_back;
    private TextView t_left, title;

    private MyWaitingProgressBar waitingProgressBar;
    private LRecyclerView rv;
    private NoticeApter adapter;
    private List<Notice> list;
    /**
     * Tells the shared callback whether a reply replaces the list (true) or is appended to it
     * (false), and whether `page` should be rolled back on failure.
     */
    private boolean isRefresh = false;
    /**
     * One-based page number sent with each request. It is set to 1 on refresh, pre-incremented on
     * bottom, and overwritten by the server's `pageNumber` on success.
     */
    private int page = 1;
    /**
     * Total page count from the last successful reply. When `page` equals it the list stops
     * offering more pages.
     */
    private int page_total = 1;
    private LRecyclerViewAdapter rv_adapter;

    public ManageNoticeFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ManageNoticeFragment.
     */
    public static ManageNoticeFragment newInstance(String param1, String param2) {
        // Parameters go through `setArguments` so the framework can restore them if it recreates
        // the fragment, and `onCreate` reads them back from there.
        ManageNoticeFragment fragment = new ManageNoticeFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_manage_notice, container, false);
        initView();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a refresh as soon as the view exists, so the first load goes through the same
        // `onRefresh` path as a user pull rather than a separate request.
        rv.forceToRefresh();
    }

    /**
     * 获取
     */
    private void requestData() {
        // Reads the token from the `userInfo` preferences map and casts it to `String`. The
        // request has no other credential.
        String token = (String) MySharePre.readSharedPre(getActivity(),"userInfo").get("token");
        // The page number is sent as a string, so page 2 goes out as "2". The second argument is a
        // fixed "1".
        MyService.getInstance().noticelist(token, "1",page+"").enqueue(new Callback<ResponseData<List<Notice>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Notice>>> call, Response<ResponseData<List<Notice>>> response) {
                // A reply with no body is handed to `onFailure` wrapped in an `HttpException`, and
                // the return keeps the code below from dereferencing a null body.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A load-more that the server rejects with a non-zero result undoes the earlier
                // `page++`. For example, `page` goes from 2 back to 1, so the next bottom event
                // asks for page 2 again.
                if (!isRefresh && response.body().result != 0) page--;
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                if (response.body().result == 0) {
                    if (isRefresh) {
                        // Returns before `setDataList`, the notify and the page update, so on an
                        // empty refresh the adapter keeps whatever it showed before and only the
                        // dialog appears.
                        if (response.body().data == null || response.body().data.size() == 0) {
                            AlertDialog.Builder  builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("\u6682\u65e0\u516c\u544a\u4fe1\u606f\uff01");
                            builder.setPositiveButton("\u77e5\u9053\u4e86", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                            builder.create().show();
                            return;
                        }
                        adapter.setDataList(response.body().data);
                        // Re-enables loading more after a refresh, because an earlier load may
                        // have reached the last page and set no-more to true.
                        rv.setNoMore(false);
                    } else {
                        adapter.addAll(response.body().data);
                    }

                    // The change is announced on the wrapping `LRecyclerViewAdapter`, since that
                    // is the adapter actually attached to `rv`.
                    rv_adapter.notifyDataSetChanged();
                    page_total = response.body().totalPages;
                    page = response.body().pageNumber;
                    // With `totalPages` 3, a reply carrying `pageNumber` 3 sets `page` to 3, the
                    // two match, and bottom loading is switched off until the next refresh.
                    if (page == page_total) {
                        rv.setNoMore(true);
                    }
                } else if (response.body().result == -1||response.body().result == -5) {
                    ToastUtil.show("\u767b\u5f55\u5931\u6548");
                    // Shows a toast, then posts `MSG_LOGIN_EXPIRED` to the app handler 1500 ms
                    // later. Any handling of the expiry happens there, not in this fragment.
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED,1500);
                }else {
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Notice>>> call, Throwable t) {
                // Failures never change `page` for a refresh, which already used 1. For a
                // load-more, `page` returns to the last page loaded, so scrolling down retries the
                // same page.
                if (!isRefresh) page--;
                waitingProgressBar.dismiss();
                rv.refreshComplete();
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
                Log.e("aaa==",t.getMessage());
            }
        });
    }


    /**
     * 初始化控件
     */
    private void initView() {
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        title = (TextView) view.findViewById(R.id.t_middle);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        t_left = (TextView) view.findViewById(R.id.t_left);
        t_left.setVisibility(View.INVISIBLE);
        iv_right.setVisibility(View.INVISIBLE);
        title.setText("\u516c\u544a\u7ba1\u7406");
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        ll_back.setOnClickListener(this);
        rv = (LRecyclerView) view.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        // The adapter starts bound to an empty list, so the recycler has something to draw before
        // the first reply arrives.
        list = new ArrayList<>();
        adapter = new NoticeApter(getActivity());
        adapter.setDataList(list);
        // The inner adapter is wrapped, and only the wrapper is set on `rv`, so data-change
        // notices must go to `rv_adapter`.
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
                // Refresh always restarts from page 1 and marks the reply as a replacement.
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
                // `page` is advanced before the request is sent. The callbacks roll it back if the
                // load fails or the server returns a non-zero result.
                isRefresh = false;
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
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });

    }

    /**
     * The null check covers the time after `onDetach`. While the fragment is attached, `onAttach`
     * always supplies a listener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity is used as the listener only when it implements the interface.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            mListener = new OnFragmentInteractionListener() {
                @Override
                public void onFragmentInteraction(Uri uri) {

                }
            };
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // `overridePendingTransition` is called right after `finish` so the exit animation
                // applies to this closing activity.
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;

            default:
                break;
        }
    }

    /**
     * Lets the containing activity receive interaction events from this
     * fragment; without it a no-op listener is used.
     */

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
