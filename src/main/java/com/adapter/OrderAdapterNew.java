/*
 * Fills order-list rows for a RecyclerView from Order beans kept in the list inherited from
 * ListBaseAdapter. onCreateViewHolder inflates one row, and its ViewHolder looks up every child
 * view once. onBindViewHolder writes buyer, price and time fields, styles the header by ordertype,
 * and builds a status line from rushstatus, which it rebuilds from experssstate when ordertype is
 * 3. The order-type block runs before the rushstatus block, so statuses 5 and 7 overwrite header
 * text or colours that the type block set. Several fields are compared as strings, and the literal
 * text "null" is handled as an absent value.
 */
package com.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.ListBaseAdapter;
import com.renbera.retrofit.bean.Order;
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter;
import com.altaro.zuilemep.R;

public class OrderAdapterNew extends ListBaseAdapter<Order> {
    /**
     * Kept only to get a LayoutInflater when rows are created.
     */
    private Context context;
    public OrderAdapterNew(Context context){
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // No parent is passed, so the inflater does not apply the row root's layout_ attributes;
        // the RecyclerView attaches the view itself.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_order_list, null);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // mDataList comes from ListBaseAdapter; position must lie within it.
        Order order = mDataList.get(position);
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.localName.setText(order.address);
        viewHolder.buyerName.setText(order.name);
        // Masks the middle four digits: "12345678901" becomes "123" + "****" + "8901". phone must
        // be non-null and at least 7 characters long, because substring(7) is taken.
        String buyerPhone = order.phone.substring(0, 3) + "****" + order.phone.substring(7);
        viewHolder.buyerPhone.setText(buyerPhone);
        String doOrderTime = order.ordertime;
        // replace removes each occurrence of ".0": "12:30:00.0" becomes "12:30:00". ordertime must
        // be non-null.
        if (doOrderTime.contains(".0")){
            doOrderTime = doOrderTime.replace(".0","");
        }
        viewHolder.doOrderTime.setText(doOrderTime);
        viewHolder.orderNoTv.setText(order.orderno);
        viewHolder.orderCost.setText("￥" + order.total_fee);
        // A missing, blank or literal "null" freight shows as zero. This branch puts a space after
        // the currency sign and the other branch does not.
        if (order.freight == null || order.freight.trim().equals("") || order.freight.trim().equals("null")){
            viewHolder.deliverCost.setText("￥ " + "0.0");
        }else {
            viewHolder.deliverCost.setText("￥" + order.freight);
        }
        // The completion badge shows for rushstatus 4, 5, 8, 9 and 11 and is hidden for any other
        // value. rushstatus must be non-null here and in every status test below.
        if (order.rushstatus.equals("4") || order.rushstatus.equals("5") || order.rushstatus.equals("8") || order.rushstatus.equals("9") || order.rushstatus.equals("11")){
            viewHolder.completeImg.setVisibility(View.VISIBLE);
        }else {
            viewHolder.completeImg.setVisibility(View.GONE);
        }
        // Types 1 and 2 both show arrival time and distance and differ only in header drawable,
        // label and divider colour. Type 3 hides both. Any other ordertype leaves these views as
        // the reused holder had them.
        if (order.ordertype == 1){
            viewHolder.headPart.setBackgroundResource(R.drawable.bg_roundjishi);
            viewHolder.orderTypeTv.setText("及时单");
            String arriveTime = order.servicetime;
            // A trailing ".0" is stripped from servicetime, which must be non-null.
            if (arriveTime.contains(".0")){
                arriveTime = arriveTime.replace(".0","");
            }
            viewHolder.arriveTimeTv.setVisibility(View.VISIBLE);
            viewHolder.arriveTimeTv.setText(" " + arriveTime + " 送达");
            viewHolder.distanceImg.setVisibility(View.VISIBLE);
            viewHolder.distanceTv.setVisibility(View.VISIBLE);
            String distance = "0.0";
            if (order.distance == null || order.distance.equals("")){
                distance = "0.0";
            }else{
                distance = order.distance;
                // Keeps at most one digit after the point by truncating, not rounding. "3.456" has
                // index 1, and 1 < 5 - 2, so substring(0, 3) gives "3.4". "3.4" fails 1 < 1 and
                // stays as it is, and "12" has no point and stays.
                int index = distance.indexOf(".");
                //截取小数点后面一位，舍弃第二位及其后面的数
                if (index != -1) {//判断截取的distance是否有小数点
                    if (index < distance.length() - 2) {//截取distance
                        //由于distance形式为x.xx，只需要确定小数点位数
                        distance = distance.substring(0, index + 2);
                    }
                }
            }
            viewHolder.distanceTv.setText(distance + "km");
            viewHolder.line.setBackgroundResource(R.color.order_bg_jishi);
        }else if (order.ordertype == 2){
            viewHolder.headPart.setBackgroundResource(R.drawable.bg_roundyuyue);
            viewHolder.orderTypeTv.setText("预订单");
            String arriveTime = order.servicetime;
            if (arriveTime.contains(".0")){
                arriveTime = arriveTime.replace(".0","");
            }
            viewHolder.arriveTimeTv.setVisibility(View.VISIBLE);
            viewHolder.arriveTimeTv.setText(" " + arriveTime + " 送达");
            viewHolder.distanceImg.setVisibility(View.VISIBLE);
            viewHolder.distanceTv.setVisibility(View.VISIBLE);
            String distance = "0.0";
            // Same null, empty and truncation rules as the ordertype 1 branch.
            if (order.distance == null || order.distance.equals("")){
                distance = "0.0";
            }else{
                distance = order.distance;
                int index = distance.indexOf(".");
                //截取小数点后面一位，舍弃第二位及其后面的数
                if (index != -1) {//判断截取的distance是否有小数点
                    if (index < distance.length() - 2) {//截取distance
                        //由于distance形式为x.xx，只需要确定小数点位数
                        distance = distance.substring(0, index + 2);
                    }
                }
            }
            viewHolder.distanceTv.setText(distance + "km");
            viewHolder.line.setBackgroundResource(R.color.order_bg_yuding);
        }else if (order.ordertype == 3){
            viewHolder.headPart.setBackgroundResource(R.drawable.bg_roundwuliu);
            viewHolder.orderTypeTv.setText("物流单");
            viewHolder.arriveTimeTv.setVisibility(View.GONE);
            viewHolder.distanceImg.setVisibility(View.GONE);
            viewHolder.distanceTv.setVisibility(View.GONE);
            viewHolder.line.setBackgroundResource(R.color.order_bg_wuliu);
        }

        // Stays empty for any rushstatus that the chain below does not match, such as 6 or 10.
        String tipsTx = "";
        Log.e("order.rushstatus===",order.rushstatus);
        // Status 0 shows ordertime. Every later status shows rushtime, which must then be non-null
        // for contains to run.
        if (order.rushstatus.equals("0")){
            String rushTime = order.ordertime;
            if (rushTime.contains(".0")){
                rushTime = rushTime.replace(".0","");
            }
            tipsTx += rushTime + " 商家待发货 ";
        }else if (order.rushstatus.equals("1")){
            String rushTime = order.rushtime;
            if (rushTime.contains(".0")){
                rushTime = rushTime.replace(".0","");
            }
            tipsTx += rushTime + " 配送员 " + order.rushname + " 已接单 ";
            // The rider phone is appended only when it is neither empty nor the text "null";
            // otherwise the tip ends after the status words. A present phone needs at least 7
            // characters for the mask.
            if (!order.rushphone.equals("null") && !order.rushphone.equals("")){
                String deliverPhone = order.rushphone.substring(0,3) + "****" + order.rushphone.substring(7);
                tipsTx += deliverPhone;
            }
        }else if (order.rushstatus.equals("2")){
            String rushTime = order.rushtime;
            if (rushTime.contains(".0")){
                rushTime = rushTime.replace(".0","");
            }
            tipsTx += rushTime + " 配送员 " + order.rushname + " 已到店 ";
            if (!order.rushphone.equals("null") && !order.rushphone.equals("")){
                String deliverPhone = order.rushphone.substring(0,3) + "****" + order.rushphone.substring(7);
                tipsTx += deliverPhone;
            }
        }else if (order.rushstatus.equals("3")){
            String rushTime = order.rushtime;
            if (rushTime.contains(".0")){
                rushTime = rushTime.replace(".0","");
            }
            tipsTx += rushTime + " 配送员 " + order.rushname + " 已取货 ";
            if (!order.rushphone.equals("null") && !order.rushphone.equals("")){
                String deliverPhone = order.rushphone.substring(0,3) + "****" + order.rushphone.substring(7);
                tipsTx += deliverPhone;
            }
        }else if (order.rushstatus.equals("4") || order.rushstatus.equals("9") || order.rushstatus.equals("11")){
            String rushTime = order.rushtime;
            if (rushTime.contains(".0")){
                rushTime = rushTime.replace(".0","");
            }
            tipsTx += rushTime + " 配送员 " + order.rushname + " 已送达 ";
            if (!order.rushphone.equals("null") && !order.rushphone.equals("")){
                String deliverPhone = order.rushphone.substring(0,3) + "****" + order.rushphone.substring(7);
                tipsTx += deliverPhone;
            }
        }else if (order.rushstatus.equals("5")){
            // rushtime is compared with "null" as text, so it must be a non-null String. When it
            // equals "null", the time is left out and the tip starts with a space.
            if (!order.rushtime.equals("null")){
                String rushTime = order.rushtime;
                if (rushTime.contains(".0")){
                    rushTime = rushTime.replace(".0","");
                }
                tipsTx += rushTime;
            }
            tipsTx += " 买家 已取消";
            // Overwrites the label set by the ordertype block, so a status-5 order reads as 及时单
            // whatever its ordertype.
            viewHolder.orderTypeTv.setText("及时单：买家已取消订单");
            viewHolder.arriveTimeTv.setVisibility(View.GONE);
        }else if (order.rushstatus.equals("7")){ //待商家确认退货
            // Status 7 also replaces the header drawable and divider colour that ordertype chose.
            viewHolder.headPart.setBackgroundResource(R.drawable.bg_tuihuo_quest);
            viewHolder.line.setBackgroundResource(R.color.red_bg_tuidan);
            if (!order.rushtime.equals("null")){
                String rushTime = order.rushtime;
                if (rushTime.contains(".0")){
                    rushTime = rushTime.replace(".0","");
                }
                tipsTx += rushTime;
            }
            tipsTx += " 买家申请退货";
            viewHolder.orderTypeTv.setText("及时单：买家申请退货");
            viewHolder.arriveTimeTv.setVisibility(View.GONE);
        }else if (order.rushstatus.equals("8")){
            if (!order.rushtime.equals("null")){
                String rushTime = order.rushtime;
                if (rushTime.contains(".0")){
                    rushTime = rushTime.replace(".0","");
                }
                tipsTx += rushTime;
            }
            // Status 8 changes only the tip text; the header keeps its ordertype styling.
            tipsTx += " 已同意退货";
        }
        // For ordertype 3 the rushstatus text is dropped and rebuilt from experssstate. Views that
        // the rushstatus block changed, such as orderTypeTv for status 5, stay changed.
        if (order.ordertype == 3){
            tipsTx = "";
            // A null or "null" state reads the same as state "1". A value not listed below leaves
            // the tip empty. Only the "null" test trims, so " 2 " matches no branch.
            if (order.experssstate == null || order.experssstate.trim().equals("null")){
                tipsTx = "商家待发货";
            }else if(order.experssstate.equals("1")){
                tipsTx = "商家待发货";
            }else if (order.experssstate.equals("2")){
                if (!order.ordertime.equals("null")){
                    String orderTime = order.ordertime;
                    if (orderTime.contains(".0")){
                        orderTime = orderTime.replace(".0","");
                    }
                    tipsTx += orderTime;
                }
                // Uses ordertime, not a rider time. expressno and couriernumber are concatenated
                // as they are, so a null value prints as "null".
                tipsTx += " 快递员 已取货 "+ order.expressno+ " " + order.couriernumber;
            }else if (order.experssstate.equals("3")){
                tipsTx += "快递已签收";
            }else if (order.experssstate.equals("4")){
                tipsTx += "取消快递";
            }
        }
        // The tip is set on every bind, so a reused row never keeps the previous order's status
        // text.
        viewHolder.statusTips.setText(tipsTx);
    }

