/*
 * Lets the user pick a delivery person for an order and sends that assignment to the server. After
 * the view is created, initJson fetches the company distribute list with isEmployee=1 through
 * Volley, shows the online count and fills the list; a failed load shows a dialog whose button
 * finishes the host activity. Tapping a row asks for confirmation; confirming starts
 * OrderDetailActivity, finishes the host activity, then calls appointOrder with the chosen
 * person's custId. The assign path reads "orderId" and "order" from the arguments Bundle, keys
 * that newInstance does not set, so the caller must put them there.
 */
package com.quarevex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.ChooseAdapter;
import com.bean.DeliverlistList;
import com.bean.ManagePerson;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.pullistview.PullableListView;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.DataParser;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;
import com.altaro.zuilemep.OrderDetailActivity;
import com.altaro.zuilemep.R;

import java.util.List;
import java.util.Map;

public class ChosePersonFragment extends Fragment implements View.OnClickListener {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * Copied from the arguments in onCreate; nothing else in this class reads them.
     */
    private String mParam1;
    private String mParam2;

    /**
     * Holds the host activity when it implements the interface, otherwise a no-op listener;
     * onDetach sets it to null.
     */
    private OnFragmentInteractionListener mListener;
    private LinearLayout ll_back;
    private TextView title;
    private ImageView iv_back;
    private TextView t_left;
    private TextView person_num;
    private ImageView iv_right;
    /**
     * Set from the initJson response and passed to the adapter, so row click positions index this
     * same list.
     */
    private List<DeliverlistList> list;
    private PullableListView listView;
    private MyWaitingProgressBar waitingProgressBar;

    private TextView tv_bottom1;

    /**
     * Set in the confirm handler right before appointOrder, which puts it into the request URL as
     * markiId.
     */
    private String custId;

   private  View view;

    public ChosePersonFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ChosePersonFragment.
     */
    public static ChosePersonFragment newInstance(String param1, String param2) {
        // Stores both values under ARG_PARAM1 and ARG_PARAM2 in a fresh Bundle so they survive
        // fragment recreation.
        ChosePersonFragment fragment = new ChosePersonFragment();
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
         view = inflater.inflate(R.layout.fragment_chose_person, container, false);
        initView();
        return view;

    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Loaded here rather than in onCreateView so the widgets and progress bar built by
        // initView already exist.
        initJson();
    }


