/*
 * Shows a rule detail screen made only of a title bar: the title text is the rule name and the
 * back button closes the screen. Subclasses change nothing but the title, by overriding
 * ruleName().
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.MyApplication;
import com.altaro.zuilemep.R;

/**
 * Detail page of the withdrawal rule row (rule_withdrawal) of RuleActivity: title bar only.
 */
public class WithdrawalActivity extends Activity implements View.OnClickListener {
    private LinearLayout ll_back;
    private ImageView iv_back, iv_right;
    private TextView t_left, t_middle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application object before any views are set up.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_rule_detail);
        initView();
        initListener();
        // Runs after initView() because t_middle is only assigned there. Since ruleName() is
        // called here, a subclass's override sets the title.
        t_middle.setText(ruleName());
    }

    /** The rule's name as RuleActivity's row shows it; each rule page gives its own. */
    protected String ruleName() {
        return "提现规则";
    }

    private void initView() {
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setImageResource(R.mipmap.goback);
        t_left = (TextView) findViewById(R.id.t_left);
        // The left text and the right icon are hidden with GONE, so they take no room in the bar.
        t_left.setVisibility(View.GONE);
        t_middle = (TextView) findViewById(R.id.t_middle);
        iv_right = (ImageView) findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
    }

    private void initListener() {
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                finish();
                break;
            // Taps on any other view are ignored.
            default:
        }
    }
}
