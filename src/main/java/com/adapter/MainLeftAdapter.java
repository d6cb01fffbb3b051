/*
 * Supplies a fixed side menu of seven entries. Each entry is an icon and a label taken from two
 * arrays at the same position, and row views are recycled through a ViewHolder tag.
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

public class MainLeftAdapter  extends BaseAdapter{
    /**
     * The two arrays are parallel: getCount uses this one's length and getView indexes both, so
     * they must stay equal in length. Positions 1 and 2 share one icon.
     */
    private int[] leftimg={R.mipmap.ordercenter,R.mipmap.datasunm,R.mipmap.datasunm,R.mipmap.money,R.mipmap.rule,R.mipmap.complaint,R.mipmap.setting};
    private String[] lefttext={"订单中心","今日汇总","历史订单","钱包","规则","投诉举报","设置"};
    private Context context;
    public MainLeftAdapter(Context context){
        this.context=context;
    }

    @Override
    public int getCount() {
        return leftimg.length;
    }

    @Override
    public Object getItem(int position) {
        // The item is the label text, while getItemId returns the position.
        return lefttext[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView==null){
            holder=new ViewHolder();
            LayoutInflater inflater= (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView=inflater.inflate(R.layout.item_mainleft,null);
            holder. iv=(ImageView)convertView. findViewById(R.id.img_itemmainleft);
            holder. tv=(TextView)convertView. findViewById(R.id.text_itemmainleft);
            convertView.setTag(holder);

        }else{
            holder=( ViewHolder)convertView.getTag();
        }

        // Both views are set on every bind, so a recycled row shows no earlier entry's icon or
        // text.
        holder.iv.setImageResource(  leftimg[position]);
        holder.tv.setText(lefttext[position]);
        return convertView;
    }

    private class ViewHolder{
        private ImageView iv;
        private TextView tv;
    }
}
