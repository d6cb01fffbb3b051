/*
 * Shows the "my QR code" screen in the shared title bar layout. The back area closes it with a
 * slide-out animation. The right icon is shown and registered for clicks, but its case does
 * nothing.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.MyApplication;

public class SettingCodeActivity extends Activity implements View.OnClickListener{

    private ImageView iv_back,iv_right;
    private LinearLayout ll_back;
    private TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_setting_code);
        initView();

    }

    private void initView() {
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        iv_right= (ImageView) findViewById(R.id.iv_right);
        title= (TextView) findViewById(R.id.t_middle);
        title.setText("我的二维码");
        iv_back= (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        // The right-hand title icon is replaced with the head image and stays visible.
        iv_right.setImageResource(R.mipmap.iv_setting_head);

        ll_back.setOnClickListener(this);
        iv_right.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_back:
                finish();
                // Enter animation 0 means the screen underneath appears without its own animation.
                overridePendingTransition(0,R.animator.activity_right_out);
                break;
            case R.id.iv_right:
                break;
        }
    }
}
