/*
 * Shows the account-balance withdrawal screen. onCreate registers the activity with MyApplication,
 * inflates the layout, finds the title and two image buttons, sets the title text, then wires the
 * buttons: back closes the screen and add-bank only shows a short toast.
 */
package com.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.app.MyApplication;
import com.altaro.zuilemep.R;

public class PurseWithdrawalActivity extends Activity {
	private TextView title;
	private ImageView purse_withdrawal_back,add_bank;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MyApplication.getInstance().addActivity(this);
		setContentView(R.layout.activity_purse_withdrawal);
		// Must come after setContentView, because the lookups search the inflated layout, and
		// before the title and listener setup, which use these fields.
		initView();
		title.setText("账户余额提现");
		initListener();
	}
	private void initView() {
    title=(TextView) findViewById(R.id.purse_withdrawal_title);
    purse_withdrawal_back=(ImageView) findViewById(R.id.pure_withdrawal_back);
    add_bank=(ImageView) findViewById(R.id.add_bank);
	
	
	}

	private void initListener() {
		purse_withdrawal_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		add_bank.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//添加银行卡
				Toast.makeText(getApplicationContext(), "添加银行卡", Toast.LENGTH_SHORT).show();
			}
		});
	}


}
