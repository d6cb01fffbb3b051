/*
 * Binds a list of OrderInfoList records to rows of the unusual-order item layout, one row per
 * record, and reuses inflated rows through a ViewHolder kept in the view's tag. getView copies
 * each record's payment, fee, dates, address and order count into text views. It then uses
 * orderType to show or hide the reservation block and orderStatus to show or hide the cancellation
 * block. Because rows are recycled, a view whose visibility no branch sets keeps whatever state
 * the previous record left on that row.
 */
package com.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.OrderInfoList;
import com.altaro.zuilemep.R;

import java.util.List;

public class UnusalAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private Context context;
	private List<OrderInfoList> list;
	public UnusalAdapter(Context context,List<OrderInfoList> list) {
		this.context=context;
		this.list=list;
		this.inflater=LayoutInflater.from(context);
	}

	

	@Override
	public int getCount() {
		// A null list and an empty list both give a count of zero, so getItem and getView are not
		// asked for rows in either case.
		if (list!=null&&list.size()>0) {
			return list.size();
		}else {
			return 0;
		}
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
		ViewHolder viewHolder;
		if (convertView==null) {
			viewHolder=new ViewHolder();
			convertView=inflater.inflate(R.layout.item_unusual_fragment, null);
			viewHolder.arrive_time=(TextView)convertView.findViewById(R.id.arrive_time);
			viewHolder.ll_reserve=(LinearLayout)convertView.findViewById(R.id.ll_reserve);
			viewHolder.order_pay=(TextView)convertView.findViewById(R.id.order_pay);
			viewHolder.order_date=(TextView)convertView.findViewById(R.id.order_date);
			viewHolder.orderNum=(TextView)convertView.findViewById(R.id.orderNum);
			viewHolder.order_num=(TextView)convertView.findViewById(R.id.order_num);
			viewHolder.order_time=(TextView)convertView.findViewById(R.id.order_time);
			viewHolder.order_phone=(TextView)convertView.findViewById(R.id.order_phone);
			viewHolder.order_deliveryFee=(TextView)convertView.findViewById(R.id.order_deliveryFee);
			viewHolder.order_place=(TextView)convertView.findViewById(R.id.order_place);
			viewHolder.ll_unusual_message=(LinearLayout)convertView.findViewById(R.id.ll_unusual_message);
			viewHolder.ll_unusual=(LinearLayout)convertView.findViewById(R.id.ll_unusual);
			viewHolder.order_sale_name=(TextView)convertView.findViewById(R.id.order_sale_name);
			viewHolder.unusual_time=(TextView)convertView.findViewById(R.id.unusual_time);
			viewHolder.state_detail=(TextView)convertView.findViewById(R.id.state_detail);
			viewHolder.unusual_courier_phone=(TextView)convertView.findViewById(R.id.unusual_courier_phone);
			viewHolder.unusual_courier_people=(TextView)convertView.findViewById(R.id.unusual_courier_people);
			convertView.setTag(viewHolder);
		}else {
			viewHolder=(ViewHolder)convertView.getTag();
		}
		// Row numbers are one-based, so position 0 is shown as 1.
		viewHolder.orderNum.setText((position+1)+"");
		// A missing delivery fee is shown as 0, and the payment amount is shown the same way in
		// both branches.
		if (list.get(position).getDeliveryFee()==null) {
			viewHolder.order_deliveryFee.setText("运费:0元");
			viewHolder.order_pay.setText("￥"+list.get(position).getPaymentAmount());
		}else {
			viewHolder.order_deliveryFee.setText("运费:"+list.get(position).getDeliveryFee()+"元");
			viewHolder.order_pay.setText("￥"+list.get(position).getPaymentAmount());
		}
		// substring(5, 16) needs an order date of at least 16 characters or it throws; for a value
		// laid out as year-month-day hour:minute:second it keeps characters 5 to 15, the month-day
		// and hour:minute, dropping the year and seconds.
		viewHolder.order_time.setText(list.get(position).getOrderDate().substring(5, 16));
		// getAppAddressParam must return a non-null object, since the consignee, phone and street
		// address are all read from it without a check.
		viewHolder.order_sale_name.setText(list.get(position).getAppAddressParam().getConsignee());
		viewHolder.order_phone.setText(list.get(position).getAppAddressParam().getPhone());
		viewHolder.order_place.setText(list.get(position).getAppAddressParam().getStreetAddress());
		viewHolder.order_num.setText("第 "+list.get(position).getOrderNum()+" 次下单");
		// The arrival text joins eorderDate and eordeTime with a space, and string concatenation
		// turns a null part into the text null.
		viewHolder.arrive_time.setText(list.get(position).getEorderDate()+" "+list.get(position).getEordeTime());
		String orderStatus = list.get(position).getOrderStatus();
		String orderType = list.get(position).getOrderType();
		// orderType must be non-null. "1" hides the reservation block, "2" shows it with the
		// arrival time, and any other value leaves the visibility the recycled row already had.
		if (orderType.equals("1")) {
			viewHolder.ll_reserve.setVisibility(View.GONE);
		}else if(orderType.equals("2")){
			viewHolder.ll_reserve.setVisibility(View.VISIBLE);
			viewHolder.arrive_time.setVisibility(View.VISIBLE);
		}
		// Status "10" shows the cancellation views; other statuses hide them again on a recycled row.
		if (orderStatus.equals("10")) {
			viewHolder.ll_unusual_message.setVisibility(View.VISIBLE);
			viewHolder.unusual_time.setVisibility(View.VISIBLE);
			viewHolder.state_detail.setText("买家取消");
			viewHolder.unusual_time.setText(list.get(position).getOrderDate().substring(5, 16));
			// The courier phone and name views are hidden only in this branch; the other branch
			// hides the whole message block instead.
			viewHolder.unusual_courier_phone.setVisibility(View.GONE);
			viewHolder.unusual_courier_people.setVisibility(View.GONE);
		}else{
			viewHolder.ll_unusual_message.setVisibility(View.GONE);
		}
		return convertView;
	}
	/**
	 * Holds the views found once per inflated row, so that recycled rows are bound without another
	 * findViewById lookup.
	 */
	class ViewHolder{
		TextView orderNum,order_num,order_time,order_phone,order_place,order_date,arrive_time,order_pay,order_deliveryFee,order_sale_name;
		LinearLayout ll_reserve,ll_unusual_message,ll_unusual;
		TextView unusual_time,state_detail,unusual_courier_phone,unusual_courier_people;
	}
}
