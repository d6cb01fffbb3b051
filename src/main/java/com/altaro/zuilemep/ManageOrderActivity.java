/*
 * Shows a paged, pull-to-refresh list of orders and opens an order's detail screen when a row is
 * tapped. The intent's "orderType" extra picks one of three server queries. getData runs that
 * query for the current page. Scrolling to the bottom bumps page and calls getData again to
 * append, while a pull-down resets page to 1 and sets isRefresh so the reply replaces the list.
 * The scroll listener and the network callbacks share page, page_total and isRefresh: a failed
 * append rolls page back, and any success takes the page number the server reports.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.adapter.OrderAdapterNew;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.retrofit.OrderService;
import com.renbera.retrofit.bean.Order;
import com.renbera.retrofit.bean.ResponseData;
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

public class ManageOrderActivity extends Activity {
	private ImageView iv_orderlist_back;
	private TextView tv_orderlist_type;//订单列表的类型：全部订单、待处理订单或退单
	private LRecyclerView rv_order_list;
	/**
	 * adapter holds the order data; rv_adapter wraps it for LRecyclerView, so data changes go
	 * through adapter and redraws through rv_adapter.notifyDataSetChanged.
	 */
	private OrderAdapterNew adapter;
	private LRecyclerViewAdapter rv_adapter;
	private List<Order> appOrderList;
	private MyWaitingProgressBar waitingProgressBar;
	/**
	 * True for a pull-down load: the reply then replaces the list instead of appending, and a
	 * failure leaves page unchanged.
	 */
	private boolean isRefresh = false;
	/**
	 * One-based page to request next; after each successful load the server's pageNumber
	 * overwrites it.
	 */
	private int page=1;
	/**
	 * Last page number reported by the server; reaching it turns off load-more.
	 */
	private int page_total=1;
	private String orderType = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_orderlist);
		// initView must run first because getData and the listeners use the list view, adapters
		// and progress bar it creates.
		initView();
		getData();
		initListener();
	}

	private void initView() {
		iv_orderlist_back = (ImageView) findViewById(R.id.iv_orderlist_back);
		tv_orderlist_type = (TextView) findViewById(R.id.tv_orderlist_type);
		rv_order_list = (LRecyclerView) findViewById(R.id.rv_order_list);
		rv_order_list.setLayoutManager(new LinearLayoutManager(this));
		waitingProgressBar = new MyWaitingProgressBar(this);
		appOrderList = new ArrayList<>();
		adapter = new OrderAdapterNew(this);
		// The adapter starts on an empty appOrderList, and the first getData runs with isRefresh
		// false, so the first page is appended to it.
		adapter.setDataList(appOrderList);
		rv_adapter = new LRecyclerViewAdapter(this, adapter);
		rv_order_list.setAdapter(rv_adapter);
		
		iv_orderlist_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ManageOrderActivity.this.finish();
			}
		});
	}

	/**
	 * Loads one page for the current orderType and page, showing the waiting bar until a callback
	 * dismisses it. The three branches differ only in the title text and the service call; their
	 * callbacks share the same paging, error and login-expiry handling.
	 */
	private void getData() {
		waitingProgressBar.show();
		if(waitingProgressBar!=null){
			waitingProgressBar.show();
		}
		// The extra is read again on every call and must be present, since the check below calls
		// equals on it. "1" calls orderallList with "1" as third argument, "2" calls it with "2"
		// as fourth argument, and any other value uses orderbacklist.
		orderType = getIntent().getStringExtra("orderType");
		// The token is the "token" entry of the "userInfo" shared-preference map, cast to String,
		// and is sent with every page request.
		String token = (String) MySharePre.readSharedPre(
				App.getInstance().getBaseContext(), "userInfo")
				.get("token");
		if(orderType.equals("1")){
			tv_orderlist_type.setText("全部订单");
			OrderService.getInstance().orderallList(token,String.valueOf(page),"1","").enqueue(new Callback<ResponseData<List<Order>>>() {

				@Override
				public void onResponse(Call<ResponseData<List<Order>>> call,
						Response<ResponseData<List<Order>>> response) {
					// A null body, as Retrofit gives for a non-2xx status, goes to onFailure
					// wrapped in HttpException so it gets the same page rollback and cleanup.
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					// Undoes the onBottom increment when the server rejects an append: with page 2
					// requested and result -1, page returns to 1 so the next scroll asks for page
					// 2 again.
					if (!isRefresh && response.body().result != 0) page--;
					waitingProgressBar.dismiss();
					// Ends the refresh or load-more indicator whatever the outcome.
					rv_order_list.refreshComplete();
					if(response.body().result==0){
						if(response.body().data!=null){
							if(isRefresh == true ){
								// A refresh replaces the data and turns load-more back on, since
								// an earlier last page may have turned it off.
								adapter.setDataList(response.body().data);
								rv_order_list.setNoMore(false);
							}else{
								adapter.addAll(response.body().data);
							}
						}
						rv_adapter.notifyDataSetChanged();
						page_total = response.body().totalPages;
						// Paging follows the server: for pageNumber 3 and totalPages 3, page
						// becomes 3 and load-more stops.
						page = response.body().pageNumber;
						if (page == page_total) {
							rv_order_list.setNoMore(true);
						} 
					}else if(response.body().result == -1 || response.body().result == -5){
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					}else{
						// Any other nonzero result shows the server's msg text.
						ToastUtil.show(response.body().msg);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<List<Order>>> call,
						Throwable t) {
					// Only appends roll page back; a failed refresh keeps page at 1.
					if (!isRefresh) page--;
					waitingProgressBar.dismiss();
					rv_order_list.refreshComplete();
					Log.i("getlist", t.getLocalizedMessage() + t.toString());
				}
			});
		}else if("2".equals(orderType)){
			tv_orderlist_type.setText("待处理订单");
			// This callback repeats the all-orders handling line for line, so a change to the
			// paging or error rules must be made in all three copies.
			OrderService.getInstance().orderallList(token,String.valueOf(page),"","2").enqueue(new Callback<ResponseData<List<Order>>>() {

				@Override
				public void onResponse(Call<ResponseData<List<Order>>> call,
						Response<ResponseData<List<Order>>> response) {
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					if (!isRefresh && response.body().result != 0) page--;
					waitingProgressBar.dismiss();
					rv_order_list.refreshComplete();
					if(response.body().result==0){
						if(response.body().data!=null){
							if(isRefresh == true ){
								adapter.setDataList(response.body().data);
								rv_order_list.setNoMore(false);
							}else{
								adapter.addAll(response.body().data);
							}
						}
						rv_adapter.notifyDataSetChanged();
						page_total = response.body().totalPages;
						page = response.body().pageNumber;
						if (page == page_total) {
							rv_order_list.setNoMore(true);
						} 
					}else if(response.body().result == -1 || response.body().result == -5){
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					}else{
						ToastUtil.show(response.body().msg);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<List<Order>>> call,
						Throwable t) {
					if (!isRefresh) page--;
					waitingProgressBar.dismiss();
					rv_order_list.refreshComplete();
					Log.i("getlist", t.getLocalizedMessage() + t.toString());
				}
			});
		}else{
			tv_orderlist_type.setText("退单");
			// Returned orders come from orderbacklist, which takes only the token and page; its
			// callback is the third copy of the same handling.
			OrderService.getInstance().orderbacklist(token, String.valueOf(page)).enqueue(new Callback<ResponseData<List<Order>>>() {

				@Override
				public void onResponse(Call<ResponseData<List<Order>>> call,
						Response<ResponseData<List<Order>>> response) {
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					if (!isRefresh && response.body().result != 0) page--;
					waitingProgressBar.dismiss();
					rv_order_list.refreshComplete();
					if(response.body().result==0){
						if(response.body().data!=null){
							if(isRefresh == true ){
								adapter.setDataList(response.body().data);
								rv_order_list.setNoMore(false);
							}else{
								adapter.addAll(response.body().data);
							}
						}
						rv_adapter.notifyDataSetChanged();
						page_total = response.body().totalPages;
						page = response.body().pageNumber;
						if (page == page_total) {
							rv_order_list.setNoMore(true);
						} 
					}else if(response.body().result == -1 || response.body().result == -5){
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					}else{
						ToastUtil.show(response.body().msg);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<List<Order>>> call,
						Throwable t) {
					if (!isRefresh) page--;
					waitingProgressBar.dismiss();
					rv_order_list.refreshComplete();
					Log.i("getlist", t.getLocalizedMessage() + t.toString());
				}
			});
		}
	}

	private void initListener() {
		rv_order_list.setRefreshProgressStyle(22);
		rv_order_list.setArrowImageView(R.drawable.progressbar);
		rv_order_list.setLScrollListener(new LRecyclerView.LScrollListener() {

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
			public void onBottom() {
				// Load-more: asks for the next page and appends it; the callbacks subtract one
				// again if the request fails.
				isRefresh = false;
				page = page +1;
				getData();
			}

			@Override
			public void onRefresh() {
				// Pull-down: restarts from page 1 and lets the reply replace the list.
				isRefresh = true;
				page = 1;
				getData();
			}
		});
		rv_adapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemLongClick(View view, int position) {
				
			}
			
			@Override
			public void onItemClick(View view, int index) {
				Order item = adapter.getDataList().get(index);
				Intent intent = new Intent(ManageOrderActivity.this, OrderDetailActivity.class);
				// The detail screen receives the fixed select value 5, the whole Order and its
				// orderno. Before it starts, the courier number is stored on App and the stored
				// name is cleared.
				intent.putExtra("select", 5);
				intent.putExtra("order", item);
				intent.putExtra("orderno",item.orderno);
				App.getInstance().setMarkiPhone(item.couriernumber);
				App.getInstance().setMarkiName("");
				startActivity(intent);
				overridePendingTransition(R.animator.activity_right_in, R.animator.activity_remain);
				
			}
		});

	}

	
}
