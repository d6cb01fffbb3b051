/*
 * Binds Notice records from ListBaseAdapter's mDataList to RecyclerView rows. Each row has a red
 * dot, a title, and a date and time split from one messagedate string. onCreateViewHolder inflates
 * a row with the inflater made in the constructor, and the ViewHolder finds its views once.
 * onBindViewHolder then fills the views and sets the row's click handler.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.base.ListBaseAdapter;
import com.renbera.retrofit.bean.Notice;
import com.altaro.zuilemep.R;

public class NoticeApter extends ListBaseAdapter<Notice>{
        private LayoutInflater mLayoutInflater;
        private Context mContext;

    public NoticeApter(Context context){
        mContext=context;
        mLayoutInflater=LayoutInflater.from(context);
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        Notice notice=mDataList.get(position);
        ViewHolder holder=(ViewHolder)viewHolder;
        //小红点
        if(holder.pic_notice_manage!=null){
            // The dot is applied to every row; only a layout without that view skips it, through
            // the null check.
            holder.pic_notice_manage.setBackgroundResource(R.mipmap.red_point);
        }
        holder.name_notic_manage.setText(notice.messagetitle);
        // Characters 0 to 9 of messagedate go to the date view and characters 11 to 15 to the time
        // view. messagedate must therefore be at least 16 characters long, or substring throws
        // StringIndexOutOfBoundsException.
        holder.date_notice_manage.setText(notice.messagedate.substring(0, 10));
        holder.time_notice_manage.setText(notice.messagedate.substring(11, 16));
        // A new listener is set on each bind and replaces the one a recycled holder carried; a tap
        // only shows a long toast.
        holder.ll_notice_manage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext,"进入详情",Toast.LENGTH_LONG).show();
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mLayoutInflater.inflate(R.layout.item_notice_fragment,parent,false));
    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView back_notice_manage,pic_notice_manage;
        private TextView date_notice_manage,name_notic_manage,time_notice_manage;
        private LinearLayout ll_notice_manage;
        public ViewHolder(View itemView) {
            super(itemView);
            back_notice_manage=(ImageView)itemView.findViewById(R.id.back_notice_manage);
            date_notice_manage=(TextView)itemView.findViewById(R.id.date_notice_manage);
            name_notic_manage=(TextView)itemView.findViewById(R.id.name_notic_manage);
            pic_notice_manage=(ImageView)itemView.findViewById(R.id.pic_notice_manage);
            time_notice_manage=(TextView)itemView.findViewById(R.id.time_notice_manage);
            ll_notice_manage=(LinearLayout)itemView.findViewById(R.id.ll_notice_manage);
        }
    }

}
