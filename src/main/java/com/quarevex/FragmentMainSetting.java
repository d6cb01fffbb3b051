/*
 * Shows the merchant's settings screen: cached profile (avatar, display name, account number), an
 * online/offline duty toggle, and entries for profile, password change and logout. Profile data
 * lives in the "userInfo" preferences; requestData reads it synchronously for the token and logo,
 * then refreshes it from the server in the background. The toggle listener sends each change
 * through ChangeState, which posts the status and rewrites "userInfo" on success. Logout first
 * calls ChangeState("1") and stores a Thread in loginOut; ChangeState starts that thread only
 * after the server accepts, and the thread then signs out and opens the login screen.
 */
package com.quarevex;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.renbera.app.App;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.LoginService;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.renbera.view.EffectiveShapeView;
import com.renbera.view.MyWaitingProgressBar;
import com.altaro.zuilemep.LoginActivity;
import com.altaro.zuilemep.NewPasswordActivity;
import com.altaro.zuilemep.R;
import com.altaro.zuilemep.SettingActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * 设置界面的fragment
 */
public class FragmentMainSetting extends Fragment implements View.OnClickListener {
    private View view;
    private static final String TAG = "FragmentMainSetting";
    private ToggleButton stateImg;
    private boolean isChecked = true;
    /**
     * Static, so every instance of this fragment shares it; requestData sets it and ChangeState
     * sends it with every status change.
     */
    private static String token;
    private LinearLayout password, versionNum, exit, person_info;
    private String logo = "";
    private MyWaitingProgressBar waitingProgressBar;
    private Map<String, ?> userInfoMap;
    private String operatingStatus;
    private TextView username, number, state;
    private EffectiveShapeView head;
    private LinearLayout phoneNum;
    /**
     * Snapshot of "userInfo" taken when logout is clicked; the sign-out callback removes "token"
     * from it and writes it back.
     */
    private Map<String, ?> map;
    /**
     * Set to true only by a successful ChangeState and reset to false when logout starts; the
     * logout thread calls the sign-out service only while it is true.
     */
    private boolean isloginOutPrepareOk;
    /**
     * Pending logout work that ChangeState starts once and then clears, because calling start
     * twice on a Thread throws IllegalThreadStateException.
     */
    private Thread loginOut;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before initListener, because the listener is attached to the stateImg
        // that initView looks up.
        view = inflater.inflate(R.layout.fragment_setting, container, false);
        initView();
        initListener();
        return view;
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("resume====", "resume");

