/*
 * Hosts one of three settings fragments in a single container, chosen by the integer "select"
 * extra. 1 shows the user-info fragment with the "path" extra, 2 shows the change-password
 * fragment, and 3 shows the change-phone fragment. Any other value leaves the container empty.
 * Back closes the screen with a slide-out animation.
 */
package com.altaro.zuilemep;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.quarevex.SettingChangePasswordFragment;
import com.quarevex.SettingChangePhoneNumFragment;
import com.quarevex.SettingUserInfoFragment;
import com.renbera.app.MyApplication;

public class SettingActivity extends FragmentActivity implements View.OnClickListener {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);

        setContentView(R.layout.activity_setting_info);


        // On recreation the fragment manager restores the fragment itself, so adding one again
        // here would stack a duplicate.
        if (savedInstanceState == null) {
            int select = getIntent().getIntExtra("select", 0);
            String path = getIntent().getStringExtra("path");
            switch (select) {
                case 1: {
                    getSupportFragmentManager().
                            beginTransaction().
                            add(R.id.setting_activity, SettingUserInfoFragment.newInstance(path,"")).
                            commit();
                    break;
                }
                case 2: {
                    getSupportFragmentManager().
                            beginTransaction().
                            add(R.id.setting_activity, new SettingChangePasswordFragment()).
                            commit();
                    break;
                }
                case 3: {
                    getSupportFragmentManager().
                            beginTransaction().
                            add(R.id.setting_activity, new SettingChangePhoneNumFragment()).
                            commit();
                    break;
                }
            }
        }
    }


    @Override
    public void onClick(View v) {

    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (event.getKeyCode()==event.KEYCODE_BACK){
            // Back is consumed here after finishing, while every other key returns false without
            // reaching the superclass.
            finish();
            overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);
            return true;

        }
        return false;

    }
}
