/*
 * Fills the rows of a ListView with OrderInfoList entries: buyer, address, payment and delivery
 * fee, plus a status line built from orderType and then orderStatus. getView inflates a row only
 * when no convertView is offered, keeps its children in a ViewHolder stored as the row's tag, and
 * reads that holder back when the row is reused. Because the orderStatus block runs after the
 * orderType block, a status branch can make state_detail visible again after a type-1 order hid
 * it.
 */
package com.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bean.OrderInfoList;
import com.altaro.zuilemep.R;

import java.util.List;

public class ReserverAdapter_dis extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;
	/**
	 * Held by reference as passed in. A null list counts as empty in getCount.
	 */
	private List<OrderInfoList> list;
	
	public ReserverAdapter_dis(Context context, List<OrderInfoList> list) {
		super();
		this.context = context;
		this.list = list;
		inflater = LayoutInflater.from(context);
	}



	@Override
	public int getCount() {
		// A null list gives zero rows, so the ListView asks for no row views.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Needs a non-null list and a position below getCount.
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Row ids are positions, so they change whenever entries are inserted or removed before a
		// row.
		return position;
	}

	/**
	 * Returns convertView, either recycled or newly inflated, with this entry's fields written
	 * into it.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView offers no recycled view. On reuse, the holder
		// saved in the tag spares the findViewById lookups.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_reserver_fragment, null);
			holder.arrive_time = (TextView) convertView.findViewById(R.id.arrive_time);
			holder.ll_reserve = (LinearLayout) convertView.findViewById(R.id.ll_reserve);
			holder.order_pay = (TextView) convertView.findViewById(R.id.order_pay);
			holder.orderNum = (TextView) convertView.findViewById(R.id.orderNum);
			holder.state_detail = (TextView) convertView.findViewById(R.id.state_detail);
			holder.order_num = (TextView) convertView.findViewById(R.id.order_num);
			holder.order_time = (TextView) convertView.findViewById(R.id.order_time);
			holder.order_phone = (TextView) convertView.findViewById(R.id.order_phone);
			holder.order_place = (TextView) convertView.findViewById(R.id.order_place);
			holder.ll_reserve_message = (LinearLayout) convertView.findViewById(R.id.ll_reserve_message);
			holder.ll_reserve_time = (LinearLayout) convertView.findViewById(R.id.ll_reserve_time);
			holder.ll_reserve_view = convertView.findViewById(R.id.ll_reserve_view);
			holder.order_sale_name = (TextView) convertView.findViewById(R.id.order_sale_name);
			holder.completed_pay = (TextView) convertView.findViewById(R.id.completed_pay);
			holder.order_deliveryFee = (TextView) convertView.findViewById(R.id.order_deliveryFee);
			holder.state_detail_phone = (TextView) convertView.findViewById(R.id.state_detail_phone);
			holder.delivery_time = (TextView) convertView.findViewById(R.id.delivery_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		// These fields are written on every call, so a recycled row always shows this entry's
		// values. getAppAddressParam must return non-null.
		holder.order_pay.setText("￥"+list.get(position).getPaymentAmount());
		holder.order_sale_name.setText(list.get(position).getAppAddressParam().getConsignee());
		holder.order_phone.setText(list.get(position).getAppAddressParam().getPhone());
		holder.order_place.setText(list.get(position).getAppAddressParam().getStreetAddress());
		// A fee of 5 shows as 运费:5元.
		holder.order_deliveryFee.setText("运费:"+list.get(position).getDeliveryFee()+"元");
		// An order count of 3 shows as 第 3 次下单.
		holder.order_num.setText("第 "+list.get(position).getOrderNum()+" 次下单");
		String orderStatus = list.get(position).getOrderStatus();
		String orderType = list.get(position).getOrderType();
		// orderType must be non-null. Type 1 hides the reservation block and status line. Type 2
		// shows both with a fixed reminder in #D0021B. Any other type leaves them as the recycled
		// row had them.
		if(orderType.equals("1")){//及时单
			holder.ll_reserve.setVisibility(View.GONE);
			holder.state_detail.setVisibility(View.GONE);
		} else
			if(orderType.equals("2")){//预约单
			holder.ll_reserve.setVisibility(View.VISIBLE);
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("离预约时间还剩2小时，请及时处理订单");
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setTextColor(Color.parseColor("#D0021B"));
			holder.arrive_time.setVisibility(View.VISIBLE);
		}
		// Statuses 9, 10, 12 and 3 hide the rider's phone, and 9 and 10 the delivery time, that a
		// reused row may still show. Only status 12 recolours delivery_time, so a reused row keeps
		// that colour. A status matched by no branch leaves state_detail as the type block set it.
		// orderStatus must be non-null.
		if(orderStatus.equals("4")){//接单
			// Statuses 4, 5, 6 and 8 follow one pattern: visible status text, the rider phone from
			// getMarkiPhone, visible delivery time and colour #4A90E2. They differ only in the
			// message.
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("骑手已接单，即将到店");
			holder.state_detail_phone.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setText(list.get(position).getMarkiPhone());
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} else if(orderStatus.equals("5")){//到店
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setVisibility(View.VISIBLE);
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setText(list.get(position).getMarkiPhone());
			holder.state_detail.setText("骑手已到店，待取货");
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} else if(orderStatus.equals("6")){//取货
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("骑手已取货，送货中");
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setText(list.get(position).getMarkiPhone());
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} else if(orderStatus.equals("8")){//送达
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("已送达");
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setVisibility(View.VISIBLE);
			holder.state_detail_phone.setText(list.get(position).getMarkiPhone());
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} else if(orderStatus.equals("9")){//评论
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("买家已评论");
			holder.state_detail_phone.setVisibility(View.GONE);
			holder.delivery_time.setVisibility(View.GONE);
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		}  else if(orderStatus.equals("10")){//取消
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.state_detail.setText("买家取消");
			holder.state_detail_phone.setVisibility(View.GONE);
			holder.delivery_time.setVisibility(View.GONE);
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} 	else if(orderStatus.equals("12")) //卖家取消
		{
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.delivery_time.setTextColor(Color.parseColor("#D0021B"));
			holder.state_detail.setText("卖家取消，取消配送成功"+"  注意每单只能取消一次！");
			holder.state_detail_phone.setVisibility(View.GONE);
			// The status text takes the same colour as the type-2 reminder; every other status
			// branch sets #4A90E2.
			holder.state_detail.setTextColor(Color.parseColor("#D0021B"));
		} 	else if(orderStatus.equals("3")){ //呼叫骑手中
			// Status 3 shows delivery_time but hides the rider phone.
			holder.state_detail.setVisibility(View.VISIBLE);
			holder.delivery_time.setVisibility(View.VISIBLE);
			holder.state_detail.setText("已呼叫3公里内所有骑手，请等待响应");
			holder.state_detail_phone.setVisibility(View.GONE);
			holder.state_detail.setTextColor(Color.parseColor("#4A90E2"));
		} 	
		return convertView;
	}


	/**
	 * Holds a row's child views between getView calls, stored as the row's tag.
	 */
	class ViewHolder{
		LinearLayout ll_reserve;//预约单需要出现的东西
		LinearLayout ll_reserve_message;
		LinearLayout ll_reserve_time;
		LinearLayout ll_reserve_inf;
		View ll_reserve_view;
		TextView arrive_time;
		TextView order_pay;
		TextView orderNum;
		TextView order_num;
		TextView state_detail;
		TextView order_time;
		TextView order_phone;
		TextView order_place;
		TextView order_sale_name;
		TextView order_deliveryFee;
		TextView completed_pay;
		TextView state_detail_phone;
		TextView delivery_time;
		
	}

}