        userInfoMap = MySharePre.readSharedPre(getActivity(), "userInfo");
        // Reloads the logo on every resume so an avatar changed in another screen shows up. A
        // missing entry becomes "" and quotes are stripped, so a stored "\"img/a.png\"" loads from
        // baseUrl1 + "img/a.png".
        logo = (userInfoMap.get("logo") == null ? "" : (String) userInfoMap.get("logo")).replace("\"", "");
        Log.e("img===", UrlConfig.baseUrl1 + logo);
        ImageLoader.getInstance().displayImage(UrlConfig.baseUrl1 + logo, head);
    }

    private void initView() {
        head = (EffectiveShapeView) view.findViewById(R.id.pic_setting);
        head.changeShapeType(EffectiveShapeView.SHAPE_CIRCLE);
        username = (TextView) view.findViewById(R.id.name_setting);
        number = (TextView) view.findViewById(R.id.number_setting);
        person_info = (LinearLayout) view.findViewById(R.id.ll_person_setting);
        state = (TextView) view.findViewById(R.id.state_setting);
        password = (LinearLayout) view.findViewById(R.id.ll_password_setting);
        versionNum = (LinearLayout) view.findViewById(R.id.ll_version_setting);
        exit = (LinearLayout) view.findViewById(R.id.ll_exit_setting);
        state.setText("上岗状态:在线");
        stateImg = (ToggleButton) view.findViewById(R.id.state_iv_setting);
        // Starts checked (online) before any listener is attached, so this initial value sends
        // nothing to the server.
        stateImg.setChecked(true);
        head.setOnClickListener(this);
        username.setOnClickListener(this);
        person_info.setOnClickListener(this);
        password.setOnClickListener(this);
        versionNum.setOnClickListener(this);
        stateImg.setOnClickListener(this);
        exit.setOnClickListener(this);

        waitingProgressBar = new MyWaitingProgressBar(getActivity());
        // requestData fills userInfoMap and logo synchronously from preferences before it enqueues
        // the request, so the next lines display cached values, not the server reply.
        requestData();
        ImageLoader.getInstance().displayImage(UrlConfig.baseUrl1 + logo.replace("\"", ""), head);
        username.setText((String) userInfoMap.get("dealername"));
        number.setText((String) userInfoMap.get("username"));
    }

    private void requestData() {
        userInfoMap = MySharePre.readSharedPre(getActivity(), "userInfo");
        token = (String) userInfoMap.get("token");
        logo = (userInfoMap.get("logo") == null ? "" : (String) userInfoMap.get("logo")).replace("\"", "");
        MyService.getInstance().getInfo(token).enqueue(new Callback<ResponseData<UserInfo>>() {
            @Override
            public void onResponse(Call<ResponseData<UserInfo>> call, Response<ResponseData<UserInfo>> response) {
                // A null body (for example from a non-2xx reply) is passed to onFailure as an
                // HttpException, so it is only logged.
                if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                if (response.body().result == 0) {
                    // Status 0 means online (checked) and 1 offline; any other value leaves the
                    // toggle as it is. If the value differs from the current one, setChecked fires
                    // the listener from initListener, which in turn posts that state through
                    // ChangeState.
                    operatingStatus = String.valueOf(response.body().data.status);
                    if (operatingStatus.equals("0")) {
                        stateImg.setChecked(true);
                    } else if (operatingStatus.equals("1")) {
                        stateImg.setChecked(false);
                    }
                    // This local map hides the field of the same name. "state" holds the status as
                    // a string, while "status" keeps the raw value.
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("state", operatingStatus);
                    map.put("address", response.body().data.address);
                    map.put("brandname", response.body().data.brandname);
                    map.put("city", response.body().data.city);
                    map.put("dealername", response.body().data.dealername);
                    map.put("legalperson", response.body().data.legalperson);
                    map.put("orderMesageCount", response.body().data.orderMesageCount);
                    map.put("systemMessageCount", response.body().data.systemMessageCount);
                    map.put("productname", response.body().data.productname);
                    map.put("status", response.body().data.status);
                    map.put("username", response.body().data.username);
                    map.put("wineryname", response.body().data.wineryname);
                    map.put("zuobiaox", response.body().data.zuobiaox);
                    map.put("zuobiaoy", response.body().data.zuobiaoy);
                    map.put("logo", response.body().data.logo == null ? null : response.body().data.logo.replace("\"", ""));
                    map.put("distributorid", response.body().data.distributorid);

                    MySharePre.writerSharePre(App.getInstance(), "userInfo", map);
                } else if (response.body().result == -1 || response.body().result == -5) {
                    ToastUtil.show("登录失效");
                    App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500L);
                } else {
                    ToastUtil.show(response.body().msg);
                }
            }

            @Override
            public void onFailure(Call<ResponseData<UserInfo>> call, Throwable t) {
                // Failure is only logged, so the cached profile and the toggle keep their current
                // values.
                Log.e(TAG,t.getMessage()+t.toString());
            }
        });
    }

    private void initListener() {
        stateImg.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Text and background change before the server call, so the screen shows the new
                // state even if ChangeState fails. Checked maps to "0" (online) and unchecked to
                // "1" (offline).
                if (isChecked) {
                    state.setText("上岗状态:在线");
                    stateImg.setBackgroundResource(R.mipmap.iv_online_state);
                    ChangeState("0");
                } else {
                    state.setText("上岗状态:离线");
                    stateImg.setBackgroundResource(R.mipmap.iv_close_state);
                    ChangeState("1");
                }
            }
        });
    }

    /**
     * Posts oStatus with the static token. On success it syncs the toggle, stores the state and,
     * if a logout is waiting, starts it.
     */
    private void ChangeState(final String oStatus) {
        MyService.getInstance()
                .shopstatus(token, oStatus)
                .enqueue(new Callback<ResponseData<String>>() {
                    @Override
                    public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
                        if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                        if (response.body().result == 0) {
                            isloginOutPrepareOk = true;
                            operatingStatus = oStatus;
                            // The cast needs readSharedPre to return a HashMap. The map is a copy
                            // of the whole "userInfo" file, so clearing the file and writing the
                            // map back keeps every key and changes only "state".
                            HashMap<String, Object> map = (HashMap<String, Object>) MySharePre.readSharedPre(getActivity(), "userInfo");
                            if (operatingStatus.equals("0")) {
                                // The toggle already holds this value when the change came from
                                // the user, so setChecked does not fire the listener again.
                                stateImg.setChecked(true);
                            } else if (operatingStatus.equals("1")) {
                                stateImg.setChecked(false);
                            }
                            map.put("state", operatingStatus);
                           /*
                            * 删除数据
                            * */
                            SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor editor = preferences.edit();
                            editor.clear();
                            editor.commit();
                            MySharePre.writerSharePre(getActivity(), "userInfo", map);
                            // The thread is cleared right after starting, so later status changes
                            // cannot start it a second time.
                            if (loginOut != null) { loginOut.start(); loginOut = null; }
                        } else if (response.body().result == -1 || response.body().result == -5) {
                            ToastUtil.show("登录失效");
                            App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500L);
                        } else {
                            ToastUtil.show(response.body().msg);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseData<String>> call, Throwable t) {
                        // Dismisses the progress bar that logout shows. After a failed logout
                        // request, loginOut stays set, so the next successful ChangeState starts
                        // it.
                        waitingProgressBar.dismiss();
                        Log.i("abcedf", t.getMessage() + t.toString());
                    }
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("aaa==", isVisibleToUser + "");
    }

    /*
    * 监听事件
    * */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_person_setting:
                Intent intent = new Intent();
                intent.setClass(getActivity(), SettingActivity.class);
                // select=1 and the current logo path are passed to SettingActivity as extras.
                intent.putExtra("select", 1);
                intent.putExtra("path", logo);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.animator.activity_remain);
                break;
            case R.id.ll_password_setting:
                // The account number is read from the "username" key and copied as "cellphone"
                // into the separate "user_Info" preferences, where NewPasswordActivity reads it.
                String phone = MySharePre.readSharedPre(getActivity(), "userInfo").get("username").toString();
                HashMap<String, Object> map_temp = new HashMap<>();
                /*
                * 一个临时的map,用于修改密码方便读取用户名
                * */
                map_temp.put("cellphone", phone);
                MySharePre.writerSharePre(getActivity(), "user_Info", map_temp);
                Intent intent2 = new Intent(getActivity(), NewPasswordActivity.class);
                startActivity(intent2);
                getActivity().overridePendingTransition(R.anim.activity_right_in, R.animator.activity_remain);
                break;
            case R.id.ll_exit_setting:
                Log.d(TAG, "退出登录");
                waitingProgressBar.show();
                // The snapshot goes into the field map so the sign-out callback can change and
                // save it after this method has returned.
                map = MySharePre.readSharedPre(getActivity(), "userInfo");
                // This local copy hides the static token field, so the thread uses the token read
                // at click time.
                final String token = (String) map.get("token");
                isloginOutPrepareOk = false;
                // enqueue returns at once and the reply arrives later on the main thread, so
                // loginOut is set below before ChangeState's callback can start it.
                ChangeState("1");
                loginOut = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // ChangeState starts this thread once the server has accepted the offline
                        // state, so the flag is set by then.
                        if (isloginOutPrepareOk) {
                            // The thread only enqueues the sign-out call; the reply comes back
                            // through this Callback.
                            LoginService.getInstance().signout(token).enqueue(new Callback<ResponseData<String>>() {
                                @Override
                                public void onResponse(Call<ResponseData<String>> call, Response<ResponseData<String>> response) {
                                    if (response.body() == null) { onFailure(call, new HttpException(response)); return; }
                                    waitingProgressBar.dismiss();
                                    if (response.body().result == 0) {
                                        // Removing "token" and then clearing and rewriting the
                                        // file leaves "userInfo" with no token. The login screen
                                        // is opened and the host activity is finished.
                                        map.remove("token");
           /*
                * 删除数据
                * */
                                        SharedPreferences preferences = getActivity().getSharedPreferences("userInfo", Activity.MODE_PRIVATE);
                                        SharedPreferences.Editor editor = preferences.edit();
                                        editor.clear();
                                        editor.commit();
                                        MySharePre.writerSharePre(getActivity(), "userInfo", (HashMap<String, Object>) map);
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                        getActivity().finish();
                                        getActivity().overridePendingTransition(R.anim.activity_right_in, R.animator.activity_remain);
                                    } else if (response.body().result == -1 || response.body().result == -5) {
                                        ToastUtil.show("登录失效");
                                        App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500L);
                                    } else {
                                        ToastUtil.show(response.body().msg);
                                    }
                                }

                                @Override
                                public void onFailure(Call<ResponseData<String>> call, Throwable t) {
                                    // A failed sign-out only hides the progress bar, so the user
                                    // stays on this screen.
                                    waitingProgressBar.dismiss();
                                }
                            });
                        }
                    }
                });
                break;
        }
    }
}