    /**
     * Finds every child once in its constructor, so onBindViewHolder only writes to cached views.
     */
    class ViewHolder extends LRecyclerViewAdapter.ViewHolder {
        LinearLayout headPart;
        TextView orderTypeTv; // 单号类型
        TextView arriveTimeTv; //送达时间
        TextView distanceTv; // 送达距离
        ImageView distanceImg; //距离图片
        TextView localName; //地址
        TextView buyerName; //买家名字
        TextView buyerPhone; //买家电话
        TextView doOrderTime; //下单时间
        TextView orderNoTv; //订单号
        ImageView completeImg; //订单完成图片
        TextView orderCost; //订单实付
        TextView deliverCost; //运费费用
        /**
         * Divider whose background colour follows ordertype, or status 7 when that applies.
         */
        View line;
        TextView statusTips; //信息提示动态变化

        public ViewHolder(View itemView) {
            super(itemView);
            headPart = (LinearLayout) itemView.findViewById(R.id.item_head_part);
            orderTypeTv = (TextView) itemView.findViewById(R.id.order_type_remark);
            arriveTimeTv = (TextView) itemView.findViewById(R.id.arrive_time);
            distanceTv = (TextView) itemView.findViewById(R.id.distance_order);
            distanceImg = (ImageView) itemView.findViewById(R.id.local_img);
            localName = (TextView) itemView.findViewById(R.id.order_place);
            buyerName = (TextView) itemView.findViewById(R.id.order_sale_name);
            buyerPhone = (TextView) itemView.findViewById(R.id.order_phone);
            doOrderTime = (TextView) itemView.findViewById(R.id.order_date);
            orderNoTv = (TextView) itemView.findViewById(R.id.orderNum);
            completeImg = (ImageView) itemView.findViewById(R.id.complete_img);
            orderCost = (TextView) itemView.findViewById(R.id.order_pay);
            deliverCost = (TextView) itemView.findViewById(R.id.order_deliveryFee);
            line = itemView.findViewById(R.id.line);
            statusTips = (TextView) itemView.findViewById(R.id.state_detail);
        }
    }
}
