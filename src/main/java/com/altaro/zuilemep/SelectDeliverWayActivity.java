/*
 * Lets the user pick a courier company from a list and returns the choice to the calling activity.
 * The current choice arrives in the "wayName" extra and is passed to the adapter along with the
 * icons and display names. A tap looks up the display name and pinyin name at that position,
 * returns both with RESULT_OK, and closes. Leaving through the back area returns no data.
 */
package com.altaro.zuilemep;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.adapter.DeliverWayListAdapter;
import com.renbera.app.MyApplication;
import com.renbera.utils.LogisticsUtil;

public class SelectDeliverWayActivity extends Activity {
    /**
     * Icons in row order; entries for companies without their own image use the shared default
     * drawable, which appears several times.
     */
    private static final int[] IMGS = new int[]{R.mipmap.yuantong, R.mipmap.shentong, R.mipmap.yunda, R.drawable.deliver_way_default,
            R.mipmap.ttkuaidi, R.mipmap.zhongtong, R.mipmap.shunfeng, R.mipmap.ems, R.drawable.deliver_way_default,
            R.drawable.deliver_way_default, R.drawable.deliver_way_default, R.mipmap.zhaijisong};
    private String selectedName, selectName_En;
    private ListView listView;
    private DeliverWayListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication.getInstance().addActivity(this);
        setContentView(R.layout.activity_sel_deliver_way);

        initVariables();
        initViews();
    }

    private void initVariables() {
        // May be null when the caller sends no "wayName"; it is passed to the adapter unchanged.
        selectedName = getIntent().getStringExtra("wayName");
    }

    private void initViews() {
        //title bar
        LinearLayout ll_back = (LinearLayout) findViewById(R.id.ll_back);
        View iv_right = findViewById(R.id.iv_right);
        iv_right.setVisibility(View.GONE);
        TextView title = (TextView) findViewById(R.id.t_middle);
        title.setText("选择快递");
        ImageView imageView = (ImageView) findViewById(R.id.iv_back);
        imageView.setImageResource(R.mipmap.goback);
        View t_left = findViewById(R.id.t_left);
        t_left.setVisibility(View.GONE);

        ll_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishes without setResult, so the caller receives the activity's default
                // result.
                finish();
            }
        });

        listView = (ListView) findViewById(R.id.list_view);
        adapter = new DeliverWayListAdapter(this, IMGS, LogisticsUtil.NAME_REAL, selectedName);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position indexes both NAME_REAL and NAME_PINYIN, so those arrays must
                // stay in the same order as the adapter's rows and as IMGS.
                selectedName = LogisticsUtil.NAME_REAL[position];
                selectName_En=LogisticsUtil.NAME_PINYIN[position];
                Intent intent = new Intent();
                intent.putExtra("wayName", selectedName);
                intent.putExtra("wayName_En",selectName_En);
                // Both names go back under "wayName" and "wayName_En".
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }

}
