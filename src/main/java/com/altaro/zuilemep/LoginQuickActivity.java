/*
 * Hosts either the quick-login fragment (select 1) or the forgot-password fragment (select 2) in
 * R.id.login_quick, chosen from the "select" intent extra; any other value, including the default
 * 0, leaves the container empty. The fragment is added only on first creation, because after a
 * restore the fragment manager brings back the one already added. The back key finishes the screen
 * with an exit animation.
 */
package com.altaro.zuilemep;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import com.quarevex.ForgetPsdFragment;
import com.quarevex.LoginquickFragment;
import com.renbera.app.MyApplication;

public class LoginQuickActivity extends FragmentActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_quick);

        if (savedInstanceState == null) {
            int select = getIntent().getIntExtra("select", 0);
            switch (select) {
                case 1:
                    getSupportFragmentManager().beginTransaction().add(R.id.login_quick, new LoginquickFragment()).commit();
                    break;
                case 2:
                    getSupportFragmentManager().beginTransaction().add(R.id.login_quick, new ForgetPsdFragment()).commit();
                    break;
            }

        }

    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finish();
            handled = true;
            // Called after finish so the closing transition uses these animations instead of the
            // default ones.
            overridePendingTransition(R.anim.activity_remaout, R.animator.activity_right_out);
        }

        return handled;
    }
}
