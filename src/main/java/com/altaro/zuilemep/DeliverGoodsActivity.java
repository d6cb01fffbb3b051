/*
 * Lets a dealer ship an order: the order number arrives in the launching intent, the courier is
 * chosen in one child screen and the tracking number is scanned in another, and both results come
 * back through onActivityResult into fields and text views. Pressing the deliver button checks
 * that both were set, then posts the token, order number, tracking number and courier code to the
 * delivergoods endpoint. When the result is "0", a confirmation dialog returns the tracking number
 * to the caller and closes the screen. Each child screen must be started with its request code
 * below so that its result reaches the matching branch.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.BaseBean;
import com.renbera.app.MyApplication;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;
import com.google.gson.Gson;

import java.util.HashMap;

/**
 * 经销商发货
 *
 */
public class DeliverGoodsActivity extends Activity
{
	/**
	 * Order number taken from the launching intent and sent as "orderno".
	 */
	private String orderNo;

	private TextView wayNameTv;
	private TextView courierNoTv;

	private View selWayPart;
	private View scanPart;
	
	private Button doDeliverBtn;
	
	private MyWaitingProgressBar waitingProgressBar;
	
	// 进去选择物流方式activity的请求码
	private static final int REQUEST_WAY_CODE = 9901;
	//扫描物料单号activity请求码
	private static final int REQUEST_ORDER_NO_CODE = 9902;

	/**
	 * Display name of the chosen courier; null or empty blocks the deliver request.
	 */
	private String deliverWay;
	/**
	 * Courier code sent as "expressno"; it is set together with deliverWay and becomes "" when the
	 * chooser returns no "wayName_En" extra.
	 */
	private String deliverWayName_en;
	/**
	 * Tracking number set by a scan result, but doDeliverQuest re-reads it from courierNoTv, so
	 * the text view's content is what gets sent.
	 */
	private String courierNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        //添加管理
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_deliver_goods);
		initVariables();
		initViews();
	}

    //获取订单号
	private void initVariables()
	{
		orderNo = getIntent().getStringExtra("orderNo");
		Log.e("order==no", orderNo);
	}

	private void initViews()
	{
		LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
		findViewById(R.id.iv_right).setVisibility(View.GONE);
		((TextView) findViewById(R.id.t_middle)).setText("发货");
		((ImageView) findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
		findViewById(R.id.t_left).setVisibility(View.GONE);
		ll_back.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				finish();
			}
		});
		selWayPart = findViewById(R.id.select_way_part);
		selWayPart.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DeliverGoodsActivity.this, SelectDeliverWayActivity.class);
				// Passes the current selection to the chooser, or "" when nothing has been chosen
				// yet.
				intent.putExtra("wayName", null == deliverWay ? "" : deliverWay);
				startActivityForResult(intent, REQUEST_WAY_CODE);
			}
		});
		scanPart = findViewById(R.id.scan_part);
		scanPart.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(DeliverGoodsActivity.this, ScanOrderNoActivity.class);
				startActivityForResult(intent, REQUEST_ORDER_NO_CODE);
			}
		});
		wayNameTv = (TextView) findViewById(R.id.way_name_tv);
		courierNoTv = (TextView) findViewById(R.id.order_no_tv);

		// One progress bar shared by every request: shown after validation passes and dismissed in
		// both response callbacks.
		waitingProgressBar = new MyWaitingProgressBar(this);
		doDeliverBtn = (Button) findViewById(R.id.do_deliver_btn);
		doDeliverBtn.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				doDeliverQuest();
			}
		});
	}

	// 请求发货接口
	private void doDeliverQuest()
	{
		//物流单号
		courierNumber = courierNoTv.getText().toString();
        //参数为空的处理
		if (null == deliverWay || deliverWay.equals(""))
		{
			// The courier check runs first, so with neither value set only the courier prompt
			// appears.
			Toast.makeText(DeliverGoodsActivity.this, "请先选择物流方式！", Toast.LENGTH_LONG).show();
			return;
		} else if (null == courierNumber || courierNumber.equals(""))
		{
			Toast.makeText(DeliverGoodsActivity.this, "请先扫描物流单号！", Toast.LENGTH_LONG).show();
			return;
		}
		// Shown only after both checks pass, so the early returns above never leave a spinner on
		// screen.
		waitingProgressBar.show();
		HashMap<String, String> params = new HashMap<String, String>();
		// The token comes from the "userInfo" preferences that the login screen writes on success.
		params.put("token", MySharePre.readSharedPre(this, "userInfo").get("token").toString());
		params.put("orderno", orderNo);
		params.put("couriernumber", courierNumber);
		params.put("expressno", deliverWayName_en);
		MyVolleyStringRequest.getRequestString(this, UrlConfig.baseUrl + "appdtrinfo/delivergoods", params, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				waitingProgressBar.dismiss();
				Log.e("deliver==result==", response);
				BaseBean baseBean = new Gson().fromJson(response, BaseBean.class);
				// Only "0" counts as success; any other result dismisses the spinner and leaves
				// the screen open with no message.
				if (baseBean.getResult().equals("0"))
				{
					AlertDialog.Builder builder = new AlertDialog.Builder(DeliverGoodsActivity.this);
					builder.setMessage("恭喜您，已成功发货！");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener()
					{

						@Override
						public void onClick(DialogInterface dialog, int which)
						{
							dialog.dismiss();
							Intent intent = new Intent();
							intent.putExtra("couriernumber", courierNumber);
							// Result code 0 with the "couriernumber" extra is what the calling
							// screen receives.
							setResult(0, intent);
							finish();
						}
					});
					builder.create().show();
				}

			}
		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				waitingProgressBar.dismiss();
				Toast.makeText(DeliverGoodsActivity.this, "请检查网络..", Toast.LENGTH_LONG).show();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		switch (requestCode)
		{
		case REQUEST_WAY_CODE:
			// Null data means the chooser closed without a result, and the previous selection is
			// kept.
			if (null != data)
			{
				String tempName = data.getStringExtra("wayName");
				// 物流代码
				String tempName_En = data.getStringExtra("wayName_En");
				// Missing extras become "", so a returned empty name clears the selection and the
				// next deliver press shows the courier toast, while the label keeps the old name
				// because it is only updated for a non-empty value.
				deliverWay = null == tempName ? "" : tempName;
				deliverWayName_en = null == tempName_En ? "" : tempName_En;
				// 物流名称
				if (!deliverWay.equals(""))
				{
					wayNameTv.setText(deliverWay);
				}
			}
			break;
		case REQUEST_ORDER_NO_CODE:
			if (null != data)
			{
				// Any result_type other than 1 or 2 is ignored and the previous tracking number
				// stays in place.
				Bundle bundle = data.getExtras();
				if (null != bundle)
				{
					// 1: 扫描成功, 2: 解析失败
					if (bundle.getInt("result_type") == 1)
					{
						courierNumber = bundle.getString("result_string");
						courierNoTv.setText(courierNumber);
					} else if (bundle.getInt("result_type") == 2)
					{
						Toast.makeText(DeliverGoodsActivity.this, "解析二维码失败", Toast.LENGTH_LONG).show();
					}
				}
			}
			break;
		}
	}

}
