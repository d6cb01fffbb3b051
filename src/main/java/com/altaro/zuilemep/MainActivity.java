package com.altaro.zuilemep;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarevex.FragmentMainDispose;
import com.quarevex.FragmentMainManage;
import com.quarevex.FragmentMainNew;
import com.quarevex.FragmentMainSetting;
import com.renbera.app.App;
import com.renbera.app.MyApplication;
import com.renbera.retrofit.MyService;
import com.renbera.retrofit.bean.ResponseData;
import com.renbera.retrofit.bean.UserInfo;
import com.renbera.slidemenu.BaseSlideMenuActivity;
import com.renbera.utils.ConvertObjUtil;
import com.renbera.utils.CustomDialog;
import com.renbera.utils.MySharePre;
import com.renbera.utils.ToastUtil;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Main screen with four bottom tabs: new orders, processed, manage and settings. Each tab's
 * fragment is created on its first visit and afterwards only hidden and shown, so its state
 * survives tab switches.
 */
public class MainActivity extends BaseSlideMenuActivity implements View.OnClickListener{
    private FragmentTransaction transaction;
    private FragmentMainNew news; // 新的订单
    private FragmentMainDispose dispose;// 处理
    private Fragment manage, setting; // 管理和设置
    private long mExitTime;
    private static final int INTERVAL = 2000;
    private ArrayList<Activity> activities;
    private CustomDialog.Builder ibuilder;
    private LinearLayout ll_fragment,llmain,llnewOrders,lldispose,llmanage,llsetting;
    private TextView tv_new_order, tv_processed, tv_manage, tv_setting,titele;
    private ImageView iv_new_order, iv_processed, iv_manage, iv_setting,messageImg,redMark;
    private View backView;//back的图标和搜搜


    /**
     * hasNewsUnRead follows the order message count from the server. chooseMark is true only while
     * tab 0 or 1 is selected, the only tabs whose header shows the message icon.
     */
    private boolean hasNewsUnRead = false;
    private boolean chooseMark = true;//用来标识是否可以显示红点
    
    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        MyApplication.getInstance().addActivity(this);
        setSlideRole(R.layout.activity_main);

        initView();
        // Selects the first tab at startup through onClick, so label colours, icons and the
        // new-orders refresh are all set together.
        onClick(llnewOrders);

