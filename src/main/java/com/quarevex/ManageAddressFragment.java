/*
 * Shows the business address and its two coordinates, read from the "userInfo" preferences when
 * the view is created; the back button finishes the host activity with a slide-out animation.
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

import com.renbera.utils.MySharePre;
import com.altaro.zuilemep.R;

import java.util.Map;

/**
 * 营业地址: the business address and its coordinates, as LoginActivity and FragmentMainManage stored
 * them under "userInfo" (address, zuobiaox, zuobiaoy).
 */
public class ManageAddressFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back;
    private TextView address, zuobiaox, zuobiaoy;

    public ManageAddressFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_manage_address, container, false);
        initView();
        // Must come after initView(), which assigns the three text views that initData() fills.
        initData();
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.t_middle)).setText("营业地址");
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        // INVISIBLE keeps the room of the left text and right icon, so the title does not shift.
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        ll_back.setOnClickListener(this);
        address = (TextView) view.findViewById(R.id.address_manage);
        zuobiaox = (TextView) view.findViewById(R.id.zuobiaox_manage);
        zuobiaoy = (TextView) view.findViewById(R.id.zuobiaoy_manage);
    }

    private void initData() {
        // Read once per view creation, so later changes to the stored values show only when the
        // view is built again.
        Map<String, ?> userInfo = MySharePre.readSharedPre(getActivity(), "userInfo");
        // A missing key gives null, and TextView shows null as empty text.
        address.setText((String) userInfo.get("address"));
        zuobiaox.setText((String) userInfo.get("zuobiaox"));
        zuobiaoy.setText((String) userInfo.get("zuobiaoy"));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                // Set right after finish() so the slide-out applies to this exit, with no enter
                // animation for the screen beneath.
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            default:
                break;
        }
    }
}
