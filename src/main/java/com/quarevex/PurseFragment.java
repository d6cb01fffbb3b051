/*
 * Builds the wallet screen: onCreateView inflates the layout, looks up its widgets once, then
 * registers this fragment as the click listener for three rows, and onClick routes each tap by
 * view id. The withdrawal row opens PurseWithdrawalActivity and the purse_ll row opens
 * RuleActivity.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.activity.PurseWithdrawalActivity;
import com.activity.RuleActivity;
import com.altaro.zuilemep.R;

public class PurseFragment extends Fragment implements View.OnClickListener {
	/** Find view by id */
	private View view;
	private TextView totalNum, pruse_txt, pruse_account, balanceNum;
	private LinearLayout purse_ll, purse_ll_card, purse_withdrawal;
	private Intent intent;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself; attaching it here as well would add it twice.
		view = inflater.inflate(R.layout.fragment_purse, container, false);
		// initView must run before initListener, because initListener calls setOnClickListener on
		// fields that initView fills; in the reverse order it would throw NullPointerException.
		initView();
		initListener();
		return view;
	}

	/** Initialize widgets */
	private void initView() {
		totalNum = (TextView) view.findViewById(R.id.purse_total_num);
		pruse_txt = (TextView) view.findViewById(R.id.pruse_txt);
		pruse_account = (TextView) view.findViewById(R.id.pruse_account);
		purse_ll = (LinearLayout) view.findViewById(R.id.purse_ll);
		purse_ll_card = (LinearLayout) view.findViewById(R.id.purse_ll_card);
		purse_withdrawal = (LinearLayout) view.findViewById(R.id.purse_withdrawal);
		balanceNum = (TextView) view.findViewById(R.id.purse_balance_num);
	}

	/** Initialize listeners */
	private void initListener() {
		purse_withdrawal.setOnClickListener(this);
		purse_ll.setOnClickListener(this);
		purse_ll_card.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// One listener serves several rows, so the view id alone decides which screen to open.
		switch (v.getId()) {
			case R.id.purse_withdrawal:
				startActivity(new Intent().setClass(getActivity(), PurseWithdrawalActivity.class));
				break;
			case R.id.purse_ll:
				intent = new Intent();
				intent.setClass(getActivity(), RuleActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
