/*
 * Binds order notices into RecyclerView rows: a marker for unread notices, the notice time, and a
 * title and order number cut to the width of their views. Title and order-number text are applied
 * in Runnables posted to the views, so the width is read after layout has measured the TextViews.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.ListBaseAdapter;
import com.renbera.retrofit.bean.Notice;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.altaro.zuilemep.R;

/**
 * Binds Notice items. A null field empties its view, so a reused holder keeps no text of the
 * item last bound to it.
 */
public class OrderMessageListAdapter extends ListBaseAdapter<Notice> {
    private Context context;
    public OrderMessageListAdapter(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_notice_order_message, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final Notice notice = mDataList.get(position);
        // Only messageisview equal to "0" shows the new-message marker; null or any other value
        // hides it.
        if (notice.messageisview != null && notice.messageisview.equals("0")){ //新消息
            ((ViewHolder) holder).remarkNew.setVisibility(View.VISIBLE);
        }else {
            ((ViewHolder) holder).remarkNew.setVisibility(View.GONE);
        }
        if (notice.messagedate != null) {
            // The stripped date is written back into the Notice itself, so later binds of the same
            // item see the shortened text. replace drops each ".0" it finds.
            if (notice.messagedate.contains(".0")){
                notice.messagedate = notice.messagedate.replace(".0","");
            }
            ((ViewHolder) holder).timeTv.setText(notice.messagedate);
        } else {
            ((ViewHolder) holder).timeTv.setText("");
        }
        if (notice.messagetitle != null) {
            ((ViewHolder) holder).headTv.post(new Runnable() {
                @Override
                public void run() {
                    // Fits the title into the measured width less 10 pixels and cuts the end with
                    // an ellipsis; a 300-pixel view gives a budget of 290 pixels.
                    String ellipsizeStr = (String) TextUtils.ellipsize(notice.messagetitle, ((ViewHolder) holder).headTv.getPaint(),
                            ((ViewHolder) holder).headTv.getMeasuredWidth() - 10, TextUtils.TruncateAt.END);
                    ((ViewHolder) holder).headTv.setText(ellipsizeStr);
                }
            });
        } else {
            ((ViewHolder) holder).headTv.setText("");
        }
        if (notice.orderno != null) {
            ((ViewHolder) holder).orderNoTv.setText("订单编号：" + notice.orderno);
            ((ViewHolder) holder).orderNoTv.post(new Runnable() {
                @Override
                public void run() {
                    String ellipsizeStr = (String) TextUtils.ellipsize("订单编号：" + notice.orderno, ((ViewHolder) holder).orderNoTv.getPaint(),
                            ((ViewHolder) holder).orderNoTv.getMeasuredWidth() - 10, TextUtils.TruncateAt.END);
                    ((ViewHolder) holder).orderNoTv.setText(ellipsizeStr);
                }
            });
        } else {
            ((ViewHolder) holder).orderNoTv.setText("");
        }
    }

    class ViewHolder extends LRecyclerViewAdapter.ViewHolder {
        View remarkNew;
        TextView headTv;
        TextView timeTv;
        TextView orderNoTv;

        public ViewHolder(View itemView) {
            super(itemView);
            remarkNew = itemView.findViewById(R.id.remark_new);
            headTv = (TextView) itemView.findViewById(R.id.msg_title);
            timeTv = (TextView) itemView.findViewById(R.id.time_tv);
            orderNoTv = (TextView) itemView.findViewById(R.id.order_no_tv);
        }
    }
}
