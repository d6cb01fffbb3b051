/*
 * Lists an order's commodities with name, count and subtotal. Text views are found once per new
 * row and cached in a ViewHolder on its tag, then refilled from the commodity at each position.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bean.OrderCommodity;
import com.altaro.zuilemep.R;

import java.util.List;

/**
 * Commodities of one order: name, count and subtotal per row.
 */
public class ProductAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list is used directly, so the rows follow whatever the caller puts in it.
     */
    private List<OrderCommodity> list;

    public ProductAdapter(Context context, List<OrderCommodity> list) {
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_product_list, parent, false);
            holder = new ViewHolder();
            holder.productName = (TextView) convertView.findViewById(R.id.product_name_tv);
            holder.productCount = (TextView) convertView.findViewById(R.id.product_count_tv);
            holder.productFee = (TextView) convertView.findViewById(R.id.product_fee_tv);
            // Tagging the holder lets the else branch reuse the cached views for a recycled row.
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderCommodity commodity = list.get(position);
        holder.productName.setText(commodity.getProductnm());
        // The count is prefixed with "x", e.g. 3 shows as "x3".
        holder.productCount.setText("x" + commodity.getCount());
        // The subtotal gets a yuan sign and a space, e.g. 8 shows as "￥ 8".
        holder.productFee.setText("￥ " + commodity.getTotal_fee());
        return convertView;
    }

    class ViewHolder {
        /**
         * Caches one row's three text views.
         */
        TextView productName, productCount, productFee;
    }
}
