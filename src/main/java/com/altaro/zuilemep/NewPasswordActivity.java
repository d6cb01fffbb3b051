/*
 * Second step of a password reset: shows the stored phone number masked, sends an SMS code to it
 * and verifies the code the user types. The number comes from the "user_Info" preferences read
 * once in initView, and both network calls read it from that same map, so initView must run before
 * any click is handled. Tapping the code label calls getYZM, which locks the label behind a
 * 60-second TimerCountDown while the code is requested. Tapping next calls verifySmsCode and, on
 * result 0, stores the code back into "user_Info" and hands over to SettingNewPsdActivity. Network
 * failures and empty response bodies both end in the same "check network" dialog.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.app.MyApplication;
import com.renbera.retrofit.LoginService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class NewPasswordActivity extends Activity implements View.OnClickListener{
	private LinearLayout ll_back, nextStep;
	private TextView tv_back, yzm_psd;
	private ImageView iv_back, iv_right;
	private boolean checkUpResult = true;
	private EditText code;
	/**
	 * Snapshot of the "user_Info" preferences taken in initView; onClick and getYZM both read
	 * "cellphone" from it, and nothing here reloads it while the screen is open.
	 */
	private Map<String, ?> map;
	/**
	 * Shown before each request and dismissed in every callback branch, including the failure
	 * path.
	 */
	private MyWaitingProgressBar waitingProgressBar;
	private boolean prompt = false;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_new_psd);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout)findViewById(R.id.ll_back);
		
		((TextView)findViewById(R.id.t_middle)).setText("验证手机");
		
		iv_back = (ImageView)findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);
		
		iv_right = (ImageView)findViewById(R.id.iv_right);
		TextView yzm_phone = (TextView) findViewById(R.id.yzm_phone);
		map = MySharePre.readSharedPre(this, "user_Info");
		String phone = (String) map.get("cellphone");
		// Builds the masked number shown to the user, e.g. "12345678901" becomes "123****8901".
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < phone.length(); i++) {
			char c = phone.charAt(i);
			// Only indices 3 to 6 are replaced, so the first three characters and everything from
			// the eighth on stay visible; a number of three characters or fewer is shown
			// unchanged.
			if(i>2&&i<7){
				sb.append("*");
			}else{
				sb.append(c);
			}
		}
		yzm_phone.setText("请输入"+sb.toString().trim()+"手机收到的验证码");
		
		nextStep = (LinearLayout)findViewById(R.id.ll_next_code_step);
		yzm_psd = (TextView) findViewById(R.id.yzm_new_psd);
		code = (EditText) findViewById(R.id.et_code_new_psd);
		// The phone input type brings up a numeric keypad for the SMS code.
		code.setInputType(InputType.TYPE_CLASS_PHONE);
		
		waitingProgressBar = new MyWaitingProgressBar(this);
		iv_right.setVisibility(View.INVISIBLE);
		ll_back.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		yzm_psd.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.yzm_new_psd:
			getYZM();
			break;
		case R.id.ll_next_code_step:
			final String codeNo =  code.getText().toString().trim();
			// The text is trimmed first, so input made only of spaces also counts as empty and no
			// request is sent.
			if (codeNo.equals("")) {
				Toast.makeText(NewPasswordActivity.this, "验证码不能为空！",
						Toast.LENGTH_LONG).show();

				break;
			}
			waitingProgressBar.show();
			String cellphone = (String) map.get("cellphone");
			LoginService.getInstance().verifySmsCode(cellphone, codeNo).enqueue(new Callback<ResponseData<String>>() {

				@Override
				public void onResponse(
						Call<ResponseData<String>> call,
						Response<ResponseData<String>> response) {
					// A missing body is treated like a network failure: onFailure dismisses the
					// progress bar and shows the network dialog, which is why the dismiss below
					// comes after this check.
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					waitingProgressBar.dismiss();
					// Result 0 means the server accepted the code; any other value only shows the
					// wrong-code toast and keeps the user here.
					if (response.body().result==0) {
						// This local map shadows the field; it writes the verified code into
						// "user_Info" under the key "code" before the next screen opens.
						HashMap<String,Object> map = new HashMap<>();
						map.put("code", codeNo);
						MySharePre.writerSharePre(NewPasswordActivity.this, "user_Info",map);
						startActivity(new Intent(getApplicationContext(),
								SettingNewPsdActivity.class));
						// Finishing after starting the next screen means Back from
						// SettingNewPsdActivity does not return to this step.
						finish();
						overridePendingTransition(R.anim.activity_right_in,
								R.anim.activity_remain);
					}else{
						Toast.makeText(NewPasswordActivity.this, "您输入的验证码不正确！",
								Toast.LENGTH_LONG).show();
					}
				}
				
				@Override
				public void onFailure(Call<ResponseData<String>> call,
						Throwable t) {
					waitingProgressBar.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewPasswordActivity.this);
					builder.setMessage("请检查网络..");
					builder.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}
			});
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(0,R.animator.activity_right_out);
			break;
		default:
			break;
		}
	}
	private void getYZM() {
		// The label stays disabled while the countdown runs, so a second code cannot be requested;
		// TimerCountDown.onFinish enables it again.
		yzm_psd.setEnabled(false);
		// 60,000 ms in total with a tick every 1,000 ms, so the label counts down roughly once per
		// second.
		TimerCountDown timerCountDown = new TimerCountDown(60 * 1000, 1000);
		timerCountDown.start();
		waitingProgressBar.show();
		String cellphone = (String) map.get("cellphone");
		LoginService.getInstance().sendsms(cellphone, "1").enqueue(new Callback<ResponseData<String>>() {


			@Override
			public void onResponse(Call<ResponseData<String>> call,
					Response<ResponseData<String>> response) {
				if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
				if (response.body().result == 0) {
					// 1.验证码发送成功
					waitingProgressBar.dismiss();
					Toast.makeText(NewPasswordActivity.this, "发送成功", Toast.LENGTH_LONG).show();

				} else if (response.body().result == 1) {

					// 2.验证码发送已达上限
					timerCountDown.cancel();
					// CountDownTimer.cancel stops the ticks without calling onFinish, so onFinish
					// is called directly to re-enable the label and restore its text.
					timerCountDown.onFinish();
					waitingProgressBar.dismiss();

					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewPasswordActivity.this);
					builder.setMessage("获取验证码次数已达上限");
					builder.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();

				} else {

					timerCountDown.cancel();
					timerCountDown.onFinish();
					waitingProgressBar.dismiss();
					AlertDialog.Builder builder = new AlertDialog.Builder(
							NewPasswordActivity.this);
					builder.setMessage("获取验证码失败");
					builder.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
				}					
			}
			@Override
			public void onFailure(Call<ResponseData<String>> call, Throwable t) {

				// Same reset as in the error branches: stop the countdown and hand the label back
				// to the user right away.
				timerCountDown.cancel();
				timerCountDown.onFinish();
				waitingProgressBar.dismiss();
				AlertDialog.Builder builder = new AlertDialog.Builder(
						NewPasswordActivity.this);
				builder.setMessage("请检查网络..");
				builder.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			
			}
		});
	}
	/**
	 * Drives the code label: each tick shows the seconds left, and finishing restores the
	 * clickable "获取验证码" label.
	 */
	class TimerCountDown extends CountDownTimer {
		public TimerCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division floors the value, e.g. 59,400 ms left shows "59秒".
			yzm_psd.setText(millisUntilFinished / 1000 + "秒");
		}
		@Override
		public void onFinish() {
			yzm_psd.setEnabled(true);
			yzm_psd.setText("获取验证码");
		}
	}
		
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the slide-out animation and still passes the event to the superclass;
		// any other key returns false and is not handled here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