    private void initJson(){
        waitingProgressBar.show();
        Map<String, ?> info = MySharePre.readSharedPre(getActivity(), "userInfo");
        String token=(String) info.get("token");
        String address= UrlConfig.baseUrl + "/app/company/distributelist?token="+token+"&isEmployee=1";
        // 不输出带token的查询参数
        Log.i("abcedf",address.substring(0, address.indexOf('?')));
        //为配送员列表
        MyVolleyStringRequest.getGet(getActivity()
                , address,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // A detached fragment has no activity for the adapter or the dialog, so
                        // the response is dropped.
                        if (getActivity() == null) return;
                        ManagePerson person = DataParser.getManagePerson(response);
                        String resultCode = person.getResultCode();
                        // Only result code "1" counts as success; each other code falls to the
                        // failure dialog, and both branches dismiss the progress bar.
                        if(resultCode.equals("1")){
                            waitingProgressBar.dismiss();
                            list = person.getDeliverlistList();
                            // The online count shown comes from the server's counter field, not
                            // from the size of the list.
                            person_num.setText("当前在线"+person.getCounter()+"人");
                            ChooseAdapter adapter = new ChooseAdapter(getActivity(), list);
                            listView.setAdapter(adapter);
                        }else{
                            waitingProgressBar.dismiss();
                            // This builder is com.renbera.utils.AlertDialog, imported in place of
                            // the platform dialog.
                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                            builder.setMessage("获取信息失败..");
                            builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Acknowledging the failure closes the host activity with the
                                    // exit animation instead of leaving an empty list.
                                    getActivity().finish();
                                    getActivity().overridePendingTransition(R.anim.activity_remaout, R.anim.activity_right_out);
                                }
                            });
                            builder.create().show();
                        }
                        Log.i("abcedf", "获取自家配送员"+response);
                    }
                },  new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Same detach check as the success path, since the error dialog also needs an
                // activity.
                if (getActivity() == null) return;
                waitingProgressBar.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage("请检查网络..");
                builder.setPositiveButton("好的", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.activity_remaout, R.anim.activity_right_out);
                    }
                });
                builder.create().show();
                Log.i("abcedf", error.getMessage()+ error.toString());
            }
        });
    }

    private void initView(){

        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        title = (TextView) view.findViewById(R.id.t_middle);
        iv_back = (ImageView) view.findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        t_left = (TextView) view.findViewById(R.id.t_left);
        person_num = (TextView) view.findViewById(R.id.choose_person_num);
        // Created here because initJson, which shows it, runs only after initView.
        waitingProgressBar=new MyWaitingProgressBar(getActivity());
        t_left.setVisibility(View.GONE);
        title.setText("选择配送人员");
        iv_right = (ImageView) view.findViewById(R.id.iv_right);
        listView = (PullableListView) view.findViewById(R.id.choose_person_listview);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                // The confirmation names the person at the tapped position, read from list.
                builder.setMessage("是否指派"+list.get(position).getCustName()+"派送此订单");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent();
                        intent.setClass(getActivity(), OrderDetailActivity.class);
                        intent.putExtra("select",1);
                        // Forwards the order id and serialized order this fragment received to the
                        // detail screen with select 1.
                        intent.putExtra("orderId", getArguments().getString("orderId"));
                        intent.putExtra("order", getArguments().getSerializable("order"));
                        // Captured into the field because appointOrder reads custId rather than
                        // taking it as a parameter.
                        custId  = list.get(position).getCustId();
                        Log.i("abcedf", custId+"配送员的id");
                        startActivity(intent);
                        dialog.dismiss();
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
                        // appointOrder runs last, after the detail screen was started and finish
                        // was requested; it reads the activity and arguments itself.
                        appointOrder();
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

        // Hides the right icon while keeping its space, and back navigation goes through onClick.
        iv_right.setVisibility(View.INVISIBLE);
        ll_back.setOnClickListener(this);
    }
    public void onButtonPressed(Uri uri) {
        // Forwards the uri only while a listener is attached, so calls after onDetach do nothing.
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that does not implement the interface still gets a non-null no-op listener, so
        // onButtonPressed never needs the cast.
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

    private void appointOrder(){
        Map<String, ?> info = MySharePre.readSharedPre(getActivity(), "userInfo");
        String orderId = getArguments().getString("orderId");
        Log.i("abcedf", "选择配送员id"+custId);
        // Without an order id nothing is sent; only a log line is written.
        if(orderId == null){
            Log.i("abcedf", "指定配送订单详情");
        }else{
            String token=(String) info.get("token");
            // The request carries the token, the order id, distributionType=1 and the chosen
            // custId as markiId.
            String address= UrlConfig.baseUrl + "/app/Psyordermgr/takingOrder?token="+token+"&OrderId="+orderId+"&distributionType=1&markiId="+custId;
            MyVolleyStringRequest.getGet(getActivity()
                    , address,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.i("abcedf", "指定配送接单状态" + response);
                            // Any result code other than "1" shows a failure toast; success shows
                            // nothing.
                            if (!"1".equals(DataParser.getYZM(response).getResultCode())) ToastUtil.show("指派失败");

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Network errors show the same failure toast as a rejected assignment.
                    ToastUtil.show("指派失败");
                    Log.i("abcedf", error.getMessage()+ error.toString());
                }
            });
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no interaction callback reaches an activity the fragment has left.
        mListener = null;
    }

    @Override
    public void onClick(View v) {
        // Only the back area is handled; it finishes the host activity with the right-out
        // animation and no enter animation.
        switch (v.getId()){
            case R.id.ll_back:
               //返回
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
        }
    }
}
