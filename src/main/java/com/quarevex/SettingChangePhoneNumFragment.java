/*
 * Drives the first step of changing the bound phone number: the user enters a number, requests a
 * verification code, then submits the number and code to the server. getYzm and the next-step
 * handler both validate through a shared prompt flag that each failing check clears, so a tap
 * shows at most one error toast and skips the request. When verification succeeds with the stored
 * token, it opens NewPhoneNumActivity and finishes the host activity; result -1 or -5 posts a
 * delayed login-expired message to the App handler. A static getSession helper separately reads a
 * session cookie and saves it in preferences.
 */
package com.quarevex;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bean.YZM;
import com.renbera.app.App;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.utils.ToolsUtil;
import com.altaro.zuilemep.NewPhoneNumActivity;
import com.altaro.zuilemep.R;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SettingChangePhoneNumFragment extends Fragment implements View.OnClickListener {
	private ImageView iv_right, iv_back;
	private TextView title, yzm, tv_back;
	private LinearLayout ll_back;
	private LinearLayout nextStep;
	private EditText et_setting_phone, et_setting_code;
	private View view;
	private YZM yzm1;
	/**
	 * Reset to true at the start of each validation pass; the first failing check sets it false,
	 * which hides the toasts of later checks and blocks the network call.
	 */
	private boolean prompt = true;
	private static final String ARG_PARAM1 = "param1";
	private static final String ARG_PARAM2 = "param2";
	private String mParam1;
	private String mParam2;
	private OnFragmentInteractionListener mListener;

	public SettingChangePhoneNumFragment() {
		// Required empty public constructor
	}

	/**
	 * Use this factory method to create a new instance of
	 * this fragment using the provided parameters.
	 *
	 * @param param1 Parameter 1.
	 * @param param2 Parameter 2.
	 * @return A new instance of fragment SettingChangePhoneNumFragment.
	 */
	public static SettingChangePhoneNumFragment newInstance(String param1, String param2) {
		SettingChangePhoneNumFragment fragment = new SettingChangePhoneNumFragment();
		Bundle args = new Bundle();
		args.putString(ARG_PARAM1, param1);
		args.putString(ARG_PARAM2, param2);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments exist only when the fragment was built with newInstance; with the plain
		// constructor both params stay null.
		if (getArguments() != null) {
			mParam1 = getArguments().getString(ARG_PARAM1);
			mParam2 = getArguments().getString(ARG_PARAM2);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	                         Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		view = inflater.inflate(R.layout.fragment_setting_phone, container, false);
		initView();
		return view;
	}


	/**
	 * Opens a connection to the code endpoint, keeps the first cookie pair of the set-cookie
	 * header (the text before the first ';') and stores it under "session" in the userInfo
	 * preferences. It does blocking network I/O, and Android throws NetworkOnMainThreadException
	 * if it runs on the main thread.
	 */
	public static String getSession() throws IOException {
		URL url2 = new URL(UrlConfig.baseUrl1 + "app/cellphone/getIdentifyingCode?cellphone==13800000000");
		HttpURLConnection connection2 = (HttpURLConnection) url2.openConnection();
		String cookieval = connection2.getHeaderField("set-cookie");
		String sessionid = null;
		if (cookieval != null) {
			// A cookie value with no ';' makes indexOf return -1, and substring then throws
			// StringIndexOutOfBoundsException.
			sessionid = cookieval.substring(0, cookieval.indexOf(";"));
			Log.i("abcedf", "appcookieval received");
		}
		Log.i("abcedf", "appcookieval:" + (sessionid != null));

		HashMap<String, Object> map = new HashMap<>();
		// Joining with "" stores the text "null" rather than a null value when no cookie came
		// back.
		map.put("session", "" + sessionid);
		MySharePre.writerSharePre(App.getInstance(), "userInfo", map);
		return sessionid;
	}

	private void initView() {
		ll_back = (LinearLayout) view.findViewById(R.id.ll_back);
		title = (TextView) view.findViewById(R.id.t_middle);
		title.setText("修改绑定手机");
		iv_right = (ImageView) view.findViewById(R.id.iv_right);
		iv_back = (ImageView) view.findViewById(R.id.iv_back);
		iv_back.setImageResource(R.mipmap.goback);
		nextStep = (LinearLayout) view.findViewById(R.id.ll_next_phone_step);
		et_setting_phone = (EditText) view.findViewById(R.id.et_setting_phone);
		et_setting_code = (EditText) view.findViewById(R.id.et_setting_code);
		// TYPE_CLASS_PHONE makes the soft keyboard show a phone dial pad.
		et_setting_phone.setInputType(InputType.TYPE_CLASS_PHONE);
		yzm = (TextView) view.findViewById(R.id.yzm_change_phone);
		// INVISIBLE hides the right icon but keeps its space in the title bar, so the title stays
		// where it is.
		iv_right.setVisibility(View.INVISIBLE);
		ll_back.setOnClickListener(this);
		nextStep.setOnClickListener(this);
		yzm.setOnClickListener(this);
	}

	public void onButtonPressed(Uri uri) {
		if (mListener != null) {
			mListener.onFragmentInteraction(uri);
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that does not implement the interface gets a no-op listener instead of a
		// ClassCastException.
		if (context instanceof OnFragmentInteractionListener) {
			mListener = (OnFragmentInteractionListener) context;
		} else {
			mListener = new OnFragmentInteractionListener() {
				@Override
				public void onFragmentInteraction(Uri uri) {

				}
			};
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Cleared on detach so the fragment keeps no reference to the old host activity.
		mListener = null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ll_back:
				getActivity().finish();
				// An enter animation of 0 shows the screen underneath without animation while this
				// one slides out.
				getActivity().overridePendingTransition(0, R.animator.activity_right_out);
				break;
			case R.id.yzm_change_phone:
				getYzm();
				break;
			case R.id.ll_next_phone_step:
				// The checks run in this order: empty phone, phone format, empty code. For
				// example, an empty phone field shows only the empty-number toast, because
				// JudgePhone and the code check both find prompt already false.
				prompt = true;
				phone = et_setting_phone.getText().toString().trim();
				code = et_setting_code.getText().toString().trim();
				if (phone.equals("") && prompt) {
					Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
					prompt = false;
				}
				JudgePhone();
				if (code.equals("") && prompt) {
					Toast.makeText(getActivity(), "验证码不能为空", Toast.LENGTH_LONG).show();
					prompt = false;
				}
				if (prompt) {
					// The token comes from the "userInfo" preferences. If the key is missing, the
					// cast yields null and null is sent to the service.
					Map<String, ?> userMap = MySharePre.readSharedPre(App.getInstance().getBaseContext(), "userInfo"); // 获取保存的用户信息
					String token = (String) userMap.get("token"); //获取保存的token
					MyService.getInstance().verifyIdentityPhone(token, phone, code).enqueue(new Callback<ResponseData<String>>() {
						@Override
						public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
							// A null body, as Retrofit gives for a non-2xx reply, is passed to
							// onFailure, so the user sees the same network-failure toast.
							if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
							// The reply can arrive after the fragment has detached; getActivity()
							// is then null and the start and finish calls below would throw.
							if (getActivity() == null) return;
							if (response.body().result == 0) {
								startActivity(new Intent(getActivity(), NewPhoneNumActivity.class));
								getActivity().finish();
								getActivity().overridePendingTransition(R.anim.activity_right_in, R.anim.activity_remain);
							} else if (response.body().result == -1 || response.body().result == -5) {
								ToastUtil.show("登录失效");
								// The login-expired message is posted 1500 ms later instead of at
								// once, after the toast has been shown.
								App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
							} else {
								ToastUtil.show(response.body().msg);
							}
						}

						@Override
						public void onFailure(Call<ResponseData<String>> call, Throwable t) {
							ToastUtil.show("网络连接失败请稍后再试");
						}
					});
				}
				break;
			default:
				break;
		}
	}

	/**
	 * Reads the phone field, so the caller must assign phone first. It toasts only when no earlier
	 * check has failed.
	 */
	private void JudgePhone() {
		if (!ToolsUtil.isMobileNO(phone) && prompt) {
			Toast.makeText(getActivity(), "手机号格式不正确", Toast.LENGTH_LONG).show();
			prompt = false;
		}
	}

	/**
	 * Runs the same empty and format checks as the next-step handler, then requests a code of type
	 * "3" for that number. This callback does not touch the activity, so it needs no getActivity
	 * null check.
	 */
	private void getYzm() {
		prompt = true;
		phone = et_setting_phone.getText().toString().trim();
		if (phone.equals("") && prompt) {
			Toast.makeText(getActivity(), "手机号不能为空", Toast.LENGTH_LONG).show();
			prompt = false;
		}
		JudgePhone();
		if (prompt) {
			MyService.getInstance().getIdentifyingCode(phone, "3").enqueue(new Callback<ResponseData<String>>() {
				@Override
				public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
					// A null body is handled the same way as in the verify callback: it is sent to
					// onFailure.
					if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
					if (response.body().result == 0) {
						ToastUtil.show("验证码发送成功");
					} else if (response.body().result == -1 || response.body().result == -5) {
						ToastUtil.show("登录失效");
						App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
					} else {
						ToastUtil.show(response.body().msg);
					}
				}

				@Override
				public void onFailure(Call<ResponseData<String>> call, Throwable t) {
					ToastUtil.show("网络连接失败请稍后再试");
				}
			});
		}
	}


	/**
	 * phone and code hold the last trimmed inputs and are shared by onClick, getYzm and
	 * JudgePhone.
	 */
	private String phone;
	private String code;

	public interface OnFragmentInteractionListener {
		void onFragmentInteraction(Uri uri);
	}
}
