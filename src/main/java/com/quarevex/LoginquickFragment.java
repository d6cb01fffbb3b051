package com.quarevex;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altaro.zuilemep.R;

/**
 * 快捷登录 (LoginQuickActivity select 1): only the title bar, whose back finishes the host.
 */
public class LoginquickFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back;

    public LoginquickFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_login_quick, container, false);
        initView();
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.t_middle)).setText("快捷登录");
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            default:
                break;
        }
    }
}
