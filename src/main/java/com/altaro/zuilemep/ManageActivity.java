package com.altaro.zuilemep;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

import com.quarevex.ChosePersonFragment;
import com.quarevex.ManageAddressFragment;
import com.quarevex.ManageKuCunFragment;
import com.quarevex.ManageNoticeFragment;
import com.quarevex.ManagePeiFragment;
import com.quarevex.ManagePrinterFragment;
import com.quarevex.ManageYingXFragment;
import com.renbera.app.MyApplication;

/**
 * Hosts a single management page, chosen by the "select" extra.
 */
public class ManageActivity extends FragmentActivity implements View.OnClickListener{
    private boolean isPrinterBack = false;
    @Override
    public void onClick(View v) {

    }
    // 监听按键，关闭页面

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes this page. When the printer page is hosted, the
        // local broadcast "bluetooth_connected_manager" is sent first; LocalBroadcastManager
        // delivers it only inside this app's process.
        if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
        if(isPrinterBack){

            Log.e("back===", "broadcast");

            Intent intent = new Intent();
            intent.setAction("bluetooth_connected_manager");
            LocalBroadcastManager.getInstance(ManageActivity.this)
                    .sendBroadcast(intent);
        }
        finish();
        // Called right after finish, this replaces the default exit animation.
        overridePendingTransition(R.anim.activity_remaout, R.animator.activity_right_out);
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_manage);
        // On recreation the fragment manager restores the fragment already added, so adding it
        // again would stack a second copy.
        isPrinterBack = getIntent().getIntExtra("select", 0) == 0;
        if (savedInstanceState == null) {
            // A missing "select" defaults to 0, which opens the printer page. orderId and order may
            // be null and are handed only to pages 1 and 6. Values outside 0 to 6 leave the
            // container empty.
            int select = getIntent().getIntExtra("select", 0);
            String orderId=getIntent().getStringExtra("orderId");
            Bundle bundle=new Bundle();
            bundle.putString("orderId",orderId);
            bundle.putSerializable("order", getIntent().getSerializableExtra("order"));
            switch (select) {
                case 0: // 打印机设置
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.manage_activity, new ManagePrinterFragment()).commit();
                    break;
                case 1: // 配送
                	ManagePeiFragment pei=new ManagePeiFragment();
                	pei.setArguments(bundle);
                	getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, pei).commit();
                    break;
                case 2: // 配送站信息
                    getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, new ManageAddressFragment())
                            .commit();
                    break;
                case 3: // 库存管理
                    getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, new ManageKuCunFragment())
                            .commit();
                    break;
                case 4: // 营销管理
                    getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, new ManageYingXFragment())
                            .commit();
                    break;
                case 5: // 我的公告
                    getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, new ManageNoticeFragment())
                            .commit();
                    break;
                case 6: // 选择配送人
                	ChosePersonFragment chose=new ChosePersonFragment();
                	chose.setArguments(bundle);
                    getSupportFragmentManager().beginTransaction().add(R.id.manage_activity, chose)
                            .commit();
                    break;
                default:
                    break;
            }
        }
    }
}