        // bugly
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
    }
    @SuppressLint("ResourceAsColor")
	private void initView() {
        titele = (TextView)findViewById(R.id.t_middle);
        backView = findViewById(R.id.ll_back);
        messageImg = (ImageView)findViewById(R.id.iv_right);
        redMark = (ImageView)findViewById(R.id.red_news);
        backView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
        messageImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MainActivity.this,MessageActivity.class);
				startActivity(intent);
			}
		});
        //fragment
        ll_fragment = (LinearLayout)findViewById(R.id.main_llFragment);
        llmain = (LinearLayout)findViewById(R.id.main_bg);
        llnewOrders = (LinearLayout)findViewById(R.id.ll_bottom_new_order);
        lldispose = (LinearLayout)findViewById(R.id.ll_bottom_processed);
        llmanage = (LinearLayout)findViewById(R.id.ll_bottom_manage);
        llsetting = (LinearLayout)findViewById(R.id.ll_bottom_setting);

        tv_new_order = (TextView) findViewById(R.id.tv_new_order);
        tv_manage = (TextView) findViewById(R.id.tv_manage);
        tv_processed = (TextView) findViewById(R.id.tv_processed);
        tv_setting = (TextView) findViewById(R.id.tv_setting);
        iv_new_order  = (ImageView)findViewById(R.id.iv_new_order);
        iv_processed = (ImageView)findViewById(R.id.iv_processed);
        iv_manage = (ImageView)findViewById(R.id.iv_manage);
        iv_setting = (ImageView)findViewById(R.id.iv_setting);
        llnewOrders.setOnClickListener(this);
        lldispose.setOnClickListener(this);
        llmanage.setOnClickListener(this);
        llsetting.setOnClickListener(this);
    }

	/**
	 * Hides every fragment created so far, adds the chosen one on its first visit, then shows it.
	 * Positions 0 and 1 show the search and message icons, with the red dot following
	 * hasNewsUnRead; 2 and 3 hide all three. Any other position only hides everything.
	 */
	public void setSelect(int position) {
        FragmentManager fm = getSupportFragmentManager();
        transaction = fm.beginTransaction();
        hideFragment(transaction);
        switch (position) {
            case 0:
                if (news == null) {
                    news = new FragmentMainNew();
                    transaction.add(R.id.main_llFragment, news);
                }
                transaction.show(news);
                backView.setVisibility(View.VISIBLE);
                titele.setText("新订单");
                messageImg.setVisibility(View.VISIBLE);

                if(hasNewsUnRead) redMark.setVisibility(View.VISIBLE); else redMark.setVisibility(View.GONE);
                break;
            case 1:
                if (dispose == null) {
                    dispose = new FragmentMainDispose();
                    transaction.add(R.id.main_llFragment, dispose);
                }
                transaction.show(dispose);
                backView.setVisibility(View.VISIBLE);
                titele.setText("已处理");
                messageImg.setVisibility(View.VISIBLE);

                if(hasNewsUnRead) redMark.setVisibility(View.VISIBLE); else redMark.setVisibility(View.GONE);
                break;
            case 2:
                if (manage == null) {
                    manage = new FragmentMainManage();
                    transaction.add(R.id.main_llFragment, manage);
                }
                transaction.show(manage);
                backView.setVisibility(View.GONE);
                titele.setText("管理");

                messageImg.setVisibility(View.GONE);
                redMark.setVisibility(View.GONE);
                break;
            case 3:
                if (setting == null) {
                    setting = new FragmentMainSetting();
                    transaction.add(R.id.main_llFragment, setting);
                }
                transaction.show(setting);
                backView.setVisibility(View.GONE);
                titele.setText("设置");
                messageImg.setVisibility(View.GONE);

                redMark.setVisibility(View.GONE);
                break;
        }

        // commitAllowingStateLoss does not throw when called after state was saved, but this
        // change may then be lost if the activity is restored.
        transaction.commitAllowingStateLoss();

    }
    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     *            用于对Fragment执行操作的事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // Each fragment exists only after its tab has been opened, hence the null checks.
        if (news != null) {
            transaction.hide(news);
        }
        if (dispose != null) {
            transaction.hide(dispose);
        }
        if (manage != null) {
            transaction.hide(manage);
        }
        if (setting != null) {
            transaction.hide(setting);
        }
    }
    /**
     * 监听点击两次返回键直接退出程序
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent e) {
        // Every back event, down and up, is consumed, so the system never closes this screen by
        // itself. Only the first down of a press counts, so holding the key is not taken as two
        // presses.
        if (e.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (e.getAction() == KeyEvent.ACTION_DOWN && e.getRepeatCount() == 0) {
                exit();
            }
            return true;
        }
        return super.dispatchKeyEvent(e);
    }

    /**
     * Two presses within INTERVAL (2000 ms) exit. mExitTime starts at 0, so the first press always
     * shows the toast. E.g. presses at t and t+1500 exit; a press at t+2500 shows the toast again
     * and starts a new window.
     */
    private void exit() {
        if ((System.currentTimeMillis() - mExitTime) > INTERVAL) {
            ToastUtil.show("再按一次返回键,可直接退出程序");
            mExitTime = System.currentTimeMillis();
        } else {
            if (removerAll()) {
                finish();
            }
        }
    }

    /**
     * 移除所有的activity
     *
     * @return 总是返回 true
     */
    public boolean removerAll() {
        // Finishes each listed activity, then drops the list so a repeat call finishes nothing
        // twice.
        if (activities != null && activities.size() > 0) {
            for (Activity a : activities) {
                a.finish();
            }
        }
        activities = null;
        return true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_bottom_new_order:
                // setSelect must run before manageRefresh: news stays null until setSelect(0)
                // creates it, and calling manageRefresh on null throws.
                resetTv(0);
                selectImg(0);
                setSelect(0);
                
                chooseMark = true;
                news.manageRefresh();
                break;
            case R.id.ll_bottom_processed:
                resetTv(1);
                selectImg(1);
                setSelect(1);
                
                chooseMark = true;
                dispose.manageRefresh();
                break;
            case R.id.ll_bottom_manage:
                resetTv(2);
                selectImg(2);
                setSelect(2);
                
                // Manage and settings hide the message icon, so the red dot must stay hidden if
                // user info arrives while they are shown.
                chooseMark = false;
                break;
            case R.id.ll_bottom_setting:
                resetTv(3);
                selectImg(3);
                setSelect(3);
                
                chooseMark = false;
                break;
        }
    }
    /**
     * The selected tab's label turns white, the others bg_bottom; positions outside 0 to 3 change
     * nothing.
     */
    private void resetTv(int position) {
        if (position == 0) {
            tv_new_order.setTextColor(getResources().getColor(R.color.white));
            tv_processed.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_manage.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_setting.setTextColor(getResources().getColor(R.color.bg_bottom));

        } else if (position == 1) {
            tv_processed.setTextColor(getResources().getColor(R.color.white));
            tv_manage.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_setting.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_new_order.setTextColor(getResources().getColor(R.color.bg_bottom));

        } else if (position == 2) {
            tv_manage.setTextColor(getResources().getColor(R.color.white));
            tv_setting.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_new_order.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_processed.setTextColor(getResources().getColor(R.color.bg_bottom));

        } else if (position == 3) {
            tv_setting.setTextColor(getResources().getColor(R.color.white));
            tv_new_order.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_processed.setTextColor(getResources().getColor(R.color.bg_bottom));
            tv_manage.setTextColor(getResources().getColor(R.color.bg_bottom));

        }
    }

    /**
     * The selected tab gets its _true icon, the others their _false icon; positions outside 0 to 3
     * change nothing.
     */
    private void selectImg(int position){
        if(position == 0){
            iv_new_order.setImageResource(R.mipmap.iv_neworder_true);
            iv_processed.setImageResource(R.mipmap.iv_processed_false);
            iv_manage.setImageResource(R.mipmap.iv_manage_false);
            iv_setting.setImageResource(R.mipmap.iv_setting_false);
        }else if(position == 1){
            iv_new_order.setImageResource(R.mipmap.iv_newoder_false);
            iv_processed.setImageResource(R.mipmap.iv_processed_true);
            iv_manage.setImageResource(R.mipmap.iv_manage_false);
            iv_setting.setImageResource(R.mipmap.iv_setting_false);
        }else if(position == 2){
            iv_new_order.setImageResource(R.mipmap.iv_newoder_false);
            iv_processed.setImageResource(R.mipmap.iv_processed_false);
            iv_manage.setImageResource(R.mipmap.iv_manage_true);
            iv_setting.setImageResource(R.mipmap.iv_setting_false);
        }else if(position == 3){
            iv_new_order.setImageResource(R.mipmap.iv_newoder_false);
            iv_processed.setImageResource(R.mipmap.iv_processed_false);
            iv_manage.setImageResource(R.mipmap.iv_manage_false);
            iv_setting.setImageResource(R.mipmap.iv_setting_true);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        Log.i("abcedf", "恢复可见状态");
        // Runs on every return to this screen, so the stored profile and the red dot follow the
        // server.
        updateUserInfo();
    }

    private void updateUserInfo(){
        // Expects the "userInfo" preferences to hold a "token" entry saved earlier.
        String token = MySharePre.readSharedPre(MainActivity.this, "userInfo").get("token").toString();
        MyService.getInstance().getInfo(token)
                .enqueue(new retrofit2.Callback<com.renbera.retrofit.bean.ResponseData<UserInfo>>() {
                    @Override
                    public void onResponse(Call< ResponseData<UserInfo> > call, Response< ResponseData<UserInfo> > response) {
                        if(response != null && response.body() != null) {
                            if (response.body().result == 0){
                                HashMap<String, Object > map = new HashMap<>();
                                // "state" and "status" both take data.status.
                                map.put("state",response.body().data.status);
                                map.put("address",response.body().data.address);
                                map.put("brandname",response.body().data.brandname);
                                map.put("city",response.body().data.city);
                                map.put("dealername",response.body().data.dealername);
                                map.put("legalperson",response.body().data.legalperson);
                                map.put("orderMesageCount",response.body().data.orderMesageCount);

                                String orderNewNum = response.body().data.orderMesageCount;
                                // The count arrives as a string: "3" sets the unread flag, while
                                // "0" or null clears it.
                                if(null != orderNewNum && ConvertObjUtil.convertToInt(orderNewNum, 0) > 0){
                                    hasNewsUnRead = true;
                                }else{
                                    hasNewsUnRead = false;
                                }
                                // The dot shows only when there are unread orders and a tab with
                                // the message icon is selected.
                                if(hasNewsUnRead && chooseMark) redMark.setVisibility(View.VISIBLE); else redMark.setVisibility(View.GONE);

                                map.put("systemMessageCount",response.body().data.systemMessageCount);
                                map.put("productname",response.body().data.productname);
                                map.put("status",response.body().data.status);
                                map.put("username",response.body().data.username);
                                map.put("wineryname",response.body().data.wineryname);
                                map.put("zuobiaox",response.body().data.zuobiaox);
                                map.put("zuobiaoy",response.body().data.zuobiaoy);
                                String logo = response.body().data.logo;
                                // Double quotes are stripped, so "\"x.png\"" is stored as x.png.
                                if (logo != null) logo = logo.replace("\"","");
                                map.put("logo",logo);
                                map.put("distributorid",response.body().data.distributorid);

                                MySharePre.writerSharePre(MainActivity.this, "userInfo",map);
                            }else if (response.body().result == -1 || response.body().result == -5){
                                ToastUtil.show("登录失效");
                                // Posts a message with what = 10000 to the app handler 1500 ms
                                // later, so the toast appears first.
                                App.getInstance().getHandler().sendEmptyMessageDelayed(App.MSG_LOGIN_EXPIRED, 1500);
                            }else {
                                ToastUtil.show(response.body().msg);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call< ResponseData<UserInfo> > call, Throwable t) {

                    }
                });

    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("abcedf", "暂停");
    }
}
