/*
 * Turns a list of daily income entries into rows of date and amount. Each row's two text views are
 * found once and cached in a ViewHolder that rides on the recycled view's tag.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.BusinessStatisticItemData;
import com.altaro.zuilemep.R;

import java.util.List;

/**
 * Daily income rows (date and amount). It keeps the caller's list, which the caller refills
 * before calling notifyDataSetChanged.
 */
public class BusinessStatisticListAdapter extends BaseAdapter {
    private Context context;
    /**
     * This is the caller's list itself, so rows follow its contents after each refill.
     */
    private List<BusinessStatisticItemData> list;

    public BusinessStatisticListAdapter(Context context, List<BusinessStatisticItemData> list) {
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
        // The position serves as the row id, so ids follow order rather than identity.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_business_statistic_list, parent, false);
            holder = new ViewHolder();
            holder.incomeDate = (TextView) convertView.findViewById(R.id.income_date_tv);
            holder.amount = (TextView) convertView.findViewById(R.id.amount_tv);
            // Storing the holder on the tag lets a recycled view skip the findViewById calls in
            // the branch below.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        BusinessStatisticItemData data = list.get(position);
        holder.incomeDate.setText(data.getIncomedate());
        // The amount gets a yuan sign and a space, e.g. 12.50 shows as "￥ 12.50".
        holder.amount.setText("￥ " + data.getAmount());
        return convertView;
    }

    /**
     * Keeps one row's views so a recycled row can be refilled directly.
     */
    class ViewHolder {
        TextView incomeDate, amount;
    }
}
