/*
 * Binds Stock records to RecyclerView rows showing a product photo, name, price and stored
 * quantity, plus a warning icon for low stock. The records sit in mDataList, which comes from
 * ListBaseAdapter. onCreateViewHolder inflates a row, the ViewHolder looks up its views once, and
 * onBindViewHolder fills them for a position.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.ListBaseAdapter;
import com.renbera.http.UrlConfig;
import com.renbera.retrofit.bean.Stock;
import com.renbera.utils.ImageLoadManager;
import com.altaro.zuilemep.R;

public class ManageKCAdapter extends ListBaseAdapter<Stock> {
    private Context context;
    public ManageKCAdapter(Context context){
        this.context=context;
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with false gives the row the RecyclerView's layout params without
        // attaching it there, since the RecyclerView attaches it itself.
        View itemView= LayoutInflater.from(context).inflate(R.layout.item_manage_kc_fragment,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       Stock stock=mDataList.get(position);
            ViewHolder mHolder=(ViewHolder)holder;
        //库存余量小于10，警告标志
        if(mHolder.warning_kc_manmage!=null){
            // Clearing first matters because holders are recycled; without it a row could keep a
            // warning that was set for an earlier low-stock item.
            mHolder.warning_kc_manmage.setImageDrawable(null);
            try{
                // storagequantity is parsed as an int: "7" gives 7 and shows the warning, while
                // "12" shows none. Text that fails to parse, such as letters, an empty string or a
                // number beyond int range, goes to the catch, which prints a message and leaves
                // the icon empty.
                int num=Integer.parseInt(stock.storagequantity);
                if(num<10){
                    mHolder.warning_kc_manmage.setImageResource(R.mipmap.iv_warning);
                }
            }catch(Exception e){
                System.out.println("ManageKCAdapter 库存数量超限 无需提醒");
            }
        }
        //商品照片
        if(mHolder.pic_kc_manage!=null){
            // The image address is UrlConfig.baseUrl with the stock's productlogo appended
            // directly, so any separator must come from one of the two parts.
            String path=UrlConfig.baseUrl+stock.productlogo;
            ImageLoadManager.getLoaderInstace().disPlayNormalImg(path,mHolder.pic_kc_manage,0);
        }
        //名字
        if(mHolder.name_kc_manage!=null){
            mHolder.name_kc_manage.setText(stock.productname);
        }
        //价格
        if(mHolder.price_kc_manage!=null){
            mHolder.price_kc_manage.setText(stock.price);
        }
        //库存数量
        if(mHolder.number_kc_manage!=null){
            // Name, price and quantity are set on every bind, so a recycled row carries no earlier
            // item's text in these views.
            mHolder.number_kc_manage.setText(stock.storagequantity);
        }




    }
    private class ViewHolder extends RecyclerView.ViewHolder{
        private TextView name_kc_manage,number_kc_manage,price_kc_manage;
        private ImageView pic_kc_manage,warning_kc_manmage;
        public ViewHolder(View convertView) {
            super(convertView);
            name_kc_manage=(TextView)convertView.findViewById(R.id.name_kc_manage);
            number_kc_manage=(TextView)convertView.findViewById(R.id.number_kc_manage);
            pic_kc_manage=(ImageView)convertView.findViewById(R.id.pic_kc_manage);
            price_kc_manage=(TextView)convertView.findViewById(R.id.price_kc_manage);
            warning_kc_manmage=(ImageView)convertView.findViewById(R.id.warning_kc_manmage);
        }
    }
}
