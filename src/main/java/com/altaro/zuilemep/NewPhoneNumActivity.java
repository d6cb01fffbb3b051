/*
 * Lets a signed-in user bind a new phone number: request an SMS code for the typed number, then
 * submit the number and code with the session token. Both the code request and the commit run
 * checks in a fixed order (non-empty number, then ToolsUtil.isMobileNO, and for commit also a
 * non-empty code), and the prompt field makes sure only the first failing check shows a toast and
 * that nothing is sent once a check fails. Results -1 and -5 are handled as an expired login by
 * posting App.MSG_LOGIN_EXPIRED to the app handler after 1.5 seconds; other nonzero results show
 * the server's msg.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.YZM;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.utils.ToolsUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewPhoneNumActivity extends Activity implements View.OnClickListener{
//                  修改绑定手机号
	private LinearLayout ll_back,commit;
	private TextView tv_back,code_new_phone;
	private ImageView iv_back,iv_right;
	private EditText new_phone,et_code;
	private YZM yzm;
	private AlertDialog.Builder builder;
	/**
	 * Set from the inputs in onClick and getYzm; JudgePhone and ChangePhone read these fields, so
	 * they must be assigned before those methods run.
	 */
	private String phone,code;
	/**
	 * Cleared by the first failed check; each later check tests it first, so one tap shows at most
	 * one error toast.
	 */
	private boolean prompt  = true;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_new_phone_num);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		
		((TextView)findViewById(R.id.t_middle)).setText("修改新手机");
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);
		
		iv_right = (ImageView)findViewById(R.id.iv_right);
		commit = (LinearLayout)findViewById(R.id.ll_next_phone_commit);
		new_phone = (EditText)findViewById(R.id.et_new_phone_setting);
		new_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		et_code = (EditText)findViewById(R.id.code_new_setting);
		code_new_phone = (TextView)findViewById(R.id.yzm_new_phone);
		iv_right.setVisibility(View.INVISIBLE);
		ll_back.setOnClickListener(this);
		commit.setOnClickListener(this);
		code_new_phone.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yzm_new_phone:
			getYzm();
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(0,R.animator.activity_right_out);
			break;
		case R.id.ll_next_phone_commit:
			// Reset on every tap so an earlier failed attempt does not block this one.
			prompt = true;
			phone = new_phone.getText().toString().trim();
			code = et_code.getText().toString().trim();
			if(phone.equals("")&&prompt){
				Toast.makeText(NewPhoneNumActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
				prompt = false;
			}
			// With an empty number prompt is already false here, so the format toast is skipped
			// and only "手机号不能为空" is shown.
			JudgePhone();
			if(code.equals("")&&prompt){
				Toast.makeText(NewPhoneNumActivity.this, "验证码不能为空", Toast.LENGTH_LONG).show();
				prompt =false;
			}

			// Reached with prompt still true only when the number is non-empty, well formed and a
			// code was entered.
			if(prompt){
				ChangePhone();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Validates the phone field, not a parameter; it does nothing once an earlier check has
	 * already cleared prompt.
	 */
	private void JudgePhone() {
		if(!ToolsUtil.isMobileNO(phone)&&prompt){
			Toast.makeText(NewPhoneNumActivity.this, "手机号格式不正确", Toast.LENGTH_LONG).show();
			prompt = false;
		}
	}

	private void getYzm() {
		prompt = true;
		phone = new_phone.getText().toString().trim();
		if(phone.equals("")&&prompt){
			Toast.makeText(NewPhoneNumActivity.this, "手机号不能为空", Toast.LENGTH_LONG).show();
			prompt = false;
		}
		JudgePhone();
		if (prompt) {
			MyService.getInstance().getIdentifyingCode(phone,"3").enqueue(new Callback<ResponseData<String>>() {

				@Override
				public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					if (response.body().result == 0) {
						ToastUtil.show("验证码发送成功");
					}else if(response.body().result == -1||response.body().result == -5){
						ToastUtil.show("登录失效");
						// The 1.5-second delay leaves time for the toast to be seen before the app
						// handler reacts to the expired login.
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED,1500L);
					}else{
						ToastUtil.show(response.body().msg);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<String>> call, Throwable t) {
					ToastUtil.show("网络连接失败请稍后再试");
				}
			});

		}
	}

	private void ChangePhone() {
		// The token comes from the "userInfo" preferences, a different name from the "user_Info"
		// store used by the reset screens.
		String token = (String) MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo").get("token");
		// Sends the phone and code fields captured by the latest commit tap, after onClick has
		// validated them.
		MyService.getInstance().modifyPhone(token,phone,code).enqueue(new Callback<ResponseData<String>>() {
			@Override
			public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
				if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
				if(response.body().result==0){
					AlertDialog.Builder builder = new AlertDialog.Builder(NewPhoneNumActivity.this);
					builder.setMessage("绑定手机号修改成功");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
													int which) {
									dialog.dismiss();
									// The confirm button opens SettingActivity with extra "select"
									// set to 1 and closes this screen.
									startActivity(new Intent(NewPhoneNumActivity.this,SettingActivity.class).putExtra("select", 1));
									finish();
									overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
								}
							});
					builder.create().show();
				}else if(response.body().result == -1||response.body().result == -5){
					ToastUtil.show("登录失效");
					App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED,1500L);
				}else{
					ToastUtil.show(response.body().msg);
				}
			}

			@Override
			public void onFailure(Call<ResponseData<String>> call, Throwable t) {
				Toast.makeText(NewPhoneNumActivity.this, "网络连接失败请稍后再试", Toast.LENGTH_LONG).show();
			}
		});
	
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Non-Back keys go straight to the superclass; Back finishes with the slide-out animation
		// before also passing the event up.
		if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
		finish();
		overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
		return super.onKeyDown(keyCode, event);
	}

}
