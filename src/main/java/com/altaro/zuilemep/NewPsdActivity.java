/*
 * Collects a new password twice, checks both entries and sends it to the modifypasswd endpoint
 * through MyVolleyStringRequest. onClick hashes both inputs with MD5utils.encode first, then
 * checks the raw texts for emptiness and compares the hashes, so only a matching, non-empty pair
 * reaches SetNewPsd. SetNewPsd takes the session token and stored password from the "userInfo"
 * preferences and posts them with the new hash. A result of "1" shows a success dialog that closes
 * the screen, "0" reports the old password as wrong, and request errors are only logged.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.Login;
import com.renbera.app.MyApplication;
import com.renbera.http.MyVolleyStringRequest;
import com.renbera.http.UrlConfig;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.DataParser;
import com.renbera.utils.MD5utils;
import com.renbera.utils.MySharePre;
import com.renbera.volley.Response;
import com.renbera.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class NewPsdActivity extends Activity implements View.OnClickListener {
	private ImageView iv_back, iv_right;
	private LinearLayout ll_back, commit;
	private EditText psd_one, psd_two;
	private TextView tv_back;
	private String psd1, psd2;
	private boolean checkUpResult = true;
	private boolean prompt = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_setting_new_psd);
		initView();
	}

	private void initView() {
		ll_back = (LinearLayout) findViewById(R.id.ll_back);

		((TextView) findViewById(R.id.t_middle)).setText("设置新密码");

		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);

		iv_right = (ImageView) findViewById(R.id.iv_right);
		commit = (LinearLayout) findViewById(R.id.ll_commit_setting);
		psd_one = (EditText) findViewById(R.id.et_new_psd_one);
		psd_one.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		psd_two = (EditText) findViewById(R.id.et_new_psd_two);
		psd_two.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);

		iv_right.setVisibility(View.INVISIBLE);
		ll_back.setOnClickListener(this);
		commit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ll_commit_setting:
			prompt = true;
			// Reset at the start of every tap and set to false whenever an empty field is
			// reported.
			if (!checkUpResult) {
				checkUpResult = true;
			}
			psd2 = psd_two.getText().toString().trim();
			psd1 = psd_one.getText().toString().trim();
			// From here on psd1 and psd2 hold digests, so the emptiness checks below read the
			// EditTexts again instead of these fields.
			psd2 = MD5utils.encode(psd2);
			psd1 = MD5utils.encode(psd1);
			// The first field is checked before the second, so when both are empty only one dialog
			// appears.
			if (psd_one.getText().toString().trim().equals("") && prompt) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage("密码不能为空!");
				builder.setPositiveButton("知道了",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
				checkUpResult = false;
				prompt = false;
				// Leaving the switch here skips the comparison and the request.
				break;
			} else {
				if (psd_two.getText().toString().trim().equals("") && prompt) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("密码不能为空!");
					builder.setPositiveButton("知道了",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							});
					builder.create().show();
					checkUpResult = false;
					prompt = false;
					break;
				} else if (!psd1.equals(psd2)) {
					AlertDialog.Builder builder = new AlertDialog.Builder(this);
					builder.setMessage("两次输入的密码不一致！");
					// A null listener means the button only closes the dialog.
					builder.setPositiveButton("知道了", null);
					builder.create().show();
				} else {
					// The request is sent only when both digests are non-empty.
					if (!TextUtils.isEmpty(psd1) && !TextUtils.isEmpty(psd2)) {
						SetNewPsd();
					}
				}
			}
			break;
		case R.id.ll_back:
			finish();
			overridePendingTransition(R.anim.activity_remaout,
					R.animator.activity_right_out);
			break;
		default:
			break;
		}
	}

	private void SetNewPsd() {

		Map<String, ?> map = MySharePre.readSharedPre(this, "user_Info");
		// "userInfo" supplies the session token and the stored password, which is sent as
		// oldPassword.
		Map<String, ?> userInfo = MySharePre.readSharedPre(this, "userInfo");
		String password = (String) userInfo.get("password");
		String token = (String) userInfo.get("token");
		String code = (String) map.get("code");

		String url = UrlConfig.baseUrl + "/app/userinfomgr/modifypasswd";
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("token", token);
		params.put("oldPassword", password);
		// psd2 is the digest of the second entry and equals psd1 at this point, because the
		// comparison in onClick passed.
		params.put("password", psd2);

		MyVolleyStringRequest.getRequestString(this, url, params,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						Log.i("abcedf", "修改密码" + response);
						// DataParser.getLogin turns the raw response into a Login, whose result
						// string decides which dialog is shown; any value other than "1" or "0"
						// shows nothing.
						Login login = DataParser.getLogin(response);
						String result = login.result;
						if (result.equals("1")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									NewPsdActivity.this);
							builder.setMessage("恭喜您,密码修改成功!");
							builder.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											// The screen closes only after the user confirms the
											// success dialog.
											finish();
											overridePendingTransition(
													R.anim.activity_remaout,
													R.anim.activity_right_out);
										}
									});
							builder.create().show();

						} else if (result.equals("0")) {

							AlertDialog.Builder builder = new AlertDialog.Builder(
									NewPsdActivity.this);
							builder.setMessage("原密码输入有误");
							builder.setPositiveButton("知道了",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
										}
									});
							builder.create().show();
						}
						
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Request errors are only logged and the user sees no message.
						Log.i("abcedf", error.getMessage() + error.toString());
					}
				});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes with the exit animation and still passes the event on; any other key
		// returns false and is not handled here.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			finish();
			overridePendingTransition(R.anim.activity_remaout,
					R.animator.activity_right_out);
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}
}
