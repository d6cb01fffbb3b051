/*
 * Lets the user set a new password by typing it twice and submitting. The commit button checks
 * that both trimmed entries are non-empty and equal. It then sends the new password to
 * LoginService.modifyPsd, together with the phone number and code kept in the "user_Info"
 * preferences. Result 0 and result 1 each show a dialog whose button also closes the screen, as
 * does a network failure. Any other result shows a toast and leaves the form open.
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
import android.widget.Toast;

import com.renbera.app.MyApplication;
import com.renbera.retrofit.LoginService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.AlertDialog;
import com.renbera.utils.MySharePre;
import com.renbera.view.MyWaitingProgressBar;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SettingNewPsdActivity extends Activity implements View.OnClickListener {
    private LinearLayout commit,ll_back;
    private ImageView iv_back,iv_right;
    private EditText psd_one,psd_two;
    private String psd1,psd2;
    private MyWaitingProgressBar waitingProgressBar;
    private TextView tv_back;
    private boolean checkUpResult = true;
    private boolean prompt=false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting_new_psd);
        initView();
    }

    private void initView() {
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        TextView title= (TextView) findViewById(R.id.t_middle);
        title.setText("设置新密码");
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        iv_right= (ImageView) findViewById(R.id.iv_right);
        commit= (LinearLayout) findViewById(R.id.ll_commit_setting);
        psd_one= (EditText) findViewById(R.id.et_new_psd_one);
        // Masks the typed characters; both fields get the same input type.
        psd_one.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        psd_two= (EditText) findViewById(R.id.et_new_psd_two);
        psd_two.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
        iv_right.setVisibility(View.INVISIBLE);
        waitingProgressBar=new MyWaitingProgressBar(this);
        ll_back.setOnClickListener(this);
        commit.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
       switch (v.getId()){
           case R.id.ll_commit_setting:
             SetNewPsd();
               break;
           // The title-bar back area closes the screen with the same animations as the hardware
           // Back key.
           case R.id.ll_back:
               finish();
               overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
       }
    }

    private void SetNewPsd() {
        // Both entries are trimmed, so whitespace-only input counts as empty and surrounding
        // spaces are neither compared nor sent.
        String psd_1 = psd_one.getText().toString().trim();
        String psd_2 = psd_two.getText().toString().trim();
        if (TextUtils.isEmpty(psd_1)||TextUtils.isEmpty(psd_2)){
            AlertDialog.Builder builder = new AlertDialog.Builder(SettingNewPsdActivity.this);
            builder.setMessage("密码不能为空!");
            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            builder.create().show();

        }else {
            // Comparison is case-sensitive, so "Abc" and "abc" are rejected as different.
            if (!psd_1.equals(psd_2)){
                AlertDialog.Builder builder = new AlertDialog.Builder(SettingNewPsdActivity.this);
                builder.setMessage("两次输入的密码不一致！");
                builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                builder.create().show();


            }else {
                // The spinner is shown only once validation passes, and every path below dismisses
                // it.
                waitingProgressBar.show();
                // The phone number and code come from saved preferences, not from this form, so
                // the request depends on values already stored under "user_Info".
                Map<String, ?> map = MySharePre.readSharedPre(SettingNewPsdActivity.this, "user_Info");
                String phone = (String) map.get("cellphone");
                String code = (String) map.get("code");
                // The second entry is sent, which equals the first at this point.
                LoginService.getInstance().modifyPsd(phone, psd_2, code).enqueue(new Callback<ResponseData<String>>() {
                    @Override
                    public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
                        // A missing body is routed to onFailure, so it produces the network dialog
                        // and closes the screen.
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        Log.e("aaa==",response.body().msg);
                        waitingProgressBar.dismiss();
                        // Result 0 means success; the screen closes only when the dialog button is
                        // pressed.
                        if (response.body().result==0){
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingNewPsdActivity.this);
                            builder.setMessage("恭喜您,密码修改成功!");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(R.anim.activity_remaout,R.anim.activity_right_out);
                                }
                            });
                            builder.create().show();

                            return;
                        }else if (response.body().result==1){
                            AlertDialog.Builder builder = new AlertDialog.Builder(SettingNewPsdActivity.this);
                            builder.setMessage("您输入的验证码不正确！");
                            builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    finish();
                                    overridePendingTransition(R.anim.activity_remaout,R.anim.activity_right_out);

                                }
                            });
                            builder.create().show();
                            return;
                        }else
                            Toast.makeText(SettingNewPsdActivity.this,"修改失败！",Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<ResponseData<String>> call, Throwable t) {
                        waitingProgressBar.dismiss();
                        AlertDialog.Builder builder = new AlertDialog.Builder(SettingNewPsdActivity.this);
                        builder.setMessage("请检查网络！");
                        builder.setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                                overridePendingTransition(R.anim.activity_remaout,R.anim.activity_right_out);

                            }
                        });
                        builder.create().show();

                    }
                });

            }
        }

    }



    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back finishes with animations and is then passed to the superclass; every other key
        // returns false without reaching it.
        if (event.getKeyCode()==event.KEYCODE_BACK){
            finish();
            overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }

}
