/*
 * Shows business statistics for one year and month in a list. The period starts at the current
 * month and changes when the user picks a date in a pop-up, which also updates the label and sends
 * a new request. Each request posts the token, year and month to appmanage/amount and parses the
 * reply with Gson. It then refills dataList, the list object the adapter holds, in place. Result
 * "0" fills or empties the list, "-1" reports an expired login, and a network failure shows an
 * alert while the rows stay as they were.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.BusinessStatisticListAdapter;
import com.bean.BusinessStatisticItemData;
import com.bean.BusinessStatisticsDataWrapper;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.DatePickerPopWin;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class BusinessStatisticsActivity extends Activity {

    private View backPart;
    private TextView headTitle;
    private ImageView navBack;
    private View datePart;
    private TextView dateTv;
    private ListView listView;
    /**
     * The adapter holds this same list object, so the list is only cleared and refilled, never
     * reassigned; a new list would leave the adapter showing old rows.
     */
    private List<BusinessStatisticItemData> dataList = new ArrayList<>();
    private BusinessStatisticListAdapter adapter;

    private int year;
    /**
     * month is kept 1-based, matching what is sent and displayed.
     */
    private int month;

    private MyWaitingProgressBar waitingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_business_statistics);
        // The call order matters: initViews reads year and month for the label, and requestData
        // needs the dialog and adapter that initViews creates.
        initVariables();
        initViews(savedInstanceState);
        requestData();
    }

    private void initVariables() {
        year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so January gives 0 + 1 = 1.
        month = Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    private void initViews(Bundle savedInstanceState) {
        headTitle = (TextView) findViewById(R.id.t_middle);
        headTitle.setText("营业统计");
        findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        navBack = (ImageView) findViewById(R.id.iv_back);
        navBack.setImageResource(R.mipmap.goback);
        findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        backPart = findViewById(R.id.ll_back);
        backPart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        datePart = findViewById(R.id.date_part);
        datePart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerPopWin pickerPopWin = new DatePickerPopWin(BusinessStatisticsActivity.this, new DatePickerPopWin.OnDatePickedListener() {
                    @Override
                    public void onDatePickCompleted(int year, int month, int day, String dateDesc) {
                        // The picker's parameters shadow the fields, so the outer instance is
                        // named. The picked day and dateDesc are ignored.
                        BusinessStatisticsActivity.this.year = year;
                        BusinessStatisticsActivity.this.month = month;
                        // A year y and month m are shown as y年m月, the same format used for the
                        // initial label.
                        dateTv.setText(year + "年" + month + "月");
                        requestData();
                    }
                });
                pickerPopWin.showPopWin(BusinessStatisticsActivity.this);

            }
        });
        dateTv = (TextView) findViewById(R.id.date_tv);
        dateTv.setText(year + "年" + month + "月");
        listView = (ListView) findViewById(R.id.info_list);
        adapter = new BusinessStatisticListAdapter(this, dataList);
        listView.setAdapter(adapter);

        waitingProgressBar = new MyWaitingProgressBar(this);
    }

    private void requestData() {
        waitingProgressBar.show();
        // The token comes from the "userInfo" shared preferences and is sent as a form parameter
        // next to year and month.
        String token = (String) MySharePre.readSharedPre(this, "userInfo").get("token");
        HashMap<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("year", year + "");
        map.put("month", month + "");
        // The path is appended to baseUrl with no separator added here.
        String url = UrlConfig.baseUrl + "appmanage/amount";
        MyVolleyStringRequest.getRequestString(BusinessStatisticsActivity.this, url, map, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.e("result===", response);
                // The dialog closes before parsing, so it is gone whatever result value comes
                // back.
                waitingProgressBar.dismiss();
                Gson gson = new Gson();
                BusinessStatisticsDataWrapper dataWrapper = gson.fromJson(response, BusinessStatisticsDataWrapper.class);
                // A result other than "0" or "-1" leaves the list untouched and shows nothing.
                if (dataWrapper.getResult().equals("0")) {
                    if (dataWrapper.getData().size() == 0) {
                        // An empty reply still clears the list, so rows from the previously
                        // selected month do not linger, and then the no-data alert appears.
                        dataList.clear();
                        adapter.notifyDataSetChanged();

                        AlertDialog.Builder builder = new AlertDialog.Builder(BusinessStatisticsActivity.this);
                        builder.setMessage("暂无数据！");
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();
                    } else {
                        dataList.clear();
                        dataList.addAll(dataWrapper.getData());
                        adapter.notifyDataSetChanged();
                    }


                } else if (dataWrapper.getResult().equals("-1")) {
                    ToastUtil.show("登录失效");
                    // The toast appears first; App's handler receives MSG_LOGIN_EXPIRED 1500 ms
                    // later.
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                waitingProgressBar.dismiss();
                AlertDialog.Builder builder = new AlertDialog.Builder(BusinessStatisticsActivity.this);
                builder.setMessage("请检查网络！");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });
    }
}
