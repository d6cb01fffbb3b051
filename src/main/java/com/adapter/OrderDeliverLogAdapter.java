/*
 * Shows delivery or tracking entries as rows of time and description. Views are cached per row in
 * a ViewHolder on the view's tag, and each bind picks the formatted time when there is one.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renbera.retrofit.bean.Kuaidi100JsonItem;
import com.altaro.zuilemep.R;

import java.util.List;

/**
 * Delivery log of an order, or the courier's tracking entries: time and description per row.
 */
public class OrderDeliverLogAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is used directly, not a copy.
     */
    private List<Kuaidi100JsonItem> list;

    public OrderDeliverLogAdapter(Context context, List<Kuaidi100JsonItem> list) {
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
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_order_deliver_log, parent, false);
            holder = new ViewHolder();
            holder.logTime = (TextView) convertView.findViewById(R.id.log_time_tv);
            holder.logContext = (TextView) convertView.findViewById(R.id.log_context_tv);
            // The holder is stored on the tag so a recycled view can be refilled without new
            // lookups.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A blank ftime, either null or of zero length, falls back to the raw time field.
        Kuaidi100JsonItem item = list.get(position);
        // ftime是格式化的时间，没有时用time
        holder.logTime.setText(item.ftime != null && !item.ftime.equals("") ? item.ftime : item.time);
        holder.logContext.setText(item.context);
        return convertView;
    }

    /**
     * Holds the time and description views of one row.
     */
    class ViewHolder {
        TextView logTime, logContext;
    }
}
