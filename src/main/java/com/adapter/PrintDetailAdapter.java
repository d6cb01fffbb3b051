/*
 * Fills print detail rows with an image resource, a name and a count from a list of items. Each
 * row's views are looked up on every bind.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bean.List_Item;
import com.altaro.zuilemep.R;

import java.util.List;

/**
 * 打印明细列表：每行显示图片、名称和数量。
 */
public class PrintDetailAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is kept as is, not copied.
     */
    private List<List_Item> list;

    public PrintDetailAdapter(Context context, List<List_Item> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // With no view holder, a reused row goes through the three lookups below on every
            // bind.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_print_detail, parent, false);
        }
        // imageID is passed to setImageResource, so it must be a drawable resource id.
        List_Item item = list.get(position);
        ((ImageView) convertView.findViewById(R.id.print_item_img)).setImageResource(item.imageID);
        ((TextView) convertView.findViewById(R.id.print_item_name)).setText(item.Item_name);
        ((TextView) convertView.findViewById(R.id.print_item_num)).setText(item.Item_num);
        return convertView;
    }
}
