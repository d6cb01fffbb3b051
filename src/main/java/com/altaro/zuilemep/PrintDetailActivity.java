/*
 * Shows a print-detail screen whose list starts empty and whose bottom buttons act on it. The scan
 * button attaches a new adapter over a fresh empty list, the commit button shows a toast, and the
 * title-bar back area closes the screen with a slide-out animation. The hardware Back key also
 * closes it, with its own pair of transition animations.
 */
package com.altaro.zuilemep;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.adapter.PrintDetailAdapter;
import com.bean.List_Item;
import com.renbera.app.MyApplication;
import com.renbera.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class PrintDetailActivity extends FragmentActivity implements View.OnClickListener {
    private LinearLayout commit,print_sao,ll_back;
    private ListView listView;
    private PrintDetailAdapter adpter;
    private List<List_Item> list;
    private ImageView iv_back,iv_right;
    private int count=0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registers this screen with the application-wide MyApplication instance before the layout
        // is set.
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_print_detail);
        initView();

    }



    private void initView() {
        commit= (LinearLayout) findViewById(R.id.ll_print_commit);
        print_sao= (LinearLayout) findViewById(R.id.ll_print_sao);
        ll_back= (LinearLayout) findViewById(R.id.ll_back);
        iv_back= (ImageView) findViewById(R.id.iv_back);
        // The shared title bar is reused here: the left icon is swapped for the print exit image
        // and the right icon is hidden but keeps its space.
        iv_back.setImageResource(R.mipmap.iv_print_exit);
        iv_right= (ImageView) findViewById(R.id.iv_right);
        listView= (ListView) findViewById(R.id.print_listView);
        iv_right.setVisibility(View.INVISIBLE);

        commit.setOnClickListener(this);
        print_sao.setOnClickListener(this);
        ll_back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_print_sao:
                // Every tap builds a new empty list and a new adapter, so any rows shown before
                // are dropped rather than refreshed.
                list=new ArrayList<List_Item>();
                adpter=new PrintDetailAdapter(this,list);
                listView.setAdapter(adpter);

                break;
            case R.id.ll_print_commit:
                ToastUtil.show("sssssssssssssss");
                break;
            case R.id.ll_back:
                finish();
                // Enter animation 0 means the screen underneath appears without animation while
                // this one slides out to the right.
                overridePendingTransition(0,R.anim.activity_right_out);
                break;
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

            // Back finishes the screen, and the event still goes on to the superclass.
            if (keyCode != KeyEvent.KEYCODE_BACK) return super.onKeyDown(keyCode, event);
            finish();
            // Runs only for Back, after the early return above has passed every other key straight
            // to the superclass.
            overridePendingTransition(R.anim.activity_remaout,R.animator.activity_right_out);

        return super.onKeyDown(keyCode, event);
    }
}
