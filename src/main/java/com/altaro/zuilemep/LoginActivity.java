/*
 * Signs a dealer in with phone number and password. initView fills the phone box from the saved
 * "userInfo" preferences and routes the back, forgot-password and login views to onClick. A login
 * press runs checkPrama and then doLogin, which calls the login service; on result 0 it stores the
 * token in App, writes the returned profile and the password to "userInfo", and opens
 * MainActivity. Alongside that it fires a shop-status call without waiting for it, and when that
 * call succeeds it rewrites "userInfo" with an extra "state" of "0".
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.App;
import com.renbera.retrofit.LoginService;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.StringUtil;
import com.renbera.utils.ToastUtil;
import com.renbera.utils.ToolsUtil;
import com.renbera.view.MyWaitingProgressBar;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

//登录界面
public class LoginActivity extends Activity implements View.OnClickListener {
    private LinearLayout login, ll_back;
    private TextView title, forget_psd;
    private ImageView iv_back, iv_right;
    private EditText et_phone, et_psd;
    private Intent intent;
    private EditText phone;
    private EditText password;
    /**
     * psd keeps the trimmed password captured in doLogin, so the response callback stores the
     * exact text that was sent even if the box has changed since.
     */
    private String password1, psd;
    private MyWaitingProgressBar waitingProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initView();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.t_middle);
        title.setText(getString(R.string.t_login));
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setVisibility(View.INVISIBLE);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        forget_psd = (TextView) findViewById(R.id.forget_psd);
        phone = (EditText) findViewById(R.id.et_phone);
        phone.setInputType(InputType.TYPE_CLASS_PHONE);
        findViewById(R.id.cancel_btn).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                phone.setText("");
            }
        });
        // A null map is guarded, and a missing "username" key leaves the box empty.
        Map<String, ?> userInfoMap = MySharePre.readSharedPre(LoginActivity.this, "userInfo");
        if (null != userInfoMap) {
            phone.setText(userInfoMap.get("username") == null ? "" : userInfoMap.get("username").toString());
        }
        password = (EditText) findViewById(R.id.et_psd);
        // Combining the class and variation flags makes the box mask its input.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        login = (LinearLayout) findViewById(R.id.ll_login);
        iv_right.setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);

        waitingProgressBar = new MyWaitingProgressBar(this);

        ll_back.setOnClickListener(this);

        forget_psd.setOnClickListener(this);

        login.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forget_psd:
                intent = new Intent(LoginActivity.this, LoginQuickActivity.class);
                // "select" 2 makes LoginQuickActivity show the forgot-password fragment.
                intent.putExtra("select", 2);
                startActivity(intent);
                overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
                break;
            case R.id.ll_login:
                if (checkPrama()) {
                    doLogin();
                }
                waitingProgressBar.dismiss();
                break;
            case R.id.ll_back:
                this.finish();
                overridePendingTransition(0, R.animator.activity_right_out);
                break;

        }

    }

    //检查参数
    private boolean checkPrama() {
        // The checks run in order and only the first failure sets the message, so a badly
        // formatted phone reports the format error whatever the password holds.
        boolean checkUpResult = true;
        String alertText = "";
        if (!ToolsUtil.isMobileNO(phone.getText().toString().trim())) {
            waitingProgressBar.dismiss();
            alertText = "手机格式不正确!";
            checkUpResult = false;
        } else if (phone.getText().toString().trim().equals("")) {
            alertText = "手机号不能为空!";
            checkUpResult = false;
        } else if (password.getText().toString().trim().equals("")) {
            alertText = "密码不能为空!";
            checkUpResult = false;
        }
        // The dialog appears only when a check failed; a passing check returns true without any
        // UI.
        if (StringUtil.isNotEmpty(alertText)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(LoginActivity.this);
            builder.setMessage(alertText);
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();
        }
        return checkUpResult;
    }

    //登录接口
    private void doLogin() {
        waitingProgressBar.show();
        psd = password.getText().toString().trim();
        LoginService.getInstance().login(phone.getText().toString().trim(), psd).enqueue(new Callback<ResponseData<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseData<UserInfo>> call, Response<ResponseData<UserInfo>> response) {
                // A null body is handed to onFailure wrapped in an HttpException, which dismisses
                // the spinner and shows the network toast; the return avoids dereferencing the
                // null body below.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                waitingProgressBar.dismiss();
                // Result 0 is success; any other result shows the server's msg and stays on this
                // screen.
                if (response.body().result == 0) {
                    String token = response.body().data.token;
                    HashMap<String, Object> map = new HashMap<>();

                    // The token is set in memory on App before the preferences are written.
                    App.getInstance().setToken(token);
                    map.put("token", token);
                    map.put("address", response.body().data.address);
                    map.put("brandname", response.body().data.brandname);
                    map.put("city", response.body().data.city);
                    map.put("dealername", response.body().data.dealername);
                    map.put("legalperson", response.body().data.legalperson);
                    map.put("orderMesageCount", response.body().data.orderMesageCount);
                    map.put("productname", response.body().data.productname);
                    map.put("status", response.body().data.status);
                    map.put("username", response.body().data.username);
                    map.put("wineryname", response.body().data.wineryname);
                    map.put("zuobiaox", response.body().data.zuobiaox);
                    map.put("zuobiaoy", response.body().data.zuobiaoy);
                    map.put("logo", response.body().data.logo);
                    map.put("distributorid", response.body().data.distributorid);
                    // The trimmed password is saved in "userInfo" next to the profile fields.
                    map.put("password", psd);
                    // Other screens read "token" from this "userInfo" store, so it has to be
                    // written before they start.
                    MySharePre.writerSharePre(LoginActivity.this, "userInfo", map);
                    // The shop-status request is only queued; startActivity and finish below run
                    // at once, so its reply usually arrives after this activity has finished.
                    MyService.getInstance().shopstatus(token, "0").enqueue(new Callback<ResponseData<String>>() {
                        @Override
                        public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
                            if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                            if (response.body().result == 0) {
                                // The map just written is read back and given "state"; the cast
                                // relies on readSharedPre returning a HashMap.
                                HashMap<String, Object> map = (HashMap<String, Object>) MySharePre.readSharedPre(LoginActivity.this, "userInfo");
                                map.put("state", "0");
                                // The file is cleared and committed synchronously before the map
                                // is written back, so it ends up holding exactly the re-read keys
                                // plus "state".
                                SharedPreferences sp = getSharedPreferences("userInfo", MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.clear();
                                editor.commit();
                                MySharePre.writerSharePre(LoginActivity.this, "userInfo", map);
                            } else if (response.body().result == -1 || response.body().result == -5) {
                                ToastUtil.show("登录失效111");
                                App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                            } else {
                                ToastUtil.show(response.body().msg);
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseData<String>> call, Throwable t) {
                            // A failure here is only logged, because the login has already gone
                            // ahead.
                            Log.i("abcedf", t.getMessage() + t.toString());
                        }
                    });
                    Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                    startActivity(intent);
                    // Finishing this screen means back from MainActivity does not return to the
                    // login form.
                    finish();
                    overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
                } else {
                    ToastUtil.show(response.body().msg);
                }

            }

            @Override
            public void onFailure(Call<ResponseData<UserInfo>> call, Throwable t) {
                // This path is also reached from the null-body check in onResponse.
                waitingProgressBar.dismiss();
                ToastUtil.show("请检查网络..");
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        // The back key finishes without the slide-out animation that ll_back uses; other keys
        // return false so the system handles them.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
        }
        return handled;
    }

}
