/*
 * Shows the rules screen as a set of row layouts and sends taps through one shared onClick.
 * onCreate registers the activity with MyApplication, inflates the layout, looks up the views,
 * attaches listeners, then sets the title. The activity itself listens to the back button and four
 * rows. onClick switches on the view id and either finishes or opens another activity with an
 * Intent built on the application context.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renbera.app.MyApplication;
import com.altaro.zuilemep.R;

public class RuleActivity extends Activity implements  View.OnClickListener{
    private LinearLayout rule_withdrawal,rule_withdrawal_time,rule_bank,rule_withdrawal_card,rule_limit,rule_nomenmy,rule_record,rule_tel;
    private ImageView iv_back ;
    private TextView rule_title;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_rule);
      initView();
        initListener();
        rule_title.setText("规则说明");

    }

    private void initView() {
        rule_withdrawal=(LinearLayout) findViewById(R.id.rule_withdrawal);
        rule_withdrawal_time=(LinearLayout) findViewById(R.id.rule_withdrawal_time);
        rule_bank=(LinearLayout) findViewById(R.id.rule_bank);
        rule_withdrawal_card=(LinearLayout) findViewById(R.id.rule_withdrawal_card);
        rule_limit=(LinearLayout) findViewById(R.id.rule_limit);
        rule_nomenmy=(LinearLayout) findViewById(R.id.rule_nomenmy);
        rule_record=(LinearLayout) findViewById(R.id.rule_record);
        rule_tel=(LinearLayout) findViewById(R.id.rule_tel);
        iv_back=(ImageView)findViewById(R.id.iv_back);
        rule_title=(TextView)findViewById(R.id.rule_title);
    }

    /**
     * Only these five views get this activity as their listener; the other rows found in initView
     * do nothing when tapped.
     */
    private void initListener() {
        iv_back.setOnClickListener(this);
        rule_withdrawal.setOnClickListener(this);
        rule_bank.setOnClickListener(this);
        rule_withdrawal_time.setOnClickListener(this);
        rule_withdrawal_card.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three ids open other screens and back finishes. An id with no case, such as rule_bank's,
        // reaches the empty default and nothing happens.
        switch(v.getId()){
            case R.id.iv_back:
                finish();
                break;
     case R.id.rule_withdrawal:

                Intent intent=new Intent(getApplicationContext(),WithdrawalActivity.class);
                startActivity(intent);
         break;
     case R.id.rule_withdrawal_time:
         startActivity(new Intent(getApplicationContext(),BankTimeActivity.class));
         break;
     case R.id.rule_withdrawal_card:
         startActivity(new Intent(getApplicationContext(),WithdrawalCardActivity.class));
         break;
   default:


        }

    }
}
