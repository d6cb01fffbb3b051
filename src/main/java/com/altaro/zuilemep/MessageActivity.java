/*
 * Lists order messages page by page, with pull-to-refresh and load-more, and opens a message's
 * detail screen when a row is tapped. The first page is loaded by forcing the list's refresh,
 * which runs the same onRefresh path as a pull-down. requestData then replaces or appends rows
 * depending on isRefresh, and it rolls page back or sets it from the server's reply. Tapping a row
 * marks the message as viewed in memory before the detail screen reports the read to the server.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.OrderMessageListAdapter;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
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

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class MessageActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back, iv_right;
	private TextView title,t_left;
	private LinearLayout ll_back;
	private MyWaitingProgressBar waitingProgressBar;

	private LRecyclerView rv;

	private OrderMessageListAdapter adapter;
	private List<Notice> noticeList;

	private LRecyclerViewAdapter rv_adapter;
	/**
	 * True for a pull-down load: the results replace the list, and an empty reply shows a notice
	 * dialog instead.
	 */
	private boolean isRefresh = false;
	/**
	 * Next page to request, one-based; the server's pageNumber replaces it after each successful
	 * load.
	 */
	private int page=1;
	private int page_total=1;
	private String isRead;
	private String remindId;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_message);
		
		initView();
		// There is no direct requestData call here: the forced refresh starts the first load
		// through onRefresh, which only works because initView has already registered the scroll
		// listener.
		rv.forceToRefresh();
	}


	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);
		iv_right = (ImageView) findViewById(R.id.iv_right);
		iv_right.setVisibility(View.INVISIBLE);

		title = (TextView) findViewById(R.id.t_middle);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);
		title.setText("订单消息");
		t_left = (TextView) findViewById(R.id.t_left);
		t_left.setVisibility(View.GONE);


		rv = (LRecyclerView) findViewById(R.id.rv);
		
		rv.setLayoutManager(new LinearLayoutManager(this));
		waitingProgressBar = new MyWaitingProgressBar(this);
		noticeList = new ArrayList<>();
		adapter = new OrderMessageListAdapter(getBaseContext());
		adapter.setDataList(noticeList);
		rv_adapter = new LRecyclerViewAdapter(this, adapter);
		rv.setAdapter(rv_adapter);
		
		
		// Listeners are attached here, before onCreate forces the first refresh.
		initListener();
		ll_back.setOnClickListener(this);
	}
	
	


	/**
	 * Requests one page of messages, passing the fixed argument "2" and the current page as a
	 * string; the waiting bar stays up until a callback dismisses it.
	 */
	private void requestData() {
		waitingProgressBar.show();
		String token = (String) MySharePre.readSharedPre(this, "userInfo").get("token");
		MyService.getInstance().noticelist(token,"2",page+"").enqueue(new Callback<ResponseData<List<Notice>>>() {
			
			@Override
			public void onResponse(Call<ResponseData<List<Notice>>> call,
					Response<ResponseData<List<Notice>>> response) {
				// A null body, as Retrofit gives for a non-2xx status, is handed to onFailure so
				// the page rollback and cleanup stay in one place.
				if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
				// A rejected load-more restores the page number: with page 3 requested and result
				// -5, page returns to 2.
				if (!isRefresh && response.body().result != 0) page--;
				waitingProgressBar.dismiss();
				rv.refreshComplete();
				if(response.body().result==0){
						if(isRefresh == true ){
							// An empty first page shows a "no order messages" dialog and returns
							// early, so the adapter keeps its old rows and page and page_total are
							// not updated.
							if (response.body().data==null||response.body().data.size()==0) {
								AlertDialog.Builder builder = new AlertDialog.Builder(MessageActivity.this);
								builder.setMessage("暂无订单消息！");
								builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										dialog.dismiss();
									}
								});
								builder.create().show();
								return;
							}
							adapter.setDataList(response.body().data);
							rv.setNoMore(false);
						}else{
							// On load-more a null data list is skipped, but the paging fields
							// below still update.
							if (response.body().data!=null) {
								adapter.addAll(response.body().data);
							}
						}

					rv_adapter.notifyDataSetChanged();
					page_total = response.body().totalPages;
					page = response.body().pageNumber;
					// When pageNumber equals totalPages, as with both at 1 for a single page,
					// load-more is switched off.
					if (page == page_total) {
						rv.setNoMore(true);
					} 
				}else if(response.body().result == -1 || response.body().result == -5){
					ToastUtil.show("登录失效");
					App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
				}else{
					ToastUtil.show(response.body().msg);
				}
			}
			
			@Override
			public void onFailure(Call<ResponseData<List<Notice>>> call,
					Throwable t) {
				// Only failed appends step page back; a failed refresh leaves it at 1.
				if (!isRefresh) page--;
				waitingProgressBar.dismiss();
				rv.refreshComplete();
				Log.i("getlist", t.getLocalizedMessage() + t.toString());
			}
		});
	}
	
	private void initListener() {
		rv.setRefreshProgressStyle(22);
		rv.setArrowImageView(R.drawable.progressbar);
		rv.setLScrollListener(new LRecyclerView.LScrollListener() {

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
				// Load-more asks for the next page; the callbacks undo the increment on failure.
				isRefresh = false;
				page = page +1;
				requestData();
			}

			@Override
			public void onRefresh() {
				// Pull-down restarts at page 1 and replaces the list.
				isRefresh = true;
				page = 1;
				requestData();
			}
		});
		rv_adapter.setOnItemClickListener(new OnItemClickListener() {
			
			@Override
			public void onItemLongClick(View view, int position) {
				Log.e("long==click==", "notice====");
			}
			
			@Override
			public void onItemClick(View view, int index) {
				Log.e("click==", "notice====");
				Notice notice = adapter.getDataList().get(index);
				Intent intent = new Intent(MessageActivity.this,MessageDetailActivity.class);
				intent.putExtra("notice",notice);
				startActivity(intent);
				// Marks the message as viewed in memory and hides the row's remark_new view, so
				// the row looks read at once without a reload.
				notice.messageisview="1";
				view.findViewById(R.id.remark_new).setVisibility(View.GONE);
			}
		});

	}
	
	private void getIsReadData() {
		String token = (String) MySharePre.readSharedPre(this, "userInfo").get("token");
		MyService.getInstance().noticeready(token,remindId).enqueue(new Callback<ResponseData<String>>() {
			
			@Override
			public void onResponse(Call<ResponseData<String>> call,
					Response<ResponseData<String>> response) {
				if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
				waitingProgressBar.dismiss();
				rv.refreshComplete();
				if(response.body().result!=0){
					if(response.body().result == -1 || response.body().result == -5){
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					}else{
						ToastUtil.show(response.body().msg);
					}
				}
			}
			
			@Override
			public void onFailure(Call<ResponseData<String>> call,
					Throwable t) {
				waitingProgressBar.dismiss();
				rv.refreshComplete();
				Log.i("getlist", t.getLocalizedMessage() + t.toString());
			}
		});
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			// The back row finishes the screen with its own exit transition.
			overridePendingTransition(R.anim.activity_remaout,R.anim.activity_right_out);
			break;

		default:
			break;
		}
	}
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-back keys get the default handling. Back finishes with the same transition as the
		// back row and then still passes the event to the superclass.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		MessageActivity.this.finish();
		overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
        return super.onKeyDown(keyCode, event);
    }
}
