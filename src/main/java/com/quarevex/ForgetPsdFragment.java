/*
 * Reads a phone number and checks that it is neither blank nor badly formed. It then stores the
 * number in shared preferences, opens the next password recovery screen and finishes the host
 * activity. The back button finishes the host as well, with a slide-out animation.
 */
package com.quarevex;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbera.utils.MySharePre;
import com.renbera.utils.ToolsUtil;
import com.altaro.zuilemep.NewPasswordActivity;
import com.altaro.zuilemep.R;

import java.util.HashMap;

/**
 * 忘记密码 (LoginQuickActivity select 2): takes the phone number, stores it as "user_Info"/"cellphone"
 * the way FragmentMainSetting's password row does, and hands over to NewPasswordActivity (SMS code),
 * which leads on to SettingNewPsdActivity.
 */
public class ForgetPsdFragment extends Fragment implements View.OnClickListener {
    private View view;
    private LinearLayout ll_back, nextStep;
    private EditText et_phone;

    public ForgetPsdFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_forget_psd, container, false);
        initView();
        return view;
    }

    private void initView() {
        ((TextView) view.findViewById(R.id.t_middle)).setText("忘记密码");
        ((ImageView) view.findViewById(R.id.iv_back)).setImageResource(R.mipmap.goback);
        // INVISIBLE hides the left text and right icon but keeps their room, so the title stays
        // where it is.
        view.findViewById(R.id.t_left).setVisibility(View.INVISIBLE);
        view.findViewById(R.id.iv_right).setVisibility(View.INVISIBLE);
        ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
        nextStep = (LinearLayout) view.findViewById(R.id.ll_next_forget_step);
        et_phone = (EditText) view.findViewById(R.id.et_forget_phone);
        // The phone input type brings up a numeric phone keypad.
        et_phone.setInputType(InputType.TYPE_CLASS_PHONE);
        ll_back.setOnClickListener(this);
        nextStep.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_back:
                getActivity().finish();
                // Set right after finish() so it applies to this exit: 0 gives the screen beneath
                // no enter animation.
                getActivity().overridePendingTransition(0, R.animator.activity_right_out);
                break;
            case R.id.ll_next_forget_step:
                // Trimming makes an input of only spaces count as empty.
                String phone = et_phone.getText().toString().trim();
                // Blank input is caught first so it gets its own message before the format check.
                if (phone.equals("")) {
                    Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
                } else if (!ToolsUtil.isMobileNO(phone)) {
                    Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_LONG).show();
                } else {
                    HashMap<String, Object> map_temp = new HashMap<>();
                    map_temp.put("cellphone", phone);
                    MySharePre.writerSharePre(getActivity(), "user_Info", map_temp);
                    // The Intent carries no extras, so the number reaches the next screen only
                    // through the value stored just above.
                    startActivity(new Intent(getActivity(), NewPasswordActivity.class));
                    // Finishing the host means back on the next screen does not return to this
                    // form.
                    getActivity().finish();
                    getActivity().overridePendingTransition(R.anim.activity_right_in, R.animator.activity_remain);
                }
                break;
            default:
                break;
        }
    }
}
