package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.adapter.RiderAdapter;
import com.base.BaseFragment;
import com.altaro.zuilemep.AddManageActivity;
import com.altaro.zuilemep.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 配送人员 (ManageActivity select 1): the two courier lists in a pager, 专职 (ManagePeiZhuFragment,
 * isEmployee=1) and 众包 (ManagePeiStateFragment, isEmployee=0), each showing its own on-duty count,
 * and 添加, which opens AddManageActivity; that screen comes back here with a new ManageActivity
 * (select 1), so this one closes. The "orderId" argument is not read: neither list uses it.
 */
public class ManagePeiFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back;
    private TextView tv_zhu, tv_state, add;
    private ViewPager viewPager;

    public ManagePeiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage_pei, container, false);
        initView();
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.t_middle)).setText("配送人员");
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        tv_zhu = (TextView) view.findViewById(R.id.tv_zhu_pei);
        tv_state = (TextView) view.findViewById(R.id.tv_state_pei);
        add = (TextView) view.findViewById(R.id.add_pei);
        viewPager = (ViewPager) view.findViewById(R.id.vp_pei);
        ll_back.setOnClickListener(this);
        tv_zhu.setOnClickListener(this);
        tv_state.setOnClickListener(this);
        add.setOnClickListener(this);

        // The pager shows its first page before that page's view exists, and its lazyLoad runs
        // then: ManagePeiZhuFragment's is empty (it loads once its view exists), while ManagePeiStateFragment's
        // needs its view, so it takes the second page and loads when selected.
        List<BaseFragment> list = new ArrayList<BaseFragment>();
        list.add(new ManagePeiZhuFragment());
        list.add(new ManagePeiStateFragment());
        viewPager.setAdapter(new RiderAdapter(getChildFragmentManager(), list));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                resetTv(position);
            }
        });
        resetTv(0);
    }

    private void resetTv(int position) {
        tv_zhu.setTextColor(getResources().getColor(position == 0 ? R.color.bottom_selected : R.color.black));
        tv_state.setTextColor(getResources().getColor(position == 1 ? R.color.bottom_selected : R.color.black));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            case R.id.tv_zhu_pei:
                viewPager.setCurrentItem(0, true);
                break;
            case R.id.tv_state_pei:
                viewPager.setCurrentItem(1, true);
                break;
            case R.id.add_pei:
                startActivity(new Intent(getActivity(), AddManageActivity.class));
                getActivity().finish();
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
                break;
            default:
                break;
        }
    }
}
