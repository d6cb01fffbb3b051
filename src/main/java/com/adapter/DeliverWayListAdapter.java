/*
 * Lists delivery options from two parallel arrays of icon resources and names. It marks the row
 * whose name equals the selectedName given to the constructor.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.altaro.zuilemep.R;

public class DeliverWayListAdapter extends BaseAdapter {
    private Context context;
    private int[] imgs;
    private String[] names;
    private String selectedName;

    public DeliverWayListAdapter(Context context, int[] imgs, String[] names, String selectedName) {
        this.context = context;
        this.imgs = imgs;
        this.names = names;
        this.selectedName = selectedName;
    }

    @Override
    public int getCount() {
        // The row count comes from imgs, so names must hold at least as many entries for getView
        // to index it.
        return imgs.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A fresh row is inflated on every call and convertView is not reused. The mark is only
        // ever made visible, so each row starts from the layout's own state for it.
        View view = LayoutInflater.from(context).inflate(R.layout.item_deliver_way_list,null);
        ImageView logo = (ImageView) view.findViewById(R.id.logo_way);
        logo.setImageResource(imgs[position]);
        TextView name = (TextView) view.findViewById(R.id.deliver_name);
        name.setText(names[position]);
        // 如果名字等于我们已经选择的数据就打上标记
        if (names[position].equals(selectedName)) {
            view.findViewById(R.id.selected_mark_img).setVisibility(View.VISIBLE);
        }

        return view;
    }
}
