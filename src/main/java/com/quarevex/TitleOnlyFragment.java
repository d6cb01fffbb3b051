/*
 * Shows a page made of only the shared title bar: onCreateView inflates it, initView puts the
 * subclass's title() text in the middle and wires the back area, and onClick finishes the host
 * when that area is tapped.
 */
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
 * A page that shows only its title bar, whose back finishes the host.
 */
public abstract class TitleOnlyFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        view = inflater.inflate(R.layout.fragment_title_only, container, false);
        initView();
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.t_middle)).setText(title());
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        // The left text and right icon are hidden but keep their space, so the title stays
        // centred.
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
    }

    /** The page's title. */
    protected abstract String title();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                // overridePendingTransition has to come straight after finish; the 0 gives the
                // screen below no enter animation.
                getActivity().finish();
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            default:
                break;
        }
    }
}
