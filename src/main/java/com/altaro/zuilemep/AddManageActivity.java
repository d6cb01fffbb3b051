/*
 * Lets the user add a delivery worker by name and phone number and submit them with the stored
 * login token in one GET request. Both fields must be non-blank after trimming. Otherwise a prompt
 * appears and nothing is sent. The shared waiting dialog is shown before the request and dismissed
 * on every reply path. The server's result code decides the outcome: "1" reopens ManageActivity,
 * "400" offers a trip to LoginActivity, "2" reports a duplicate phone number, any other code only
 * closes the dialog, and a network failure shows an alert.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.YZM;
import com.renbera.app.MyApplication;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.DataParser;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;

public class AddManageActivity extends Activity implements View.OnClickListener{
	private ImageView iv_back,iv_right;
	private TextView t_left,title,commit;
	private EditText name,phone;
	private LinearLayout ll_back;
	private MyWaitingProgressBar waitingProgressBar;
	@Override
	public void onCreate(Bundle savedInstanceState) {
	  super.onCreate(savedInstanceState);
	  MyApplication.getInstance().addActivity(this);
	  setContentView(R.layout.activity_add_manage);
	  // initView must run before initListener, because the listeners are attached to ll_back and
	  // commit, which stay null until initView looks them up.
	  initView();
	  initListener();
	}
	
	private void initView(){
		title=(TextView)findViewById(R.id.t_middle);
		title.setText("添加驻点配送员");
		iv_right=(ImageView)findViewById(R.id.iv_right);
		t_left=(TextView)findViewById(R.id.t_left);
		// Only the back button and the title stay visible in the shared header; the left text and
		// the right icon are hidden.
		t_left.setVisibility(View.INVISIBLE);
		iv_back=(ImageView)findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);
		iv_right.setVisibility(View.INVISIBLE);
		ll_back=(LinearLayout)findViewById(R.id.ll_back);
		commit=(TextView)findViewById(R.id.commit_add_manage);
		name=(EditText)findViewById(R.id.et_name_add);
		phone=(EditText)findViewById(R.id.et_phone_add);
		// A single dialog instance is created here and reused for every submit.
		waitingProgressBar=new MyWaitingProgressBar(AddManageActivity.this);
	}
	
	private void initListener(){
		ll_back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_back:
			finish();
			// There is no enter animation (0), and this screen leaves with the right-out
			// animation.
			overridePendingTransition(0, R.animator.activity_right_out);
			break;
		case R.id.commit_add_manage:
			getData();
			break;
		default:
			break;
		}
	}
	private void getData(){
		// Trimming makes whitespace-only input count as empty, so a name of "  " with any phone
		// number shows the prompt and sends nothing.
		if(!TextUtils.isEmpty(name.getText().toString().trim())&&!TextUtils.isEmpty(phone.getText().toString().trim())){
			initJson();
		}else{
		AlertDialog.Builder builder=new AlertDialog.Builder(AddManageActivity.this);
		builder.setMessage("请填写手机号或者姓名");
		builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		}
	}
	private void initJson(){
		waitingProgressBar.show();
		String token=(String) MySharePre.readSharedPre(this, "userInfo").get("token");
		// Each value goes through Uri.encode so spaces or '&' cannot break the query; a name "A B"
		// is sent as "A%20B".
		String requestUrl=UrlConfig.baseUrl + "/app/company/savedistribute"+"?token="+Uri.encode(token)+"&UserName="+Uri.encode(name.getText().toString().trim())+"&phoneNo="+Uri.encode(phone.getText().toString().trim());
		 MyVolleyStringRequest.getGet(this, requestUrl, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				
				// Only the resultCode string of the parsed reply is used below.
				YZM yzm=DataParser.getYZM(response);
				String result=yzm.getResultCode();
				if(result.equals("1")){
					waitingProgressBar.dismiss();
					 Intent intent=new Intent();
					 intent.setClass(AddManageActivity.this, ManageActivity.class);
					 intent.putExtra("select", 1);
					 startActivity(intent);
					 // The form finishes right after ManageActivity starts, so going back from
					 // there does not return to it.
					 finish();
					 overridePendingTransition(R.anim.activity_remaout, R.anim.activity_right_out);
				}else if(result.equals("400")){
					waitingProgressBar.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(AddManageActivity.this);
					builder.setMessage("未登录");
					builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// The form is not finished here, so returning from LoginActivity lands
							// back on it with its fields intact.
							startActivity(new Intent(AddManageActivity.this, LoginActivity.class));
							overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
						}
					});
					builder.create().show();
				}else if(result.equals("2")){
					waitingProgressBar.dismiss();
					AlertDialog.Builder builder=new AlertDialog.Builder(AddManageActivity.this);
					builder.setMessage("手机号已存在");
					builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.create().show();
				}else{
					// Any unlisted result code just closes the waiting dialog, with no message.
					waitingProgressBar.dismiss();
				}
			   Log.i("abcedf",response);
				
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// The dialog is closed before the alert appears, so the user can dismiss the alert
				// and submit again.
				waitingProgressBar.dismiss();
				AlertDialog.Builder builder=new AlertDialog.Builder(AddManageActivity.this);
				builder.setMessage("请检查网络..");
				builder.setPositiveButton("好的", new android.content.DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				builder.create().show();
				Log.i("abcedf",error.getMessage()+error.toString());
			}
		});
	
	}
}
