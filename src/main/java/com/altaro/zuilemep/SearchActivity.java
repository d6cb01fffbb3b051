/*
 * Searches orders by keyword and shows the results page by page in a pull-to-refresh list.
 * Submitting the search field, pulling down, or scrolling to the bottom all call getSelect with
 * the stored keyword. They first set the shared isRefresh and page fields, which decide whether
 * the response replaces or extends the list. Each response then resets paging from the server's
 * page numbers, or steps the page back if a load-more fails. Tapping a result opens
 * OrderDetailActivity for that order.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.adapter.OrderAdapterNew;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.retrofit.OrderService;
import com.renbera.retrofit.bean.Order;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.MyWaitingProgressBar;
import com.github.jdsjlzx.interfaces.OnItemClickListener;
import com.github.jdsjlzx.recyclerview.LRecyclerView;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchActivity extends Activity {
    private ImageView iv_search_back;
    private EditText et_search_key;
    private LRecyclerView rv_search;

    private MyWaitingProgressBar waitingProgressBar;
    private OrderAdapterNew adapter;
    private List<Order> appOrderList;

    /**
     * True means the next response replaces the list (new search or pull-to-refresh); false means
     * it is appended (load more).
     */
    private boolean isRefresh = false;
    /**
     * page is the page number sent with the next request; page_total comes from the last
     * successful response and decides when loading more stops.
     */
    private int page = 1, page_total = 1;
    private LRecyclerViewAdapter rv_adapter;
    /**
     * Starts empty, so a pull-to-refresh before any search sends an empty keyword.
     */
    private String keyword = "";


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_search);

        initView();
        initListener();
    }


    private void initView() {
        iv_search_back = (ImageView) findViewById(R.id.iv_search_back);
        et_search_key = (EditText) findViewById(R.id.et_search_key);
        rv_search = (LRecyclerView) findViewById(R.id.rv_search);
        rv_search.setLayoutManager(new LinearLayoutManager(this));

        waitingProgressBar = new MyWaitingProgressBar(this);
        appOrderList = new ArrayList<>();
        adapter = new OrderAdapterNew(this);
        adapter.setDataList(appOrderList);
        rv_adapter = new LRecyclerViewAdapter(this, adapter);
        rv_search.setAdapter(rv_adapter);
        iv_search_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchActivity.this.finish();

            }
        });

        et_search_key.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME search action covers soft keyboards; the null check is needed because
                // editor actions from the soft keyboard may arrive without a KeyEvent.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // Empty input shows a long toast and falls through to return false, so the
                    // action is not consumed and no request is sent.
                    if (et_search_key.getText() == null || et_search_key.getText().length() == 0) {
                        Toast.makeText(SearchActivity.this, "请输入订单号或商品名称", Toast.LENGTH_LONG).show();
                    } else {
                        isRefresh = true;
                        page = 1;
                        // keep the keyword for pull-to-refresh and paging
                        keyword = et_search_key.getText().toString();
                        getSelect(keyword);
                        // Returning true consumes the action so the editor does not handle it
                        // further.
                        return true;
                    }
                }
                return false;
            }
        });
    }

    private void getSelect(String keyword) {
        waitingProgressBar.show();
        if (waitingProgressBar != null) {
            waitingProgressBar.show();
        }
        // The request token is read from the "userInfo" shared preferences on every call, not
        // cached in the activity.
        String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
        OrderService.getInstance().searchinfo(token, keyword, String.valueOf(page)).enqueue(new Callback<ResponseData<List<Order>>>() {
            @Override
            public void onResponse(Call<ResponseData<List<Order>>> call, Response<ResponseData<List<Order>>> response) {
                // A missing body is treated like a network failure, so the page rollback and
                // spinner dismissal run in one place.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                // A load-more that the server rejects steps page back so the next bottom scroll
                // asks for the same page again; e.g. page 3 fails, page becomes 2, and onBottom
                // raises it back to 3.
                if (!isRefresh && response.body().result != 0) page--;
                waitingProgressBar.dismiss();
                rv_search.refreshComplete();
                if (response.body().result == 0) {
                    // The inner if/else has no braces and belongs to this null check, so a null
                    // data list changes nothing, but paging is still updated below.
                    if (response.body().data != null)
                        if (isRefresh) {
                            adapter.setDataList(response.body().data);
                            // Re-enables load-more, which an earlier last-page response may have
                            // switched off.
                            rv_search.setNoMore(false);
                        } else {
                            adapter.addAll(response.body().data);
                        }
                    rv_adapter.notifyDataSetChanged();
                    // The server's values overwrite the local counters; e.g. totalPages 3 and
                    // pageNumber 3 equalize them and switch off further bottom loads.
                    page_total = response.body().totalPages;
                    page = response.body().pageNumber;
                    if (page == page_total) rv_search.setNoMore(true);

                    // Checks the adapter's whole list, so an empty appended page after earlier
                    // results does not show the not-found dialog.
                    if (adapter.getDataList().size() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(SearchActivity.this);
                        builder.setMessage("找不到该订单！");
                        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.create().show();

                    }
                } else if (response.body().result == -1 || response.body().result == -5) {
                    ToastUtil.show("登录失效");
                    // 10000: message that sends the user back to login
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                } else {
                    // Any other non-zero result shows the server's own message.
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<List<Order>>> call, Throwable t) {
                // A failed load-more steps the page back, as on a rejected response; a failed
                // refresh keeps page at 1.
                if (!isRefresh) page--;
                waitingProgressBar.dismiss();
                rv_search.refreshComplete();
                Log.i("getlist", t.getLocalizedMessage() + t.toString());
            }
        });
    }


    private void initListener() {
        rv_search.setRefreshProgressStyle(22);
        rv_search.setArrowImageView(R.drawable.progressbar);
        // Pull-down and bottom-reached both reuse the last submitted keyword rather than the
        // current field text.
        rv_search.setLScrollListener(new LRecyclerView.LScrollListener() {
            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                getSelect(keyword);
            }

            @Override
            public void onScrollUp() {

            }

            @Override
            public void onScrollDown() {

            }

            @Override
            public void onBottom() {
                // The flag and page are set before the call, because getSelect reads them when
                // building the request and again when the response arrives.
                isRefresh = false;
                page++;
                getSelect(keyword);
            }

            @Override
            public void onScrolled(int distanceX, int distanceY) {

            }
        });

        rv_adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The tapped position is used directly as an index into the adapter's data list.
                Order item = adapter.getDataList().get(position);
                Intent intent = new Intent(SearchActivity.this, OrderDetailActivity.class);
                // The detail screen gets a select code of 5, the whole order object, and its order
                // number as separate extras.
                intent.putExtra("select", 5);
                intent.putExtra("order", item);
                intent.putExtra("orderno", item.orderno);
                // The courier number is stored on the App instance before the detail screen
                // starts, and the stored name is cleared.
                App.getInstance().setMarkiPhone(item.couriernumber);
                App.getInstance().setMarkiName("");
                startActivity(intent);
                overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        });
    }


}
